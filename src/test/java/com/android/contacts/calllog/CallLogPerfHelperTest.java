/*
 * Checks that CallLogPerfHelper hands out the call log list header it builds in the background a
 * single time: the first get returns the prepared view, and the next get returns a different
 * instance.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.hihonor.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogPerfHelperTest {
    /** The call log tab header built ahead of time is handed out once; later asks build a new one. */
    @Test
    public void prefetchedHeaderIsHandedOutOnce() {
        Context context = RuntimeEnvironment.getApplication();
        CallLogPerfHelper helper = CallLogPerfHelper.Companion.getInstance(context);

        helper.initCallLogListHeaderViewInBackground();
        // Running the tasks queued on the helper's own looper lets the background build finish
        // before the first get.
        shadowOf(helper.getLooper()).idle();
        View first = helper.getCallLogListHeaderView();
        View second = helper.getCallLogListHeaderView();

        assertNotNull(first.findViewById(R.id.call_log_filter_container));
        assertNotSame(first, second);
    }
}
