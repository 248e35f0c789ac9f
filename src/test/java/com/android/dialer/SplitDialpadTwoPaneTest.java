/*
 * Two checks on the dialer tab in a wide landscape window. The first finds the call log in the
 * split layout's first child and the pad in its last child. It types digits to find a contact and
 * opens her detail in the right pane, where the detail takes the pad's place. The second sends
 * touches at the keys' on-screen positions through the window and checks the digits typed. tap()
 * sends events straight to a key view, while touchWhereTheKeyIs() leaves it to the window's
 * hit-testing to pick the view.
 */
package com.android.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.detail.ContactInfoSplitScreenFragment;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.waitUntil;

/** The dialer tab of a wide landscape window: the call log and the dial pad side by side. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1200dp-h800dp-land")
public class SplitDialpadTwoPaneTest {
    @Before
    public void setUp() throws Exception {
        start.Phone.setUp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void callLogLeftDialPadRightAndAFoundContactOpensOnTheRight() throws Exception {
        insertRawContact("Jane Doe", "13812345678");
        // The controller returned by start.Phone.show is only needed for its activity here.
        PeopleActivity activity = start.Phone.show(PeopleActivity.class, new Intent(Intent.ACTION_DIAL)).get();
        // the pad finishes setting up in its first second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The call log fragment is added asynchronously, so this polls until its view exists.
        waitUntil(() -> activity.findViewById(R.id.call_log_fragment) != null);
        SplitDialpadFragment dialer = (SplitDialpadFragment) activity.getCurrentFragment();
        ViewGroup panes = dialer.getView().findViewById(R.id.split_layout_all);
        // The panes are taken as the first child and the last child of the split layout, whatever
        // lies between them.
        ViewGroup left = (ViewGroup) panes.getChildAt(0);
        ViewGroup right = (ViewGroup) panes.getChildAt(panes.getChildCount() - 1);
        assertNotNull(left.findViewById(R.id.call_log_fragment));
        View pad = right.findViewById(R.id.dialer_container);
        assertTrue(pad.isShown());

        // "526" = J-A-N: the search list over the call log finds her; her info button opens her
        DialerDatabaseHelper.getInstance(activity).updateSmartDialDatabase();
        tap(activity, R.id.contacts_dialpad_five_layout);
        tap(activity, R.id.contacts_dialpad_two_layout);
        tap(activity, R.id.contacts_dialpad_six_layout);
        ListView list = left.findViewById(R.id.freq_call_list);
        // The search results fill in asynchronously after the third key.
        waitUntil(() -> list.getChildCount() > 0);
        // Uses the first result row's secondary action button rather than the row itself.
        list.getChildAt(0).findViewById(R.id.secondary_action_icon_layout).performClick();
        waitUntil(() -> right.findViewById(R.id.contact_detail_name) != null
                && "Jane Doe".equals(((TextView) right.findViewById(R.id.contact_detail_name)).getText().toString()));

        // The detail fragment is looked up by the id of the right pane's first child, in the
        // dialer's child fragment manager.
        Fragment detail = dialer.getChildFragmentManager().findFragmentById(right.getChildAt(0).getId());
        assertTrue(detail instanceof ContactInfoSplitScreenFragment);
        assertEquals("Jane Doe", ((TextView) right.findViewById(R.id.contact_detail_name)).getText().toString());
        // the dial pad gives way to her detail; the left pane stays
        assertTrue(!pad.isShown());
        assertTrue(list.isShown());
    }

    @Test
    public void theSplitPadTakesTheKeysAsTyped() {
        // This test inserts no contact; it only checks typing.
        PeopleActivity activity = start.Phone.show(PeopleActivity.class, new Intent(Intent.ACTION_DIAL)).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Keys 1, 5, 5 and 2, in this order; five is touched twice to check that repeats are not
        // dropped.
        for (int key : new int[] {R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_five_layout,
                R.id.contacts_dialpad_five_layout, R.id.contacts_dialpad_two_layout}) {
            touchWhereTheKeyIs(activity, key);
        }
        // Non-digits are removed, so "1552" only needs the keys to be recorded in the order they
        // were touched.
        assertEquals("1552", ((TextView) activity.findViewById(R.id.digits)).getText().toString()
                .replaceAll("[^0-9]", ""));
        // the digits' frame is not the keys' own, so they never lie over a key
        ViewGroup header = activity.findViewById(R.id.dialView_frame_content);
        assertTrue(header.findViewById(R.id.digits) != null
                && header.findViewById(R.id.contacts_dialpad_five_layout) == null);
    }

    /** A finger on the screen where the key is shown: the window hands it to whatever lies there. */
    private static void touchWhereTheKeyIs(PeopleActivity activity, int id) {
        View key = activity.findViewById(id);
        int[] at = new int[2];
        // getLocationInWindow gives the key's top-left corner in window coordinates; adding half
        // the size gives its centre. For example, a key at (100, 400) that is 200 by 120 is
        // touched at (200, 460).
        key.getLocationInWindow(at);
        float x = at[0] + key.getWidth() / 2f;
        float y = at[1] + key.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, so the pair is a short
        // tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper by 200 ms of its clock so that anything the key posted after the
        // touch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A finger on a key and off again, as the keys take their input from touches. */
    private static void tap(PeopleActivity activity, int id) {
        View key = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // Coordinates (1, 1) are in the key's own frame, just inside its top-left corner; no
        // hit-testing decides which view gets the events.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the key posted before the next key is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
