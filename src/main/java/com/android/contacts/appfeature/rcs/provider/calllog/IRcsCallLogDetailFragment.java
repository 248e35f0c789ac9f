/*
 * Contract for RCS behaviour on the call log detail screen: capability requests by number, call
 * button and menu handling, the video call button, and hooks run on create and destroy.
 * handleCustomizationsOnCreate receives the screen's IRcsCallLogDetailFragmentCallBack, the only
 * way this contract gives the implementation to reach back into the fragment.
 */
package com.android.contacts.appfeature.rcs.provider.calllog;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import com.android.contacts.appfeature.rcs.callback.calllog.IRcsCallLogDetailFragmentCallBack;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public interface IRcsCallLogDetailFragment extends IFeature {
    void sendRcsQuestCapability(String number);

    void rcsCallButtonClick(Activity activity, String number);

    /**
     * Passes the clicked item's title and the call log phone type alongside the number.
     */
    void rcsCallMenuItemClick(Activity activity, CharSequence title, String number, int mCallLogTablePhoneType);

    void setRcsCallView(MenuItem item, String ipCallNumber, boolean result);

    void initVideoCallButton(HwImageView rcsButton);

    void sendPreCallCap(String number);

    void handleCustomizationsOnCreate(IRcsCallLogDetailFragmentCallBack iRcsCallLogDetailFragmentCallBack);

    void handleCustomizationsOnDestroy(Context context);

    void setIsNoNameContact(boolean result);

    void setNoNameContactNumber(String number);
}
