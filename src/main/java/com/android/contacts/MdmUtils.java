package com.android.contacts;

import android.view.View;

import com.hihonor.contacts.R;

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

    /** While the policy hides numbers, the split detail page offers no way to save the number. */
    public static void hideMenuForContactInfoSplitScreenIfNeeded(View view) {
        if (view == null || !isPhoneNumberShowDisabled()) {
            return;
        }
        for (int id : new int[] {R.id.btnCreate, R.id.btnsave, R.id.btnMore}) {
            View menu = view.findViewById(id);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
        }
    }
}
