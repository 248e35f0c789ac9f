/*
 * Drives the call log inside PeopleActivity on its dialer tab, against one contact (Ann Lee,
 * 5551234) and three unread calls set up in setUp. startCallLog opens the activity and polls until
 * CallLogFeature yields the CallLogFragment. rowTexts lays out the list at 1080 x 1920 and reads
 * each row's name from position 1 on. waitFor polls a condition and fails the test if the
 * condition never holds. The tests cover ordering and naming, the two-SIM label, the missed-calls
 * filter, tapping to call, the detail button, copying from the long-press menu, and marking missed
 * calls read on leaving.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.activities.PeopleActivity;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.CallLogFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import start.Phone;
import stubs.Providers;

@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {
    private Application mApp;
    private CallLogFragment mFragment;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        PackageInfo info = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        // Grants every permission the app's package requests.
        shadowOf(mApp).grantPermissions(info.requestedPermissions);
        Providers.register(mApp);
        // Only 5551234 has a contact, so only that row shows a name; the others show their
        // formatted numbers.
        CallLogUpdaterTest.insertContact(mApp, "Ann Lee", "5551234");
        // The dates 1000, 3000 and 2000 are inserted out of order, so the list's newest-first
        // order is really put to the test.
        insertCall("5551234", Calls.INCOMING_TYPE, 1000);
        insertCall("5559999", Calls.MISSED_TYPE, 3000);
        insertCall("5558888", Calls.OUTGOING_TYPE, 2000);
    }

    /** Opens the launcher on the dialer tab, which shows the call log under the dial pad. */
    private void startCallLog() throws Exception {
        PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class,
                new Intent(Intent.ACTION_DIAL)).setup().get();
        // Polls up to 2000 times at 20 ms, looking the fragment up again on each pass, since it
        // may not exist right after setup.
        for (int i = 0; i < 2000 && mFragment == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            mFragment = (CallLogFragment) CallLogFeature.Companion.getCallLogFeatureService(activity);
        }
        assertTrue(mFragment != null);
    }

    @Test
    public void listsCallsNewestFirstWithContactNames() throws Exception {
        startCallLog();
        // Newest first: 3000 (555-9999), then 2000 (555-8888), then 1000, shown by its contact's
        // name.
        waitFor(() -> rowTexts().equals(List.of("555-9999", "555-8888", "Ann Lee")));
        assertEquals(List.of("555-9999", "555-8888", "Ann Lee"), rowTexts());
    }

    /** A call from a "+" number shows the name of the contact that has the number. */
    @Test
    public void plusNumberShowsItsContactsName() throws Exception {
        // The "+" contact and its call at 4000 are added before the log opens, so that call is the
        // newest and heads the list.
        CallLogUpdaterTest.insertContact(mApp, "Alice", "+15550101");
        insertCall("+15550101", Calls.INCOMING_TYPE, 4000);
        startCallLog();
        waitFor(() -> rowTexts().size() == 4 && rowTexts().get(0).equals("Alice"));
    }

    /** With two cards in the phone, a row names the SIM its call was made on. */
    @Test
    public void rowNamesTheSimOfItsCallWithTwoCards() throws Exception {
        // With two SIMs set up, the call logged with 1 is expected to show a label starting with
        // SIM2 in the first call row.
        Phone.setSims(mApp, 2);
        Phone.logCall(mApp, "10010", 1);
        startCallLog();
        RecyclerView list = mFragment.getView().findViewById(R.id.call_log_list);
        waitFor(() -> rowTexts().size() == 4 && ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.call_log_number)).getText().toString().startsWith("SIM2"));
    }

    @Test
    public void missedFilterShowsOnlyMissedCalls() throws Exception {
        startCallLog();
        waitFor(() -> rowTexts().size() == 3);
        // The missed-calls radio button narrows the list to the one missed call.
        mFragment.getView().findViewById(R.id.radio_misscalls).performClick();
        waitFor(() -> rowTexts().size() == 1);
        assertEquals(List.of("555-9999"), rowTexts());
    }

    @Test
    public void tapCallsTheNumberBack() throws Exception {
        startCallLog();
        waitFor(() -> rowTexts().size() == 3);
        RecyclerView list = mFragment.getView().findViewById(R.id.call_log_list);
        // Adapter position 1 holds the first call row, 5559999; rowTexts skips position 0 as well.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        // A tap places the call directly with ACTION_CALL rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:5559999", started.getData().toString());
    }

    /** A tap whose call could not be placed leaves the rows tappable. */
    @Test
    public void tapAfterAFailedCallCallsBack() throws Exception {
        startCallLog();
        waitFor(() -> rowTexts().size() == 3);
        RecyclerView list = mFragment.getView().findViewById(R.id.call_log_list);
        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // first tap's call fails; the check is switched off before the second tap.
        shadowOf(mApp).checkActivities(true);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(mApp).checkActivities(false);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        // The second tap, on the 5558888 row, still starts its call.
        assertEquals("tel:5558888", started.getData().toString());
    }

    /** Details opens the detail screen with the call's number and its CNAP mark. */
    @Test
    public void detailsButtonOpensTheDetailScreen() throws Exception {
        ContentValues cnap = new ContentValues();
        cnap.put("cnap_mark", "Acme Corp");
        // cnap_mark is written straight onto the 5558888 row before the log loads.
        mApp.getContentResolver().update(Calls.CONTENT_URI, cnap, Calls.NUMBER + " = '5558888'", null);
        startCallLog();
        waitFor(() -> rowTexts().size() == 3);
        RecyclerView list = mFragment.getView().findViewById(R.id.call_log_list);
        // Position 2 is the 5558888 row; its detail button is clicked, not the row itself.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.call_log_detail).performClick();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5558888", started.getStringExtra("EXTRA_CALL_LOG_NUMBER"));
        assertEquals("Acme Corp", started.getStringExtra("EXTRA_CNAP_CALL_MARK"));
    }

    @Test
    public void longPressMenuCopiesTheNumber() throws Exception {
        startCallLog();
        waitFor(() -> rowTexts().size() == 3);
        RecyclerView list = mFragment.getView().findViewById(R.id.call_log_list);
        ContextMenuBuilder menu = new ContextMenuBuilder(mFragment.requireContext());
        // onCreateContextMenu is called directly with the row's view; the copy item's id is the
        // string resource id.
        mFragment.onCreateContextMenu(menu, list.findViewHolderForAdapterPosition(1).itemView, null);
        assertTrue(menu.performIdentifierAction(R.string.call_log_copy_number, 0));
        ClipboardManager clipboard = mApp.getSystemService(ClipboardManager.class);
        // The raw number is copied, not the formatted 555-9999.
        assertEquals("5559999", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Leaving the call log marks the missed calls read and clears their notification and badge. */
    @Test
    public void leavingTheCallLogMarksMissedCallsRead() throws Exception {
        // Broadcasting the missed-call action with a count of 1 posts one notification, which the
        // next wait confirms before the activity opens.
        Intent missed = new Intent("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION")
                .putExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 1).putExtra("extra_action_code", 1);
        mApp.sendBroadcast(missed);
        NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
        waitFor(() -> notifications.getActiveNotifications().length == 1);
        ActivityController<PeopleActivity> controller = Robolectric.buildActivity(PeopleActivity.class,
                new Intent(Intent.ACTION_DIAL)).setup();
        waitFor(() -> CallLogFeature.Companion.getCallLogFeatureService(controller.get()) != null);
        // Pausing and stopping the activity counts as leaving the call log, which is what marks
        // the missed calls read.
        controller.pause().stop();
        waitFor(() -> unreadMissedCalls() == 0);
        assertEquals(0, notifications.getActiveNotifications().length);
        // The badge provider's first row must exist, and its column at index 2 must hold a count
        // of 0.
        try (Cursor badge = mApp.getContentResolver().query(
                Uri.parse("content://com.hihonor.android.launcher.settings/badge"), null, null, null, null)) {
            assertTrue(badge.moveToFirst());
            assertEquals(0, badge.getInt(2));
        }
    }

    private int unreadMissedCalls() {
        // Counts missed calls still unread; insertCall wrote every call with IS_READ 0.
        try (Cursor cursor = mApp.getContentResolver().query(Calls.CONTENT_URI, null,
                Calls.TYPE + " = " + Calls.MISSED_TYPE + " AND " + Calls.IS_READ + " = 0", null, null)) {
            return cursor.getCount();
        }
    }

    private void insertCall(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, type);
        values.put(Calls.DATE, date);
        values.put(Calls.IS_READ, 0);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    /** The names shown by the call rows, top to bottom. */
    private List<String> rowTexts() {
        RecyclerView list = mFragment.getView().findViewById(R.id.call_log_list);
        // Measuring and laying out before reading makes view holders exist for the visible
        // positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        // Starts at 1 because position 0 is not a call row; positions with no view holder are
        // skipped.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                texts.add(((TextView) holder.itemView.findViewById(R.id.call_log_name)).getText().toString());
            }
        }
        return texts;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 passes of 20 ms, about 40 s, then asserts, so a timeout fails right here.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
