/*
 * Adds the notification-tone feature to the contact editor, active only while
 * HwCustContactFeatureUtils.isNotificationPatternRequired() is true; when it is false every
 * override behaves like the inert base. getCustomNotificationTone first consumes a tone URI left
 * in the "com.android.contacts.custom_ringtone" preferences and writes it into the edited values.
 * Without one, it reads the stored "notification_tone" value. updateNotificationTone is the shared
 * writer: it sets the label in the text view and stores the URI, or null, in every delta of
 * allNNDValues, or in values when that list is empty. handleNotificationToneOnClick asks for
 * READ_MEDIA_AUDIO if needed and launches the picker from the editor fragment with request code
 * 1004.
 */
package com.android.contacts.hap.editor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.contacts.activities.ContactEditorActivity;
import com.android.contacts.editor.ContactEditorFragment;
import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.dataitem.DataKind;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.android.contacts.util.RingtoneUtil;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.IntentManager;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class HwCustRingtoneEditorViewImpl extends HwCustRingtoneEditorView {
    private static final String NOTIFICATION_TONE = "notification_tone";
    @Override
    public boolean isForNotification(DataKind kind) {
        // This is true only when the feature is on, the kind is non-null and its MIME type is
        // exactly the notification-tone item type.
        return HwCustContactFeatureUtils.isNotificationPatternRequired()
               && kind != null
               && "vnd.android.hihonor.cursor.item/notification_tone".equals(kind.mimeType);
    }

    @Override
    public String getCustomNotificationTone(Context context, ValuesDelta values,
            ArrayList<ValuesDelta> allNNDValues) {
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && values != null
                && context != null && allNNDValues != null) {
            // getTempPickedMsgTone deletes the key as it reads it, so a picked tone is applied
            // once and later calls fall back to the stored values.
            String uriString = getTempPickedMsgTone(context);
            if (uriString != null) {
                // With no text view passed, this call only stores the URI in the deltas.
                updateNotificationTone(context, values, allNNDValues, null, uriString);
                return uriString;
            }
            uriString = values.getAsString(NOTIFICATION_TONE);
            if (uriString == null && allNNDValues.size() > 1) {
                for (int i = 0, count = allNNDValues.size(); i < count; i++) {
                    ValuesDelta subValues = allNNDValues.get(i);
                    uriString = subValues.getAsString(NOTIFICATION_TONE);
                    if (uriString != null) {
                        return uriString;
                    }
                }
            }
            return uriString;
        }
        return null;
    }

    private String getTempPickedMsgTone(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences custPrefs = context
                .getSharedPreferences(
                        "com.android.contacts.custom_ringtone",
                        0);
        String uriString = custPrefs.getString("notification_temp_key",
                null);
        // commit() writes synchronously, so the key is gone before the URI is returned.
        custPrefs.edit().remove("notification_temp_key").commit();
        return uriString;
    }

    @Override
    public void setCustomNotificationTone(Context context, ValuesDelta values,
            ArrayList<ValuesDelta> allNNDValues, HwTextView notificationTone, String uriString) {
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && values != null
                && allNNDValues != null && notificationTone != null) {
            updateNotificationTone(context, values, allNNDValues, notificationTone, uriString);
        }
    }

    private void updateNotificationTone(Context context, ValuesDelta values,
            ArrayList<ValuesDelta> allNNDValues, HwTextView notificationTone, String uriString) {
        // A null or empty URI means the default tone. It clears the tone in every delta, or in
        // values when the list is empty, shows the default label, and returns before the shared
        // store below.
        if (TextUtils.isEmpty(uriString)) {
            if (!allNNDValues.isEmpty()) {
                for (int i = 0, count = allNNDValues.size(); i < count; i++) {
                    ValuesDelta subValues = allNNDValues.get(i);
                    subValues.putNull(NOTIFICATION_TONE);
                }
            } else {
                values.putNull(NOTIFICATION_TONE);
            }
            if (notificationTone != null) {
                notificationTone.setText(context.getString(R.string.default_ringtone));
            }
            return;
        } else if (!TextUtils.isEmpty(uriString)
                && uriString.equals("-1")) {
            // "-1" marks the silent ringtone entry
            if (notificationTone != null) {
                notificationTone.setText(context.getString(R.string.contact_silent_ringtone));
            }
        } else {
            Uri ringtoneUri = Uri.parse(uriString);
            String title = RingtoneUtil.getRingtoneTitle(context, ringtoneUri);
            // If RingtoneUtil finds no title, RingtoneManager is tried. If no Ringtone can be
            // built, the method returns without storing, so the deltas keep their previous tone
            // and the label is left unchanged.
            if (title.isEmpty()) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
                if (ringtone == null) {
                    return;
                } else {
                    title = ringtone.getTitle(context);
                }
            }
            if (notificationTone != null) {
                notificationTone.setText(title);
            }
        }
        // The "-1" silent marker and resolved URIs are stored verbatim, in every delta when there
        // are several.
        if (!allNNDValues.isEmpty()) {
            for (int i = 0, count = allNNDValues.size(); i < count; i++) {
                ValuesDelta subValues = allNNDValues.get(i);
                subValues.put(NOTIFICATION_TONE, uriString);
            }
        } else {
            values.put(NOTIFICATION_TONE, uriString);
        }
    }

    @Override
    public void handleNotificationToneOnClick(Context context, String existingUriString) {
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && context != null) {
            if (context instanceof ContactEditorActivity) {
                ContactEditorActivity editorActivity = (ContactEditorActivity) context;
                // When audio access is missing, the permission is requested with code 1 and the
                // picker is not opened on this tap. The check runs only when the context is a
                // ContactEditorActivity.
                if (editorActivity.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    editorActivity.requestPermissions(
                            new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                            1);
                    return;
                }
            }
            // An empty existing string gives a null URI, so the picker opens with nothing
            // preselected.
            Uri existingUri = !TextUtils.isEmpty(existingUriString) ? Uri.parse(existingUriString)
                    : null;
            Intent intent = IntentManager.getNotificationIntent();
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);

            ContactEditorFragment contactEditorFragment = getContactEditorFragment(context);
            // The picker result comes back to the editor fragment under request code 1004. If no
            // activity can handle the intent, a missing-app toast is shown instead.
            if (contactEditorFragment != null) {
                // 1004: notification ringtone picker request code
                ActivityStartHelper.startActivityForResultWithToast(contactEditorFragment, intent, 1004, "pickMessageNotificationTone failed", R.string.quickcontact_missing_app_Toast);
            }
        }
    }

    @Override
    public void markPreviousNotificationTone(Context context, String existingUriString) {
        if (HwCustContactFeatureUtils.isNotificationPatternRequired() && context != null) {
            ContactEditorFragment contactEditorFragment = getContactEditorFragment(context);
            // Marking is delegated to the fragment's customisation object, and it is skipped when
            // that object is null.
            if (contactEditorFragment != null && contactEditorFragment.getCust() != null) {
                contactEditorFragment.getCust().markPreviousNotificationTone(existingUriString);
            }
        }
    }

    private ContactEditorFragment getContactEditorFragment(Context context) {
        if (context instanceof ContactEditorActivity) {
            ContactEditorActivity contactEditorActivity = (ContactEditorActivity) context;
            // The editor fragment is found by its container id in the support fragment manager.
            // Any other context yields null, which turns the click and marking paths into no-ops.
            return(ContactEditorFragment) contactEditorActivity.getSupportFragmentManager().findFragmentById(R.id.contact_editor_fragment);
        }
        return null;
    }
}
