/*
 * Checks that ParallelCallLogManager moves the owner's call with privacy_tag 4 into the call log
 * of user 11 and keeps the one tagged 0. It also checks that the transfer refuses when the current
 * user is not the owner. Providers and ShadowSpaceContentResolver give each user its own call log.
 */
package com.hihonor.parallelspace;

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

import stubs.Providers;
import stubs.ShadowSpaceContentResolver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpaceContentResolver.class)
public class ParallelCallLogManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        ShadowSpaceContentResolver.addSpace(app, 11, 1);
        // One call per tag, numbered 1008 plus the tag: 10084 for tag 4 and 10080 for tag 0.
        for (int tag : new int[]{4, 0}) {
            ContentValues call = new ContentValues();
            call.put(Calls.NUMBER, "1008" + tag);
            call.put(Calls.DATE, 1000L);
            call.put("privacy_tag", tag);
            app.getContentResolver().insert(Calls.CONTENT_URI, call);
        }
    }

    private static String numbers(ContentResolver resolver) {
        StringBuilder numbers = new StringBuilder();
        try (Cursor c = resolver.query(Calls.CONTENT_URI, new String[]{Calls.NUMBER}, null, null, null)) {
            while (c.moveToNext()) {
                numbers.append(c.getString(0)).append(' ');
            }
        }
        // Numbers come in query order, joined by spaces, and trim drops the trailing space so a
        // single call reads as just its number.
        return numbers.toString().trim();
    }

    @Test
    public void theParallelSpacesCallMovesThere() throws Exception {
        assertTrue(ParallelCallLogManager.getInstance().transferParallelCallLog(app));
        // The owner's log is polled every 20 ms, up to about 20 seconds, until only 10080 remains,
        // in case the move completes after the call returns.
        for (int i = 0; i < 1000 && !numbers(app.getContentResolver()).equals("10080"); i++) {
            Thread.sleep(20);
        }
        ContentResolver parallel =
                app.createPackageContextAsUser(app.getPackageName(), 0, UserHandle.of(11)).getContentResolver();
        assertEquals("10084", numbers(parallel));
        assertEquals("10080", numbers(app.getContentResolver()));
    }

    @Test
    public void onlyTheOwnerMovesCalls() {
        // With user 11 current instead of the owner, the transfer reports false.
        shadowOf(app.getSystemService(UserManager.class)).switchUser(11);
        assertFalse(ParallelCallLogManager.getInstance().transferParallelCallLog(app));
    }
}
