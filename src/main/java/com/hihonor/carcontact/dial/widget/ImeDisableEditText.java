/*
 * Provides a text field that takes focus and touches but keeps the soft keyboard, suggestions,
 * text selection and the copy/paste menus out of the way. The constructor sets these flags once.
 * After that, onFocusChanged and onTouchEvent hide the keyboard again whenever the input method is
 * active for this view. On each touch-down, setInsertionDisabled uses reflection on the framework
 * editor to switch off the insertion and selection handle controllers before the base class
 * handles the touch. Accessibility focus events are dropped, and text-change events are rewritten
 * to report a single character added or removed.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.uikit.hwedittext.widget.HwEditText;

import java.lang.reflect.Field;

/**
 * Customized edit text, which is used to disable pop ime input panel when
 * receiving focus.
 */
public class ImeDisableEditText extends HwEditText {
    /**
     * Creates the edit text with the soft input, text selection and the
     * insertion action menu disabled.
     */
    public ImeDisableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // keep the current input type and turn off suggestions.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Keeps focus from raising the keyboard; the hide calls in onFocusChanged and onTouchEvent
        // deal with an input method that is already active for this view.
        setShowSoftInputOnFocus(false);
        // Replaces the IME options rather than adding to them, asking for no full-screen extract
        // UI.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setTextIsSelectable(false);
        // The callback returns false from onCreateActionMode, so the insertion action mode, such
        // as the paste bubble, is not started.
        setCustomInsertionActionModeCallback(new NoMenuActionModeCallBack());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive(this) limits the hide to the case where the input method is serving this view.
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Reports every context menu item as handled without acting on it, so cut, copy, paste and
        // select-all have no effect.
        return true;
    }

    /**
     * Suppresses the context menu.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event == null) {
            return false;
        }

        // disable the insertion and selection handles before the touch is handled
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setInsertionDisabled();
        }
        // The base class runs first so the cursor moves to the touch point; the keyboard check
        // comes after it.
        boolean result = super.onTouchEvent(event);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
        } // keep the cursor visible after the touch
        setCursorVisible(true);
        return result;
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        if (event == null) {
            return;
        }

        // Focus events are swallowed and text-change events are reduced to a one-character change;
        // every other type is logged and passed through unchanged.
        switch (event.getEventType()) {
        case AccessibilityEvent.TYPE_VIEW_FOCUSED:
            return;
        case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:

            int addedCount = event.getAddedCount();
            int removedCount = event.getRemovedCount();
            // The before-text length is where an appended character starts. For example, before
            // text "abc" (3) with 1 added and 0 removed gives fromIndex 3, while 2 removed and 0
            // added gives 1 removed at fromIndex 2.
            int beforeTextCount = event.getBeforeText().length();
            if (addedCount > removedCount) {
                event.setRemovedCount(0);
                event.setAddedCount(1);
                event.setFromIndex(beforeTextCount);
            } else if (removedCount > addedCount) {
                event.setRemovedCount(1);
                event.setAddedCount(0);
                event.setFromIndex(beforeTextCount - 1);
            } else {
                // Equal counts, such as a same-length replacement, send no event at all.
                return;
            }
            break;
        default:
            LogUtils.i("ImeDisableEditText ",
                    "sendAccessibilityEventUnchecked:type not need to deal with");
            break;
        }
        super.sendAccessibilityEventUnchecked(event);
    }

    /**
     * Clears the editor's private insertion and selection controller flags through reflection on
     * TextView.mEditor and android.widget.Editor. A missing class or field, or refused access,
     * stops the method at that step and is logged. Any flag already set before the failure stays
     * set.
     */
    private void setInsertionDisabled() {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(this);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass
                    .getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);

            Field mSelectionControllerEnabledField = editorClass
                    .getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (ClassNotFoundException e) {
            LogUtils.e("ImeDisableEditText ",
                    "setInsertionDisabled, android.widget.Editor not found");
        } catch (NoSuchFieldException e) {
            LogUtils.e("ImeDisableEditText ",
                    "insertionControllerEnabled or selectionControllerEnabled, "
                            + "field not found exception");
        } catch (IllegalAccessException e) {
            LogUtils.e("ImeDisableEditText ",
                    "setInsertionDisabled, IllegalAccessException exception");
        }
    }

    /**
     * Callback class for handling the selection action mode for the
     * {@link ImeDisableEditText}.
     */
    private static class NoMenuActionModeCallBack implements ActionMode.Callback {

        /**
         * Returning false here cancels the action mode, so no menu is shown.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
