/*
 * Holds two color resource ids for this package, each assigned once when the class initializes.
 */
package com.hihonor.uikit.hnblurbasepattern;

public final class R$color {
    public static final int magic_color_bg_cardview;
    public static final int magic_toolbar_bg;

    static {
        magic_color_bg_cardview = 2131101270;
        magic_toolbar_bg = 2131102038;
    }
}
