/*
 * Holds two integer XML resource identifiers, read by their constant names.
 */
package com.dorbebex.openSdk;

public final class R$xml {
    public static final int appinfo = 2132213762;
    public static final int usesdk_packagename = 2132213779;
}
