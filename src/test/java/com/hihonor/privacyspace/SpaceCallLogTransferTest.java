/*
 * Checks that with no second space present, none of the three call log transfers moves or removes
 * a call that carries a privacy tag. It also checks that the default user is the admin and is
 * outside any privacy or parallel space. The call is inserted through the registered providers;
 * the privacy and parallel managers must both return false. The test waits after deliverCallLog
 * before counting the rows.
 */
package com.hihonor.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;

import com.hihonor.parallelspace.ParallelCallLogManager;
import com.hihonor.space.CallLogDelivery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class SpaceCallLogTransferTest {
    @Test
    public void withoutAnotherSpaceNoCallLogMoves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "10086");
        call.put(CallLog.Calls.DATE, 1000L);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        // The row carries a privacy_tag column, yet exactly one row must remain after all three
        // transfer attempts.
        call.put("privacy_tag", 4);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

        // A null privacy user shows that no privacy space exists, which is the condition for the
        // assertions that follow.
        assertNull(PrivacyUtil.getPrivacyUser(app));
        assertFalse(PrivacyCallLogManager.getInstance().transferPrivacyCallLog(app));
        assertFalse(ParallelCallLogManager.getInstance().transferParallelCallLog(app));
        CallLogDelivery.getInstance().deliverCallLog(app);
        // The pause allows for work that deliverCallLog may hand to another thread before the rows
        // are counted.
        Thread.sleep(200);

        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void theOwnerIsTheAdminAndNotInAHiddenSpace() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(true, PrivacyUtil.isAdmin());
        assertFalse(PrivacyUtil.isInPrivacySpace(app));
        assertFalse(PrivacyUtil.isWorkingInParallelSpace());
        // The id is -1 when no privacy user exists.
        assertEquals(-1, PrivacyUtil.getPrivacyUserId(app));
    }
}
