/*
 * Checks one row of the call detail history as CallLogDetailItemDelegate binds it from a
 * PhoneCallDetails. setUp inflates the row layout inside a FragmentActivity and builds the
 * delegate with mHost, a host that logs calls and delete requests to mHostCalls. call() builds
 * details for number 5551234 with a given type and duration. The tests read the bound text views,
 * click the row or its record button, and inspect the intent the activity was asked to start.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog.Calls;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.detail.ShareState;
import com.android.contacts.hap.calllog.CallRecord;
import com.android.dialer.voicemail.VoicemailPlaybackPresenter;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLogDetailItemDelegateTest {
    private FragmentActivity mActivity;
    private CallLogDetailItemDelegate mRow;
    /**
     * Ordered log of host callbacks, written as "call <number>" and "delete <index>".
     */
    private final List<String> mHostCalls = new ArrayList<>();

    private final ICallLogDetailHostView mHost = new ICallLogDetailHostView() {
        @Override
        public boolean checkAndInitCall(CharSequence number) {
            mHostCalls.add("call " + number);
            // Logs the number and returns false; the tap test still sees an activity started after
            // this call.
            return false;
        }

        @Override
        public void onClickTrackMailMenu(Uri voicemailUri) {
        }

        @Override
        public void showDeleteSingleCallLogDialog(int index, boolean isVoicemail, boolean hasRecords) {
            // Only the index is logged; the delete test expects the index that was passed to
            // bindView.
            mHostCalls.add("delete " + index);
        }
    };

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Inflated against a parent to get layout params, but not attached to it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.call_detail_history_item,
                new FrameLayout(mActivity), false);
        // The other collaborators are a no-op expand listener, a fresh ShareState and nulls; these
        // tests exercise none of them.
        mRow = new CallLogDetailItemDelegate(view, mActivity, VoicemailPlaybackPresenter.getInstance(mActivity, null),
                null, (index, id, isExpand) -> { }, new ShareState(), null);
    }

    private PhoneCallDetails call(int type, long duration) {
        PhoneCallDetails details = new PhoneCallDetails();
        details.number = "5551234";
        details.formattedNumberStr = "555-1234";
        details.formattedNumber = "555-1234";
        // Only the first element of the pair, the call type, is varied by the tests.
        details.callTypes = new Pair<>(type, 1);
        details.duration = duration;
        details.date = System.currentTimeMillis();
        details.phoneCallDetailId = "7";
        return details;
    }

    private String text(int id) {
        return ((TextView) mRow.itemView.findViewById(id)).getText().toString();
    }

    /** An answered call shows its number and length in hours, minutes and seconds. */
    @Test
    public void answeredCallShowsNumberAndDuration() {
        // 3725 s is 3600 + 120 + 5, shown as "1 h 2 min 5 s"; an answered incoming call gets an
        // empty type label.
        mRow.bindView(0, -1, mHost, call(Calls.INCOMING_TYPE, 3725));

        assertEquals("555-1234", text(R.id.call_number_text));
        assertEquals("1 h 2 min 5 s", text(R.id.duration));
        assertEquals("", text(R.id.call_type_text));
    }

    /** An outgoing call nobody took is labelled so and shows no length; a missed one none either. */
    @Test
    public void unansweredCallsShowNoDuration() {
        // An outgoing call lasting 0 s counts as unanswered. It is labelled miss_outgoing and its
        // duration is made INVISIBLE, which keeps its space in the layout.
        mRow.bindView(0, -1, mHost, call(Calls.OUTGOING_TYPE, 0));
        assertEquals(mActivity.getString(R.string.miss_outgoing), text(R.id.call_type_text));
        assertEquals(View.INVISIBLE, mRow.itemView.findViewById(R.id.duration).getVisibility());

        // A missed call hides its duration even though it is given 12 s.
        mRow.bindView(0, -1, mHost, call(Calls.MISSED_TYPE, 12));
        assertEquals(View.INVISIBLE, mRow.itemView.findViewById(R.id.duration).getVisibility());
    }

    /** Tapping the row calls back through the SIM chooser of this app; long-press offers deleting the entry. */
    @Test
    public void tapCallsBackAndMenuDeletes() {
        // Bound at index 2, the index the later delete request has to report.
        mRow.bindView(2, -1, mHost, call(Calls.INCOMING_TYPE, 30));

        // The click reaches the host's checkAndInitCall first, then starts the app's own
        // CHOOSE_SUB_INNER action for the tel URI, limited to this package.
        mRow.itemView.performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.android.contacts.action.CHOOSE_SUB_INNER", started.getAction());
        assertEquals("tel:5551234", started.getData().toString());
        assertEquals(mActivity.getPackageName(), started.getPackage());

        // A ContextMenuBuilder collects the items the row adds when it is long-pressed.
        ContextMenuBuilder menu = new ContextMenuBuilder(mActivity);
        mRow.itemView.createContextMenu(menu);
        MenuItem delete = null;
        // The delete item is found by its title string rather than by an id.
        for (int i = 0; i < menu.size(); i++) {
            if (mActivity.getString(R.string.str_delete_call_log_entry).contentEquals(menu.getItem(i).getTitle())) {
                delete = menu.getItem(i);
            }
        }
        // Performing the item calls the host's showDeleteSingleCallLogDialog with the bound index,
        // so the log ends with "delete 2".
        menu.performItemAction(delete, 0);
        assertEquals("[call 5551234, delete 2]", mHostCalls.toString());
    }

    /** The recorder, another app, is handed the call's recording as a content URI it may read. */
    @Test
    public void recordingOpensInTheRecorderAsContentUri() {
        PackageInfo recorder = new PackageInfo();
        // The recorder package is installed before the row is bound.
        recorder.packageName = "com.hihonor.soundrecorder";
        shadowOf(mActivity.getPackageManager()).installPackage(recorder);
        PhoneCallDetails details = call(Calls.INCOMING_TYPE, 30);
        CallRecord.CallRecordItem record = new CallRecord.CallRecordItem();
        // A single recording file under external storage; it must reach the recorder as a content
        // URI rather than a file path.
        record.absolutePath = new File(Environment.getExternalStorageDirectory(),
                "Sounds/CallRecord/5551234_20240101120000.amr").getAbsolutePath();
        details.callRecordItems = new CallRecord.CallRecordItem[] {record};
        mRow.bindView(0, -1, mHost, details);

        mRow.itemView.findViewById(R.id.call_record_button).performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("content", started.getData().getScheme());
        // Masking with the flag checks that read permission is granted, whatever other flags are
        // also set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
