/*
 * Shows a dialog that asks whether the call carried by the launching intent should be a voice call
 * or an RTT call, then places it and closes. Choosing the second row adds an RTT request to the
 * intent's outgoing-call extras; either choice reports a usage event and hands the intent to
 * CallUtil.placeCall. Dismissing or cancelling the dialog, restarting the activity and destroying
 * it all go through dismissDialog, which closes the dialog and finishes the activity, so the
 * activity lasts only as long as the dialog.
 */
package com.hihonor.simstate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.simstate.util.CallUtil;

import java.util.Locale;

public class ChooseCallModeActivity extends Activity {
    /**
     * The intent that started this activity; it keeps its original dial data and gets the RTT
     * extras added before it is passed on to place the call.
     */
    private Intent mIntent;
    private AlertDialog mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        String[] items = new String[] {getString(R.string.voice_call_mode),
                getString(R.string.rtt_call_mode)};
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,
                R.layout.choose_rtt_dialog_item, items);
        View view = getLayoutInflater().inflate(R.layout.choose_sub_dialog, null);
        ListView choiceListView = (ListView) view.findViewById(R.id.choose_sub_list);
        choiceListView.setAdapter(arrayAdapter);
        choiceListView.setDivider(getDrawable(R.drawable.list_divider));
        // Positions follow the items array: 0 is the voice row and 1 the RTT row.
        choiceListView.setOnItemClickListener((parent, v, position, id) -> {
            HwLog.i("ChooseCallModeActivity", false, "position: " + position);
            if (position == 1) {
                final Bundle callBundle = new Bundle();
                callBundle.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_RTT, true);
                mIntent.putExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, callBundle);
            }
            // Dial type 5 for an RTT call, 0 for a voice call; fold state 1 or 0
            String eventDesc = String.format(Locale.ROOT,
                    "{DIAL:%d,IS_VERTICAL_INWARD_FOLD_STATE:%d}",
                    position == 1
                            ? 5
                            : 0,
                    FoldDeviceUtils.isVerticalInwardFoldState() ? 1
                            : 0);
            UserEventReport.report(getApplicationContext(), 1005,
                    eventDesc);
            // The call is placed before the dialog closes because dismissDialog also finishes the
            // activity that serves as the context here.
            CallUtil.placeCall(this, mIntent);
            dismissDialog();
        });
        // The inflated list is wrapped in a plain LinearLayout, which becomes the dialog's custom
        // view under the title.
        ViewGroup buttonContainer = new LinearLayout(this);
        buttonContainer.addView(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(buttonContainer);
        builder.setTitle(getString(R.string.call_mode_selection_title));
        // Cancel has no click handler of its own; the dismiss listener below closes the activity.
        builder.setNegativeButton(android.R.string.cancel, null);
        mAlertDialog = builder.create();
        mAlertDialog.setOnDismissListener(dialog -> dismissDialog());
        mAlertDialog.setOnCancelListener(dialog -> dismissDialog());
        TextUtil.setDialogButtonTextColor(mAlertDialog, this);
        mAlertDialog.show();
    }

    /**
     * The null check means the dialog is dismissed only once per instance, however many callbacks
     * reach here, and the field is cleared so later calls skip it; finishing is requested on every
     * call.
     */
    private void dismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        HelpUtils.finishActivitySafely(this);
    }

    @Override
    protected void onRestart() {
        // When the activity comes back from the stopped state it closes itself instead of showing
        // the old choice again.
        dismissDialog();
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
