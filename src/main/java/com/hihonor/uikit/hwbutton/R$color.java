/*
 * Maps color resource names to fixed int identifiers. Each field is a compile-time constant, so
 * javac copies the literal into the calling code, and a changed value takes effect there only
 * after those callers are recompiled.
 */
package com.hihonor.uikit.hwbutton;

public final class R$color {
    /**
     * Within a group, identifiers follow alphabetical name order: the gradient end color,
     * 2131100213, sits one below the gradient start color, 2131100214.
     */
    public static final int hwbutton_gradient_end_color = 2131100213;
    public static final int hwbutton_gradient_start_color = 2131100214;
    public static final int hwbutton_light_color_A = 2131100215;
    public static final int hwbutton_light_color_B = 2131100216;
    public static final int hwbutton_selector_gradient_state_color = 2131100226;
    public static final int hwbutton_selector_text_magic_blur = 2131100235;
    public static final int hwbutton_selector_text_magic_blur_translucent = 2131100237;
    public static final int hwbutton_shadow_color = 2131100241;
    public static final int magic_accent = 2131100814;
    /**
     * The four translucent no-blur entries take the consecutive identifiers 2131100888 through
     * 2131100891, in the same order as their names.
     */
    public static final int magic_button_translucent_no_blur = 2131100888;
    public static final int magic_button_translucent_no_blur_extra_thick = 2131100889;

    public static final int magic_button_translucent_no_blur_thick = 2131100890;
    public static final int magic_button_translucent_no_blur_thin = 2131100891;

    public static final int magic_color_fg_inverse = 2131101419;
    public static final int magic_color_text_primary = 2131101527;
    public static final int magic_color_text_primary_blur = 2131101528;
    public static final int magic_functional_red = 2131101641;
    public static final int magic_selector_text_primary = 2131101968;
}
