package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;

import com.android.contacts.calllog.ContactInfoHelper;
import com.android.contacts.model.Contact;
import com.android.contacts.model.account.AccountWithDataSet;

import java.util.ArrayList;

/**
 * Data-side operations for the contact detail screen, used alongside IContactInfoPresenter and
 * IContactInfoView in this package.
 */
public interface IContactInfoModel {

    /**
     * Judge if copy is enabled.
     *
     * @param contact
     * @return true if copy is enabled.
     */
    boolean isCopyEnabledForCurrentContact(Contact contact);

    /**
     * Copy contact.
     *
     * @param contactData
     */
    void copyContact(final Contact contactData);

    /**
     * Get the count of accounts for the contact.
     *
     * @param contactData the contact
     */
    int getAccountSize(Contact contactData);
     /**
     * Set the target account.
     *
     * @param account
     */
    void setTargetAccount(AccountWithDataSet account);

    /**
     * Get the target account.
     *
     * @return
     */
    AccountWithDataSet getTargetAccount();

    /**
     * Get the Account copy should to.
     *
     * @return
     */
    int copyContactType();

    /**
     * Get display string for copy menu.
     */
    String getStringForCopyMenu(Contact contactData, IContactInfoPresenter.ContactType contactType);

    /**
     * Get current account with data set.
     *
     * @param contactData
     */
    AccountWithDataSet getCurrentAccountWithDataSet(Contact contactData);

    /**
     * Quick fix.
     */
    void doQuickFix();

    /**
     * The SDN flag is passed in by the caller next to the contact rather than read from it.
     */
    void asynchronousQueryFrequent(Contact contactData, boolean isSdnContact);

    /**
     * The listener type is nested in ContactInfoPresenter, so this contract depends on that class,
     * not only on IContactInfoPresenter.
     */
    void configureQuickFix(Context context, Contact contactData,
            ContactInfoPresenter.QuickFixListener listener);

    /**
     * erase Contact Menu info.
     *
     * @param contactType maybe modify.
     */
    void eraseContactTaskByLookUpUri(Contact contactData, IContactInfoPresenter.ContactType contactType,
            String primaryNum, ArrayList<String> phoneNumberList);

    /**
     * initiateUnJoinContacts
     */
    void initiateUnJoinContacts(Contact contactData);

    /**
     * The number and its post-dial digits arrive separately, and the caller supplies the helper to
     * use.
     */
    void updateCallLogCacheData(ContactInfoHelper contactInfoHelper, String number,
            String postDialDigits);

    /**
     * query who is yellowpage or blacknumber
     */
    Object[] queryNumMarkInfo(Context context, String number, String cachedName, String simCountryIso);
    // using thread to query num maker .
    void queryNumMarkInfoInNewThread(final Context context, final Intent intent);
}
