/*
 * Tests RttCallLogAdapter: which bound rows show the speaker header and what name it carries, and
 * how the static formatTimestamp writes a time depending on whether it is today, earlier this year
 * or in an earlier year.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.android.dialer.rtt.RttTranscriptMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RttCallLogAdapterTest {
    /**
     * Every test message is built as finished.
     */
    private static RttTranscriptMessage message(String text, boolean isRemote, long time) {
        return RttTranscriptMessage.newBuilder().setContent(text).setIsRemote(isRemote).setTimestamp(time)
                .setIsFinished(true).build();
    }

    /** Who spoke and when shows on the first message of each run from one side only. */
    @Test
    public void headerOnFirstMessageOfEachSpeaker() {
        Context context = RuntimeEnvironment.getApplication();
        RttCallLogAdapter adapter = new RttCallLogAdapter(context, "", "5551234", null);
        long now = System.currentTimeMillis();
        // Two remote messages then one local: the header shows on row 0, is hidden on row 1
        // because the speaker is unchanged, and shows again on row 2 where the local side starts.
        adapter.setMessageData(Arrays.asList(message("hi", true, now), message("there", true, now),
                message("hello", false, now)));
        FrameLayout parent = new FrameLayout(context);

        RttCallLogAdapter.RttCallLogItemViewHolder[] holders = new RttCallLogAdapter.RttCallLogItemViewHolder[3];
        for (int i = 0; i < 3; i++) {
            // Each row gets its own holder, created and bound directly rather than through a
            // RecyclerView.
            holders[i] = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holders[i], i);
        }

        assertEquals(View.VISIBLE, holders[0].mRttHeadLayout.getVisibility());
        assertEquals("5551234", holders[0].mRttCallName.getText().toString());
        assertEquals(View.GONE, holders[1].mRttHeadLayout.getVisibility());
        assertEquals("there", holders[1].mRttCallText.getText().toString());
        assertEquals(View.VISIBLE, holders[2].mRttHeadLayout.getVisibility());
        assertEquals("Me", holders[2].mRttCallName.getText().toString());
    }

    /** Today: time only; this year: month and day too; before: the full date. */
    @Test
    public void timestampFormatByAge() {
        Calendar today = Calendar.getInstance();
        // Fixing the hour and minute makes the expected time part 09:05 in all three cases.
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 5);
        Calendar otherDay = (Calendar) today.clone();
        // Day 1 of this year, or day 2 when today is day 1, so the date is in this year but never
        // today; for example, today in March gives "01-01 09:05".
        otherDay.set(Calendar.DAY_OF_YEAR, today.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);

        assertEquals("09:05", RttCallLogAdapter.formatTimestamp(today.getTimeInMillis()));
        assertEquals(String.format("%02d-%02d 09:05", otherDay.get(Calendar.MONTH) + 1,
                otherDay.get(Calendar.DAY_OF_MONTH)), RttCallLogAdapter.formatTimestamp(otherDay.getTimeInMillis()));
        assertEquals(String.format("%d-%02d-%02d 09:05", lastYear.get(Calendar.YEAR), lastYear.get(Calendar.MONTH) + 1,
                lastYear.get(Calendar.DAY_OF_MONTH)), RttCallLogAdapter.formatTimestamp(lastYear.getTimeInMillis()));
    }
}
