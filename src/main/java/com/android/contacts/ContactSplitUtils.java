package com.android.contacts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

/**
 * The animation of the right pane of the split screen.
 */
public class ContactSplitUtils {
    private static final long DURATION = 200L;

    private ContactSplitUtils() {
    }

    /** The pane fades in when it opens and out when it closes; other transitions have none. */
    public static Animator createSplitAnimator(int transit, boolean enter, View view, int backgroundRes,
            Activity activity) {
        if (view == null || (transit != FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                && transit != FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)) {
            return null;
        }
        view.setBackgroundResource(backgroundRes);
        return ObjectAnimator.ofFloat(view, View.ALPHA, enter ? 0f : 1f, enter ? 1f : 0f).setDuration(DURATION);
    }
}
