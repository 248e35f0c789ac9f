/*
 * Style resource ID, usable as a theme or default style.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$style {
    public static final int Theme_Magic_HwAdvancedNumberPicker = 2132083383;
}
