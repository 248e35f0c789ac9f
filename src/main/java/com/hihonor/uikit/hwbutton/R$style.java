/*
 * Holds one compile-time int identifier for a style resource, which javac inlines into its
 * callers.
 */
package com.hihonor.uikit.hwbutton;

public final class R$style {
    public static final int Theme_Magic_HwButton = 2132083386;
}
