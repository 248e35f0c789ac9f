/*
 * Moves focus between neighbouring views when the directional pad is pressed inside this layout.
 * On a key-down action, each of the four arrow keys asks focusSearch for the nearest focusable
 * view in that direction. The key is consumed even when no view is found; other keys and actions
 * go to LinearLayout.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class FocusableLinerarLayout extends LinearLayout {
    public FocusableLinerarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // Returning true even when focusSearch finds nothing keeps focus where it is and
                // stops the press from reaching the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focusedView = focusSearch(FOCUS_LEFT);
                    if (focusedView != null) {
                        focusedView.requestFocus();
                    }
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focusedView = focusSearch(FOCUS_RIGHT);
                    if (focusedView != null) {
                        focusedView.requestFocus();
                    }
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focusedView = focusSearch(FOCUS_UP);
                    if (focusedView != null) {
                        focusedView.requestFocus();
                    }
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focusedView = focusSearch(FOCUS_DOWN);
                    if (focusedView != null) {
                        focusedView.requestFocus();
                    }
                    return true;
                }
                break;
            }
            default: {
                break;
            }
        }
        // Reached for non-arrow keys and for arrow events whose action is not key-down.
        return super.onKeyDown(keyCode, event);
    }
}
