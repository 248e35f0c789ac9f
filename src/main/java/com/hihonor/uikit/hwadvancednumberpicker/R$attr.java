/*
 * Attribute resource ID, usable as a defStyleAttr when reading styled attributes.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$attr {
    public static final int hwAdvancedNumberPickerStyle = 2130969439;
}
