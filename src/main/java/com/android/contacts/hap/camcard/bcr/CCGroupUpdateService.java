/*
 * Runs CamCard group updates as background work: startForGroupUpdate queues an intent with action
 * "groupUpdate", and onHandleWork later drops null intents, stops if contacts permission is
 * missing, and only then updates group titles.
 */
package com.android.contacts.hap.camcard.bcr;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.HwContactsJobIntentService;

import com.android.contacts.hap.camcard.groups.CamcardGroup;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyJobIntentService;

public class CCGroupUpdateService extends HwContactsJobIntentService {
    private static void enqueueWork(Context context, Intent work) {
        // Every request from this class is enqueued under job id 104.
        SafetyJobIntentService.enqueueWork(context, CCGroupUpdateService.class, 104, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            HwLog.w("CCGroupUpdateService", "onHandleWork,intent is NULL");
            return;
        }
        String action = intent.getAction();
        HwLog.i("CCGroupUpdateService", "onHandleWork,action=" + action);
        // Permission is checked when the work runs, not when it is queued.
        if (!PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            HwLog.w("CCGroupUpdateService", "No CONTACTS permission, cancel work: " + action);
            return;
        }
        // Any other action is logged above and otherwise ignored.
        if ("groupUpdate".equals(action)) {
            CamcardGroup.updateGroupSync2Title(this);
        }
    }

    public static void startForGroupUpdate(Context context) {
        // A null context means nothing is queued and nothing is logged.
        if (context != null) {
            HwLog.i("CCGroupUpdateService", "startForCreateGroupUpdate");
            enqueueWork(context, new Intent("groupUpdate"));
        }
    }
}
