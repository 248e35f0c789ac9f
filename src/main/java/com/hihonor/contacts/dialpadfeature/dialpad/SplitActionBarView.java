package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/**
 * The bottom action bar of the split (landscape) dial pad: up to three buttons and a menu button.
 * A button click reports its text id to the OnCustomMenuListener; the menu button opens the menu
 * resource it was given.
 */
public class SplitActionBarView extends LinearLayout {
    private static final int BUTTON_COUNT = 4;
    private static final int MENU_INDEX = 3;

    private final SetButtonDetails[] mDetails = new SetButtonDetails[BUTTON_COUNT];
    private final ImageButton[] mButtons = new ImageButton[BUTTON_COUNT];
    private OnCustomMenuListener mListener;
    private PopupMenu mPopupMenu;

    /** Told when a bar button or menu item is chosen. */
    public interface OnCustomMenuListener {
        boolean onCustomSplitMenuItemClick(int viewId);

        boolean onCustomMenuItemClick(MenuItem item);

        void onPrepareOptionsMenu(Menu menu);
    }

    /** One bar button: its icon (or, for the menu button, its menu resource) and its text. */
    public static class SetButtonDetails {
        public final int mIconId;
        public final int mTextId;

        public SetButtonDetails(int iconId, int textId) {
            mIconId = iconId;
            mTextId = textId;
        }
    }

    public SplitActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Sets the buttons; a null detail leaves its place empty.
     */
    public void fillDetails(SetButtonDetails first, SetButtonDetails second, SetButtonDetails third,
            SetButtonDetails menu, boolean isVisible) {
        removeAllViews();
        SetButtonDetails[] details = {first, second, third, menu};
        for (int i = 0; i < BUTTON_COUNT; i++) {
            mDetails[i] = details[i];
            mButtons[i] = null;
            if (details[i] == null) {
                continue;
            }
            ImageButton button = new ImageButton(getContext());
            if (i != MENU_INDEX) {
                button.setImageResource(details[i].mIconId);
            }
            button.setContentDescription(getContext().getString(details[i].mTextId));
            final int index = i;
            button.setOnClickListener(view -> onButtonClick(index));
            button.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mButtons[i] = button;
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    private void onButtonClick(int index) {
        if (index == MENU_INDEX) {
            showMenu();
        } else if (mListener != null && mDetails[index] != null) {
            mListener.onCustomSplitMenuItemClick(mDetails[index].mTextId);
        }
    }

    private void showMenu() {
        if (mButtons[MENU_INDEX] == null) {
            return;
        }
        close();
        mPopupMenu = new PopupMenu(getContext(), mButtons[MENU_INDEX]);
        mPopupMenu.inflate(mDetails[MENU_INDEX].mIconId);
        if (mListener != null) {
            mListener.onPrepareOptionsMenu(mPopupMenu.getMenu());
            mPopupMenu.setOnMenuItemClickListener(item -> mListener.onCustomMenuItemClick(item));
        }
        mPopupMenu.show();
    }

    public void setOnCustomMenuListener(OnCustomMenuListener listener) {
        mListener = listener;
    }

    /** Shows or hides one button. */
    public void setVisibility(int index, boolean visible) {
        if (index >= 0 && index < BUTTON_COUNT && mButtons[index] != null) {
            mButtons[index].setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnable(int index, boolean enabled) {
        if (index >= 0 && index < BUTTON_COUNT && mButtons[index] != null) {
            mButtons[index].setEnabled(enabled);
        }
    }

    /** Closes the open menu, if any. */
    public void close() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    public void refreshDescription() {
        for (int i = 0; i < BUTTON_COUNT; i++) {
            if (mButtons[i] != null && mDetails[i] != null) {
                mButtons[i].setContentDescription(getContext().getString(mDetails[i].mTextId));
            }
        }
    }

    /** The menu key opens the menu. */
    public void performClick(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            showMenu();
        }
    }
}
