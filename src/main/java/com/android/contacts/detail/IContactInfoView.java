/*
 * Declares what a contact detail screen must offer: refreshing its header and profile from a
 * Contact, showing merge, account-selection and SIM-not-ready feedback, replacing the hosting
 * activity's intent, applying a custom image and displaying a QR code bitmap.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.model.Contact;
import com.android.contacts.model.account.AccountWithDataSet;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public interface IContactInfoView {

    /**
     * Update header name for show.
     *
     * @param contactData
     */
    void updateHeaderView(Contact contactData);

    void operationAfterCreateContact();

    void operationAfterAddToExistContact();

    /**
     * initDetailView
     */
    void initDetailView(HwRecyclerView rv);

    void invalidateOptionsMenu();

    boolean isViewValid();

    void showMergeDialog();

    void updateIntentForActivity(Intent intent);

    void showSimNotReadyToast(String name);

    void selectAccountDialog();

    void updateProfileInfoView(Contact contactData);


    void checkAndSetImageFromCust(HwCustContactDetailActivity hwCustQuickContactsActivity,
            Context context, Intent intent, String imagePath);

    /**
     * Unlike selectAccountDialog, this variant receives the account already picked as the copy
     * target.
     */
    public void hapSelectAccountDialog(AccountWithDataSet mtargetAccount);
    /**
     * set qrcode Bitmap to view
     * @param bitmap
     */
    void setQrCodeBitmap(Bitmap bitmap);
}
