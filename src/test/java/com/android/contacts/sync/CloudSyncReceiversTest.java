package com.android.contacts.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.contacts.util.CommonUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncReceiversTest {
    /** A phone with the cloud contacts sync: its property is set before the app starts. */
    @BeforeClass
    public static void cloudSyncPhone() {
        SystemPropertiesEx.set("msc.config.contacts_sync", "true");
    }

    /** From the app's start, the account's login and removal broadcasts reach the cloud sync. */
    @Test
    public void loginAndAccountRemovalReachTheCloudSync() {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        assertTrue(HnCloudContactsSync.HN_CLOUD_OK);
        assertFalse(CommonUtil.isHnAccountLogOn());

        app.sendBroadcast(new Intent("com.hihonor.id.loginSuccess.anonymous"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommonUtil.isHnAccountLogOn());

        app.sendBroadcast(new Intent("com.hihonor.id.ACTION_REMOVE_ACCOUNT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CommonUtil.isHnAccountLogOn());
    }
}
