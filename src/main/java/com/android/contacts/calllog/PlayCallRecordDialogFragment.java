/*
 * Shows a dialog listing a call's recordings by label. On a tap it starts a player activity for
 * the chosen file's path, with a toast when no app can handle it. The labels and paths are stored
 * in the fragment's arguments, so a dialog recreated after a configuration change still has them.
 */
package com.android.contacts.calllog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;

/**
 * Lets the user pick which of a call's recordings to play.
 */
public class PlayCallRecordDialogFragment extends DialogFragment {
    private static final String KEY_NAMES = "keys";
    private static final String KEY_PATHS = "values";

    /**
     * @param keys the recordings' labels
     * @param values their file paths, in the same order
     */
    public static PlayCallRecordDialogFragment newInstance(String[] keys, String[] values) {
        PlayCallRecordDialogFragment fragment = new PlayCallRecordDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_NAMES, keys);
        args.putStringArray(KEY_PATHS, values);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = requireArguments().getStringArray(KEY_NAMES);
        String[] paths = requireArguments().getStringArray(KEY_PATHS);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.call_record_choose_title)
                .setItems(names, (dialog, which) -> ActivityStartHelper.startActivityForResultWithToast(
                        requireActivity(), CallLogDetailHelper.getIntentForSoundRecorder(paths[which],
                        requireActivity()), 103, "Activity not found for playing record.",
                        R.string.quickcontact_missing_app_Toast))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
