/*
 * Shows a one-button tips dialog as soon as the activity is created, and finishes the activity
 * once that dialog is dismissed, whether by its button or otherwise.
 */
package com.android.contacts.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

/**
 * safety picker contact activity
 */
public class SafetyPickerContactTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_safety_picker_contacts);
        builder.setPositiveButton(R.string.contact_known_button_text,
                (dialog, which) -> {
                    // Dismissing here triggers the dismiss listener, which finishes the activity.
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                });
        final Dialog dialog = builder.create();
        // Finishing on every dismissal, including back presses, keeps the activity from lingering
        // without its dialog.
        dialog.setOnDismissListener(dialogInterface -> HelpUtils.finishActivitySafely(this));
        dialog.show();
    }
}
