/*
 * Holds one compile-time int identifier for a drawable resource, which javac inlines into its
 * callers.
 */
package com.hihonor.uikit.hwbutton;

public final class R$drawable {
    public static final int hwbutton_default_magic_drawable_translucent = 2131231845;
}
