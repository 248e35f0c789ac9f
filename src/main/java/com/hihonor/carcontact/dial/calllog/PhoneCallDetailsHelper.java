/*
 * Fills a call-log row's views from a PhoneCallDetails, and both public set methods go through the
 * same bind. bind sorts the call types into the outgoing and incoming icon views and uses
 * getDisplayNumber when there is no name. It takes the name, time and divider colours from the
 * call-type helper, and update refreshes that helper for a new context.
 */
package com.hihonor.carcontact.dial.calllog;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.dial.widget.CallTypeIconsView;
import com.hihonor.carcontact.dial.widget.CallTypeIncomingIconsView;
import com.hihonor.carcontact.dial.widget.PhoneCallDetails;
import com.hihonor.carcontact.dial.widget.PhoneCallDetailsViews;

import java.util.Calendar;

/**
 * Fills a call-log item's views from the details of its calls: the name (or the number, or what
 * stands for a hidden number) in the colour of the latest call's type, the call-type icons, the
 * time and the divider.
 */
public class PhoneCallDetailsHelper {
    private final CarCallTypeHelper mCallTypeHelper;
    private final PhoneNumberHelper mPhoneNumberHelper;

    public PhoneCallDetailsHelper(CarCallTypeHelper callTypeHelper, PhoneNumberHelper phoneNumberHelper) {
        mCallTypeHelper = callTypeHelper;
        mPhoneNumberHelper = phoneNumberHelper;
    }

    public void setPhoneCallDetails(Context context, PhoneCallDetailsViews views, PhoneCallDetails details,
            String callLogId) {
        bind(context, views, details);
    }

    public void setCarlifePhoneCallDetails(Context context, PhoneCallDetailsViews views,
            PhoneCallDetails details, String callLogId) {
        bind(context, views, details);
    }

    public void update(Context context) {
        mCallTypeHelper.update(context);
    }

    private void bind(Context context, PhoneCallDetailsViews views, PhoneCallDetails details) {
        // A null list of call types is treated as empty, which leaves both icon views cleared and
        // colours the name as for an incoming call.
        int[] callTypes = details.getCallTypes() == null ? new int[0] : details.getCallTypes();
        CallTypeIncomingIconsView incoming = views.getCallTypeIncoming();
        CallTypeIconsView outgoing = views.getCallTypeOutgoing();
        // The icon views are cleared first because they are reused across rows and would otherwise
        // keep the previous row's icons.
        if (incoming != null) {
            incoming.clear();
        }
        if (outgoing != null) {
            outgoing.clear();
        }
        for (int callType : callTypes) {
            // A type goes to the outgoing view when that view reports it as outgoing, and
            // otherwise to the incoming view; without an outgoing view every type goes to the
            // incoming one.
            if (outgoing != null && outgoing.isCallTypeOutgoing(callType)) {
                outgoing.add(callType);
            } else if (incoming != null) {
                incoming.add(callType);
            }
        }
        CharSequence name = details.getName();
        if (TextUtils.isEmpty(name)) {
            name = getDisplayNumber(context, details);
        }
        if (views.getNameView() != null) {
            views.getNameView().setText(name);
            // The name colour follows the first call type in the list, or the incoming type when
            // the list is empty.
            views.getNameView().setTextColor(mCallTypeHelper.getNameColor(
                    callTypes.length > 0 ? callTypes[0] : CallLog.Calls.INCOMING_TYPE));
        }
        if (views.getTimeAxisWidget() != null) {
            Calendar calendar = Calendar.getInstance();
            // The stored date is taken as milliseconds since the epoch and shown in the device's
            // default time zone.
            calendar.setTimeInMillis(details.getDate());
            views.getTimeAxisWidget().setCalendar(calendar);
            views.getTimeAxisWidget().setDateTimeColor(mCallTypeHelper.getDateTimeTextColor());
        }
        if (views.getDivider() != null) {
            views.getDivider().setBackgroundColor(mCallTypeHelper.getDividerColor());
        }
    }

    private CharSequence getDisplayNumber(Context context, PhoneCallDetails details) {
        // Checks run in this order: restricted and payphone presentations come first, then
        // voicemail, then any number that cannot be called, which covers other hidden
        // presentations and empty numbers; only after all of these is the number shown.
        switch (details.getPresentation()) {
            case CallLog.Calls.PRESENTATION_RESTRICTED:
                return context.getString(R.string.hi_car_private_num);
            case CallLog.Calls.PRESENTATION_PAYPHONE:
                return context.getString(R.string.hi_car_payphone);
            default:
                break;
        }
        if (details.isVoiceMailNumber()) {
            return context.getString(R.string.hi_car_voicemail);
        }
        if (!mPhoneNumberHelper.canPlaceCallsTo(details.getNumber(), details.getPresentation())) {
            return context.getString(R.string.hi_car_unknown);
        }
        // The formatted number is preferred, and the raw number is used when formatting gave
        // nothing.
        return TextUtils.isEmpty(details.getFormattedNumber()) ? details.getNumber() : details.getFormattedNumber();
    }
}
