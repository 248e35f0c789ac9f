/*
 * Checks the custom notification tone logic for contact editor rows. While the system property is
 * unset, the notification tone kind is not recognised and no tone is returned. Once the property
 * is set, a tone saved in shared preferences under a temporary key is returned and copied into the
 * row list. The label then shows named strings for the silent and default tones.
 */
package com.android.contacts.hap.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.dataitem.DataKind;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HwCustRingtoneEditorViewImplTest {
    /**
     * MIME type of the notification-tone data kind that isForNotification is asked about.
     */
    private static final String MIME = "vnd.android.hihonor.cursor.item/notification_tone";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final HwCustRingtoneEditorViewImpl mCust = new HwCustRingtoneEditorViewImpl();

    /**
     * Builds an editor row whose after-values hold only the given notification_tone; null is
     * allowed.
     */
    private static ValuesDelta row(String tone) {
        ContentValues values = new ContentValues();
        values.put("notification_tone", tone);
        return ValuesDelta.fromAfter(values);
    }

    @Test
    public void notificationToneIsOffUnlessTheDeviceAsksForIt() {
        assertFalse(mCust.isForNotification(new DataKind(MIME)));
        assertNull(mCust.getCustomNotificationTone(mContext, row("a"), new ArrayList<>()));
    }

    @Test
    public void pickedToneIsTakenOnceAndSilentAndDefaultAreShownByName() {
        // Setting this property makes isForNotification accept the MIME kind that the other test
        // sees rejected.
        SystemPropertiesEx.set("ro.config.notification_pattern", "true");
        assertTrue(mCust.isForNotification(new DataKind(MIME)));
        ValuesDelta first = row(null);
        ArrayList<ValuesDelta> rows = new ArrayList<>(Arrays.asList(first, row("content://media/2")));
        // A pick of "-1" is stored under the temporary key. The call returns it and also writes it
        // over the second row's content URI.
        mContext.getSharedPreferences("com.android.contacts.custom_ringtone", 0).edit()
                .putString("notification_temp_key", "-1").commit();
        assertEquals("-1", mCust.getCustomNotificationTone(mContext, first, rows));
        assertEquals("-1", rows.get(1).getAsString("notification_tone"));

        // The result is still "-1" after the first row's tone has been nulled.
        first.putNull("notification_tone");
        assertEquals("-1", mCust.getCustomNotificationTone(mContext, first, rows));

        HwTextView label = new HwTextView(mContext);
        // "-1" is shown as the silent ringtone name and an empty value as the default ringtone
        // name. Setting the empty value also clears notification_tone on the second row.
        mCust.setCustomNotificationTone(mContext, first, rows, label, "-1");
        assertEquals(mContext.getString(R.string.contact_silent_ringtone), label.getText().toString());
        mCust.setCustomNotificationTone(mContext, first, rows, label, "");
        assertEquals(mContext.getString(R.string.default_ringtone), label.getText().toString());
        assertNull(rows.get(1).getAsString("notification_tone"));
    }
}
