/*
 * Thin wrapper that hands the details sub-views of a call log list item to a
 * PhoneCallDetailsHelper, for both the standard and the Carlife presentation, and forwards
 * resource refreshes to it.
 */
package com.hihonor.carcontact.dial.calllog;

import android.content.Context;

import com.hihonor.carcontact.dial.widget.CallLogListItemViews;
import com.hihonor.carcontact.dial.widget.PhoneCallDetails;

/**
 * CallLogListItemHelper
 */
public class CallLogListItemHelper {
    private final PhoneCallDetailsHelper mPhoneCallDetailsHelper;

    /**
     * CallLogListItemHelper
     *
     * @param phoneCallDetailsHelper phoneCallDetailsHelper
     */
    public CallLogListItemHelper(PhoneCallDetailsHelper phoneCallDetailsHelper) {
        mPhoneCallDetailsHelper = phoneCallDetailsHelper;
    }

    /**
     * setPhoneCallDetails
     *
     * @param context    Context
     * @param views      views
     * @param details    details
     * @param likeNumber likeNumber
     */
    public void setPhoneCallDetails(
            Context context, CallLogListItemViews views, PhoneCallDetails details,
            String likeNumber) {
        // Only the details sub-views from the view holder are passed on; the binding itself and
        // the use of likeNumber are left to the helper.
        mPhoneCallDetailsHelper.setPhoneCallDetails(
                context, views.getPhoneCallDetailsViews(), details, likeNumber);
    }

    /**
     * setCarLifePhoneCallDetails
     *
     * @param context    context
     * @param views      views
     * @param details    details
     * @param likeNumber likeNumber
     */
    public void setCarLifePhoneCallDetails(
            Context context, CallLogListItemViews views, PhoneCallDetails details,
            String likeNumber) {
        // Same as setPhoneCallDetails, but routed to the helper's Carlife variant.
        mPhoneCallDetailsHelper.setCarlifePhoneCallDetails(
                context, views.getPhoneCallDetailsViews(), details, likeNumber);
    }

    /**
     * A null context is ignored, so the helper never receives one from this path.
     */
    public void update(Context context) {
        if (context == null) {
            return;
        }
        mPhoneCallDetailsHelper.update(context);
    }
}
