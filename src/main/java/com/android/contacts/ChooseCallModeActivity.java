/*
 * Shows a dialog that lets the user pick voice or RTT for the outgoing call carried by the
 * launching intent, then places the call and finishes. onCreate keeps that intent in mIntent and
 * builds a two-item list whose positions follow the choice array. The item listener adds RTT
 * extras for position 1, records a dial-portal report, passes the intent to CallUtil.placeCall and
 * closes. Item clicks, dialog dismiss or cancel, onRestart and onDestroy all lead to
 * dismissDialog, which finishes the activity on each call.
 */
package com.android.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.statistical.DialpadReport;
import com.android.contacts.util.HwLog;
import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.simstate.util.CallUtil;

public class ChooseCallModeActivity extends BaseActivity {
    private AlertDialog mAlertDialog;
    /**
     * Position indexes the choose array from onCreate, with 0 for voice and 1 for RTT. For 1, the
     * RTT start flag is nested inside the outgoing-call extras bundle; for 0, a report is made
     * only when the launch came from the call log.
     */
    private AdapterView.OnItemClickListener mChooseItemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            HwLog.i("ChooseCallModeActivity", false, "position: " + position);
            if (position == 1) {
                Bundle extras = new Bundle();
                extras.putBoolean("android.telecom.extra.START_CALL_WITH_RTT", true);
                ChooseCallModeActivity.this.mIntent.putExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS", extras);
                DialpadReport.reportDialPortal(ChooseCallModeActivity.this.getApplicationContext(), 9);
            } else if (SafetyIntentHelper.getBooleanExtra(ChooseCallModeActivity.this.mIntent, "extra_from_calllog", false)) {
                DialpadReport.reportDialPortal(ChooseCallModeActivity.this.getApplicationContext(), 2);
            }
            // The launching intent is placed as received, changed only by the RTT extras added
            // above.
            CallUtil.placeCall(ChooseCallModeActivity.this, ChooseCallModeActivity.this.mIntent);
            ChooseCallModeActivity.this.dismissDialog();
        }
    };
    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwLog.i("ChooseCallModeActivity", false, "onCreate");
        this.mIntent = getIntent();
        // The order of this array fixes the positions that the item listener tests.
        String[] choose = {getString(com.hihonor.contacts.R.string.voice_call_mode), getString(com.hihonor.contacts.R.string.rtt_call_mode)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, com.hihonor.contacts.R.layout.choose_rtt_dialog_item, choose);
        View view = getLayoutInflater().inflate(com.hihonor.contacts.R.layout.choose_sub_dialog, null);
        ListView list = view.findViewById(com.hihonor.contacts.R.id.choose_sub_list);
        list.setAdapter(adapter);
        list.setDivider(getDrawable(com.hihonor.contacts.R.drawable.list_divider));
        list.setOnItemClickListener(this.mChooseItemListener);
        LinearLayout contentView = new LinearLayout(this);
        contentView.addView(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        builder.setTitle(getString(com.hihonor.contacts.R.string.call_mode_selection_title));
        // With a null listener the cancel button only dismisses, and the dismiss then reaches
        // dismissDialog through the listener set below.
        builder.setNegativeButton(android.R.string.cancel, null);
        this.mAlertDialog = builder.create();
        // Dismissing or cancelling by any means finishes the activity, so it never stays open
        // without its dialog.
        this.mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                ChooseCallModeActivity.this.dismissDialog();
            }
        });
        this.mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                ChooseCallModeActivity.this.dismissDialog();
            }
        });
        TextUtil.setDialogButtonTextColor(this.mAlertDialog, this);
        this.mAlertDialog.show();
    }

    /**
     * Clearing the field makes later calls, such as the one from the dismiss listener or from
     * onDestroy after finishing, skip dismiss, while finishActivitySafely still runs on every
     * call.
     */
    private void dismissDialog() {
        AlertDialog alertDialog = this.mAlertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.mAlertDialog = null;
        }
        HelpUtils.finishActivitySafely(this);
    }

    @Override
    protected void onRestart() {
        // Coming back to this activity from the background closes the dialog and finishes instead
        // of showing the dialog again.
        dismissDialog();
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        // Dismisses before teardown so the dialog is not left attached to a destroyed activity.
        dismissDialog();
        super.onDestroy();
    }
}
