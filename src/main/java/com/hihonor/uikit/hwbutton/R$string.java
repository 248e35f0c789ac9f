/*
 * Holds one compile-time int identifier for a string resource, which javac inlines into its
 * callers.
 */
package com.hihonor.uikit.hwbutton;

public final class R$string {
    public static final int magic_text_font_family_medium = 2132018245;
}
