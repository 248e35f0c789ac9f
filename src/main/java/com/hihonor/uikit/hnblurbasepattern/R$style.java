/*
 * Holds one style resource id, assigned once in the static initializer.
 */
package com.hihonor.uikit.hnblurbasepattern;

public final class R$style {
    public static final int Widget_Magic_HnBlurBasePattern;

    static {
        Widget_Magic_HnBlurBasePattern = 2132083692;
    }
}
