/*
 * Shows a dialog whose title, message, icon and button come from the fragment's arguments, so they
 * survive recreation. The listener is kept only in a field that show sets, so a recreated instance
 * has no listener and dismisses itself in onCreate. Each button press reaches the listener with
 * the platform's button constant, BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
 */
package com.android.contacts.hap.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A confirmation dialog: with a cancel choice, the given button is the positive one; without,
 * it is the only (neutral) button. The listener is told which button was pressed.
 */
public class AlertDialogFragmet extends DialogFragment {
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String MESSAGE_ID = "message_id";
    private static final String HAS_CANCEL = "has_cancel";
    private static final String ICON_ATTR = "icon_attr";
    private static final String BUTTON = "button";

    /**
     * This field is not part of the arguments, so it is lost when the system recreates the
     * fragment.
     */
    private OnDialogOptionSelectListener mListener;

    public interface OnDialogOptionSelectListener {
        void onDialogOptionSelected(int which, Context context);
    }

    public static void show(FragmentManager fragmentManager, int titleId, String message, int messageId,
            boolean hasCancel, OnDialogOptionSelectListener listener, int iconAttr, int buttonId) {
        show(fragmentManager, titleId, message, messageId, hasCancel, listener, iconAttr, buttonId,
                "AlertDialogFragmet");
    }

    public static void show(FragmentManager fragmentManager, int titleId, String message, int messageId,
            boolean hasCancel, OnDialogOptionSelectListener listener, int iconAttr, int buttonId, String tag) {
        // Once the state is saved, DialogFragment.show would throw from its commit, so the dialog
        // is dropped quietly instead.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(TITLE, titleId);
        args.putString(MESSAGE, message);
        args.putInt(MESSAGE_ID, messageId);
        args.putBoolean(HAS_CANCEL, hasCancel);
        args.putInt(ICON_ATTR, iconAttr);
        args.putInt(BUTTON, buttonId);
        AlertDialogFragmet fragment = new AlertDialogFragmet();
        fragment.setArguments(args);
        // The listener is set before show, so it is already present when onCreate runs for this
        // instance.
        fragment.mListener = listener;
        fragment.show(fragmentManager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (after a rotation, say), it has lost the caller's listener and
        // its buttons would do nothing, so it closes; the caller's action can show it again.
        if (mListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // An id of 0, or any value not above 0, leaves the title out; the message and icon follow
        // the same rule.
        if (args.getInt(TITLE) > 0) {
            builder.setTitle(args.getInt(TITLE));
        }
        String message = args.getString(MESSAGE);
        // A non-empty text message takes precedence over the message id, and an empty string falls
        // through to the id.
        if (message != null && !message.isEmpty()) {
            builder.setMessage(message);
        } else if (args.getInt(MESSAGE_ID) > 0) {
            builder.setMessage(args.getInt(MESSAGE_ID));
        }
        if (args.getInt(ICON_ATTR) > 0) {
            builder.setIconAttribute(args.getInt(ICON_ATTR));
        }
        // One listener serves every button, which tells them apart only by which.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            if (mListener != null) {
                mListener.onDialogOptionSelected(which, getContext());
            }
        };
        if (args.getBoolean(HAS_CANCEL)) {
            builder.setPositiveButton(args.getInt(BUTTON), onClick);
            // The cancel button uses the platform's string and reports BUTTON_NEGATIVE to the
            // listener like any other press.
            builder.setNegativeButton(android.R.string.cancel, onClick);
        } else {
            builder.setNeutralButton(args.getInt(BUTTON), onClick);
        }
        // Without a cancel choice, neither the back key nor a touch outside closes the dialog, so
        // the user must press its single button.
        setCancelable(args.getBoolean(HAS_CANCEL));
        return builder.create();
    }
}
