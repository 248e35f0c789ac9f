/*
 * Default hooks for the notification-tone row of the ringtone editor, all inert: no DataKind
 * counts as a notification tone, getCustomNotificationTone returns null and the remaining methods
 * do nothing. HwCustRingtoneEditorViewImpl overrides each of them to supply the feature.
 */
package com.android.contacts.hap.editor;

import android.content.Context;

import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.dataitem.DataKind;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class HwCustRingtoneEditorView {
    public boolean isForNotification(DataKind kind) {
        return false;
    }
    public String getCustomNotificationTone(Context context, ValuesDelta values, ArrayList<ValuesDelta> allNNDValues) {
        return null;
    }
    public void setCustomNotificationTone(Context context, ValuesDelta values,
            ArrayList<ValuesDelta> allNNDValues, HwTextView notificationTone, String uriString) {

    }
    public void handleNotificationToneOnClick(Context context, String existingUriString) {

    }
    public void markPreviousNotificationTone(Context context, String existingUriString) {

    }
}
