/*
 * Holds one integer string resource identifier, read by its constant name.
 */
package com.dorbebex.openSdk;

public final class R$string {
    public static final int CS_system_error_tip = 2132017162;
}
