/*
 * Checks on Robolectric that the contact detail screen couples its header to its list during a
 * nested scroll. A detail activity is opened on a freshly inserted contact, and the test waits for
 * the list to load and settle. A 20-pixel upward pre-scroll is then dispatched straight through
 * the nested-scrolling API. The test expects the header to consume the whole distance, the list's
 * top to stay on the header's bottom, and the photo to shrink.
 */
package com.android.contacts.detail.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.activities.ContactDetailActivity;
import com.hihonor.contacts.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Providers;

import static com.android.contacts.detail.DetailTestData.contactIdOf;
import static com.android.contacts.detail.DetailTestData.insertRawContact;
import static com.android.contacts.detail.DetailTestData.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailHeaderBehaviorTest {

    /** Dragging the detail page's list up pushes the header up, and the list follows it. */
    @Test
    public void draggingTheListUpPushesTheHeaderUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the providers are registered and the activity is
        // built, so the screen starts with read access to contacts and the call log.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        Providers.register(app);
        long contactId = contactIdOf(insertRawContact("Fay", "5555550"));
        Activity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).setup().get();
        View header = activity.findViewById(R.id.detail_header_container);
        RecyclerView list = activity.findViewById(R.id.recycler_view_contact_detail);
        // the button row and the number
        waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        // Advances the main looper's clock by 100 ms so that work posted while the rows loaded
        // runs before any bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int bottom = header.getBottom();
        // Before any scroll, the list starts exactly where the header ends, and the later
        // assertions measure the 20-pixel move against this baseline.
        assertEquals(bottom, list.getTop());

        long now = SystemClock.uptimeMillis();
        // A down event at (10, 300) opens a touch gesture on the list, which matches the
        // TYPE_TOUCH nested scroll started next.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        int[] consumed = new int[2];
        // A dy of 20 is an upward drag of 20 px, and consumed[1] receives how much of it the
        // nested-scrolling parent took before the list would scroll its own content.
        list.dispatchNestedPreScroll(0, 20, consumed, null, ViewCompat.TYPE_TOUCH);

        // The whole 20 px must be consumed: with a header bottom of 600, for example, the header
        // ends at 580 and the list top follows to 580.
        assertEquals(20, consumed[1]);
        assertEquals(bottom - 20, header.getBottom());
        assertEquals(header.getBottom(), list.getTop());
        // Collapsing the header is also expected to scale the photo container below its full
        // width.
        assertTrue(activity.findViewById(R.id.photo_container).getScaleX() < 1f);
    }
}
