/*
 * Gives an image button on the dial pad the same D-pad handling as the text key button: each arrow
 * moves focus to whatever focusSearch finds in that direction.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.hihonor.uikit.car.hwimagebutton.widget.HwImageButton;

public class KeyboardImageButton extends HwImageButton {
    public KeyboardImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View nextClick = null;
        // Arrow key-downs are consumed whether or not a target view exists, which keeps focus on
        // this button at the edge of the pad. Other keys, and arrow events not in ACTION_DOWN,
        // fall through to the base class.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                nextClick = focusSearch(View.FOCUS_UP);
                if (nextClick != null) {
                    nextClick.requestFocus();
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                nextClick = focusSearch(View.FOCUS_DOWN);
                if (nextClick != null) {
                    nextClick.requestFocus();
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                nextClick = focusSearch(View.FOCUS_LEFT);
                if (nextClick != null) {
                    nextClick.requestFocus();
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                nextClick = focusSearch(View.FOCUS_RIGHT);
                if (nextClick != null) {
                    nextClick.requestFocus();
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
