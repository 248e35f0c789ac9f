/*
 * Callback that receives a key event and returns true when it consumes it.
 */
package com.hihonor.contacts.standardlib.widget;

import android.view.KeyEvent;

public interface InterceptKeyEventListener {
    boolean onInterceptKeyEvent(KeyEvent event);
}
