/*
 * Creates the row's RCS icon on first request inside the given container and places it at one edge
 * of the row. It returns the left and right bounds that remain for the other views. A hidden or
 * absent icon reports a width of zero, so layoutRCSFeatureIcon then returns left and right
 * unchanged.
 */
package com.android.contacts.appfeature.rcs.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactListItemView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * RCS icon of a contact list row. It takes no room while it is hidden.
 */
public class RcsContactListItemView implements IRcsContactListItemView {
    private Context mContext;
    private HwImageView mRcsView;
    private HwCheckBox mCheckBox;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public int getRcsViewWidth() {
        // Uses the measured width, so the value is meaningful only after the icon has been
        // measured.
        return mRcsView != null && mRcsView.getVisibility() == View.VISIBLE ? mRcsView.getMeasuredWidth() : 0;
    }

    @Override
    public int[] layoutRCSFeatureIcon(int top, int bottom, int left, int right, int height,
            boolean addLastNameView, boolean hasPhotoView, int viewWidth, int viewHeight, boolean isLeft,
            HwImageView photoView, int rightBoundary, int bottomBoundary, int padding) {
        int width = getRcsViewWidth();
        if (width > 0 && mRcsView != null) {
            // Centres the icon vertically in the row. For example, top 10, row height 60 and icon
            // height 20 give an icon top of 30.
            int iconTop = top + (height - mRcsView.getMeasuredHeight()) / 2;
            int iconLeft = isLeft ? left : right - width;
            mRcsView.layout(iconLeft, iconTop, iconLeft + width, iconTop + mRcsView.getMeasuredHeight());
            // The used side shrinks by the icon width plus padding. With left 0, width 24 and
            // padding 8, the next view starts at 32.
            if (isLeft) {
                left += width + padding;
            } else {
                right -= width + padding;
            }
        }
        return new int[] {left, right};
    }

    @Override
    public void setCheckBox(HwCheckBox checkBox) {
        mCheckBox = checkBox;
    }

    @Override
    public HwImageView getRCSView() {
        return mRcsView;
    }

    @Override
    public HwImageView getRCSView(ViewGroup viewGroup) {
        if (mRcsView == null && viewGroup != null) {
            mRcsView = new HwImageView(viewGroup.getContext());
            // The icon starts hidden, so the row gives it no width until it is made visible.
            mRcsView.setVisibility(View.GONE);
            viewGroup.addView(mRcsView);
        }
        return mRcsView;
    }
}
