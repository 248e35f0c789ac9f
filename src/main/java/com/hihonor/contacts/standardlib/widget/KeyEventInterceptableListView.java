package com.hihonor.contacts.standardlib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.hihonor.android.widget.ListView;

import java.util.List;

/**
 * A list whose confirm key can be taken first: on the HiCar screen the car's confirm button taps
 * the primary part of the selected row.
 */
public class KeyEventInterceptableListView extends ListView {
    private int mPrimaryViewId = View.NO_ID;
    private List<Integer> mFilterIds;

    public KeyEventInterceptableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The confirm key taps the view primaryViewId of the selected row (rows whose view type is in
     * filterIds are left to the list).
     */
    public void setDefaultInterceptKeyEventListenerForHiCar(Activity activity, int primaryViewId,
            List<Integer> filterIds) {
        mPrimaryViewId = primaryViewId;
        mFilterIds = filterIds;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (mPrimaryViewId != View.NO_ID && event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            int position = getSelectedItemPosition();
            if (mFilterIds != null && getAdapter() != null && position != INVALID_POSITION
                    && mFilterIds.contains(getAdapter().getItemViewType(position))) {
                return super.dispatchKeyEvent(event);
            }
            View row = getSelectedView();
            View primary = row == null ? null : row.findViewById(mPrimaryViewId);
            if (primary != null) {
                return primary.performClick();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
