/*
 * Checks RecyclerViewEx's saved-position support and adapter notification, using a 100-item
 * adapter with 100 px rows in a 480×800 list. The list scrolls to item 30, saves its position and
 * offset, and scrolls back to 0; setPosition must then return it to 30. Next the count drops to
 * 10, and notifyAdapter must make the layout manager see 10 items. layout is called by hand after
 * each change so positions are computed before they are read.
 */
package com.hihonor.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewExTest {
    private static class Adapter extends RecyclerViewEx.ContactRecyclerViewAdapter<RecyclerView.ViewHolder> {
        /**
         * A mutable item count, which the test lowers to 10 before calling notifyAdapter.
         */
        int count = 100;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Rows are a fixed 100 px, so eight fit in the 800 px height and item 30 comes first
            // only after a scroll.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Measures and lays out at exactly 480×800 so the list computes which rows are visible.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void restoresTheSavedPositionAndNotifiesThroughTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewEx list = new RecyclerViewEx(activity);
        list.setLayoutManager(new SimpleLinearManagerEx(activity));
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);

        ((SimpleLinearManagerEx) list.getLayoutManager()).scrollToPositionWithOffset(30, 0);
        layout(list);
        list.savePositionAndOffset();
        // The saved state must be position 30 with offset 0, matching the scroll above.
        assertTrue(list.isStayAtPosition(30, 0));

        list.scrollToPosition(0);
        layout(list);
        assertEquals(0, list.getFirstVisiblePosition());
        list.setPosition();
        layout(list);
        assertEquals(30, list.getFirstVisiblePosition());

        adapter.count = 10;
        adapter.notifyAdapter();
        layout(list);
        // Idles the main looper in case notifyAdapter posts its update.
        ShadowLooper.idleMainLooper();
        assertEquals(10, list.getLayoutManager().getItemCount());
    }
}
