/*
 * Default detail-adapter customization hook: the constructors ignore their arguments, every void
 * method does nothing, and each boolean query returns false.
 */
package com.android.contacts.detail;

import android.content.Context;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HwCustContactDetailAdapter {
    public HwCustContactDetailAdapter(Context context) {
    }

    public HwCustContactDetailAdapter() {
    }

    public void setVisiblityForMsgTone(ContactInfoAdapter.DetailViewHolder viewHolder,
                                       ContactDetailEntry.DetailViewEntry entry, boolean existMsgTone, boolean isPrimary) {
    }

    public void setVisiblityForOtherEntry(ContactInfoAdapter.DetailViewHolder viewHolder,
                                          ContactDetailEntry.DetailViewEntry entry) {
    }

    public void setVisibility(HwTextView view, int visibility) {
    }

    /**
     * A false result here and in isCustHideGeoInfo means callers keep showing geo info.
     */
    public boolean isHideGeoInfoOfNoNameCall(boolean isContactCardVisible) {
        return false;
    }

    public boolean isCustHideGeoInfo() {
        return false;
    }

    public void checkAndShowDialog(Context context) {
    }

    public void dismissDialogOnStop() {
    }

    /**
     * A false result means video calls are never reported as disabled by this class.
     */
    public boolean isAttVideoCallDisabled() {
        return false;
    }
}
