/*
 * Recognises special codes typed on the dial pad. handleChars strips whitespace, dashes and
 * brackets. It then tries the device-identity code, then the secret-code form, and returns true
 * only when one of them handled the input.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.hihonor.contacts.dialpadfeature.dialpad.ESimNfcActivity;

/**
 * Codes typed on the dial pad that do something instead of calling: *#06# opens the device
 * identity sheet, *#*#CODE#*#* is handed to the apps that listen for that secret code.
 */
public class SpecialCharSequenceMgr {
    private static final String MMI_IMEI_DISPLAY = "*#06#";
    private static final String SECRET_CODE_PREFIX = "*#*#";
    private static final String SECRET_CODE_SUFFIX = "#*#*";

    private AlertDialog mAlertDialog;

    public boolean handleChars(Context context, String input, EditText textField) {
        if (context == null || input == null) {
            return false;
        }
        // Separators are removed first, so "*#06 #" still matches.
        String dialString = input.replaceAll("[\\s\\-()]", "");
        return handleDeviceIdDisplay(context, dialString) || handleSecretCode(context, dialString);
    }

    private boolean handleDeviceIdDisplay(Context context, String input) {
        if (!MMI_IMEI_DISPLAY.equals(input)) {
            return false;
        }
        context.startActivity(new Intent(context, ESimNfcActivity.class));
        return true;
    }

    private boolean handleSecretCode(Context context, String input) {
        int length = input.length();
        // The prefix and suffix take 8 characters, so the input must be longer than 8. "*#*##*#*",
        // whose code would be empty, is rejected.
        if (length <= SECRET_CODE_PREFIX.length() + SECRET_CODE_SUFFIX.length()
                || !input.startsWith(SECRET_CODE_PREFIX) || !input.endsWith(SECRET_CODE_SUFFIX)) {
            return false;
        }
        // "*#*#123#*#*" yields the code "123".
        String code = input.substring(SECRET_CODE_PREFIX.length(), length - SECRET_CODE_SUFFIX.length());
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        try {
            // The platform broadcasts the code to apps registered for it. It throws
            // SecurityException when this caller may not send codes, and that case is reported as
            // not handled.
            tm.sendDialerSpecialCode(code);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    public void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later call does nothing.
        mAlertDialog = null;
    }

    public void cleanup() {
        dismissAlertDialog();
    }
}
