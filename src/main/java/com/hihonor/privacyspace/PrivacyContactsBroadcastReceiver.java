/*
 * On boot completed, queues PrivacyContactsCheckService only when privacy space is supported, a
 * privacy user exists, and the receiving user is either the privacy user or user 0.
 */
package com.hihonor.privacyspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.hwsdk.ContextF;

/**
 * Receiver for some broadcast which send from system.
 */
public class PrivacyContactsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = PrivacyContactsBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        if (!PrivacyUtil.IS_SUPPORT_PRIVACYSPACE) {
            return;
        }

        if (!PrivacyUtil.hasPrivacyUser(context)) {
            return;
        }

        String action = intent.getAction();
        int privacyUserId = PrivacyUtil.getPrivacyUserId(context);
        int currentUserId = ContextF.getUserId(context);
        // Any other action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            // execute delete dirty data when rebooting.
            if (currentUserId != privacyUserId && currentUserId != 0) {
                return;
            }

            PrivacyContactsCheckService.enqueueWork(context, new Intent());
        }
    }

}
