/*
 * Tests CallLogDelivery moving rows out of the owner's call log into the spaces' logs by their
 * privacy_tag column. It uses stub providers and ShadowSpaceContentResolver to keep one log per
 * user. setUp registers users 10 and 11 as spaces and inserts four calls tagged 5, 4, 3 and 0.
 * Delivery is not awaited by the call itself, so deliverAndWait polls the owner's row count before
 * the logs are compared.
 */
package com.hihonor.space;

import static org.junit.Assert.assertEquals;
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

/** The owner's call log hands tagged calls to the parallel space (user 11) and the privacy space (user 10). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpaceContentResolver.class)
public class CallLogDeliveryTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Providers.register(app);
        // Both spaces are registered before any call is inserted, so delivery can find them when
        // it runs.
        ShadowSpaceContentResolver.addSpace(app, 10, 2);
        ShadowSpaceContentResolver.addSpace(app, 11, 1);
        // privacy_tag 5: for both spaces, 4: the parallel space, 3: the privacy space
        for (int tag : new int[]{5, 4, 3, 0}) {
            ContentValues call = new ContentValues();
            // Number and date are derived from the tag: tag 4 gives number "10084" and date 1004,
            // so each row can be identified in the asserts.
            call.put(Calls.NUMBER, "1008" + tag);
            call.put(Calls.DATE, 1000L + tag);
            call.put("privacy_tag", tag);
            app.getContentResolver().insert(Calls.CONTENT_URI, call);
        }
    }

    private ContentResolver space(int userId) throws Exception {
        // space(userId) reads through a context created for that user, so its queries see that
        // user's log as kept by the shadow resolver.
        return app.createPackageContextAsUser(app.getPackageName(), 0, UserHandle.of(userId)).getContentResolver();
    }

    private static List<String> numbers(ContentResolver resolver) {
        List<String> numbers = new ArrayList<>();
        // Sorting by number gives the lists a fixed order to compare against.
        try (Cursor c = resolver.query(Calls.CONTENT_URI, new String[]{Calls.NUMBER}, null, null, Calls.NUMBER)) {
            while (c.moveToNext()) {
                numbers.add(c.getString(0));
            }
        }
        return numbers;
    }

    private void deliverAndWait(int ownerCalls) throws Exception {
        CallLogDelivery.getInstance().deliverCallLog(app);
        // Polls up to 1000 times every 20 ms (about 20 s) until the owner's log has ownerCalls
        // rows; on timeout it falls through silently and the asserts report the difference.
        for (int i = 0; i < 1000 && numbers(app.getContentResolver()).size() != ownerCalls; i++) {
            Thread.sleep(20);
        }
        // A further 100 ms passes after the owner's count is reached, before the space logs are
        // read.
        Thread.sleep(100);
    }

    @Test
    public void eachSpaceGetsItsCallsAndTheOwnerKeepsTheRest() throws Exception {
        // Only the tag-0 call is for neither space, so one owner row is expected.
        deliverAndWait(1);
        // User 11 gets tags 4 and 5, user 10 gets tags 3 and 5; the tag-5 call reaches both.
        assertEquals(List.of("10084", "10085"), numbers(space(11)));
        assertEquals(List.of("10083", "10085"), numbers(space(10)));
        assertEquals(List.of("10080"), numbers(app.getContentResolver()));
    }

    @Test
    public void aSpaceThatIsNotRunningKeepsItsCallsWaiting() throws Exception {
        // User 10 is put in the shutdown state, so its calls cannot be handed over.
        shadowOf(app.getSystemService(UserManager.class))
                .setUserState(UserHandle.of(10), ShadowUserManager.UserState.STATE_SHUTDOWN);
        // Three owner rows remain: 10080, 10083 and 10085.
        deliverAndWait(3);
        assertEquals(List.of("10084", "10085"), numbers(space(11)));
        assertEquals(List.of(), numbers(space(10)));
        // The call for both spaces now waits for the privacy space only.
        try (Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, new String[]{Calls.NUMBER},
                "privacy_tag = 3", null, Calls.NUMBER)) {
            // The two rows are 10083 and 10085, the both-spaces call now carrying tag 3.
            assertEquals(2, c.getCount());
        }
    }
}
