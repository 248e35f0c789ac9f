/*
 * Resource ID of a layout, inflatable with LayoutInflater.inflate.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$layout {
    public static final int hwadvancednumberpicker = 2131624343;
}
