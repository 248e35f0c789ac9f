/*
 * View ID constants for findViewById; each is one fixed int, and the class holds no logic.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$id {
    public static final int hwadvancednumberpicker_decrement = 2131428414;
    public static final int hwadvancednumberpicker_increment = 2131428415;
    public static final int hwadvancednumberpicker_input = 2131428416;
    public static final int hwadvancednumberpicker_textview = 2131428417;
}
