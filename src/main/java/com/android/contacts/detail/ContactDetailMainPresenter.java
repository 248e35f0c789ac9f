/*
 * Links the contact info, contact detail and call log detail presenters through one hub. The
 * constructor builds the three models. The presenters are attached later through setters, and
 * calls from one side are forwarded to the presenter that handles them. Most forwards quietly do
 * nothing while their target presenter is not yet attached. When a ShareState is given, the hub
 * registers itself on it as the main info listener so shared state can call back into it.
 */
package com.android.contacts.detail;

import android.content.Context;

import com.android.contacts.calllog.CallLogDetailModel;
import com.android.contacts.calllog.CallLogDetailPresenter;
import com.android.contacts.calllog.ICallLogDetailModel;
import com.android.contacts.calllog.ICallLogDetailPresenter;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public class ContactDetailMainPresenter implements IContactInfoListener {

    private ICallLogDetailPresenter mCallLogDetailPresenter;
    private IContactInfoPresenter mContactInfoPresenter;
    private IContactDetailPresenter mContactDetailPresenter;
    private IContactLoaderModel mContactLoaderModel;
    private IContactDetailModel mContactDetailModel;
    private ICallLogDetailModel mCallLogDetailModel;

    /**
     * Registration on shareState is skipped when it is null, but the call log model still receives
     * that same shareState value. The models exist from construction on, so the getters never
     * return null.
     */
    public ContactDetailMainPresenter(Context context, ShareState shareState) {
        if (shareState != null) {
            shareState.setContactMainInfoListener(this);
        }
        mContactLoaderModel = new ContactLoaderModel(context);
        mContactDetailModel = new ContactDetailModel();
        mCallLogDetailModel = new CallLogDetailModel(context, shareState);
    }

    @Override
    public IContactLoaderModel getContactLoaderModel(){
        return mContactLoaderModel;
    }

    @Override
    public IContactDetailModel getContactDetailModel(){
        return mContactDetailModel;
    }

    @Override
    public ICallLogDetailModel getCallLogDetailModel() {
        return mCallLogDetailModel;
    }

    /**
     * Sends an SMS through the contact info presenter; the number is dropped if that presenter is
     * not yet attached.
     */
    @Override
    public void sendMessage(String number) {
        if (mContactInfoPresenter != null) {
            mContactInfoPresenter.sendSms(number);
        }
    }

    @Override
    public void setNameForCallLog(String name) {
        if (mCallLogDetailPresenter != null) {
            mCallLogDetailPresenter.setName(name);
        }
    }

    @Override
    public void setContactInfoPresenter(ContactInfoPresenter contactInfoPresenter) {
        this.mContactInfoPresenter = contactInfoPresenter;
    }

    @Override
    public void invalidateOptionsMenu() {
        if (mContactInfoPresenter != null) {
            mContactInfoPresenter.invalidateOptionsMenu();
        }
    }

    @Override
    public void setContactDetailPresenter(ContactDetailPresenter contactDetailPresenter) {
        this.mContactDetailPresenter = contactDetailPresenter;
    }

    @Override
    public void setCallLogDetailPresenter(CallLogDetailPresenter callLogDetailPresenter) {
        this.mCallLogDetailPresenter = callLogDetailPresenter;
    }

    /**
     * Unlike the guarded forwards, this and the next two call the call log presenter directly, so
     * setCallLogDetailPresenter must run before any of them.
     */
    @Override
    public boolean hasCallLogs() {
        return mCallLogDetailPresenter.hasCallLogs();
    }

    @Override
    public String getLatestCallNumber() {
        return mCallLogDetailPresenter.getLatestCallNumber();
    }

    @Override
    public int getLastCallSimType(String latestCallNumber) {
        return mCallLogDetailPresenter.getLastCallSimType(latestCallNumber);
    }

    /**
     * Routes through the presenter's menu handler, whereas deleteCalllog below calls
     * deleteAllCallLogs directly; both are no-ops with no call log presenter.
     */
    @Override
    public void onClickDeleteAllCallLogsMenu() {
        if (mCallLogDetailPresenter == null) {
            return;
        }
        mCallLogDetailPresenter.onClickDeleteAllCallLogsMenu();

    }

    /**
     * With no contact info presenter attached, this reports no permission (false) rather than
     * failing.
     */
    @Override
    public boolean checkCallPermision() {
        if (mContactInfoPresenter != null) {
            return mContactInfoPresenter.checkCallPermision();
        }
        return false;
    }

    @Override
    public void initDetailView(HwRecyclerView detailView) {
        if (mContactInfoPresenter != null) {
            mContactInfoPresenter.initDetailView(detailView);
        }
    }

    @Override
    public void reSetSelectRingTone() {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.reSetSelectRingTone();
        }
    }

    @Override
    public void deleteCalllog() {
        if (mCallLogDetailPresenter == null) {
            return;
        }
        mCallLogDetailPresenter.deleteAllCallLogs();
    }
}
