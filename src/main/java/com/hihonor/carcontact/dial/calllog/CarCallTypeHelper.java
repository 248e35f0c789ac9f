/*
 * Loads the colors used to draw call log entries for the current car display theme and maps each
 * call type to a name color. Both constructors and update(Context) choose a theme source and call
 * the private update, which fills all five color fields at once from resources. The Carlife set is
 * used when the helper was created for Carlife; otherwise the HiCar dark or light set is chosen by
 * that manager's dark-mode flag. The getters return these cached values, which change only when
 * update runs again.
 */
package com.hihonor.carcontact.dial.calllog;

import android.content.Context;
import android.provider.CallLog;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.carlife.theme.CarLifeThemeManager;
import com.hihonor.carcontact.dial.utils.HiCarThemeManager;

/**
 * CarCallTypeHelper
 */
public class CarCallTypeHelper {
    private int mNewMissedColor;

    private int mNewVoiceMailColor;

    private int mNormalColor;

    private int mDateTimeColor;

    private int mDividerColor;

    /**
     * Fixed at construction. It decides which theme manager update(Context) consults and, when
     * true, selects the Carlife colors regardless of dark mode.
     */
    private boolean mIsFromCarLife = false;

    /**
     * CarCallTypeHelper
     *
     * @param context context
     */
    public CarCallTypeHelper(Context context) {
        // Without the flag, this constructor always takes the HiCar path.
        update(context, HiCarThemeManager.getManager().isDarkMode());
    }

    /**
     * CarCallTypeHelper
     *
     * @param context     context
     * @param isFromCarLife isFromCarLife
     */
    public CarCallTypeHelper(Context context, boolean isFromCarLife) {
        mIsFromCarLife = isFromCarLife;
        if (isFromCarLife) {
            update(context, CarLifeThemeManager.getManager().isDarkMode());
        } else {
            update(context, HiCarThemeManager.getManager().isDarkMode());
        }
    }

    /**
     * Missed and rejected share the highlight color and voicemail has its own; incoming, outgoing
     * and any other type use the normal color.
     */
    int getNameColor(int callType) {
        switch (callType) {
            case CallLog.Calls.MISSED_TYPE:
            case CallLog.Calls.REJECTED_TYPE:
                return mNewMissedColor;
            case CallLog.Calls.INCOMING_TYPE:
            case CallLog.Calls.OUTGOING_TYPE:
                return mNormalColor;
            case CallLog.Calls.VOICEMAIL_TYPE:
                return mNewVoiceMailColor;
            default:
                return mNormalColor;
        }
    }

    /**
     * Reads dark mode again from the same manager the constructor used; a null context leaves the
     * current colors unchanged.
     */
    void update(Context context) {
        if (context == null) {
            return;
        }
        if (mIsFromCarLife) {
            update(context, CarLifeThemeManager.getManager().isDarkMode());
        } else {
            update(context, HiCarThemeManager.getManager().isDarkMode());
        }
    }

    private void update(Context context, boolean darkTheme) {
        // The Carlife branch is checked first, so darkTheme has no effect for Carlife, which has a
        // single color set.
        if (mIsFromCarLife) {
            mNewMissedColor = context.getColor(R.color.carlife_magic_functional_red);
            mNewVoiceMailColor =
                    context.getColor(R.color.carlife_call_log_voicemail_highlight_color);
            mNormalColor = context.getColor(R.color.carlife_call_log_normal_color);
            mDateTimeColor = context.getColor(R.color.carlife_call_log_datetime_text_color);
            mDividerColor = context.getColor(R.color.carlife_listview_item_between_color);
        } else if (darkTheme) {
            mNewMissedColor =
                    context.getColor(R.color.hi_car_call_log_missed_call_highlight_color_dark);
            mNewVoiceMailColor =
                    context.getColor(R.color.hi_car_call_log_voicemail_highlight_color_dark);
            mNormalColor = context.getColor(R.color.hi_car_call_log_normal_color_dark);
            mDateTimeColor = context.getColor(R.color.hi_car_call_log_datetime_text_color_dark);
            mDividerColor = context.getColor(R.color.hi_car_listview_item_between_color_dark);
        } else {
            mNewMissedColor =
                    context.getColor(R.color.hi_car_call_log_missed_call_highlight_color_light);
            mNewVoiceMailColor =
                    context.getColor(R.color.hi_car_call_log_voicemail_highlight_color_light);
            mNormalColor = context.getColor(R.color.hi_car_call_log_normal_color_light);
            mDateTimeColor = context.getColor(R.color.hi_car_call_log_datetime_text_color_light);
            mDividerColor = context.getColor(R.color.hi_car_listview_item_between_color_light);
        }
    }

    int getDateTimeTextColor() {
        return mDateTimeColor;
    }

    int getDividerColor() {
        return mDividerColor;
    }
}
