/*
 * Starts a VoIP call in an external app through a view intent. dialVoIpCall checks, in order, app
 * support, network connectivity and a non-null number, returning early at the first failure. It
 * then strips dashes and blanks from the number and builds a nested URI through getUri. The intent
 * is limited to one package.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.welink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.hihonor.contacts.dialpadfeature.R;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WeLinkDialer extends DialerManager {

    @Override
    public void dialVoIpCall(Context context, String number, String sipAccount) {
        if (context == null) {
            return;
        }
        // If the app is not supported, a toast is shown; if there is no connection, the base class
        // dialog is shown.
        boolean isDownLoadWeLink = WeLinkManager.isSuppotWeLink();
        if (!isDownLoadWeLink) {
            Toast.makeText(context, R.string.welink_uninstall, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CommonUtilMethods.checkConnectivityStatus(context)) {
            showConnectExceptionDialog(context);
            return;
        }
        if (number == null) {
            return;
        }
        final String phoneNumber = ContactsUtils.removeDashesAndBlanks(number);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = getUri(phoneNumber, sipAccount);
        intent.setPackage("com.hihonor.works");
        intent.setData(uri);
        // Fixed integer extras sent with every call.
        intent.putExtra("src", 203);
        intent.putExtra("target", 103);
        ActivityStartHelper.startActivityWithToast(context, intent, R.string.quickcontact_missing_app_Toast);
    }

    /**
     * The number is Base64 encoded without padding or line breaks, so "123" becomes "MTIz" and
     * "12" becomes "MTI". If encoding throws, the plain number is used. A null employee id becomes
     * an empty value.
     */
    private Uri getUri(String phoneNumber, String employeeID) {
        String encodeNumber = phoneNumber;
        try {
            encodeNumber = Base64.encodeToString(phoneNumber.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            HwLog.w("DialerManager", " Welink dialer Base64.decode IllegalArgumentException.");
        }
        String uri = "activity://com.hihonor.works.im/ReceiveThirdActivity?employeeId="
                + (employeeID == null ? "" : employeeID)
                + "&number=" + encodeNumber + "&Type=1";
        // The whole inner URI is percent-encoded so that its ':', '/', '?', '=' and '&' stay
        // inside one value of the outer uri parameter; on failure the text is used unencoded.
        try {
            uri = URLEncoder.encode(uri, "utf-8");
        } catch (UnsupportedEncodingException e) {
            HwLog.w("DialerManager", " Welink dialer UnsupportedEncodingException.");
        }
        uri = "welink://com.hihonor.works" + "?uri=" + uri;
        return Uri.parse(uri);
    }
}
