package com.android.contacts.calllog;

import android.net.Uri;

/**
 * The screen that hosts the call history rows: it places calls and runs the dialogs the rows ask for.
 */
public interface ICallLogDetailHostView {
    /**
     * Lets the host take over a call to the number; true when it did.
     */
    boolean checkAndInitCall(CharSequence number);

    void onClickTrackMailMenu(Uri voicemailUri);

    void showDeleteSingleCallLogDialog(int index, boolean isVoicemail, boolean hasRecords);
}
