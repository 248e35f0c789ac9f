/*
 * Positions and shows a clipboard-paste popup holding a phone number near a dialer view.
 * setPasteText fills the popup's number text view. showAtOrUpdateLocation measures the popup's
 * content, caps its width at the screen width minus side margins, then picks coordinates for one
 * of two layouts: in the single-pane layout the popup is centered across the screen above the
 * anchor, and in the split layout it is centered in half the screen width near the bottom. The
 * caller passes a flag that says whether the popup is already visible, which decides between
 * moving it and showing it for the first time.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import com.android.contacts.hap.CommonUtilMethods;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class DialerClipboardUtil {
    /**
     * set paste's number.
     */
    public static void setPasteText(HwPopupWindow popWindow, String numberText) {
        View contentView = popWindow.getContentView();
        // Either lookup can fail; the text is then left as it was and only an error is logged.
        if (contentView == null) {
            HwLog.e("DialerClipboardUtil", "setPasteText,content view is null");
            return;
        }
        HwTextView clipboardPasteTextView = contentView.findViewById(R.id.clipboard_paste_number);
        if (clipboardPasteTextView == null) {
            HwLog.e("DialerClipboardUtil", "setPasteText,number text view is null");
            return;
        }
        clipboardPasteTextView.setText(numberText);
    }

    /**
     * Show popupWindow at given view's location.
     */
    public static void showAtOrUpdateLocation(
            Context context,
            HwPopupWindow popWindow,
            View rootView,
            boolean isShowed) {
        if (rootView == null) {
            HwLog.e("DialerClipboardUtil", "showAtOrUpdateLocation,root view is null");
            return;
        }
        Resources res = context.getResources();
        View contentView = popWindow.getContentView();
        // The content is measured with UNSPECIFIED specs so it reports its natural size before the
        // width cap; these measured values are the popup size used below.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();
        HwLog.d(
                "DialerClipboardUtil",
                "viewWidth = "
                        + rootView.getMeasuredWidth()
                        + ", viewHeight = "
                        + rootView.getMeasuredHeight());
        int[] location = new int[2];
        // Window coordinates are used because showAtLocation and update with NO_GRAVITY place the
        // popup in the anchor's window coordinate space.
        rootView.getLocationInWindow(location);
        int xOffset;
        int yOffset;
        int screenWidth = ContactDpiAdapter.getScreenSize(context, true);
        int screenHeight = ContactDpiAdapter.getScreenSize(context, false);
        int maxPopupWidth =
                screenWidth - 2 * res.getDimensionPixelSize(R.dimen.pop_margin_start_end);
        // Worked example: screenWidth 1080 and a 48 px margin give maxPopupWidth 984; a measured
        // width of 1000 becomes 984, and in single-pane mode xOffset = (1080 - 984) / 2 = 48.
        popWidth = (popWidth <= maxPopupWidth) ? popWidth : maxPopupWidth;
        if (!CommonUtilMethods.isDialNeedSplitLayout(context)) {
            xOffset = (screenWidth - popWidth) / 2;
            // gap above the anchor view, taken from a system dimension resource
            yOffset = location[1] - popHeight - getSystemDimensionPixelSize(res, 34472224);
            popWindow.setOutsideTouchable(false);
        } else {
            // center the popup within half of the screen width
            int widthMiddle = screenWidth / 2;
            // Example: screenWidth 1080 gives widthMiddle 540, and a 400 px popup gets xOffset
            // (540 - 400) / 2 = 70.
            xOffset = (widthMiddle - popWidth) / 2;
            if (CommonUtilMethods.isLayoutRTL()) {
                // In right-to-left layouts the x offset is shifted by the anchor view's measured
                // width.
                xOffset += rootView.getMeasuredWidth();
            }
            // The popup sits on the bottom of the screen with 56 dp, converted to pixels, kept
            // free below it; in landscape the split bar height is also subtracted.
            yOffset = screenHeight - popHeight - ContactSplitUtils.dip2px(context, 56.0F);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                yOffset -=
                        (context.getResources()
                                .getDimensionPixelSize(R.dimen.contact_split_bar_height));
            }
            // Outside touches are enabled only in the split layout; the single-pane branch turns
            // them off.
            popWindow.setOutsideTouchable(true);
        }
        if (isShowed) {
            try {
                // update moves and resizes the visible popup in place; an
                // IllegalArgumentException, raised when the popup is not attached to the window
                // manager, is logged and swallowed.
                popWindow.update(xOffset, yOffset, popWidth, popHeight, true);
            } catch (IllegalArgumentException ex) {
                HwLog.w("DialerClipboardUtil", false, "PopupWindow not attached to window manager");
            }
        } else {
            popWindow.setWidth(popWidth);
            // On the first show the height wraps content, while later updates pass the measured
            // height.
            popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            showAtLocation(popWindow, rootView, xOffset, yOffset);
        }
    }

    /**
     * A dimension of the maker's system resources (androidhnext); 0 when the system has none.
     */
    private static int getSystemDimensionPixelSize(Resources res, int id) {
        try {
            return res.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            HwLog.w("DialerClipboardUtil", false, "no system dimension " + id);
            return 0;
        }
    }

    private static void showAtLocation(
            HwPopupWindow popWindow, View rootView, int xOffset, int yOffset) {
        try {
            // A BadTokenException from the window manager is logged, and the popup is then not
            // shown.
            popWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, xOffset, yOffset);
        } catch (WindowManager.BadTokenException e) {
            HwLog.w("DialerClipboardUtil", false, "Bad window token when showAtLocation.");
        }
    }
}
