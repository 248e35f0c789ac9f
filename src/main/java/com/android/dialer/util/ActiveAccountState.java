package com.android.dialer.util;

/**
 * Which voicemail sources are active, as read from the voicemail status table.
 */
public class ActiveAccountState {
    private boolean mHasActiveVoicemailSource;

    public ActiveAccountState() {
    }

    public ActiveAccountState(boolean hasActiveVoicemailSource) {
        mHasActiveVoicemailSource = hasActiveVoicemailSource;
    }

    public boolean hasActiveVoicemailSource() {
        return mHasActiveVoicemailSource;
    }
}
