package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogReceiverTest {
    @Test
    public void newVoicemailPostsNotificationWhenDefaultDialer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.Phone.setUp(app);
        shadowOf(app.getSystemService(TelecomManager.class))
                .setDefaultDialerPackage(app.getPackageName());

        Intent intent = new Intent(VoicemailContract.ACTION_NEW_VOICEMAIL);
        intent.setDataAndType(Uri.parse("content://com.android.voicemail/voicemail/7"),
                "vnd.android.cursor.item/voicemail");
        new CallLogReceiver().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        StatusBarNotification[] active = manager.getActiveNotifications();
        for (int i = 0; i < 1000 && active.length == 0; i++) {
            Thread.sleep(50);
            active = manager.getActiveNotifications();
        }
        assertEquals(1, active.length);
        assertEquals("New voicemail",
                active[0].getNotification().extras.getString(Notification.EXTRA_TITLE));

        // its tap opens the launcher's dial tab, the call log under the dial pad
        active[0].getNotification().contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        ActivityInfo answer = app.getPackageManager().resolveActivity(tap, 0).activityInfo;
        assertEquals("com.android.contacts.activities.DialtactsActivity", answer.name);
        PeopleActivity shown = start.Phone.show(PeopleActivity.class,
                tap.setComponent(new ComponentName(app, answer.name))).get();
        assertEquals(ActionBarAdapter.TabState.getDialerTabIndex(), shown.getCurrentTab());
    }

    @Test
    public void newVoicemailIgnoredWhenAnotherAppIsTheDialer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS);
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage("other.dialer");

        new CallLogReceiver().onReceive(app, new Intent(VoicemailContract.ACTION_NEW_VOICEMAIL,
                Uri.parse("content://com.android.voicemail/voicemail/7")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, app.getSystemService(NotificationManager.class).getActiveNotifications().length);
    }
}
