package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.hihonor.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.hihonor.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.hihonor.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.android.contacts.hap.service.NumberMarkInfo;
import com.hihonor.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;

/**
 * One row of the smart-search list. A row shows a call log, contact or yellow page result, and
 * each kind has its own pair of display and highlight methods. Call the pair that matches the data
 * type passed in.
 */
public interface ISmartSearchListItemView {
    void setNumber(String formattedNumber);

    void setDeviceType(int number);

    void setType(int normalType);

    void setPrimaryActionTag(IntentProvider callIntentProvider);

    void setSecondaryActionTag(IntentProvider voicemailIntentProvider);

    void setDividerVisibility(boolean visibility);

    void setSmartSearchHeaderDividerVisibility(int view);

    void setSmartSearchHeaderItemView(View view);

    void setSmartSearchNormalItemView(View mainView, Context context);

    void setViewBackground(Context context, SelectedItemInfo itemInfo);

    /**
     * handle CallLog Item Views Display
     *
     * @param callLogSmartSearchData data
     * @param context                context
     * @param markInfo               markInfo
     * @param numberInfo             numberInfo
     * @param phoneCallDetailsHelper phoneCallDetailsHelper
     * @return PhoneCallDetails Instance
     */
    PhoneCallDetails handleCallLogItemViewsDisplay(CallLogSmartSearchData callLogSmartSearchData,
            Context context, NumberMarkInfo markInfo, SearchNumberInfo numberInfo,
            PhoneCallDetailsHelper phoneCallDetailsHelper);

    /**
     * highlight CallLog Items
     *
     * @param callLogSmartSearchData data
     * @param queryString            String
     * @param dialerHighlighter      DialerHighlighter
     * @param context                Context
     * @param isFollowName           is Follow contacts name
     */
    void highlightCallLogItems(CallLogSmartSearchData callLogSmartSearchData,
            String queryString, DialerHighlighter dialerHighlighter,
            Context context, boolean isFollowName);

    /**
     * handle Contacts Item Views Display
     *
     * @param contactsSmartSearchData contactsSmartSearchData
     * @param orientation             orientation
     * @param context                 context
     * @param isVideoCallEnabled      is video call enabled
     */
    void handleContactsItemViewsDisplay(ContactsSmartSearchData contactsSmartSearchData,
            int orientation, Context context, boolean isVideoCallEnabled);

    /**
     * highlight Contacts Items
     *
     * @param contactsSmartSearchData contactsSmartSearchData
     * @param queryString             queryString
     * @param dialerHighlighter       dialerHighlighter
     * @param context                 context
     */
    void highlightContactsItems(ContactsSmartSearchData contactsSmartSearchData,
            String queryString, DialerHighlighter dialerHighlighter,
            Context context);

    /**
     * Set the mark info of number to a Text view.
     *
     * @param markInfo number mark info.
     */
    void setOriginMarkInfo(String markInfo);

    /**
     * highlight Yellowpage Items
     *
     * @param yellowPageSmartSearchData data
     * @param queryString               String
     * @param dialerHighlighter         DialerHighlighter
     * @param context                   Context
     */
    void highlightYellowpageItems(YellowPageSmartSearchData yellowPageSmartSearchData,
            String queryString, DialerHighlighter dialerHighlighter, Context context);

    /**
     * Handle Yellowpage Item Views Display
     *
     * @param yellowPageSmartSearchData data
     * @param orientation               int
     * @param context                   context
     */
    void handleYellowpageItemViewsDisplay(YellowPageSmartSearchData yellowPageSmartSearchData,
            int orientation, Context context);

    /**
     * Get the text view for number type.
     *
     * @return The text view.
     */
    TextView getPhoneTypeTextView();

    /**
     * setLookupUri
     *
     * @param uri uri
     */
    void setLookupUri(Uri uri);

    /**
     * setBlackListName
     *
     * @param blackListName blackListName
     */
    void setBlackListName(String blackListName);

    /**
     * Bundles the two extra inputs for handleCallLogItemViewsDisplay. Only the constructor sets
     * the fields and there are no setters, so an instance cannot change. The constructor stores
     * markNumberInfo as given, which may be null.
     */
    final class SearchNumberInfo {
        private String markNumberInfo;
        private boolean isVoiceMailNum;

        public SearchNumberInfo(String markNumberInfo, boolean isVoiceMailNum) {
            super();
            this.markNumberInfo = markNumberInfo;
            this.isVoiceMailNum = isVoiceMailNum;
        }

        public String getMarkNumberInfo() {
            return markNumberInfo;
        }

        public boolean isVoiceMailNum() {
            return isVoiceMailNum;
        }
    }

    /**
     * Selection state passed to setViewBackground. The four constructor values cannot change
     * afterwards. callLogId, name and number are set later through setters.
     */
    final class SelectedItemInfo {
        private long selectCallLogId;
        private Uri selectContactUri;
        private String newContactNumber;
        private int selectHashCode;
        private int callLogId;
        /**
         * name and number start as empty strings, not null, so reading them before a setter is
         * called gives "". Passing null to a setter replaces that default.
         */
        private String name = "";
        private String number = "";

        public SelectedItemInfo(long selectCallLogId, Uri selectContactUri, String newContactNumber,
                int selectHashCode) {
            super();
            this.selectCallLogId = selectCallLogId;
            this.selectContactUri = selectContactUri;
            this.newContactNumber = newContactNumber;
            this.selectHashCode = selectHashCode;
        }

        /**
         * The getters are package-private while the setters are public, so code outside this
         * package can write these values but not read them.
         */
        long getSelectCallLogId() {
            return selectCallLogId;
        }

        Uri getSelectContactUri() {
            return selectContactUri;
        }

        String getNewContactNumber() {
            return newContactNumber;
        }

        int getSelectHashCode() {
            return selectHashCode;
        }

        /**
         * callLogId is an int kept apart from the long selectCallLogId. It stays 0 until
         * setCallLogId is called, and setting one leaves the other unchanged.
         */
        int getCallLogId() {
            return callLogId;
        }

        public void setCallLogId(int callLogId) {
            this.callLogId = callLogId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
