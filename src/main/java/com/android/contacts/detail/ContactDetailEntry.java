package com.android.contacts.detail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.android.contacts.model.account.AccountType;

import java.util.List;

/**
 * The rows of the contact detail list.
 */
public class ContactDetailEntry {
    private ContactDetailEntry() {
    }

    /** A row of the list, of the view type it is drawn with. */
    public abstract static class ViewEntry {
        private final ContactInfoType mViewType;

        protected ViewEntry(ContactInfoType viewType) {
            mViewType = viewType;
        }

        public ContactInfoType getViewType() {
            return mViewType;
        }

        /** The id of the row's data, -1 for rows that show none. */
        public long getId() {
            return -1L;
        }

        /** A tap on the row; only data rows act on it. */
        public void click(View clickedView, ContactDetailPresenter.DetailClickListener fragmentListener) {
        }
    }

    /** One data row of the contact: a number, an email, an address, a ringtone... */
    public static class DetailViewEntry extends ViewEntry {
        public long id = -1L;
        public String mimetype;
        public String customMimetype;
        public String kind;
        public String data;
        public int type = -1;
        public String typeString;
        public String accountType;
        public Intent intent;
        public Intent secondaryIntent;
        public Intent tertiaryIntent;
        public boolean isPrimary;
        public String normalizedNumber;
        public String originalPhoneNum;
        public String location;
        public int presence = -1;
        public int maxLines = 1;
        public boolean isEnabled = true;
        public boolean isYellowPage;
        public boolean isVoipNumber;
        public boolean isRecentPhone;
        public boolean isFromNoNameCall;
        public boolean isSupportCaasVideoCall;
        public String roamingData;
        public boolean isNullOriginalRoamingData;
        public String profile;

        /** Added by the screen (an RCS row) rather than read from the contact. */
        public final boolean isNewEntry;

        public DetailViewEntry() {
            this(false);
        }

        public DetailViewEntry(boolean isNewEntry) {
            super(ContactInfoType.VIEW_TYPE_DETAIL_ENTRY);
            this.isNewEntry = isNewEntry;
        }

        @Override
        public long getId() {
            return id;
        }

        /** Starts the row's intent: calls the number, writes the email, shows the address... */
        @Override
        public void click(View clickedView, ContactDetailPresenter.DetailClickListener fragmentListener) {
            if (fragmentListener != null && intent != null) {
                fragmentListener.onItemClicked(intent);
            }
        }

        /** The RCS chat row. */
        public boolean isMessageEntry() {
            return "RCS_IM".equals(customMimetype);
        }

        public void setNullOriginalRoamingData(boolean isNull) {
            isNullOriginalRoamingData = isNull;
        }

        /** The call entry of the WeLink directory rather than a number of the contact. */
        public boolean isEspaceCallEntry() {
            return "ip_call".equals(customMimetype);
        }
    }

    /** The row of call, message and video buttons at the top of the list. */
    public static class PhoneCallViewEntry extends ViewEntry {
        public PhoneCallViewEntry() {
            super(ContactInfoType.VIEW_TYPE_HEADER_ENTRY);
        }
    }

    /** The title over the rows of one account. */
    public static class NetworkTitleViewEntry extends ViewEntry {
        private final CharSequence mLabel;

        public NetworkTitleViewEntry(CharSequence label) {
            super(ContactInfoType.VIEW_TYPE_NETWORK_TITLE_ENTRY);
            mLabel = label;
        }

        public CharSequence getLabel() {
            return mLabel;
        }
    }

    /** The row that invites the contact to the networks of these account types. */
    public static class AddConnectionViewEntry extends ViewEntry {
        private final CharSequence mLabel;
        private final Drawable mIcon;
        private final List<AccountType> mAccountTypes;
        private final Uri mLookupUri;

        public AddConnectionViewEntry(CharSequence label, Drawable icon, List<AccountType> accountTypes,
                Uri lookupUri) {
            super(ContactInfoType.VIEW_TYPE_ADD_CONNECTION_ENTRY);
            mLabel = label;
            mIcon = icon;
            mAccountTypes = accountTypes;
            mLookupUri = lookupUri;
        }

        public CharSequence getLabel() {
            return mLabel;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public List<AccountType> getAccountTypes() {
            return mAccountTypes;
        }

        public Uri getLookupUri() {
            return mLookupUri;
        }
    }
}
