package com.hihonor.contacts.dialpadfeature.dialpad;

import android.view.View;

/**
 * Swallows touches on a background (for example the keypad's), so they do not reach what lies
 * under it.
 */
public final class AvoidTouchListener {
    public static final View.OnTouchListener AVOID_TOUCH_LISTENER = (view, event) -> true;

    private AvoidTouchListener() {
    }
}
