package com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The number to dial while roaming: a number without country code gets the home country's (the
 * SIM's), so that it reaches the same line from abroad.
 */
public final class RoamingDialPadDirectlyManager {
    private RoamingDialPadDirectlyManager() {
    }

    private static String getHomeCountryIso(Context context) {
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return TextUtils.isEmpty(iso) ? null : iso.toUpperCase(Locale.ROOT);
    }

    private static String toInternational(Context context, String number) {
        if (TextUtils.isEmpty(number) || number.startsWith("+")) {
            return number;
        }
        String iso = getHomeCountryIso(context);
        String e164 = iso == null ? null : PhoneNumberUtils.formatNumberToE164(number, iso);
        return TextUtils.isEmpty(e164) ? number : e164;
    }

    /** The speed-dial number to call while roaming; the stored normalized form when there is one. */
    public static String getRoamingDialNumber(Context context, String number, String normalizedNumber,
            RoamingDialPadDirectlyDataListener listener) {
        if (!TextUtils.isEmpty(normalizedNumber)) {
            return normalizedNumber;
        }
        return toInternational(context, number);
    }

    /** The number a tapped search result dials; unchanged when not roaming. */
    public static String getDialpadRoamingNumber(Context context, String number, Intent intent,
            boolean isRoaming, boolean isFromDialpad, RoamingDialPadDirectlyDataListener listener) {
        return isRoaming ? toInternational(context, number) : number;
    }

    /** As above, for a call on the given SIM slot. */
    public static String getDialpadRoamingNumber(Context context, String number, Intent intent,
            boolean isRoaming, boolean isFromDialpad, RoamingDialPadDirectlyDataListener listener, int slotId) {
        return getDialpadRoamingNumber(context, number, intent, isRoaming, isFromDialpad, listener);
    }

    /** The number as dialed at home. */
    public static String getNoneRoamingDialNumber(Context context, String number) {
        return number;
    }

    /** A number last called in the given country, in international form for that country. */
    public static String disposeStrangerCallOutRoamingPhoneNumber(String number, String countryIso) {
        String e164 = PhoneNumberUtils.formatNumberToE164(number, countryIso.toUpperCase(Locale.ROOT));
        return TextUtils.isEmpty(e164) ? number : e164;
    }
}
