package com.android.contacts.hap.rcs.calllog;

import android.app.Activity;
import android.view.View;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.calllog.CallLogDetailItemDelegate;

/**
 * The RCS parts of a call history row (pre-call subject, picture, location; post-call note). Their
 * data comes from the RCS feature layer; without it a call has none, so the parts stay hidden.
 */
public class RcsCallLogDetailHistoryHelper {
    /** The screen whose call rows get the RCS parts. */
    public interface HistoryCallback {
    }

    public RcsCallLogDetailHistoryHelper(Activity activity, HistoryCallback callback, boolean isNoNameContact) {
    }

    /** Loads the RCS parts of these calls ahead; there are none to load. */
    public void asyncLoadLocationAndMmsInCallDataCache(PhoneCallDetails[] details, int start, int end) {
    }

    public void clearLruCache() {
    }

    public void release() {
    }

    public void updateViewHolderWithRcs(CallLogDetailItemDelegate holder, View itemView, PhoneCallDetails details) {
        hide(holder.getRcsView());
        hide(holder.getRcsLocAndPic());
        hide(holder.getPostCallTextView());
        hide(holder.getPostCallVoiceView());
    }

    public void getViewForRcs(CallLogDetailItemDelegate holder, PhoneCallDetails details) {
        hide(holder.getRcsCallDetailImage());
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
