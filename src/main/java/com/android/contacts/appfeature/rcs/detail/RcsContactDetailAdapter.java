/*
 * Records, per phone number, what capability reports said and sets the visibility of a detail
 * row's RCS, call, message and video views from those records. updateCapMap fills the online and
 * pre-call maps that setRcsViewVisibility and setRcsCallAction read. updateFTCapInAdapter keeps
 * the file transfer list and passes its overall state to the presenter.
 * setRcsContactDetailFragmentHelper must run first for presenter updates and other-entry checks to
 * take place.
 */
package com.android.contacts.appfeature.rcs.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RCS part of the contact detail list: keeps the capabilities reported per number and shows the
 * RCS actions of the numbers that have them.
 */
public class RcsContactDetailAdapter implements IRcsContactDetailAdapter {
    /**
     * updateFTCapInAdapter adds each number at most once; a non-empty list means the contact
     * supports file transfer.
     */
    private final ArrayList<String> mFileTransferNumbers = new ArrayList<>();
    /**
     * These two maps hold the last online and pre-call state reported for each number, keyed by
     * the number string as given.
     */
    private final HashMap<String, Boolean> mOnlineMap = new HashMap<>();
    private final HashMap<String, Boolean> mPreCallMap = new HashMap<>();
    private IRcsContactDetailFragment mFragment;
    private IRcsContactDetailPresenterCallBack mPresenter;

    @Override
    public void setRcsCallAction(HwImageView callActionView, String number, String geo, String label,
            boolean secondaryCallVisible) {
        if (callActionView != null) {
            // A number that was never reported gives null, which Boolean.TRUE.equals turns into
            // false, so the action stays hidden. It is also hidden while the secondary call view
            // is visible.
            boolean isPreCall = Boolean.TRUE.equals(mPreCallMap.get(number));
            callActionView.setVisibility(isPreCall && !secondaryCallVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isSupportFT() {
        return !mFileTransferNumbers.isEmpty();
    }

    @Override
    public ArrayList<String> getSupportFileTransferList() {
        // This returns the live list, so changes the caller makes also change what isSupportFT
        // reports.
        return mFileTransferNumbers;
    }

    @Override
    public void updateFTCapInAdapter(boolean supportFileTransfer, String number) {
        if (supportFileTransfer) {
            // The contains check keeps out duplicates, so a single remove is enough to drop the
            // number later.
            if (!mFileTransferNumbers.contains(number)) {
                mFileTransferNumbers.add(number);
            }
        } else {
            mFileTransferNumbers.remove(number);
        }
        // The presenter gets the overall state. For example, with the list [A], a false report for
        // A empties it and the presenter receives false.
        if (mPresenter != null) {
            mPresenter.updateFTState(isSupportFT());
        }
    }

    @Override
    public void initForCustomizations(Context context) {
        mFileTransferNumbers.clear();
        mOnlineMap.clear();
        mPreCallMap.clear();
    }

    @Override
    public void setVisiblityForOtherEntry(View layout, HwTextView customView, HwImageView messageView,
            HwImageView callView, HwImageView videoView, String ipCallNumber, String type,
            boolean useVideoCall) {
        // A row counts as an other entry only when a fragment is set, a custom view exists and the
        // fragment accepts its text and type. In that case call, message and video are all hidden,
        // and video also needs useVideoCall.
        boolean isOtherEntry = mFragment != null && customView != null
                && mFragment.checkOtherEntry(String.valueOf(customView.getText()), type);
        int actions = isOtherEntry ? View.GONE : View.VISIBLE;
        if (callView != null) {
            callView.setVisibility(actions);
        }
        if (messageView != null) {
            messageView.setVisibility(actions);
        }
        if (videoView != null) {
            videoView.setVisibility(isOtherEntry || !useVideoCall ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void updateCapMap(String number, boolean isOnline, boolean isPreCall, String normalizedNumber) {
        // normalizedNumber is not used as a key, so lookups must pass the same number string that
        // was given here.
        mOnlineMap.put(number, isOnline);
        mPreCallMap.put(number, isPreCall);
    }

    @Override
    public void setRcsViewVisibility(boolean isPrimary, ViewStub rcsImVideoStub, String number, String type,
            Context context) {
        if (rcsImVideoStub != null) {
            boolean isOnline = Boolean.TRUE.equals(mOnlineMap.get(number));
            rcsImVideoStub.setVisibility(isOnline && ConfigCallBack.isRcsEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRcsContactDetailFragmentHelper(IRcsContactDetailFragment fragment,
            IRcsContactDetailFragmentCallBack fragmentCallBack,
            IRcsContactDetailPresenterCallBack presenterCallBack, IRcsContactDetailAdapterCallBack adapterCallBack,
            IRcsContactDetailModelCallBack modelCallBack) {
        mFragment = fragment;
        mPresenter = presenterCallBack;
    }

    @Override
    public void updateRcsNumberCap(ArrayList<String> queryNumbers) {
        if (queryNumbers == null) {
            return;
        }
        // Drops the records of numbers no longer queried. For example, with A and B recorded and
        // [A] queried, only A's records remain. The presenter is not told of any file transfer
        // change made here.
        mFileTransferNumbers.retainAll(queryNumbers);
        mOnlineMap.keySet().retainAll(queryNumbers);
        mPreCallMap.keySet().retainAll(queryNumbers);
    }
}
