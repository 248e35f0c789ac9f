/*
 * Exposes one resource identifier, collect_url, assigned in a static initializer.
 */
package com.hihonor.hm.common;

public final class R$string {
    public static final int collect_url;

    static {
        collect_url = 0x7f1300f5;
    }
}
