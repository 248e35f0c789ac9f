package com.android.dialer.voicemail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The playback panel of a voicemail row: play/stop, speaker and the state line.
 */
public class VoicemailPlaybackLayout extends LinearLayout {
    private boolean mIsSmallWindow;

    public VoicemailPlaybackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the buttons out for the window: in a small window they share one row without gaps.
     */
    public void refreshUI(Context context, boolean isSmallWindow) {
        mIsSmallWindow = isSmallWindow;
        setOrientation(isSmallWindow ? HORIZONTAL : VERTICAL);
    }

    public boolean isSmallWindow() {
        return mIsSmallWindow;
    }
}
