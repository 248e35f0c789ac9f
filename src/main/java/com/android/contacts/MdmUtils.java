package com.android.contacts;

/**
 * Enterprise policy on showing phone numbers, for the contact screens.
 */
public class MdmUtils {
    private MdmUtils() {
    }

    public static boolean isPhoneNumberShowDisabled() {
        return com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils.isPhoneNumberShowDisabled();
    }

    /**
     * The text with the number masked while the policy hides numbers; a contact's call keeps it.
     */
    public static String hideNumberIfNeeded(String text, PhoneCallDetails details) {
        if (details != null && details.contactUri != null) {
            return text;
        }
        return com.hihonor.contacts.dialpadfeature.dialpad.util.MdmUtils.hideNumberForEnterprise(text);
    }
}
