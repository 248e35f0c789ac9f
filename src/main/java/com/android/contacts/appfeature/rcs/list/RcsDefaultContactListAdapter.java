/*
 * Sets the visibility of a contact row's RCS icon. bindCustomizationsInfo shows it only while RCS
 * and the RCS contact icon are both enabled and the row's cursor is open.
 * bindCustomizationsInfoEmpty always hides it.
 */
package com.android.contacts.appfeature.rcs.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.provider.list.IRcsDefaultContactListAdapter;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * RCS icon binding of the contact list: shown only while RCS and its contact icon are on.
 */
public class RcsDefaultContactListAdapter implements IRcsDefaultContactListAdapter {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void bindCustomizationsInfo(HwImageView rcsImageView, Cursor cursor) {
        if (rcsImageView != null) {
            // A null or closed cursor hides the icon even when both settings are on. The cursor's
            // row data is never read.
            boolean isShown = ConfigCallBack.isRcsEnabled() && ConfigCallBack.isRcsContactIconEnable()
                    && cursor != null && !cursor.isClosed();
            rcsImageView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void bindCustomizationsInfoEmpty(HwImageView rcsImageView) {
        if (rcsImageView != null) {
            rcsImageView.setVisibility(View.GONE);
        }
    }
}
