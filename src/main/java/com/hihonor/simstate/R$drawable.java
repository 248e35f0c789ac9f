/*
 * Generated drawable resource ID for the call-mode dialog's list divider.
 */
package com.hihonor.simstate;

public final class R$drawable {
    public static final int list_divider = 0x7f080cf1;
}
