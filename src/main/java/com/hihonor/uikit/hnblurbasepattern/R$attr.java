/*
 * Holds the attribute id hnBlurBasePatternStyle, set once at class initialization.
 */
package com.hihonor.uikit.hnblurbasepattern;

public final class R$attr {
    public static final int hnBlurBasePatternStyle;

    static {
        hnBlurBasePatternStyle = 2130969273;
    }
}
