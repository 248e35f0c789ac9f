/*
 * Marks missed calls as read when a broadcast asks for it. Null context, null intent and missing
 * call-log permission are checked in that order, and each is logged and dropped.
 */
package com.android.contacts.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.hwsdk.ActivityManagerF;
import com.android.contacts.hwsdk.UserHandleF;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;

public class DeleteMissedCallNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            HwLog.w("DeleteMissedCallNotification", false, "onReceive,context is null");
        } else if (intent == null) {
            HwLog.w("DeleteMissedCallNotification", false, "onReceive,intent is null");
        } else if (!PermissionsUtil.hasCallLogPermissions(context)) {
            HwLog.w("DeleteMissedCallNotification", false, "Intent is invalid or no callLog permission.");
        } else {
            HwLog.i("DeleteMissedCallNotification", false, "onReceive: " + intent.getAction());
            // Any other action is logged above but otherwise ignored.
            if ("com.hihonor.contacts.action.DELETE_MISSED_CALLS".equals(SafetyIntentHelper.getAction(intent))) {
                // Acts for the current foreground user, passing the optional number extra through
                // unchanged to the notifier singleton.
                MissedCallNotifier.getInstance(context).markMissedCallsAsRead(UserHandleF.of(ActivityManagerF.getCurrentUser()), SafetyIntentHelper.getStringExtra(intent, "MISSED_CALL_NUMBER"));
            }
        }
    }
}
