package com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming;

import android.content.Context;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Roaming state of the phone and number checks used when dialing abroad.
 */
public final class IsPhoneNetworkRoamingUtils {
    /** Inmarsat and the global satellite services (+870, +881, +882). */
    private static final String[] MARITIME_SATELLITE_PREFIXES = {"+870", "00870", "+881", "00881", "+882", "00882"};

    private IsPhoneNetworkRoamingUtils() {
    }

    public static boolean isPhoneNetworkRoaming(Context context) {
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }

    public static boolean isMaritimeSatelliteNumber(String number) {
        String cleaned = removeDashesAndBlanksBrackets(number);
        if (cleaned == null) {
            return false;
        }
        for (String prefix : MARITIME_SATELLITE_PREFIXES) {
            if (cleaned.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static String removeDashesAndBlanksBrackets(String number) {
        return number == null ? null : number.replaceAll("[\\s\\-()]", "");
    }

    /** Whether the SIM in the slot is roaming; false for an empty slot or without phone permission. */
    public static boolean isPhoneNetworkRoaming(Context context, int slotId) {
        try {
            SubscriptionInfo info = context.getSystemService(SubscriptionManager.class)
                    .getActiveSubscriptionInfoForSimSlotIndex(slotId);
            return info != null && context.getSystemService(TelephonyManager.class)
                    .createForSubscriptionId(info.getSubscriptionId()).isNetworkRoaming();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Whether the user turned off adapting saved numbers while roaming (on unless set to 0). */
    public static boolean isRoamingDialDirectlyDisabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "roaming_dial_directly", 1) == 0;
    }

    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        return tm == null ? "" : tm.getNetworkCountryIso();
    }

    /** Whether the number, dialed in the country the phone is in now, is the saved normalized number. */
    public static boolean isNumberMatchCurrentCountry(String number, String normalizedNumber, Context context) {
        String iso = getNetworkCountryIso(context);
        if (TextUtils.isEmpty(iso)) {
            return false;
        }
        return normalizedNumber.equals(PhoneNumberUtils.formatNumberToE164(number, iso.toUpperCase(Locale.ROOT)));
    }

    /**
     * The saved number in its international form (the normalized number) when the saved number is
     * that number written nationally; "" when they don't correspond.
     */
    public static String compEditPhoneNumber(String number, String normalizedNumber) {
        String national = removeDashesAndBlanksBrackets(number).replaceFirst("^0+", "");
        return normalizedNumber.startsWith("+") && !national.isEmpty() && normalizedNumber.endsWith(national)
                ? normalizedNumber : "";
    }

    /**
     * Whether a call log number is a Chinese one: an international number with +86 / 0086, or a
     * national number logged in China.
     */
    public static boolean isChinesePhoneCall(String number, String countryIso) {
        String digits = removeDashesAndBlanksBrackets(number);
        if (digits != null && (digits.startsWith("+") || digits.startsWith("00"))) {
            return digits.startsWith("+86") || digits.startsWith("0086");
        }
        return "CN".equalsIgnoreCase(countryIso);
    }
}
