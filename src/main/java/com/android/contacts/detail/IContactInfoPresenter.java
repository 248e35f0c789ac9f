package com.android.contacts.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.hap.util.AlertDialogFragmet;
import com.android.contacts.model.account.AccountWithDataSet;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * Presenter contract for the contact detail screen; the fragment-level methods come from
 * IFragmentPresenter.
 */
public interface IContactInfoPresenter extends IFragmentPresenter {

    /**
     * Kind of entry the detail screen shows. getContactType returns one of these, and the model's
     * getStringForCopyMenu and eraseContactTaskByLookUpUri take one.
     */
    enum ContactType {
        NO_NAME, NOMARL_CONTACT, YELLOW_PAGE, REMOTE, UNKNOWN, USER_PROFILE
    }

    /**
     * initDetailView
     */
    void initDetailView(HwRecyclerView rv);

    /**
     * getHwCust
     */
    HwCustContactDetailActivity getHwCust();

    /**
     * Call-side permission check; checkMmsPermision is the messaging counterpart and takes the
     * message kind as an int.
     */
    boolean checkCallPermision();

    /**
     * ipMessage, rcs,mms,sms
     */
    boolean checkMmsPermision(int message);

    void invalidateOptionsMenu();

    /**
     * getClickMenuIntent
     *
     * @param itemId menu id
     */
    Intent getClickMenuIntent(int itemId);

    /**
     * Update @param:lookupuri updateUri who requery lookupuri to Uri's lookup id delay, send a
     * message to handler , to request query the contact
     */
    void loadUriDelay(Uri lookupUri, long delay);

    /**
     * Handles the result of a started activity.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * createCopy
     */
    void createCopy(AccountWithDataSet account);

    /**
     * shareVcard
     */
    void shareVcard();

    void shareTextCard();

    /**
     * parseMenuStatus
     *
     * @return MenuStatus
     */
    ContactInfoPresenter.InfoMenuStatus parseMenuStatus();


    boolean isBlackContact();

    ContactType getContactType();

    boolean isShareEnable();

    /**
     * The caller passes in whether copy is enabled, so this method does not decide that itself.
     */
    void processOptionMenuItemClick(final int itemId, final boolean isCopyEnable, final View menuRoot);

    void onNewIntent(final Intent intent);


    /**
     * @return Uri: Look up uri of the Detail Contact
     */
    Uri getLookupUri();
    // if contact is sim copy .
    boolean isReadOnlyContact();

    Bundle getSavedState();

    // share business card
    void shareBusinessCard(Uri input);
    
    // we do not have name for unknown call logs
    void setNameForCallLog();

    void sendSms(String number);
    String getSmsNumber();
    void reSetSelectRingTone();
    String getDisplayNameForNoName();
    boolean isContactStarred();
    // Add this interface for suport delete all call logs menu item.
    void onClickDeleteAllCallLogsMenu();
    /**
     * Shares its name with IContactInfoModel.getStringForCopyMenu, which needs a Contact and a
     * ContactType; this form takes neither.
     */
    String getStringForCopyMenu();
    void unJoinContacts();
    String getPrimaryNumber();
    AlertDialogFragmet.OnDialogOptionSelectListener getEraseContactMarkClickListener();
}
