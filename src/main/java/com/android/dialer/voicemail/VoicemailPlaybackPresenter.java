package com.android.dialer.voicemail;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * Holds the voicemail playback state of a screen. Playing audio needs the voicemail source on a
 * device; here the presenter only keeps which voicemail is selected across the screen's life.
 */
public class VoicemailPlaybackPresenter {
    private static final String KEY_VOICEMAIL_URI = "VOICEMAIL_PLAYBACK_URI";
    private static VoicemailPlaybackPresenter sInstance;

    private String mVoicemailUri;
    private OnAutoCollapseListener mOnAutoCollapseListener;

    /**
     * Told when a playing row should collapse.
     */
    public interface OnAutoCollapseListener {
        void onAutoCollapse();
    }

    public static synchronized VoicemailPlaybackPresenter getInstance(Activity activity,
            Bundle savedInstanceState) {
        if (sInstance == null) {
            sInstance = new VoicemailPlaybackPresenter();
        }
        if (savedInstanceState != null) {
            sInstance.mVoicemailUri = savedInstanceState.getString(KEY_VOICEMAIL_URI);
        }
        return sInstance;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString(KEY_VOICEMAIL_URI, mVoicemailUri);
        }
    }

    public void onDestroy(Activity activity) {
        resetAll();
        synchronized (VoicemailPlaybackPresenter.class) {
            sInstance = null;
        }
    }

    public void resetAll() {
        mVoicemailUri = null;
        if (mOnAutoCollapseListener != null) {
            mOnAutoCollapseListener.onAutoCollapse();
        }
    }

    /**
     * Puts the voicemail in a row's playback panel; it stays the selected one.
     */
    public void setPlaybackView(VoicemailPlaybackLayout view, Uri voicemailUri, String number,
            String transcription, boolean isPlayRequested) {
        mVoicemailUri = voicemailUri == null ? null : voicemailUri.toString();
    }

    public void setOnAutoCollapseListener(OnAutoCollapseListener listener) {
        mOnAutoCollapseListener = listener;
    }
}
