package com.hihonor.Caas;

import android.content.Context;

import com.hihonor.contacts.standardlib.manager.ProviderCompatibilityManager;

/**
 * Call-as-a-service (CaaS: calls through the maker's cloud) support.
 */
public final class CaasUtils {
    private CaasUtils() {
    }

    /** Whether the contacts provider offers the CaaS columns. */
    public static boolean isHwProviderSupportCaas(Context context) {
        return ProviderCompatibilityManager.isHwProviderSupportCaas(context);
    }
}
