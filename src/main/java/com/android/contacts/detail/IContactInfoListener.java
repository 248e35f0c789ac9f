/*
 * Declares what a contact-info screen offers its presenters. This covers call-log actions such as
 * sending a message, deleting logs and finding the latest number or the SIM last used, along with
 * access to the contact detail, call-log detail and loader models. Three setters take the
 * presenters that work against this listener.
 */
package com.android.contacts.detail;

import com.android.contacts.calllog.CallLogDetailPresenter;
import com.android.contacts.calllog.ICallLogDetailModel;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public interface IContactInfoListener {

    void setNameForCallLog(String name);

    void sendMessage(String number);

    void deleteCalllog();

    /**
     * The SIM type comes back as an int keyed by phone number.
     */
    int getLastCallSimType(String number);

    IContactDetailModel getContactDetailModel();

    String getLatestCallNumber();

    void onClickDeleteAllCallLogsMenu();

    void reSetSelectRingTone();

    boolean hasCallLogs();

    ICallLogDetailModel getCallLogDetailModel();

    void setCallLogDetailPresenter(CallLogDetailPresenter callLogDetailPresenter);

    void invalidateOptionsMenu();

    IContactLoaderModel getContactLoaderModel();

    boolean checkCallPermision();

    void initDetailView(HwRecyclerView detailsRecyclerView);

    void setContactDetailPresenter(ContactDetailPresenter contactDetailPresenter);

    void setContactInfoPresenter(ContactInfoPresenter contactInfoPresenter);

}
