/*
 * Holds one compile-time int identifier for a dimension resource, which javac inlines into its
 * callers.
 */
package com.hihonor.uikit.hwbutton;

public final class R$dimen {
    public static final int hwbutton_large_button_resize_height = 2131166481;
}
