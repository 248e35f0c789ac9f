/*
 * Holds an intent that a tap on the span starts from the tapped view's activity. With no activity
 * or no intent the tap does nothing, and a missing map app is only logged.
 */
package com.android.contacts.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.contacts.util.HwLog;

/**
 * A postal address of a contact: tapping it opens it in a map app.
 */
public class AddressClickableSpan extends ClickableSpan {
    private CharSequence mContent;
    private Intent mIntent;

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public void onClick(Activity activity) {
        if (activity == null || mIntent == null) {
            return;
        }
        try {
            activity.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            HwLog.w("AddressClickableSpan", false, "no map app for the address");
        }
    }

    @Override
    public void onClick(View widget) {
        // A view whose context is not an Activity leads to the null branch, so nothing starts.
        onClick(widget.getContext() instanceof Activity ? (Activity) widget.getContext() : null);
    }

    public void dismiss() {
        // After dismiss, taps do nothing until a new intent is set.
        mIntent = null;
        mContent = null;
    }
}
