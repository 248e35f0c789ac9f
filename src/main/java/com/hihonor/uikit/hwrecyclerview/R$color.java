/*
 * Lists color resource IDs as compile-time int constants; code must resolve each one through the
 * app's resources to get an actual color.
 */
package com.hihonor.uikit.hwrecyclerview;

public final class R$color {
    public static final int magic_clickeffic_default_color = 2131100903;

    public static final int magic_color_bg_cardview = 2131101270;

    public static final int magic_color_divider_horizontal = 2131101396;

    public static final int magic_color_divider_horizontal_translucent = 2131101398;
}
