/*
 * Masks phone numbers and turns off number-exposing dialer controls while the device policy hides
 * phone numbers. The policy is read once through isPhoneNumberShowDisabled and cached in a static
 * field, and every other method checks it first. hideNumberForEnterprise rewrites the number text,
 * while the menu and button helpers hide, disable or dim controls that would show, copy or save
 * the digits.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import com.android.contacts.calllog.CallLogContextMenuStatus;
import com.hihonor.android.app.admin.DevicePhoneManager;
import com.hihonor.android.telephony.CallerInfoHW;
import com.hihonor.contacts.dialpadfeature.R;

import java.util.Optional;

public class MdmUtils {

    /**
     * -1 means not loaded yet, 1 means the policy hides numbers, 2 means it does not; it is only
     * set by loadHidePhoneNumberFeature and never reset, so later policy changes are not seen by
     * this process.
     */
    private static int hideNumberFeatureStatus = -1;

    public static String hideNumberForEnterprise(String number) {
        if (!TextUtils.isEmpty(number) && isPhoneNumberShowDisabled()) {
            String normalizedNumber = PhoneNumberUtils.normalizeNumber(number);
            // A positive result is the length of the international prefix plus country code, which
            // is cut off so masking starts at the national digits.
            if (CallerInfoHW.getInstance().getIntlPrefixAndCCLen(normalizedNumber) > 0) {
                normalizedNumber = normalizedNumber.substring(
                        CallerInfoHW.getInstance().getIntlPrefixAndCCLen(normalizedNumber));
            }
            // Numbers with fewer than 7 digits after stripping cannot hold the 4-digit mask at
            // positions 3 to 6, so they are returned in their original form.
            if (normalizedNumber.length() < 7) {
                return number;
            }
            StringBuilder builder = new StringBuilder(normalizedNumber);
            // For example, "13812345678" becomes "138****5678"; the masked result is the
            // normalized, prefix-stripped form, not the caller's formatting.
            builder.replace(3, 7, "****");
            return builder.toString();
        }
        return number;
    }

    /**
     * Get HidePhoneNumberFeature value from the device policy. This feature is used for enterprise secure.
     * @return true, the feature is opened.
     *         false, the feature is closed.
     */
    public static boolean isPhoneNumberShowDisabled() {
        if (hideNumberFeatureStatus == -1) {
            loadHidePhoneNumberFeature();
        }
        return hideNumberFeatureStatus == 1;
    }

    private static void loadHidePhoneNumberFeature() {
        DevicePhoneManager devicePhoneManager =
                new DevicePhoneManager();
        if (devicePhoneManager.isPhoneNumberShowDisabled(null)) {
            hideNumberFeatureStatus = 1;
        } else {
            hideNumberFeatureStatus = 2;
        }
    }

    /**
     * While the policy hides numbers, the call log menu offers nothing that shows or copies the
     * digits: copy, edit before call, and saving a stranger's number to a contact.
     */
    public static void hideMenusForCalllogIfNeeded(Uri lookupUri, CallLogContextMenuStatus status) {
        if (status == null || !isPhoneNumberShowDisabled()) {
            return;
        }
        status.setDisplayCopyNumber(false);
        status.setDisplayEditBeforeCall(false);
        // The new-contact and save-to-existing options are hidden only when there is no lookup
        // URI; copy and edit stay hidden either way.
        if (lookupUri == null) {
            status.setDisplayNewContact(false);
            status.setDisplaySaveToExistContact(false);
        }
    }

    public static void refreshTableRow0ForDialer(View tableRow0) {
        if (tableRow0 != null && isPhoneNumberShowDisabled()) {
            View newContact = tableRow0.findViewById(R.id.new_contact);
            if (newContact != null) {
                newContact.setEnabled(false);
                // The 0.2 alpha greys the control out so it looks disabled.
                newContact.setAlpha(0.2F);
            }
            View addExistContact = tableRow0.findViewById(R.id.add_exist_contact);
            if (addExistContact != null) {
                addExistContact.setEnabled(false);
                addExistContact.setAlpha(0.2F);
            }
            Optional.<View>ofNullable(tableRow0.findViewById(R.id.send_sms)).ifPresent(sendSmsButton -> {
                sendSmsButton.setEnabled(false);
                sendSmsButton.setAlpha(0.2F);
            });
        }
    }

    public static void refreshAddtionButtonsForLandscapeDialer(View addTionButton, int buttonType) {
        // Buttons of type 4 are left enabled even while numbers are hidden.
        if (addTionButton != null && buttonType != 4 && isPhoneNumberShowDisabled()) {
            addTionButton.setEnabled(false);
            addTionButton.setAlpha(0.2F);
        }
    }
}
