/*
 * Drives HwFragmentContainer on an HwFragmentLayout inside a FragmentActivity. The first test sets
 * the display rate and sees the layout callback receive it. It then opens a fragment in the right
 * pane, stacks a second one, and pops it with isBackPressed. Finally it switches to one column
 * with the left pane selected and expects the left pane visible and the split line gone. The
 * second test puts a clickable view in the left pane and checks that touching it moves the
 * selection from 1 to 0.
 */
package com.hihonor.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HwFragmentContainerTest {
    @Test
    public void theRightPaneStacksFragmentsAndBackPopsThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HwFragmentLayout layout = new HwFragmentLayout(activity);
        activity.setContentView(layout);
        FragmentManager fm = activity.getSupportFragmentManager();
        HwFragmentContainer container = new HwFragmentContainer(layout, fm);
        float[] told = new float[1];
        // A one-element array lets the lambda record the rate it receives.
        layout.setFragmentLayoutCallback(rate -> told[0] = rate);
        container.setDisplayRate(0.4f);
        assertEquals(0.4f, told[0], 0f);

        Fragment detail = new Fragment();
        container.openRightClearStack(detail);
        // Fragment transactions are queued, so they are executed here before findFragmentById can
        // see the result.
        fm.executePendingTransactions();
        assertSame(detail, fm.findFragmentById(container.getRightLayout().getId()));
        // Opening a fragment in the right pane selects container 1.
        assertEquals(1, container.getSelectedContainer());

        Fragment more = new Fragment();
        container.changeRightAddToStack(detail, more);
        fm.executePendingTransactions();
        assertSame(more, fm.findFragmentById(container.getRightLayout().getId()));
        // The first call pops the entry stacked above and returns true; once that pop is executed,
        // the next call finds nothing to pop and returns false.
        assertTrue(container.isBackPressed());
        fm.executePendingTransactions();
        assertFalse(container.isBackPressed());

        container.setIsOneColumn(true);
        container.setSelectedContainer(0);
        // Visibility is applied by refreshFragmentLayout, after one-column mode and the selection
        // have been set.
        container.refreshFragmentLayout();
        assertEquals(View.VISIBLE, container.getLeftLayout().getVisibility());
        assertEquals(View.GONE, container.getSplitLine().getVisibility());
    }

    @Test
    public void touchingAPaneWhoseContentTakesTheTouchSelectsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HwFragmentLayout layout = new HwFragmentLayout(activity);
        activity.setContentView(layout);
        HwFragmentContainer container = new HwFragmentContainer(layout, activity.getSupportFragmentManager());
        View list = new View(activity);
        // The view is clickable so it consumes the ACTION_DOWN sent below.
        list.setClickable(true);
        container.getLeftLayout().addView(list, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.setSelectedContainer(1);
        // Idles the main looper for a second so anything posted after setSelectedContainer runs
        // before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A single ACTION_DOWN at (100, 100), inside the left pane's child, switches the
        // selection; no UP event is sent.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(0, container.getSelectedContainer());
    }
}
