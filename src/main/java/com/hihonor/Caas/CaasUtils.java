package com.hihonor.Caas;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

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

    /** Call log feature bit of a call made through CaaS (VoIP). */
    public static final long FEATURES_CAAS_VOIP = 0x1000L;
    /** Call log feature bit of a CaaS video call with a watch. */
    public static final long FEATURES_CAAS_WATCH_VIDEO = 0x2000L;

    /** A CaaS VoIP number ("+887" numbers). */
    public static boolean isVoipNumber(String number) {
        return com.hihonor.contacts.dialpadfeature.dialpad.util.CaasUtils.isVoipNumber(number);
    }

    public static boolean isVoipNumberbyFeature(long features) {
        return (features & FEATURES_CAAS_VOIP) != 0;
    }

    public static boolean isWatchVideoCallByFeature(long features) {
        return (features & FEATURES_CAAS_WATCH_VIDEO) != 0;
    }

    /**
     * Starts a video call to the number; without the CaaS service it goes out as a VT call on the
     * SIM given.
     */
    public static void startCaasVideoCall(long contactId, String number, Context context, int subId,
            FragmentManager fragmentManager) {
        com.hihonor.contacts.dialpadfeature.dialpad.util.VtLteUtils.startVideoCall(contactId, number, context,
                subId);
    }
}
