/*
 * Contract for the RCS parts of the contact detail list adapter: it sets up call, message and
 * video views for each number, is given FT capability per number, and exposes the list of numbers
 * that support FT. setRcsContactDetailFragmentHelper links the adapter to an
 * IRcsContactDetailFragment and the four detail callbacks, the same four callback types the
 * fragment's handleCustomizationsOnCreate receives.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public interface IRcsContactDetailAdapter extends IFeature {
    void setRcsCallAction(HwImageView callActionView, String number, String geo, String label,
            boolean secondaryCallVisible);

    boolean isSupportFT();

    ArrayList<String> getSupportFileTransferList();

    void updateFTCapInAdapter(boolean supportFileTransfer, String number);

    void initForCustomizations(Context context);

    /**
     * Receives every view of one detail entry at once, plus the IP call number, the entry type and
     * a flag for video call use.
     */
    void setVisiblityForOtherEntry(View layout, HwTextView customView, HwImageView messageView,
            HwImageView callView, HwImageView videoView, String ipCallNumber, String type,
            boolean useVideoCall);

    /**
     * Keyed by the translated phone number, and carries the FT flag, a separate result flag and
     * the entry type.
     */
    void updateCapMap(String translatedPhoneNumber, boolean supportFileTransfer, boolean result, String type);

    void setRcsViewVisibility(boolean isPrimary, ViewStub rcsImVideoStub, String number, String type,
            Context context);

    void setRcsContactDetailFragmentHelper(IRcsContactDetailFragment fragment,
            IRcsContactDetailFragmentCallBack fragmentCallBack,
            IRcsContactDetailPresenterCallBack presenterCallBack, IRcsContactDetailAdapterCallBack adapterCallBack,
            IRcsContactDetailModelCallBack modelCallBack);

    void updateRcsNumberCap(ArrayList<String> queryNumbers);
}
