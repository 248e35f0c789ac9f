package com.hihonor.simstate;

import android.content.Context;
import android.content.Intent;

/**
 * Listener for SIM state changes.
 *
 */
public interface SimStateChangeListener {
    /**
     * The intent is either the received broadcast or a synthesized SIM_STATE_CHANGED carrying
     * "subscription", "ss" and "phone" extras.
     */
    void onChange(Context context, Intent intent);
}
