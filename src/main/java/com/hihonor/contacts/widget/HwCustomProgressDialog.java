package com.hihonor.contacts.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A progress dialog with a cancel button below the bar. Callers put their own click listener on
 * the button (getCancelButton, after show), so a click does not close the dialog by itself.
 */
public class HwCustomProgressDialog extends ProgressDialog {
    private final int mBottomSpace;

    public HwCustomProgressDialog(Context context) {
        super(context);
        mBottomSpace = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
    }

    /**
     * The cancel button, or null before the dialog has been shown.
     */
    public View getCancelButton() {
        return getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Adds or removes the space under the buttons; takes effect once the dialog is shown.
     */
    public void showBottomSpace(boolean isShow) {
        View content = getWindow() == null ? null : getWindow().findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                    content.getPaddingRight(), isShow ? mBottomSpace : 0);
        }
    }
}
