/*
 * Steers D-pad key presses for a list view so focus moves between list rows and, inside a row,
 * between one main focusable item and the sub items whose ids are given. onInterceptKeyEvent acts
 * only on key-down events while the list has focus. It sends each direction to a handler that
 * reads the row position from a tag on the focused view, finds the next or previous enabled
 * adapter position, and scrolls to and selects that row, or else moves focus to a view outside the
 * list. When the list has no valid selection, it first selects a row and replays the same event
 * 100 ms later on the main looper.
 */
package com.hihonor.contacts.standardlib.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.hihonor.android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DefaultListViewInterceptKeyEventListenerForHiCar implements InterceptKeyEventListener {

    private ListView mListView;
    private Activity mActivity;
    /**
     * View id of the primary focusable in each row; left and right moves decide between row
     * changes and in-row moves by comparing against it.
     */
    private int mMainFocusItemId;
    private List<Integer> mSubFocusItemsIds;
    private Handler mHandler;

    public DefaultListViewInterceptKeyEventListenerForHiCar(Activity activity, ListView listView,
            int mainFocusItemId, List<Integer> subFocusItemsIds) {
        mActivity = activity;
        mListView = listView;
        mMainFocusItemId = mainFocusItemId;
        // A null list of sub item ids becomes an empty list, so the loops over it never need a
        // null check.
        if (subFocusItemsIds == null) {
            this.mSubFocusItemsIds = new ArrayList<>(1);
        } else {
            this.mSubFocusItemsIds = subFocusItemsIds;
        }
        // Posts to the activity's main looper; used only to replay a key event after a delay.
        mHandler = new Handler(mActivity.getMainLooper());
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Key-up events, and any key while the list lacks focus, fall through to false so the
        // caller handles them.
        if (mListView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            int selectedItemPosition = mListView.getSelectedItemPosition();
            // A negative selected position means no row is selected, so the directional handlers
            // cannot work from a current row.
            if (selectedItemPosition >= 0) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return processDpadUpEvent(event);

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return processDpadLeftEvent(event);

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return processDpadRightEvent(event);

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return processDpadDownEvent(event);

                    default:
                        break;
                }
            } else {
                // All four directions are consumed here once a row has been selected; the replayed
                // event then takes the normal branch above.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        fixInvalidSelectPosIssueWhenFocus(event);
                        return true;

                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Takes the row index from the focused view's tag, stored under that view's own id. It uses 0
     * when there is no focus, the view has no id, the tag is not an Integer, or the index is
     * negative. It selects that row, then re-dispatches the original event after 100 ms so the
     * direction is still applied once a selection exists.
     */
    private void fixInvalidSelectPosIssueWhenFocus(KeyEvent event) {
        View focus = mActivity.getCurrentFocus();
        int startPos = 0;
        int pos;
        if (focus == null) {
            pos = startPos;
        } else {
            int tagsId = focus.getId();
            if (tagsId == View.NO_ID) {
                pos = startPos;
            } else {
                Object obj;
                obj = focus.getTag(tagsId);
                if (obj instanceof Integer) {
                    pos = (Integer) obj;
                } else {
                    pos = startPos;
                }
            }
        }
        startPos = pos >= 0 ? pos : startPos;
        focusToListNextItem(startPos);

        mHandler.postDelayed(() -> {
            if (event != null) {
                onInterceptKeyEvent(event);
            }
        }, 100);

    }

    /**
     * Searches from the list itself, so focus leaves the list; returns false when no view lies in
     * that direction, letting callers fall back.
     */
    protected boolean doListViewNextFocus(int direction) {
        View next = mListView.focusSearch(direction);
        if (next != null) {
            next.requestFocus();
            return true;
        }

        return false;
    }

    /**
     * If the focus should go down a row, it moves to the next enabled row, or out of the list when
     * none is left. Otherwise it moves right inside the row, and if nothing is to the right it
     * passes a synthesized DPAD_DOWN to the list. A negative tag position is treated as row 0.
     */
    private boolean processDpadRightEvent(KeyEvent event) {
        View focusView = mActivity.getCurrentFocus();
        if (focusView != null) {
            int currentPos = getSelectPositionOnView(focusView);
            currentPos = currentPos < 0 ? 0 : currentPos;
            if (isFocusDownForDpadRightEvent(focusView)) {
                int nextEnablePos = getListViewNextEnablePos(currentPos);
                if (nextEnablePos >= 0) {
                    focusToListNextItem(nextEnablePos);
                } else {
                    doListViewNextFocus(View.FOCUS_DOWN);
                }
            } else {
                View next = focusView.focusSearch(View.FOCUS_RIGHT);
                if (next != null) {
                    next.requestFocus();
                    return true;
                } else {
                    // The synthesized event keeps only the original action and changes the key
                    // code, so the list scrolls as it would for a down press.
                    KeyEvent keyEvent = new KeyEvent(event.getAction(),
                            KeyEvent.KEYCODE_DPAD_DOWN);
                    return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, keyEvent);
                }
            }
        } else {
            KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN);
            return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, keyEvent);
        }
        return true;
    }

    /**
     * Mirror of the right handler: it moves to the previous enabled row or left inside the row,
     * and falls back to focus search upward and then to a synthesized DPAD_UP. The position is not
     * clamped here; a negative one gives no previous row.
     */
    private boolean processDpadLeftEvent(KeyEvent event) {
        View focusView = mActivity.getCurrentFocus();
        if (focusView != null) {
            if (isFocusUpForDpadLeftEvent(focusView)) {
                int currentPos = getSelectPositionOnView(focusView);
                int nextEnablePos = getListViewPerEnablePos(currentPos);
                if (nextEnablePos >= 0) {
                    focusToListPreItem(nextEnablePos);
                } else {
                    if (doListViewNextFocus(View.FOCUS_UP)) {
                        return true;
                    }
                    KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP);
                    return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, keyEvent);
                }
            } else {
                View next = focusView.focusSearch(View.FOCUS_LEFT);
                if (next != null) {
                    next.requestFocus();
                    return true;
                } else {
                    KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP);
                    return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, keyEvent);
                }
            }
        } else {
            KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP);
            return mListView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, keyEvent);
        }

        return true;
    }

    /**
     * Always returns true, so a down press at the last row is consumed even when no view below
     * takes focus.
     */
    private boolean processDpadDownEvent(KeyEvent event) {
        int currentPos = getSelectPositionOnView(mActivity.getCurrentFocus());
        int nextEnablePos = getListViewNextEnablePos(currentPos);
        if (nextEnablePos >= 0) {
            focusToListNextItem(nextEnablePos);
        } else {
            doListViewNextFocus(View.FOCUS_DOWN);
        }

        return true;
    }

    /**
     * Returns false when there is no earlier enabled row and no view above, letting the event
     * propagate.
     */
    private boolean processDpadUpEvent(KeyEvent event) {
        int currentPos = getSelectPositionOnView(mActivity.getCurrentFocus());
        int nextEnablePos = getListViewPerEnablePos(currentPos);
        if (nextEnablePos >= 0) {
            focusToListPreItem(nextEnablePos);
            return true;
        } else {
            return doListViewNextFocus(View.FOCUS_UP);
        }
    }

    /**
     * Returns false, meaning stay in the row and move right, in two cases: the main item's right
     * neighbour is a listed sub item found under it and shown, or a sub item's right neighbour is
     * not the main item. Every other case returns true and moves down a row. Example: a main item
     * whose nextFocusRight names a visible sub item gives false.
     */
    private boolean isFocusDownForDpadRightEvent(View focusView) {
        int focusId = focusView.getId();
        if (focusId == mMainFocusItemId) {
            int rightId = focusView.getNextFocusRightId();
            for (Integer id : mSubFocusItemsIds) {
                if (rightId == id) {
                    View subFocusView = focusView.findViewById(rightId);
                    if (subFocusView != null && subFocusView.isShown()) {
                        return false;
                    }
                }
            }
        } else {
            for (Integer id : mSubFocusItemsIds) {
                if (focusId == id) {
                    if (focusView.getNextFocusRightId() != mMainFocusItemId) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * From the main item a left press always moves up a row. From another view it stays in the row
     * when the left neighbour is the main item, or a listed sub item different from the focused
     * one. Otherwise it moves up.
     */
    private boolean isFocusUpForDpadLeftEvent(View focusView) {
        int focusId = focusView.getId();
        if (focusId == mMainFocusItemId) {
            return true;
        }

        int leftId = focusView.getNextFocusLeftId();
        if (leftId == mMainFocusItemId) {
            return false;
        } else {
            for (Integer id : mSubFocusItemsIds) {
                if (leftId == id) {
                    if (leftId != focusId) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Scans forward from currentPos + 1, skipping disabled adapter positions, and stops before the
     * footer positions. Example: count 10, one footer, current 7 and position 8 disabled: 8 is
     * skipped, 9 reaches the limit 9, result -1.
     */
    private int getListViewNextEnablePos(int currentPos) {
        int pos = currentPos;
        do {
            if (++pos >= mListView.getAdapter().getCount() - mListView.getFooterViewsCount()) {
                return -1;
            }
        } while (!mListView.getAdapter().isEnabled(pos));

        return pos;
    }

    /**
     * Scans backward from currentPos - 1 and stops before header positions; returns -1 when no
     * enabled row is found.
     */
    private int getListViewPerEnablePos(int currentPos) {
        for (int pos = currentPos - 1; pos >= mListView.getHeaderViewsCount(); pos--) {
            if (mListView.getAdapter().isEnabled(pos)) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Builds the top offset for setSelectionFromTop by treating the child at the header index as
     * the uniform row height. A target past the last visible row goes to the last visible slot;
     * otherwise it keeps its current slot. Example: first 0, last 5, target 8, height 100 gives
     * 500; list height 550 clamps it to 450.
     */
    private void focusToListNextItem(int nextEnablePos) {
        View itemView;
        int top;
        int firstVisPos = mListView.getFirstVisiblePosition();
        int lastVisPos = mListView.getLastVisiblePosition();
        itemView = mListView.getChildAt(mListView.getHeaderViewsCount());
        top = 0;
        if (itemView != null) {
            int itemHeight = itemView.getHeight();
            if (nextEnablePos > lastVisPos) {
                top = (lastVisPos - firstVisPos) * itemHeight;
            } else {
                top = (nextEnablePos - firstVisPos) * itemHeight;
            }

            // The clamp keeps the whole row inside the list's height.
            top = top > mListView.getHeight() - itemHeight ?
                    mListView.getHeight() - itemHeight
                    : top;
        }
        setSelection(nextEnablePos, top);
        mListView.requestFocus();
    }

    /**
     * Keeps the target at its current slot below the first visible row, or puts it at the top edge
     * (0) when it is at or above that row. Example: first 3, target 5, height 100 gives top 200.
     */
    private void focusToListPreItem(int nextEnablePos) {
        View itemView;
        int top;
        int firstVisPos = mListView.getFirstVisiblePosition();


        itemView = mListView.getChildAt(mListView.getHeaderViewsCount());
        top = 0;
        if (itemView != null) {
            int itemHeight = itemView.getHeight();

            if (nextEnablePos > firstVisPos) {
                top = (nextEnablePos - firstVisPos) * itemHeight;
            }
        }
        setSelection(nextEnablePos, top);
        mListView.requestFocus();
    }

    /**
     * Reads the row index stored in the focused view's tag under its own id; without one it
     * returns the list's selected position, which may be negative.
     */
    private int getSelectPositionOnView(View focusView) {
        if (focusView != null && focusView.getId() != View.NO_ID) {
            Object obj = focusView.getTag(focusView.getId());
            if (obj instanceof Integer) {
                return (Integer) obj;
            }
        }
        return mListView.getSelectedItemPosition();
    }

    /**
     * Focus is requested again only when a row was already selected before the jump.
     */
    private void setSelection(int position, int y) {
        int oldPosition = mListView.getSelectedItemPosition();
        mListView.setSelectionFromTop(position, y);
        if (oldPosition >= 0) {
            mListView.requestFocus();
        }
    }

}
