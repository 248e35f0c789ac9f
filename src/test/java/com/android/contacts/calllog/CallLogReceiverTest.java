/*
 * Sends a new-voicemail broadcast straight to CallLogReceiver and checks the result in
 * NotificationManager. In the first test a single notification names the caller, and its content
 * intent resolves to DialtactsActivity and, shown as PeopleActivity, opens the dialer tab; in the
 * second the default dialer is another package and nothing is posted.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.VoicemailContract;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;

import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.PeopleActivity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        start.Phone.setUp(app);
    }

    /** The voicemail source stores a voicemail and the phone tells its dialer's receiver. */
    private Uri newVoicemail(String number) {
        ContentValues values = new ContentValues();
        values.put(VoicemailContract.Voicemails.NUMBER, number);
        values.put(VoicemailContract.Voicemails.DATE, System.currentTimeMillis());
        values.put(VoicemailContract.Voicemails.SOURCE_PACKAGE, "com.example.voicemail");
        Uri uri = app.getContentResolver().insert(VoicemailContract.Voicemails.CONTENT_URI, values);
        // setDataAndType sets URI and MIME type together, since setData and setType each clear the
        // other; setClass makes the broadcast go to CallLogReceiver only.
        app.sendBroadcast(new Intent(VoicemailContract.ACTION_NEW_VOICEMAIL)
                .setDataAndType(uri, VoicemailContract.Voicemails.ITEM_TYPE).setClass(app, CallLogReceiver.class));
        // Idling the main looper delivers the queued broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        return uri;
    }

    @Test
    public void newVoicemailNotificationNamesItsCaller() throws Exception {
        newVoicemail("5551234");

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        StatusBarNotification[] active = manager.getActiveNotifications();
        // The notification can show up after the broadcast returns, so this polls up to 1000 times
        // at 50 ms and stops at the first posted notification.
        for (int i = 0; i < 1000 && active.length == 0; i++) {
            Thread.sleep(50);
            active = manager.getActiveNotifications();
        }
        assertEquals(1, active.length);
        Notification notification = active[0].getNotification();
        assertEquals("New voicemail", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("5551234", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // its tap opens the launcher's dial tab, the call log under the dial pad
        notification.contentIntent.send();
        // Sending the content intent starts an activity, which Robolectric records for
        // getNextStartedActivity.
        Intent tap = shadowOf(app).getNextStartedActivity();
        ActivityInfo answer = app.getPackageManager().resolveActivity(tap, 0).activityInfo;
        assertEquals("com.android.contacts.activities.DialtactsActivity", answer.name);
        // The resolved class name is set as the component, and the activity built from it is
        // expected to be a PeopleActivity on the dialer tab.
        PeopleActivity shown = start.Phone.show(PeopleActivity.class,
                tap.setComponent(new ComponentName(app, answer.name))).get();
        assertEquals(ActionBarAdapter.TabState.getDialerTabIndex(), shown.getCurrentTab());
    }

    @Test
    public void newVoicemailIgnoredWhenAnotherAppIsTheDialer() throws Exception {
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage("other.dialer");

        newVoicemail("5551234");
        // There is no notification to wait for here, so a fixed pause followed by idling gives the
        // receiver time to act before checking that none was posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, app.getSystemService(NotificationManager.class).getActiveNotifications().length);
    }
}
