package com.android.contacts.detail;

import android.view.View;

import com.android.contacts.hap.MagicFeatureManager;
import com.hihonor.contacts.R;

/**
 * The looks of the detail screen's top bar: its buttons are light over the header photo and dark
 * once the title bar shows (the state "activated" tells the drawables which).
 */
public class ContactDetailDisplayUtils {
    private ContactDetailDisplayUtils() {
    }

    /** The header shows the contact's photo large, behind the name. */
    public static boolean isLoadBigGroundPhoto() {
        return MagicFeatureManager.isDetailHeaderAnimation();
    }

    public static void setEditMenuItemDrawable(View view, boolean isTopBarShown) {
        setTopBarState(view, isTopBarShown);
    }

    public static void setMoreMenuItemDrawable(View view, boolean isTopBarShown) {
        setTopBarState(view, isTopBarShown);
    }

    public static void setBackItemDrawable(View view, boolean isTopBarShown) {
        setTopBarState(view, isTopBarShown);
    }

    public static void setQrMenuItemDrawable(View view, boolean isTopBarShown) {
        setTopBarState(view, isTopBarShown);
    }

    /** The star button shows whether the contact is a favourite. */
    public static void setStarredMenuItemDrawableStateForSplit(View view, boolean isStarred, boolean isTopBarShown) {
        if (view == null) {
            return;
        }
        setTopBarState(view, isTopBarShown);
        view.setSelected(isStarred);
        view.setContentDescription(view.getContext().getString(isStarred ? R.string.contact_detail_unstar
                : R.string.contact_detail_star));
    }

    private static void setTopBarState(View view, boolean isTopBarShown) {
        if (view != null) {
            view.setActivated(isTopBarShown);
        }
    }
}
