/*
 * Turns horizontal directional-pad keys into vertical focus moves inside this layout: left moves
 * focus up and right moves it down.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class FocusableRelativeLayout extends RelativeLayout {
    public FocusableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // There is no action check, so this runs on every onKeyDown call for this key;
                // when focusSearch finds nothing, the key goes to RelativeLayout.
                View focusedView = focusSearch(FOCUS_UP);
                if (focusedView != null) {
                    focusedView.requestFocus();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Right goes to the next view below rather than to the side.
                View focusedView = focusSearch(FOCUS_DOWN);
                if (focusedView != null) {
                    focusedView.requestFocus();
                    return true;
                }
                break;
            }
            default: {
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
