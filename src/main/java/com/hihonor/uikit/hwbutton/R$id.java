/*
 * Holds one compile-time int view identifier, which javac inlines into every class that reads it.
 */
package com.hihonor.uikit.hwbutton;

public final class R$id {
    public static final int base_layer = 2131427526;
}
