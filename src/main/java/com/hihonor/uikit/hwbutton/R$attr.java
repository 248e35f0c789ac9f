/*
 * Holds one compile-time int resource identifier, which javac copies into every class that reads
 * it.
 */
package com.hihonor.uikit.hwbutton;

public final class R$attr {
    public static final int hwButtonStyle = 2130969462;
}
