package com.android.contacts.dialpad;

/**
 * Told when video calling becomes available or unavailable, to show or hide the video call button.
 */
public interface VideoCallListener {
    void updateVideoCallButton(boolean isEnabled);
}
