/*
 * Builds an Intent that opens a call-recording list screen. getRecordSummaryStatus queries the
 * record assistant content provider, and a true isRecordSummarySupported flag makes the intent
 * target that assistant's call record activity. Otherwise the intent targets a sound recorder list
 * activity and carries the isCallfolder extra. Provider failures are caught and logged and give a
 * null Bundle, which takes the sound recorder path.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsUtils;
import com.hihonor.contacts.standardlib.log.HwLog;

public class CallLogDetailHelper {

    private static final String TAG = "CallLogDetailHelper";

    public static Intent getIntentForSoundRecorder(Context context) {
        Intent theRecordSummaryIntent = new Intent();
        // A null context gets back an empty Intent with no component set.
        if (context == null){
            return theRecordSummaryIntent;
        }
        // ask the record assistant provider whether record summary is supported
        Bundle result = getRecordSummaryStatus(context);
        // A null Bundle or a missing key both count as unsupported.
        boolean isSupportAIRecord = result != null && result.getBoolean("isRecordSummarySupported", false);
        if (isSupportAIRecord) {
            theRecordSummaryIntent.setClassName("com.hihonor.recordassistant",
                    "com.hihonor.recordassistant.activity.CallRecordLogActivity");
        }else{
            // The first package is used when installed. Otherwise the second is targeted without
            // checking whether it is installed.
            if (ContactsUtils.isPackageInstalled(context, "com.hihonor.soundrecorder")) {
                theRecordSummaryIntent.setClassName("com.hihonor.soundrecorder",
                        "com.android.soundrecorder.RecordListActivity");
            } else {
                theRecordSummaryIntent.setClassName("com.android.soundrecorder",
                        "com.android.soundrecorder.RecordListActivity");
            }
            // This extra is set only on the sound recorder path, not on the record assistant path.
            theRecordSummaryIntent.putExtra("isCallfolder", true);
        }
        return theRecordSummaryIntent;
    }

    private static Bundle getRecordSummaryStatus(Context context) {
        Bundle result = null;
        if (context == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse("content://com.hihonor.recordassistant.common.provider");
            final String methodName = "getRecordSummaryStatus";
            // Any exception thrown by the call is caught below, leaving result null.
            result = context.getContentResolver().call(uri, methodName, null, null);
            HwLog.i(TAG, "needShowRecordSummaryPrivacy, result: " + (result == null ? "" : result.toString()));
        } catch (IllegalArgumentException e) {
            HwLog.i(TAG, "needShowRecordSummaryPrivacy IllegalArgumentException");
        } catch (SecurityException e) {
            HwLog.w(TAG, "needShowRecordSummaryPrivacy IllegalArgumentException");
        } catch (Exception e) {
            HwLog.w(TAG, "needShowRecordSummaryPrivacy exception");
        }
        return result;
    }
}
