/*
 * Tests that the contact editor stores a tone chosen in the system ringtone picker. editBob seeds
 * a contact and opens it for editing. pickAndSave taps a tone row, checks the action and tone type
 * of the picker intent, returns TONE as the picked uri and saves. A ringtone must land in the
 * contact's CUSTOM_RINGTONE column. A notification tone, whose row is hidden until a test sets a
 * system property, must land in a data row of its own mime type.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;

import com.android.contacts.clone.CloneProviderTest;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.contacts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactEditorRingtoneTest {
    /**
     * The media uri that is returned as the picked tone. setUp registers it with the shadow media
     * player.
     */
    private static final String TONE = "content://media/internal/audio/media/7";
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestPermissionsActivity.REQUIRED_PERMISSIONS);
        // The audio read permission is granted on top of the editor's required permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Robolectric's ShadowMediaPlayer fails on a data source that has no registered media
        // info, so TONE is registered before any player is given it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(TONE)),
                new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        // Clears any system property a test set, so the notification pattern does not carry over
        // into the next test.
        SystemPropertiesEx.clear();
    }

    /**
     * Inserts Bob with 111 and opens the editor on the lookup uri of the first contact row. Each
     * call inserts another Bob, so a test calls it once.
     */
    private ContactEditorActivity editBob() throws Exception {
        CloneProviderTest.insertContact(mResolver, "Bob", "111");
        try (Cursor cursor = mResolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.LOOKUP_KEY},
                null, null, null)) {
            cursor.moveToFirst();
            Intent intent = new Intent(Intent.ACTION_EDIT, Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1)));
            return Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
        }
    }

    /** Taps the row, answers the ringtone picker it opens with the tone and saves. */
    private void pickAndSave(ContactEditorActivity activity, int row, int type) {
        activity.findViewById(row).performClick();
        // The row click must have started the picker for a result. The intent it recorded is
        // reused below as the request when the result is returned.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(type, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        // Returns RESULT_OK with TONE as the picked uri, as if the user had chosen it in the
        // picker.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(TONE)));
        activity.findViewById(R.id.editor_save).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedRingtoneIsSavedAsTheContactsRingtone() throws Exception {
        ContactEditorActivity activity = editBob();
        // Without the property, the notification tone row is gone, and only the ringtone row is
        // used.
        assertEquals(View.GONE, activity.findViewById(R.id.editor_notification_tone).getVisibility());
        pickAndSave(activity, R.id.editor_ringtone, RingtoneManager.TYPE_RINGTONE);
        try (Cursor cursor = mResolver.query(Contacts.CONTENT_URI, new String[]{Contacts.CUSTOM_RINGTONE},
                null, null, null)) {
            cursor.moveToFirst();
            assertEquals(TONE, cursor.getString(0));
        }
    }

    @Test
    public void pickedNotificationToneIsSavedWhereTheDeviceAsksForIt() throws Exception {
        // The property is set before editBob builds the activity, so it is already in place while
        // the editor is set up.
        SystemPropertiesEx.set("ro.config.notification_pattern", "true");
        ContactEditorActivity activity = editBob();
        pickAndSave(activity, R.id.editor_notification_tone, RingtoneManager.TYPE_NOTIFICATION);
        // The tone is expected in exactly one data row of this mime type, stored in DATA1.
        try (Cursor cursor = mResolver.query(Data.CONTENT_URI, new String[]{Data.DATA1}, Data.MIMETYPE + "=?",
                new String[]{"vnd.android.hihonor.cursor.item/notification_tone"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(TONE, cursor.getString(0));
        }
    }
}
