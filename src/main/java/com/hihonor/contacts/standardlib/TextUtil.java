package com.hihonor.contacts.standardlib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import com.hihonor.android.widget.SearchView;

/**
 * Static text measuring, comparison and tint helpers.
 */
public class TextUtil {

    /**
     * Get the width of a text string in pixels given the char size
     */
    public static int getTextWidth(String text, float charSize) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        Paint p = new Paint();
        p.setTextSize(charSize);
        // Adding 0.5 before rounding always rounds up to the next whole pixel, e.g. 10.2 -> 10.7
        // -> 11, and even 10.0 -> 10.5 -> 11.
        return Math.round(p.measureText(text) + 0.5f);
    }

    /**
     * Get the width of a text string in pixels given the char size and
     * reuse the paint.
     */
    public static int getTextWidth(Paint paint, String text, float charSize) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        // A non-null paint is changed in place: its text size stays at charSize after the call.
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(charSize);
        return Math.round(paint.measureText(text) + 0.5f);
    }

    /**
     * Compares two strings and returns true if both strings are null OR
     * both strings are not null AND they are equal.
     */
    public static boolean stringOrNullEquals(String first, String second) {
        boolean result = false;

        // Null-safe equality: two nulls are equal, and a single null is never equal to a string.
        if ((first == null) && (second == null)) {
            result = true;
        } else if ((first != null) && (second != null) && first.equals(second)) {
            result = true;
        }
        return result;
    }

    /**
     * compare two Uri if same
     *
     * @param first first uri
     * @param second second uri
     * @return return the result.
     */
    public static boolean equals(Uri first, Uri second) {
        boolean result = false;
        if (first == null) {
            if (second == null) {
                result = true;
            }
        } else {
            if (second != null) {
                // Uris are compared by their full string form, so e.g. differences in encoding
                // make two Uris unequal.
                return first.toString().equals(second.toString());
            }
        }
        return result;
    }

    /**
     * Set the color of the TextView selection handles and highlight
     *
     * @param mTextView TextView
     * @param mContext Context
     */
    public static void setSelectionHandleViewColor(TextView mTextView, Context mContext) {
        if (mTextView == null || mContext == null) {
            return;
        }
        Drawable onLeftHandle = mTextView.getTextSelectHandleLeft();
        Drawable onRightHandle = mTextView.getTextSelectHandleRight();
        Drawable onCenterHandle = mTextView.getTextSelectHandle();
        if (onLeftHandle != null) {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views sharing the same handle drawable.
            onLeftHandle.mutate();
            onLeftHandle.setTint(mContext.getResources().getColor(R.color.magic_color_4));
        }
        if (onRightHandle != null) {
            onRightHandle.mutate();
            onRightHandle.setTint(mContext.getResources().getColor(R.color.magic_color_4));
        }
        if (onCenterHandle != null) {
            onCenterHandle.mutate();
            onCenterHandle.setTint(mContext.getResources().getColor(R.color.magic_color_4));
        }
        mTextView.setHighlightColor(mContext.getResources()
                .getColor(R.color.magic_color_4_trans));
    }

    /**
     * Set the cursor and selection handle color of the SearchView text field
     *
     * @param mSearchView SearchView
     * @param mContext Context
     */
    public static void setSearchViewColor(SearchView mSearchView, Context mContext) {
        if (mSearchView == null || mContext == null) {
            return;
        }
        // The text field returned here is used without a null check.
        TextView searchEditText = mSearchView.getSearchSrcTextView();
        Drawable textCursor = searchEditText.getTextCursorDrawable();
        if (textCursor != null) {
            textCursor.setTint(mContext.getResources().getColor(R.color.magic_color_4));
        }
        setSelectionHandleViewColor(searchEditText, mContext);
    }

    /**
     * set Dialog Button TextColor
     *
     * @param dialog AlertDialog
     * @param context Context
     */
    public static void setDialogButtonTextColor(AlertDialog dialog, Context context) {
        if (dialog == null || context == null) {
            return;
        }
        // The buttons exist only once the dialog is shown, so coloring is deferred to show time.
        // This replaces any OnShowListener already set on the dialog.
        dialog.setOnShowListener(mDialogInterface -> setDialogButtonColor(dialog, context));
    }

    /**
     * set Dialog Button TextColor
     *
     * @param dialog AlertDialog
     * @param context Context
     */
    public static void setDialogButtonColor(AlertDialog dialog, Context context) {
        if (dialog == null || context == null) {
            return;
        }
        // Either button may be absent, depending on how the dialog was built, hence the separate
        // null checks.
        TextView button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setTextColor(context.getResources().getColor(R.color.magic_color_4_600));
        }
        if (button != null) {
            button.setTextColor(context.getResources().getColor(R.color.magic_color_4_600));
        }
    }
}
