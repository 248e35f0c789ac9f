/*
 * Exposes the platform extension's SIM provider URI map through one static call, returning the
 * extension's HashMap as is.
 */
package com.hihonor.simstate.miscs;

import com.hihonor.android.provider.IccProviderUtilsEx;

import java.util.HashMap;

public final class IccProviderUtilsF {

    /**
     * getSimProviderUri.
     *
     * @return HashMap
     */
    public static HashMap getSimProviderUri() {
        return IccProviderUtilsEx.getSimProviderUri();
    }
}
