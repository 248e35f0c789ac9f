/*
 * Drives the missed call notification receiver through broadcasts and checks the notification, the
 * badge count and the call log. A show broadcast with action code 1 posts the notification and
 * sets the badge; a delete broadcast naming the number removes both and marks the call read; a
 * show broadcast with action code 2 clears the notification.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class MissedCallNotificationReceiverTest {
    private Application mApp;
    private NotificationManager mNotificationManager;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Granted before any broadcast, so permission checks for call log and contacts access in
        // the app see them granted.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS);
        Providers.register(mApp);
        mNotificationManager = mApp.getSystemService(NotificationManager.class);
    }

    @Test
    public void missedCallBroadcastPostsNotificationAndDeleteActionClearsIt() throws Exception {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "5551234");
        call.put(Calls.TYPE, Calls.MISSED_TYPE);
        call.put(Calls.DATE, 1000L);
        call.put(Calls.IS_READ, 0);
        // An unread, new missed call; after the delete broadcast its IS_READ must read 1.
        call.put(Calls.NEW, 1);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);

        Intent show = new Intent("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION");
        show.putExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 1);
        // The title comes from the content_title extra as given, while count 1 is what the badge
        // reports afterwards.
        show.putExtra(TelecomManager.EXTRA_NOTIFICATION_PHONE_NUMBER, "5551234");
        show.putExtra("extra_action_code", 1);
        show.putExtra("content_title", "Missed call from Ann");
        mApp.sendBroadcast(show);
        shadowOf(Looper.getMainLooper()).idle();

        StatusBarNotification[] posted = waitForNotifications(1);
        assertEquals(1, posted.length);
        assertEquals("Missed call from Ann",
                posted[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, badgeNumber());

        Intent delete = new Intent("com.hihonor.contacts.action.DELETE_MISSED_CALLS");
        // setPackage limits the broadcast to this app's package.
        delete.setPackage(mApp.getPackageName());
        delete.putExtra("MISSED_CALL_NUMBER", "5551234");
        mApp.sendBroadcast(delete);
        shadowOf(Looper.getMainLooper()).idle();

        // Checked straight after idling, without polling, so removal has to be done by then.
        assertEquals(0, mNotificationManager.getActiveNotifications().length);
        assertEquals(0, badgeNumber());
        try (Cursor cursor = mApp.getContentResolver().query(Calls.CONTENT_URI,
                new String[] {Calls.IS_READ}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
    }

    @Test
    public void clearActionRemovesTheNotification() throws Exception {
        Intent show = new Intent("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION");
        // Count 2 and no content_title extra give the title "2 missed calls".
        show.putExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 2);
        show.putExtra("extra_action_code", 1);
        mApp.sendBroadcast(show);
        shadowOf(Looper.getMainLooper()).idle();
        StatusBarNotification[] posted = waitForNotifications(1);
        assertEquals("2 missed calls",
                posted[0].getNotification().extras.getString(Notification.EXTRA_TITLE));

        Intent clear = new Intent("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION");
        // Only action code 2 is set, with no count or number.
        clear.putExtra("extra_action_code", 2);
        mApp.sendBroadcast(clear);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, waitForNotifications(0).length);
    }

    /** The receiver updates notifications on its own worker thread. */
    private StatusBarNotification[] waitForNotifications(int count) throws InterruptedException {
        StatusBarNotification[] active = mNotificationManager.getActiveNotifications();
        for (int i = 0; i < 1000 && active.length != count; i++) {
            Thread.sleep(50);
            active = mNotificationManager.getActiveNotifications();
        }
        // If the count is never reached, the last array seen is returned so the caller's assertion
        // reports the real count.
        return active;
    }

    private int badgeNumber() {
        try (Cursor cursor = mApp.getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/badge"), null, null, null,
                null)) {
            // Reads the third column of the first row as the badge count; -1 when there is no
            // cursor or row, which no assertion expects.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(2) : -1;
        }
    }
}
