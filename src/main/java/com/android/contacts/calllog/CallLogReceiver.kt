/*
 * Turns new-voicemail broadcasts into voicemail notification updates, done off the main thread.
 * onReceive checks region or voicemail settings, accepts only ACTION_NEW_VOICEMAIL, and wraps the
 * broadcast's data URI in an internal intent built from the companion constants. A thread-pool
 * task then checks call log permissions, reads the URI back and passes it to
 * DefaultVoicemailNotifier. Both sides rely on the same action and extra constants, so they must
 * stay in step.
 */
package com.android.contacts.calllog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.VoicemailContract
import com.android.contacts.ContactsApplication
import com.android.contacts.hap.MagicFeatureManager
import com.android.contacts.util.HwLog
import com.hihonor.contacts.standardlib.PermissionsUtil
import com.hihonor.contacts.standardlib.SafetyIntentHelper
import com.hihonor.contacts.standardlib.util.ContactsThreadPool
import com.hihonor.voicemail.VvmFeatureManager

class CallLogReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null || intent.action == null) return
        // Unless one of these two checks passes, every broadcast is dropped before its action is
        // looked at.
        if (!MagicFeatureManager.isChinaArea() && !VvmFeatureManager.isNeedSendVvmNotify(context)) {
            HwLog.i(TAG, false, "do not send notify")
            return
        }
        if (VoicemailContract.ACTION_NEW_VOICEMAIL == intent.action) {
            val voicemailIntent = Intent(ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS)
            voicemailIntent.putExtra(EXTRA_NEW_VOICEMAIL_URI, intent.data)
            // The notifier work runs on the pool, not in onReceive; the intent built above is the
            // only thing carried across to that thread.
            ContactsThreadPool.getInstance().execute {
                handleVoicemailNofity(voicemailIntent)
            }
        } else {
            HwLog.w(TAG, false, "onReceive: could not handle intent")
        }
    }

    private fun hasPermissions(context: Context): Boolean {
        return PermissionsUtil.hasCallLogPermissions(context)
    }

    private fun handleVoicemailNofity(intent: Intent?) {
        if (intent == null) {
            HwLog.e(TAG, false, "handleVoicemailNofity, intent is null")
            return
        }
        val action = intent.action
        if (action == null) {
            HwLog.e(TAG, false, "handleVoicemailNofity, intent.getAction is null")
            return
        }
        HwLog.i(TAG, false, "handleVoicemailNofity, action: %{public}s", action)
        // The application context is used because the receiver's context is not passed into the
        // task.
        val context = ContactsApplication.getContext()
        if (!hasPermissions(context)) {
            HwLog.w(TAG, false, "No CONTACTS and CALLLOG permissions")
            return
        }

        // onReceive only ever builds this action, so in practice this branch is always taken.
        if (ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS == action) {
            val voicemailUri = SafetyIntentHelper.getParcelableExtra(intent, EXTRA_NEW_VOICEMAIL_URI, Uri::class.java)
            // A null URI, as when the incoming broadcast had no data, only logs a warning.
            if (voicemailUri != null) {
                DefaultVoicemailNotifier.getInstance(ContactsApplication.getContext())!!
                    .updateNotification(voicemailUri)
            } else {
                HwLog.w(TAG, false, "Failed to ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS")
            }
        }
    }

    companion object {
        private const val TAG = "CallLogReceiver"
        private const val ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS =
            "com.android.dialer.calllog.UPDATE_VOICEMAIL_NOTIFICATIONS"
        private const val EXTRA_NEW_VOICEMAIL_URI = "NEW_VOICEMAIL_URI"
    }
}
