/*
 * Holds references to the views of one call-log row so they are looked up by ID only once. Two
 * factories fill the holder from an inflated row: fromView uses the normal row IDs and
 * fromViewCarlife the carlife ones for the name, incoming icons, outgoing icons and time axis,
 * while both share the card-type and divider IDs. The setters are private, so the fields change
 * only inside the factories. Callers read the getters and toggle the divider with showDivider and
 * hideDivider.
 */
package com.hihonor.carcontact.dial.widget;

import android.view.View;

import com.hihonor.carcontact.R;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

/**
 * The views to show details of a phone call.
 */
public final class PhoneCallDetailsViews {

    private HwTextView mNameView;
    private HwTextView mCardType;
    private View mDivider;
    private CallTypeIconsView
            mCallTypeOutgoing;
    private TimeAxisWidget mTimeAxisWidget;
    private CallTypeIncomingIconsView mCallTypeIncoming;

    private PhoneCallDetailsViews() {
    }

    /**
     * findViewById returns null for an ID missing from the row, and the holder stores that null as
     * is; a cast fails only if a view with that ID has a different type.
     */
    static PhoneCallDetailsViews fromView(View view) {
        HwTextView nameView = (HwTextView) view.findViewById(R.id.hi_car_name);
        HwTextView cardType = (HwTextView) view.findViewById(R.id.card_type);
        View divider = view.findViewById(R.id.divider);
        CallTypeIncomingIconsView
                callTypeIncoming = (CallTypeIncomingIconsView) view
                        .findViewById(R.id.incoming_call);
        CallTypeIconsView callTypeOutgoing = (CallTypeIconsView) view
                .findViewById(R.id.hi_car_outgoing_call);
        TimeAxisWidget timeAxisWidget = (TimeAxisWidget) view
                .findViewById(R.id.hi_car_layout_time_axis);
        PhoneCallDetailsViews phoneCallDetailsViews = new PhoneCallDetailsViews();
        phoneCallDetailsViews.setNameView(nameView);
        phoneCallDetailsViews.setCardType(cardType);
        phoneCallDetailsViews.setCallTypeIncoming(callTypeIncoming);
        phoneCallDetailsViews.setCallTypeOutgoing(callTypeOutgoing);
        phoneCallDetailsViews.setTimeAxisWidget(timeAxisWidget);
        phoneCallDetailsViews.setDivider(divider);
        return phoneCallDetailsViews;
    }

    /**
     * Same steps as fromView, differing only in the name, incoming, outgoing and time-axis IDs, so
     * the row must come from the carlife layout.
     */
    static PhoneCallDetailsViews fromViewCarlife(View view) {
        HwTextView nameView = (HwTextView) view
                .findViewById(R.id.carlife_name);
        HwTextView cardType = (HwTextView) view.findViewById(R.id.card_type);
        View divider = view.findViewById(R.id.divider);
        CallTypeIncomingIconsView
                callTypeIncoming = (CallTypeIncomingIconsView) view
                        .findViewById(R.id.carlife_incoming_call);
        CallTypeIconsView callTypeOutgoing = (CallTypeIconsView) view
                .findViewById(R.id.carlife_outgoing_call);
        TimeAxisWidget timeAxisWidget = (TimeAxisWidget) view
                .findViewById(R.id.carlife_layout_time_axis);
        PhoneCallDetailsViews phoneCallDetailsViews = new PhoneCallDetailsViews();
        phoneCallDetailsViews.setNameView(nameView);
        phoneCallDetailsViews.setCardType(cardType);
        phoneCallDetailsViews.setCallTypeIncoming(callTypeIncoming);
        phoneCallDetailsViews.setCallTypeOutgoing(callTypeOutgoing);
        phoneCallDetailsViews.setTimeAxisWidget(timeAxisWidget);
        phoneCallDetailsViews.setDivider(divider);
        return phoneCallDetailsViews;
    }

    public HwTextView getNameView() {
        return mNameView;
    }

    private void setNameView(HwTextView mNameView) {
        this.mNameView = mNameView;
    }

    public HwTextView getCardType() {
        return mCardType;
    }

    private void setCardType(HwTextView cardType) {
        this.mCardType = cardType;
    }

    public CallTypeIncomingIconsView getCallTypeIncoming() {
        return mCallTypeIncoming;
    }

    private void setCallTypeIncoming(
            CallTypeIncomingIconsView callTypeIncoming) {
        this.mCallTypeIncoming = callTypeIncoming;
    }

    public TimeAxisWidget getTimeAxisWidget() {
        return mTimeAxisWidget;
    }

    private void setTimeAxisWidget(TimeAxisWidget timeAxisWidget) {
        this.mTimeAxisWidget = timeAxisWidget;
    }

    public CallTypeIconsView getCallTypeOutgoing() {
        return mCallTypeOutgoing;
    }

    private void setCallTypeOutgoing(
            CallTypeIconsView callTypeOutgoing) {
        this.mCallTypeOutgoing = callTypeOutgoing;
    }

    private void setDivider(View divider) {
        this.mDivider = divider;
    }

    public View getDivider() {
        return mDivider;
    }

    /**
     * Both divider methods do nothing when the row has no divider view.
     */
    public void showDivider() {
        if (mDivider != null) {
            mDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
     */
    public void hideDivider() {
        if (mDivider != null) {
            mDivider.setVisibility(View.GONE);
        }
    }
}
