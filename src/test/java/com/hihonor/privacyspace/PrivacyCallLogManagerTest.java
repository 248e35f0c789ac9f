/*
 * Checks that PrivacyCallLogManager moves the owner's calls with privacy_tag 3 into the log of
 * user 10 without duplicating a call already there. It also checks that nothing moves while that
 * user is shut down. setUp registers the providers, adds user 10 through the shadow resolver and
 * seeds both logs.
 */
package com.hihonor.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.CallLog.Calls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUserManager;

import java.util.ArrayList;
import java.util.List;

import stubs.Providers;
import stubs.ShadowSpaceContentResolver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpaceContentResolver.class)
public class PrivacyCallLogManagerTest {
    private Application app;
    private ContentResolver privacy;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        ShadowSpaceContentResolver.addSpace(app, 10, 2);
        // Resolver of user 10, where moved calls are expected to land.
        privacy = app.createPackageContextAsUser(app.getPackageName(), 0, UserHandle.of(10)).getContentResolver();
        insertCall(app.getContentResolver(), "10086", 3);
        insertCall(app.getContentResolver(), "10010", 3);
        insertCall(app.getContentResolver(), "10000", 0);
        // Already moved by an earlier run that stopped before removing it.
        insertCall(privacy, "10010", 0);
    }

    private static void insertCall(ContentResolver resolver, String number, int tag) {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, number);
        call.put(Calls.DATE, 1000L);
        call.put("privacy_tag", tag);
        resolver.insert(Calls.CONTENT_URI, call);
    }

    private static List<String> numbers(ContentResolver resolver) {
        List<String> numbers = new ArrayList<>();
        // Sorted by number, so the lists compare equal whatever order the calls were inserted or
        // moved in.
        try (Cursor c = resolver.query(Calls.CONTENT_URI, new String[]{Calls.NUMBER}, null, null, Calls.NUMBER)) {
            while (c.moveToNext()) {
                numbers.add(c.getString(0));
            }
        }
        return numbers;
    }

    @Test
    public void privacyCallsMoveToThePrivacySpaceOnce() throws Exception {
        assertTrue(PrivacyCallLogManager.getInstance().transferPrivacyCallLog(app));
        // Polls every 20 ms, up to about 20 seconds, until the owner's log is down to one call.
        for (int i = 0; i < 1000 && numbers(app.getContentResolver()).size() > 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("10000"), numbers(app.getContentResolver()));
        // 10010 appears once, so the copy already in the privacy log was not added again.
        assertEquals(List.of("10010", "10086"), numbers(privacy));
    }

    @Test
    public void nothingMovesWhileThePrivacySpaceIsNotRunning() {
        // With user 10 shut down, the transfer reports false.
        shadowOf(app.getSystemService(UserManager.class))
                .setUserState(UserHandle.of(10), ShadowUserManager.UserState.STATE_SHUTDOWN);
        assertFalse(PrivacyCallLogManager.getInstance().transferPrivacyCallLog(app));
        // All three of the owner's calls stay where they were.
        assertEquals(3, numbers(app.getContentResolver()).size());
    }
}
