/*
 * Binds one dial-pad smart-search row. After the model is filled from a cursor,
 * controlListItemDisplayByData picks the row's data by result type and lets the view lay it out
 * and highlight the query. bindNumber then stores the name and number and gives the view a call
 * action and an info action. Those stored values feed setViewLandBackgroundWhenNeedSplitScreen,
 * and the number from updateVoicemailNumbers decides how a call-log row is shown.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.presenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.hihonor.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.hihonor.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.hihonor.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.hihonor.contacts.dialpadfeature.dialpad.model.SmartSearchListItemModel;
import com.hihonor.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDetailActivityProxy;
import com.hihonor.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.hihonor.simstate.util.CallUtil;

/**
 * Binds a smart-search row by its result type (1 yellow page, 2 contact, 3 call log): texts,
 * highlights, the number it calls when tapped and the contact it opens.
 */
public class SmartSearchListItemPresenter implements ISmartSearchListItemPresenter {
    private SmartSearchListItemModel mModel;
    private ISmartSearchListItemView mView;
    /**
     * Null until updateVoicemailNumbers runs; while it is null or empty, no call-log row counts as
     * voicemail.
     */
    private String mVoicemailNumber;
    /**
     * Name and number of the last bound row, never null, because bindNumber stores null as an
     * empty string.
     */
    private String mName = "";
    private String mNumber = "";
    /**
     * Call-log id of the last bound row, or -1 when that row is not from the call log.
     */
    private int mCallLogId;

    @Override
    public void setSmartSearchListItemModel(SmartSearchListItemModel model) {
        mModel = model;
    }

    @Override
    public void setSmartSearchListItemView(ISmartSearchListItemView view) {
        mView = view;
    }

    @Override
    public void controlDividersDisplay(boolean isUpDivider) {
        mView.setDividerVisibility(isUpDivider);
    }

    @Override
    public void createSmartSearchDataByCursor(Cursor cursor, FragmentActivity activity) {
        mModel.fillDataByCursor(cursor, activity);
    }

    @Override
    public void controlListItemDisplayByData(int width, FragmentActivity activity, boolean isEnterpriseContact,
            PhoneCallDetailsHelper helper, DialerHighlighter highlighter, boolean isScrolling,
            String queryString, HwCustDialpadFragment custDialpadFragment) {
        // Reset first, so a yellow-page or contact row never reports the id of a call-log row
        // bound earlier in this presenter.
        mCallLogId = -1;
        switch (mModel.getResultType()) {
            case 1:
                YellowPageSmartSearchData yellowPage = mModel.getYellowPageSmartSearchData();
                mView.handleYellowpageItemViewsDisplay(yellowPage, width, activity);
                mView.highlightYellowpageItems(yellowPage, queryString, highlighter, activity);
                bindNumber(yellowPage.getName(), yellowPage.getNumber(), null);
                break;
            case 2:
                ContactsSmartSearchData contact = mModel.getContactsSmartSearchData();
                // With no contact data the method returns before bindNumber, so the name, number
                // and action tags from the previous binding stay.
                if (contact == null) {
                    return;
                }
                mView.handleContactsItemViewsDisplay(contact, width, activity, isEnterpriseContact);
                mView.highlightContactsItems(contact, queryString, highlighter, activity);
                mView.setType(contact.getPhoneNumberType());
                bindNumber(contact.getName(), contact.getNumber(),
                        ContactsContract.Contacts.getLookupUri(contact.getContactId(), contact.getLookupKey()));
                break;
            case 3:
                CallLogSmartSearchData callLog = mModel.getCallLogSmartSearchData();
                // PhoneNumberUtils.compare matches numbers that differ only in formatting, so a
                // logged voicemail number written with separators still counts.
                boolean isVoicemail = !TextUtils.isEmpty(mVoicemailNumber)
                        && PhoneNumberUtils.compare(mVoicemailNumber, callLog.getNumber());
                mView.handleCallLogItemViewsDisplay(callLog, activity, null,
                        new ISmartSearchListItemView.SearchNumberInfo(null, isVoicemail), helper);
                mView.highlightCallLogItems(callLog, queryString, highlighter, activity,
                        !TextUtils.isEmpty(callLog.getName()));
                mCallLogId = callLog.getCallogId();
                bindNumber(callLog.getName(), callLog.getNumber(), null);
                break;
            // Any other result type changes nothing but the reset call-log id.
            default:
                break;
        }
    }

    private void bindNumber(String name, final String number, final Uri lookupUri) {
        // The view gets the raw number below, possibly null, while the fields keep empty strings
        // for the split-screen selection info.
        mName = name == null ? "" : name;
        mNumber = number == null ? "" : number;
        mView.setNumber(number);
        mView.setLookupUri(lookupUri);
        // No call action is set for an empty number. The intent is built only when the row is
        // tapped, from the number captured here, so each tag keeps the number of the binding that
        // made it.
        mView.setPrimaryActionTag(TextUtils.isEmpty(number) ? null : new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                return CallUtil.getCallIntent(context, number);
            }
        });
        // The row's info button opens the contact, or the number when it belongs to none.
        mView.setSecondaryActionTag(new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                // A null lookupUri gives a view intent with no data; the number then goes in as an
                // extra, as for every yellow-page and call-log row.
                Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri)
                        .setClassName(context, ContactDetailActivityProxy.getClassName(context));
                return lookupUri != null ? intent : intent.putExtra("EXTRA_CALL_LOG_NUMBER", number);
            }
        });
    }

    @Override
    public void setViewLandBackgroundWhenNeedSplitScreen(FragmentActivity activity, long selectCallLogId,
            Uri selectContactUri, String newContactNumber, int selectHashCode) {
        ISmartSearchListItemView.SelectedItemInfo info = new ISmartSearchListItemView.SelectedItemInfo(
                selectCallLogId, selectContactUri, newContactNumber, selectHashCode);
        // These three values come from the most recent controlListItemDisplayByData, so that call
        // must run for this row first.
        info.setCallLogId(mCallLogId);
        info.setName(mName);
        info.setNumber(mNumber);
        mView.setViewBackground(activity, info);
    }

    @Override
    public void updateVoicemailNumbers(String oldNumber, String newNumber) {
        // Only the new number is kept; the old one is not used.
        mVoicemailNumber = newNumber;
    }
}
