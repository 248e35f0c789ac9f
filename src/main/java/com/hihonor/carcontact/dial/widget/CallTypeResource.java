/*
 * Holds one lazily created, process-wide set of call-type icons and the icon margin used by the
 * call-type views. The first get call builds the instance, and the carlife flag given at that
 * point decides the icon set; later get calls return the same instance whatever flag they pass.
 * update reloads the icons for the current dark-mode setting. release drops the instance, so the
 * next get builds a fresh one and rereads the margin.
 */
package com.hihonor.carcontact.dial.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.dial.utils.HiCarThemeManager;

public class CallTypeResource {
    private static CallTypeResource sIntance;
    /**
     * Read once in the constructor; update does not refresh it.
     */
    private int mIconMargin;
    private Drawable mVoiceMail;
    private Drawable mHangUp;
    private Drawable mMissed;
    private Drawable mOutGoing;
    private Drawable mInComing;

    private CallTypeResource(Context context, int useCarlife) {
        mIconMargin = context.getResources().getDimensionPixelSize(
                R.dimen.hi_car_call_log_icon_margin);
        // Dark mode is sampled at creation; a later theme change takes effect only after an update
        // call.
        updateIcons(context, HiCarThemeManager.getManager().isDarkMode(), useCarlife);
    }

    public static CallTypeResource get(Context context) {
        if (sIntance == null) {
            sIntance = new CallTypeResource(context, 0);
        }
        return sIntance;
    }

    public static CallTypeResource get(Context context, int useCarlife) {
        if (sIntance == null) {
            sIntance = new CallTypeResource(context, useCarlife);
        }
        return sIntance;
    }

    public static void release() {
        sIntance = null;
    }

    int getIconMargin() {
        return mIconMargin;
    }

    Drawable getVoiceMail() {
        return mVoiceMail;
    }

    Drawable getHangUp() {
        return mHangUp;
    }

    Drawable getMissed() {
        return mMissed;
    }

    Drawable getOutGoing() {
        return mOutGoing;
    }

    Drawable getInComing() {
        return mInComing;
    }

    public void update(Context context) {
        if (context == null) {
            return;
        }
        // Always passes flag 0, so this overload loads the standard set even when the instance was
        // built with the carlife set.
        updateIcons(context, HiCarThemeManager.getManager().isDarkMode(), 0);
    }

    public void update(Context context, int useCarlife) {
        if (context == null) {
            return;
        }
        updateIcons(context, HiCarThemeManager.getManager().isDarkMode(), useCarlife);
    }

    private void updateIcons(Context context, boolean darkMode, int useCarlife) {
        // Flag 1 picks the carlife icons and ignores dark mode; any other value uses the standard
        // icons, chosen by darkMode.
        if (useCarlife == 1) {
            mInComing = context.getDrawable(R.drawable.carlife_icsvg_car_phone_incoming);
            mOutGoing = context.getDrawable(R.drawable.carlife_icsvg_car_phone_dial);
            mMissed = context.getDrawable(R.drawable.carlife_icsvg_car_phone_missed);
            mHangUp = context.getDrawable(R.drawable.carlife_icsvg_car_phone_hangup);
            mVoiceMail = context.getDrawable(R.drawable.contact_icon_voicemail);
            return;
        }
        // The voicemail icon is the same in both modes; the other four follow darkMode.
        mVoiceMail = context.getDrawable(R.drawable.hicar_ic_call_voicemail_holo_dark);
        if (darkMode) {
            mInComing = context.getDrawable(R.drawable.hicar_ic_car_phone_incoming_dark_v2);
            mOutGoing = context.getDrawable(R.drawable.hicar_ic_car_phone_dial_dark_v2);
            mMissed = context.getDrawable(R.drawable.hicar_ic_car_phone_missed_dark_v2);
            mHangUp = context.getDrawable(R.drawable.hicar_ic_car_phone_hangup_dark_v2);
        } else {
            mInComing = context.getDrawable(R.drawable.hicar_ic_car_phone_incoming_light_v2);
            mOutGoing = context.getDrawable(R.drawable.hicar_ic_car_phone_dial_light_v2);
            mMissed = context.getDrawable(R.drawable.hicar_ic_car_phone_missed_light_v2);
            mHangUp = context.getDrawable(R.drawable.hicar_ic_car_phone_hangup_light_v2);
        }
    }
}
