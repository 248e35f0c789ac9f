/*
 * Declares the RCS hooks a dialpad fragment calls into. The hooks cover creation with a callback
 * back into the fragment, view setup that hands over the host's widgets, resume and destroy, and
 * updates driven by the dialed number or by IMS registration and video-capability flags.
 */
package com.android.contacts.appfeature.rcs.provider.dialpad;

import android.content.Context;
import android.view.View;

import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public interface IRcsDialpadFragment extends IFeature {

    void handleCustomizationsOnCreate(IRcsDialpadFragmentCallBack fragment,
            Context context);

    void onCreateView(View view, HwEditText editText);

    void handleCustomizationsOnDestroy();

    void onResume();

    void setRcsCallView(View view, HwImageView imgView);

    void setTableRowRcs(View tb, View view, HwTextView textView);

    void hideRcsCallButton();

    void setVideoCallButtonResource(boolean isImsRegistered);

    void updateVideoCallButton(boolean isImsVideoCapable, boolean isImsRegistered);

    void setRcsQuestNumber(String number);

    /**
     * The int returned here has the same type as the state argument of setRotateRcsView, which
     * also takes the number to show.
     */
    int getSaveRotateRcsViewState();

    void setRotateRcsView(int state, String number);

    void setLandscapeState(boolean landscape);

    void sendRcsQuestCapability(String number);

    void diaButtonSendRequestContactCapabilities();

    void updateNotLoginRcsView();
}
