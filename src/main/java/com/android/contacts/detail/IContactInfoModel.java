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
     * @param context
     */
    void copyContact(final Contact context);

    /**
     * Get the count of accounts for the contact.
     *
     * @param mContactData the contact
     */
    int getAccountSize(Contact mContactData);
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
    AccountWithDataSet getmTargetAccount();

    /**
     * Get the Account copy should to.
     *
     * @return
     */
    int copyContactType();

    /**
     * Get display string for copy menu.
     */
    String getStringForCopyMenu(Contact context, IContactInfoPresenter.ContactType mContactType);

    /**
     * Get current account with data set.
     *
     * @param mContactData
     */
    AccountWithDataSet getCurrentAccountWithDataSet(Contact mContactData);

    /**
     * Quick fix.
     */
    void doQuickFix();

    /**
     * The SDN flag is passed in by the caller next to the contact rather than read from it.
     */
    void asynchronousQueryFrequent(Contact mContactData, boolean mIsSdnContact);

    /**
     * The listener type is nested in ContactInfoPresenter, so this contract depends on that class,
     * not only on IContactInfoPresenter.
     */
    void configureQuickFix(Context mContext, Contact contactData,
            ContactInfoPresenter.QuickFixListener mQuickFixListener);

    /**
     * erase Contact Menu info.
     *
     * @param cType maybe modify.
     */
    void eraseContactTaskByLookUpUri(Contact context, IContactInfoPresenter.ContactType cType,
            String mDisplayNumber, ArrayList<String> mRequestPermissionsActivity);

    /**
     * initiateUnJoinContacts
     */
    void initiateUnJoinContacts(Contact context);

    /**
     * The number and its post-dial digits arrive separately, and the caller supplies the helper to
     * use.
     */
    void updateCallLogCacheData(ContactInfoHelper mContactInfoHelper, String number,
            String postDialDigits);

    /**
     * query who is yellowpage or blacknumber
     */
    Object[] queryNumMarkInfo(Context context, String number, String cachedName, String simCountryIso);
    // using thread to query num maker .
    void queryNumMarkInfoInNewThread(final Context context, final Intent intent);
}
