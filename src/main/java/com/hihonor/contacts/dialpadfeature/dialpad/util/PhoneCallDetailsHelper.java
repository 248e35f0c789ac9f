/*
 * Writes one call entry into its row views. The number shown is the formatted number when present,
 * otherwise the raw number. The name view falls back to that number. The location view is shown
 * only when requested and a geocode exists, and the date is written as relative time. Each view is
 * optional and is skipped when null.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.hihonor.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.hihonor.contacts.dialpadfeature.dialpad.PhoneCallDetailsViews;
import com.hihonor.contacts.standardlib.CallTypeHelper;

/**
 * Fills the call-details views of a row: the name (or the number when there is none), the number,
 * the location and the call date.
 */
public class PhoneCallDetailsHelper {
    private final Context mContext;
    private final PhoneNumberHelper mPhoneNumberHelper;

    public PhoneCallDetailsHelper(Context context, CallTypeHelper callTypeHelper,
            PhoneNumberHelper phoneNumberHelper) {
        mContext = context;
        mPhoneNumberHelper = phoneNumberHelper;
    }

    public void updateCustSetting() {
    }

    public void setPhoneCallDetails(PhoneCallDetailsViews views, PhoneCallDetails details,
            boolean isHighlighted, String dateKey, boolean showLocation) {
        if (views == null || details == null) {
            return;
        }
        CharSequence number = TextUtils.isEmpty(details.formattedNumber) ? details.number : details.formattedNumber;
        if (views.nameTextView != null) {
            // With no name, the same number fills both the name view and the number view.
            views.nameTextView.setText(TextUtils.isEmpty(details.name) ? number : details.name);
        }
        if (views.numberTextView != null) {
            views.numberTextView.setText(number);
        }
        if (views.locationView != null) {
            boolean hasLocation = showLocation && !TextUtils.isEmpty(details.geocode);
            // Clearing the text while hiding the view means no earlier location text remains in
            // it.
            views.locationView.setText(hasLocation ? details.geocode : "");
            views.locationView.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        }
        // A date of 0 or less leaves the view's existing text untouched. Otherwise the time span
        // is rounded to minutes, so a call 3 minutes ago reads "3 minutes ago".
        if (views.dateTextView != null && details.date > 0) {
            views.dateTextView.setText(DateUtils.getRelativeTimeSpanString(details.date,
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        }
    }
}
