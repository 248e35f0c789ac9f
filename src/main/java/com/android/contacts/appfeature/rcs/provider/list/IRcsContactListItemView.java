/*
 * Declares RCS icon support for a contact list item view. After init with a Context, it gives the
 * icon width, lays the icon out against the item's bounds and photo, and gives access to the icon
 * view and the check box.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.featurelayer.IFeature;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public interface IRcsContactListItemView extends IFeature {

    void init(Context context);

    int getRcsViewWidth();

    /**
     * Takes the item's edges, sizes, side flag, photo view, boundaries and padding, and returns
     * the icon placement as an int array whose length and order the implementation defines.
     */
    int[] layoutRCSFeatureIcon(int top, int bottom, int left, int right, int height,
            boolean addLastNameView,
            boolean hasPhotoView, int viewWidth, int viewHeight, boolean isLeft,
            HwImageView photoView, int rightBoundary, int bottomBoundary, int padding);

    void setCheckBox(HwCheckBox HwCheckBox);

    HwImageView getRCSView();

    HwImageView getRCSView(ViewGroup viewGroup);
}
