/*
 * Wraps a list row's root view and binds its call-detail sub-views once, using the carlife lookup
 * when the flag is 1.
 */
package com.hihonor.carcontact.dial.widget;

import android.view.View;

public final class CallLogListItemViews {
    private final PhoneCallDetailsViews mPhoneCallDetailsViews;

    private CallLogListItemViews(View rootView, int carlife) {
        if (carlife == 1) {
            mPhoneCallDetailsViews = PhoneCallDetailsViews.fromViewCarlife(rootView);
        } else {
            mPhoneCallDetailsViews = PhoneCallDetailsViews.fromView(rootView);
        }
    }

    public static CallLogListItemViews fromView(View rootView) {
        return fromView(rootView, 0);
    }

    /**
     * Any carlife value other than 1, including the 0 passed by the one-argument overload, binds
     * the standard layout.
     */
    public static CallLogListItemViews fromView(View rootView, int carlife) {
        return new CallLogListItemViews(rootView, carlife);
    }

    public PhoneCallDetailsViews getPhoneCallDetailsViews() {
        return mPhoneCallDetailsViews;
    }
}
