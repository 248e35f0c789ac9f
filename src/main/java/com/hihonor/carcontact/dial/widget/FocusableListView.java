/*
 * List view driven by the directional pad that moves the selection one row at a time and positions
 * the selected row itself. dispatchKeyEvent turns right into down and left into up before
 * onKeyDown sees them. onKeyDown then picks the neighbouring row, skipping headers and footers,
 * and hands off to focusToListPreItem or focusToListNextItem. Those two compute the row's top
 * offset from the height of the first non-header child.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.standardlib.log.HwLog;

public class FocusableListView extends ListView {

    public FocusableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Focus can reach the list from keys but not from touch, and rows can take focus themselves.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(false);
        setItemsCanFocus(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (hasFocus() && getAdapter() != null) {
            int selPosition = getSelectedItemPosition();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    int preItemIndex = selPosition - 1;
                    // Above the first content row, focus leaves the list upward; if there is no
                    // target there, the key falls through to ListView.
                    if (preItemIndex >= getHeaderViewsCount()) {
                        focusToListPreItem(preItemIndex);
                        return true;
                    } else {
                        View focusedView = focusSearch(FOCUS_UP);
                        if (focusedView != null) {
                            focusedView.requestFocus();
                            return true;
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Down never leaves the list, because the key is consumed even at the last
                    // content row. Example: 10 entries with one header and one footer allow a move
                    // only while the selection is 1 to 7.
                    if (selPosition >= getHeaderViewsCount()
                            && selPosition < (getAdapter().getCount() - getFooterViewsCount() - 1)) {
                        int nextItemIndex = selPosition + 1;
                        focusToListNextItem(nextItemIndex);
                    }
                    return true;
                }
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void focusToListPreItem(int preItemIndex) {
        int firstVisiblePos = getFirstVisiblePosition();
        int top = 0;
        if (preItemIndex > firstVisiblePos) {
            View firstChild = this.getChildAt(getHeaderViewsCount());
            if (firstChild != null) {
                // Assumes equal row heights. Example: rows 100 px high, first visible 3 and target
                // 5 give top 200; a target at or above the first visible row goes to top 0.
                top = firstChild.getHeight() * (preItemIndex - firstVisiblePos);
            }
        }
        setSelectionFromTop(preItemIndex, top);
        requestFocus();
    }

    private void focusToListNextItem(int nextItemIndex) {
        int firstVisiblePos = getFirstVisiblePosition();
        int lastVisiblePos = getLastVisiblePosition();
        int top = 0;
        View firstChild = this.getChildAt(getHeaderViewsCount());
        if (firstChild != null) {
            int childHeight = firstChild.getHeight();
            if (nextItemIndex > lastVisiblePos) {
                top = childHeight * (lastVisiblePos - firstVisiblePos);
            } else {
                top = childHeight * (nextItemIndex - firstVisiblePos);
            }
            // Keeps the whole row inside the list: 100 px rows in a 450 px list cap top at 350.
            if (top > getHeight() - childHeight) {
                top = getHeight() - childHeight;
            }
        }
        setSelectionFromTop(nextItemIndex, top);
        requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyEvent newEvent;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // The rebuilt event keeps only the action and key code.
            newEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            newEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP);
        } else {
            newEvent = event;
            HwLog.d("FocusableListView", false,"dispatchKeyEvent: do nothing");
        }
        return super.dispatchKeyEvent(newEvent);
    }
}
