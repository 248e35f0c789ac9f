/*
 * Contract for RCS hooks on the contact detail fragment: setup and teardown, capability queries,
 * the video call switcher status, and the IM and FT dialogs. handleCustomizationsOnCreate takes
 * the fragment, presenter, adapter and model callbacks with a Context, the same callback types
 * IRcsContactDetailAdapter takes.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.hihonor.featurelayer.IFeature;

import java.util.ArrayList;

public interface IRcsContactDetailFragment extends IFeature {
    void handleCustomizationsOnCreate(
            IRcsContactDetailFragmentCallBack iRcsContactDetailFragmentCallBack,
            IRcsContactDetailPresenterCallBack iRrcsContactDetailPresenterCallBack,
            IRcsContactDetailAdapterCallBack iRcsContactDetailAdapterCallBack,
            IRcsContactDetailModelCallBack iRcsContactDetailModelCallBack, Context context);

    void handleCustomizationsOnDestroy(Context context);

    /**
     * The flag tells whether the request comes from the user.
     */
    void sendRcsQuestCapability(boolean fromUser);

    void initVideoCallSwitcherStatus(boolean status);

    boolean isVideoCallSwitcherStatusChanged(boolean status);

    boolean isSupportFT();

    void updateRcsNumberCap(ArrayList<String> queryNumbers);

    boolean checkOtherEntry(String number, String label);

    void showIMDialog();

    /**
     * showFTDialog and closeFTDialog form a pair, while the IM dialog has no close method here.
     */
    void showFTDialog();

    void closeFTDialog();
}
