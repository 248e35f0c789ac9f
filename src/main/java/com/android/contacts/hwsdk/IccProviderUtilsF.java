/*
 * Hands out the index-column and SIM ANR maps from IccProviderUtilsEx unchanged, typed as raw
 * HashMap values.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.provider.IccProviderUtilsEx;

import java.util.HashMap;

public final class IccProviderUtilsF {
    private IccProviderUtilsF() {
    }

    public static HashMap getIndexColumn() {
        return IccProviderUtilsEx.getIndexColumn();
    }

    public static HashMap getSimAnr() {
        return IccProviderUtilsEx.getSimAnr();
    }
}
