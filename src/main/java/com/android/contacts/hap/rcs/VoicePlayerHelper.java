/*
 * Ties a voice-message icon to the shared RcsMediaplayer and shows a frame animation on the icon
 * while its clip plays. resetState must run before play, because it sets the mark and path that
 * play hands to the player. The mark combines the thread id and the voice path, which lets a
 * reused view see whether its clip is the one already playing and, if so, resume the animation and
 * take over the callbacks. Playback completion, a player error, the player stopping and the icon
 * leaving the window all end the animation.
 */
package com.android.contacts.hap.rcs;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;

import com.hihonor.contacts.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class VoicePlayerHelper implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, RcsMediaplayer.OnMediaplayerStopListener, View.OnAttachStateChangeListener {

    private HwImageView mVoiceIcon;
    private AnimationDrawable mAnimationDrawable;
    private String mVoicePath;
    private String mMark;
    /**
     * Records whether the animated background is on, so stopAnim resets the icon only once per
     * start.
     */
    private boolean mIsAnim = false;

    public VoicePlayerHelper(HwImageView view) {
        mVoiceIcon = view;
        mVoiceIcon.addOnAttachStateChangeListener(this);
        // If the resource is not an AnimationDrawable, mAnimationDrawable stays null and startAnim
        // sets a null background.
        Drawable drawable = mVoiceIcon.getResources().getDrawable(R.drawable.voice_play_annimation);
        if (drawable instanceof AnimationDrawable) {
            mAnimationDrawable = (AnimationDrawable) drawable;
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    /**
     * If view is detached from window, stop animation.
     *
     * @param view
     *            view
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
        stopAnim();
    }

    private void startAnim() {
        mVoiceIcon.setBackground(mAnimationDrawable);
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
        mIsAnim = true;
    }

    private void stopAnim() {
        if (mIsAnim) {
            // Restores a static frame in place of the animation drawable.
            mVoiceIcon.setBackgroundResource(R.drawable.voice_icon_3);
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            mIsAnim = false;
        }
    }

    /**
     * resetState
     *
     * @param threadId
     *            prefix of the playback mark
     * @param voicePath
     *            file path
     */
    public void resetState(String threadId, String voicePath) {
        // With thread "12" and path "/v/a.amr" the mark is "12/v/a.amr", so the same file in
        // another thread counts as a different clip.
        mMark = threadId + voicePath;
        mVoicePath = voicePath;
        RcsMediaplayer rcsInstance = RcsMediaplayer.getInstance();
        if (rcsInstance.equalsAndPlaying(mMark)) {
            startAnim();
            // Re-registers this helper so the clip that is already playing reports its completion,
            // error and stop to this icon.
            rcsInstance.resetListener(this);
        } else {
            stopAnim();
        }
    }

    /**
     * Plays the voice file and starts the animation.
     */
    public void play() {
        // This helper is passed as all three listeners: completion, error and player stop.
        RcsMediaplayer.getInstance().play(mMark, mVoicePath, this, this, this);
        startAnim();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The animation is reset only while the icon is visible; a detached icon is handled by
        // onViewDetachedFromWindow.
        if (mVoiceIcon.isShown()) {
            stopAnim();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mVoiceIcon.isShown()) {
            stopAnim();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onMediaplayerStop() {
        if (mVoiceIcon.isShown()) {
            stopAnim();
        }
    }
}
