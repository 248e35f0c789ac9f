/*
 * Caches the dimensions and colors used to draw incoming and missed call counts, shared through
 * one static instance. The first get call picks the layout sizes: uiMode 1 selects the carlife
 * item height and text size, and any other value selects the normal ones. Later get calls return
 * the same object, whatever context or mode they pass, until release clears it. Colors are read at
 * construction and again by update, which follows the theme manager's dark-mode flag except in
 * mode 1, where one fixed carlife color set is used.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.dial.utils.HiCarThemeManager;

/**
 * Wraps some of the resources needed to draw a
 * {@link CallTypeIncomingIconsView}.
 */
public class IncomingIconsResource {
    private static IncomingIconsResource sInstance;
    private final float mTextSize;
    private final float mSpace;
    private final int mViewHeight;
    private int mInComingColor;
    private int mMissedColor;
    private int mCloudMissedColor;
    /**
     * Stays 0 for instances built by the one-argument constructor, so update then uses the dark or
     * light color sets.
     */
    private int mUiMode = 0;

    private IncomingIconsResource(Context context) {
        final Resources r = context.getResources();
        mViewHeight = r.getDimensionPixelSize(
                R.dimen.hi_car_call_log_list_item_height);
        // mSpace and mTextSize are kept as float dimensions, while the height is rounded to whole
        // pixels.
        mSpace = context.getResources()
                .getDimension(R.dimen.hi_car_call_log_count_space);
        mTextSize = context.getResources()
                .getDimension(R.dimen.hi_car_text_list_item_title);
        update(context, HiCarThemeManager.getManager().isDarkMode());
    }

    private IncomingIconsResource(Context context, int uiMode) {
        final Resources r = context.getResources();
        mSpace = context.getResources()
                .getDimension(R.dimen.hi_car_call_log_count_space);
        // get carlife by uiMode
        if (uiMode == 1) {
            mViewHeight = r.getDimensionPixelSize(
                    R.dimen.custom_carlife_call_log_list_item_height);
            mTextSize = context.getResources()
                    .getDimension(R.dimen.magic_text_size_headline7);
        } else {
            mViewHeight = r.getDimensionPixelSize(
                    R.dimen.hi_car_call_log_list_item_height);
            mTextSize = context.getResources()
                    .getDimension(R.dimen.hi_car_text_list_item_title);
        }
        // Must be set before update, which checks it to choose the carlife colors.
        mUiMode = uiMode;
        update(context, HiCarThemeManager.getManager().isDarkMode());
    }

    public static IncomingIconsResource get(Context context) {
        // Once an instance exists, the uiMode of the other overload is ignored; for example,
        // get(ctx, 1) after get(ctx) still returns the normal-mode sizes.
        if (sInstance == null) {
            sInstance = new IncomingIconsResource(context);
        }
        return sInstance;
    }

    public static IncomingIconsResource get(Context context, int uiMode) {
        if (sInstance == null) {
            sInstance = new IncomingIconsResource(context, uiMode);
        }
        return sInstance;
    }

    /**
     * Clearing the instance makes the next get rebuild sizes and colors from the context and mode
     * given then.
     */
    public static void release() {
        sInstance = null;
    }

    /**
     * Returns the color to use to represent the given incoming/missed type.
     *
     * @param type The incoming or missed type.
     * @return The color to use to represent the type.
     */
    int getColor(int type) {
        // Types 1 and 2, and any unlisted type, fall back to the incoming color; 3 and 5 map to
        // the missed color, and 303 maps to the cloud-missed color.
        int color = mInComingColor;
        switch (type) {
        case 1:
        case 2:
            color = mInComingColor;
            break;
        case 3:
        case 5:
            color = mMissedColor;
            break;
        case 303:
            color = mCloudMissedColor;
            break;
        default:
            break;
        }
        return color;
    }

    float getTextSize() {
        return mTextSize;
    }

    float getSpace() {
        return mSpace;
    }

    int getViewHeight() {
        return mViewHeight;
    }

    public void update(Context context) {
        // A null context leaves the current colors in place.
        if (context == null) {
            return;
        }
        update(context, HiCarThemeManager.getManager().isDarkMode());
    }

    private void update(Context context, boolean isDarkMode) {
        if (mUiMode == 1) {
            mInComingColor = context
                    .getColor(R.color.carlife_call_log_normal_call_count_color);
            mMissedColor = context
                    .getColor(R.color.carlife_call_log_missed_call_count);
            mCloudMissedColor = context
                    .getColor(R.color.carlife_call_log_cloudmissed_call_count);
        } else {
            // Dark mode is read again on each update call, so calling update after a theme switch
            // refreshes the cached colors.
            if (isDarkMode) {
                mInComingColor = context.getColor(
                        R.color.hi_car_call_log_normal_call_count_color_dark);
                mMissedColor = context
                        .getColor(R.color.hi_car_call_log_missed_call_count_dark);
                mCloudMissedColor = context.getColor(
                        R.color.hi_car_call_log_cloudmissed_call_count_dark);
            } else {
                mInComingColor = context.getColor(
                        R.color.hi_car_call_log_normal_call_count_color_light);
                mMissedColor = context
                        .getColor(R.color.hi_car_call_log_missed_call_count_light);
                mCloudMissedColor = context.getColor(
                        R.color.hi_car_call_log_cloudmissed_call_count_light);
            }
        }
    }
}
