package com.android.contacts.hap.hotline;

/**
 * The operator's hot-line numbers shown first in the lists.
 */
public final class HotLineUtils {
    private HotLineUtils() {
    }

    /**
     * Called when the operator's defaults change. The hot numbers are read from the defaults each
     * time they are needed, so no copy is kept that would need clearing.
     */
    public static void clearTopHotNumberCache() {
    }
}
