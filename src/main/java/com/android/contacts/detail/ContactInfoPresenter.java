/*
 * Connects the contact detail fragment to its loader and models. onCreate takes the lookup URI and
 * an optional call-log number from the activity intent. onActivityCreated registers for the load
 * and starts it. Each onContactLoaded stores the contact and, when it is loaded and the view is
 * still valid, refreshes the header, the detail entries, the QR code and the options menu. Menu
 * state, sharing, SMS and copy all read the stored contact, falling back to the call-log number
 * while no loaded contact is held. Delayed reloads run on a main-thread handler, which onDestroy
 * clears along with the loader listener.
 */
package com.android.contacts.detail;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents.Insert;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.android.contacts.ContactSaveService;
import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.util.AlertDialogFragmet;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.model.RawContact;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.model.dataitem.DataItem;
import com.android.contacts.model.dataitem.PhoneDataItem;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The presenter of the contact detail screen: loads the contact, keeps its QR code, and carries
 * out the screen's menu (edit, star, share, QR code, unjoin, copy, delete the call history).
 */
public class ContactInfoPresenter implements IContactInfoPresenter, ContactLoader.ContactLoadedListener,
        ContactInfoModel.IContactInfoLoadedListener {
    private static final String TAG = "ContactInfoPresenter";

    /** The account choices the quick fix of a contact asks for. */
    public interface QuickFixListener {
        void onCreateRawContactRequested(AccountWithDataSet account);

        void selectAccount();
    }

    /** Which menu items the contact shown offers. */
    public static class InfoMenuStatus {
        public boolean isEditEnable;
        public boolean isStarEnable;
        public boolean isShareEnable;
        public boolean isQrCodeEnable;
        public boolean isUnJoinEnable;
        public boolean isCopyEnable;
        public boolean isDeleteCallLogEnable;
    }

    private final Context mContext;
    private final Fragment mFragment;
    private final IContactInfoView mView;
    private final IContactInfoListener mContactInfoListener;
    private final IContactLoaderModel mContactLoaderModel;
    private final IContactInfoModel mContactInfoModel;
    /**
     * Keeps the last QR code built; parseMenuStatus offers the QR code item only once it holds
     * one.
     */
    private final IQRCodeModel mQrCodeModel = new QrCodeModel();
    /**
     * Main-thread handler for the delayed reloads of loadUriDelay; onDestroy drops whatever is
     * still pending.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The URI to load, from the activity intent or a later reload; getLookupUri prefers the loaded
     * contact's own URI over it.
     */
    private Uri mLookupUri;
    /**
     * Number passed by the call log; it serves as the name and the only number while no loaded
     * contact is held.
     */
    private String mNumber;
    /**
     * Last contact the loader delivered, kept even when null or not loaded, so every query below
     * sees the fallback state.
     */
    private Contact mContactData;
    /**
     * Last bundle seen in onCreate or onSaveInstanceState, handed out by getSavedState.
     */
    private Bundle mSavedState;

    /**
     * The fragment is both host and view; requireContext throws unless the fragment is attached,
     * so the presenter must be built from an attached fragment. The loader model comes from the
     * listener, and the info model is created here with this presenter as its callback.
     */
    public <T extends Fragment & IContactInfoView> ContactInfoPresenter(T fragment,
            IContactInfoListener contactInfoListener) {
        mFragment = fragment;
        mView = fragment;
        mContext = fragment.requireContext().getApplicationContext();
        mContactInfoListener = contactInfoListener;
        mContactLoaderModel = contactInfoListener.getContactLoaderModel();
        mContactInfoModel = new ContactInfoModel(mContext, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent activityIntent) {
        // A null bundle, as onNewIntent passes, clears the kept state.
        mSavedState = savedInstanceState;
        // Without an intent the previous URI and number stay as they were.
        if (activityIntent != null) {
            mLookupUri = activityIntent.getData();
            mNumber = activityIntent.getStringExtra("EXTRA_CALL_LOG_NUMBER");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent activityIntent) {
        mContactLoaderModel.addContactLoaderListener(this);
        mContactLoaderModel.loadUri(mLookupUri, false, LoaderManager.getInstance(mFragment));
    }

    @Override
    public void onContactLoaded(Contact contact) {
        mContactData = contact;
        // The contact is stored before this check, so a failed load still switches getContactType
        // and getNumbers to the call-log number; the view is only touched while it is valid.
        if (contact == null || !contact.isLoaded() || !mView.isViewValid()) {
            return;
        }
        mView.updateHeaderView(contact);
        mContactInfoListener.getContactDetailModel().buildEntries(mContext, contact);
        // The QR code is built from the name, number and email lists that getQrCodeInfos extracts
        // from the same contact.
        mView.setQrCodeBitmap(mQrCodeModel.buildQrCode(mContext, contact, getQrCodeInfos(contact)));
        // Redrawing the menu last lets parseMenuStatus see the new contact and the new QR code.
        mView.invalidateOptionsMenu();
    }

    /** The contact's name, numbers and emails, as the QR code carries them. */
    static HashMap<String, ArrayList<String>> getQrCodeInfos(Contact contact) {
        HashMap<String, ArrayList<String>> infos = new HashMap<>();
        for (RawContact rawContact : contact.getRawContacts()) {
            for (DataItem item : rawContact.getDataItems()) {
                String mimetype = item.getMimeType();
                // Only phone, email and structured name rows get a key; any other mimetype yields
                // null and is dropped below.
                String key = Phone.CONTENT_ITEM_TYPE.equals(mimetype) ? "phone"
                        : Email.CONTENT_ITEM_TYPE.equals(mimetype) ? "email"
                        : StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) ? "name" : null;
                // The column read follows the mimetype; for other mimetypes the email column is
                // read, but the null key discards the value.
                String value = item.getContentValues().getAsString(StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)
                        ? StructuredName.DISPLAY_NAME : Phone.CONTENT_ITEM_TYPE.equals(mimetype) ? Phone.NUMBER : Email.ADDRESS);
                // Empty values are skipped, and a key appears only once it has a value. For a
                // contact named Ann with two numbers, the map is {name: [Ann], phone: [first,
                // second]} in data item order, with no email key.
                if (key != null && !TextUtils.isEmpty(value)) {
                    infos.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
        }
        return infos;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the outgoing bundle itself, so getSavedState returns what was last saved.
        mSavedState = outState;
    }

    @Override
    public void onDestroy() {
        mContactLoaderModel.removeContactLoaderListener(this);
        // Dropping pending callbacks stops a delayed loadUriDelay from starting a load after the
        // fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initDetailView(HwRecyclerView rv) {
        mView.initDetailView(rv);
    }

    @Override
    public HwCustContactDetailActivity getHwCust() {
        // Null when the product feature is off or when the created object is not of the expected
        // type, so callers must handle null.
        if (!MagicFeatureManager.isProductCustFeatureEnable()) {
            return null;
        }
        Object cust = HwCustUtilsF.createObj(HwCustContactDetailActivity.class, mContext);
        return cust instanceof HwCustContactDetailActivity ? (HwCustContactDetailActivity) cust : null;
    }

    @Override
    public boolean checkCallPermision() {
        return PermissionsUtil.hasPermission(mContext, Manifest.permission.CALL_PHONE);
    }

    @Override
    public boolean checkMmsPermision(int message) {
        return PermissionsUtil.hasPermission(mContext, Manifest.permission.READ_SMS);
    }

    @Override
    public void invalidateOptionsMenu() {
        mView.invalidateOptionsMenu();
    }

    @Override
    public Intent getClickMenuIntent(int itemId) {
        if (itemId == R.id.contact_menuitem_edit) {
            return new Intent(Intent.ACTION_EDIT, getLookupUri());
        } else if (itemId == R.id.contact_menuitem_star) {
            // Asks the save service for the opposite of the current starred state, so one tap
            // toggles it.
            return ContactSaveService.createSetStarredIntent(mContext, getLookupUri(), !isContactStarred());
        } else if (itemId == R.id.contact_menuitem_create_contact) {
            // The primary number is null when neither the contact nor the call log has one, and
            // the PHONE extra then carries null.
            return new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI).putExtra(Insert.PHONE, getPrimaryNumber());
        } else if (itemId == R.id.contact_menuitem_save_exist_contact) {
            return new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(Contacts.CONTENT_ITEM_TYPE)
                    .putExtra(Insert.PHONE, getPrimaryNumber());
        }
        // Any other id gives null, and the caller then starts nothing.
        return null;
    }

    @Override
    public void loadUriDelay(Uri lookupUri, long delay) {
        // The URI is stored at once, so an onActivityResult that arrives before the delayed load
        // runs still reloads the new URI.
        mLookupUri = lookupUri;
        mHandler.postDelayed(() -> mContactLoaderModel.loadUri(lookupUri, true,
                LoaderManager.getInstance(mFragment)), delay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result reloads the contact; the load passes true, as every reload here
        // does, where the first load passed false.
        if (resultCode == Activity.RESULT_OK) {
            mContactLoaderModel.loadUri(mLookupUri, true, LoaderManager.getInstance(mFragment));
        }
    }

    @Override
    public void createCopy(AccountWithDataSet account) {
        mContactInfoModel.setTargetAccount(account);
        mContactInfoModel.copyContact(mContactData);
    }

    @Override
    public void shareVcard() {
        // Nothing is shared before a contact with a lookup URI is held.
        if (mContactData == null || mContactData.getLookupUri() == null) {
            return;
        }
        // In a lookup URI of the form contacts/lookup/<key>/<id>, path segment 2 is the lookup
        // key, which the vCard URI takes.
        shareBusinessCard(Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI,
                mContactData.getLookupUri().getPathSegments().get(2)));
    }

    @Override
    public void shareTextCard() {
        // Puts the display name first, then one number per line, super-primary first. For Ann with
        // 123 and 456 the text is Ann, 123 and 456 on three lines; without a contact the name part
        // is empty.
        StringBuilder text = new StringBuilder(getDisplayName());
        for (String number : getNumbers()) {
            text.append('\n').append(number);
        }
        start(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString()), null));
    }

    @Override
    public InfoMenuStatus parseMenuStatus() {
        InfoMenuStatus status = new InfoMenuStatus();
        ContactType type = getContactType();
        // Edit is offered for normal contacts and for the user profile; star, unjoin and copy are
        // offered only for normal contacts.
        boolean isContact = type == ContactType.NOMARL_CONTACT;
        status.isEditEnable = isContact || type == ContactType.USER_PROFILE;
        status.isStarEnable = isContact;
        status.isShareEnable = isShareEnable();
        status.isQrCodeEnable = mQrCodeModel.getQrCode() != null;
        status.isUnJoinEnable = isContact && ContactDetailHelper.isContactJoined(mContactData);
        status.isCopyEnable = isContact && mContactInfoModel.isCopyEnabledForCurrentContact(mContactData);
        // Follows getNumbers, so a call-log number alone enables deleting the call log.
        status.isDeleteCallLogEnable = !getNumbers().isEmpty();
        return status;
    }

    @Override
    public boolean isBlackContact() {
        return false;
    }

    @Override
    public ContactType getContactType() {
        // Before a contact is loaded the call-log number decides: with one the page is a number
        // without a name, without one the type is unknown.
        if (mContactData == null || !mContactData.isLoaded()) {
            return TextUtils.isEmpty(mNumber) ? ContactType.UNKNOWN : ContactType.NO_NAME;
        }
        // The checks run in this order, so a profile wins over a yellow page, and both win over a
        // directory entry.
        if (mContactData.isUserProfile()) {
            return ContactType.USER_PROFILE;
        }
        if (mContactData.isYellowPage()) {
            return ContactType.YELLOW_PAGE;
        }
        return mContactData.isDirectoryEntry() ? ContactType.REMOTE : ContactType.NOMARL_CONTACT;
    }

    @Override
    public boolean isShareEnable() {
        return mContactData != null && mContactData.isLoaded() && !mContactData.isDirectoryEntry();
    }

    @Override
    public void processOptionMenuItemClick(int itemId, boolean isCopyEnable, View menuRoot) {
        // Share, unjoin, delete call log, star and copy are handled here; every other id goes
        // through getClickMenuIntent and starts only if that yields an intent.
        if (itemId == R.id.menu_share) {
            shareVcard();
        } else if (itemId == R.id.menu_unjoin) {
            unJoinContacts();
        } else if (itemId == R.id.contact_menuitem_delete_calllog) {
            onClickDeleteAllCallLogsMenu();
        } else if (itemId == R.id.contact_menuitem_star) {
            // Starring runs as background work in the save service instead of starting an
            // activity.
            ContactSaveService.enqueueWork(mContext, getClickMenuIntent(itemId));
        } else if (itemId == R.id.menu_copy && isCopyEnable) {
            mView.selectAccountDialog();
        } else {
            // A copy click while copy is not enabled also lands here; getClickMenuIntent has no
            // case for it, so nothing starts.
            Intent intent = getClickMenuIntent(itemId);
            if (intent != null) {
                start(intent);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reuses onCreate to take the new URI and number, which also resets the saved state to
        // null, then reloads.
        onCreate(null, intent);
        mContactLoaderModel.loadUri(mLookupUri, true, LoaderManager.getInstance(mFragment));
    }

    @Override
    public Uri getLookupUri() {
        // Falls back to the intent's URI until a contact is held.
        return mContactData != null ? mContactData.getLookupUri() : mLookupUri;
    }

    @Override
    public boolean isReadOnlyContact() {
        // Only the first raw contact's account decides the answer; a missing or empty contact
        // counts as writable.
        if (mContactData == null || mContactData.getRawContacts().isEmpty()) {
            return false;
        }
        return !mContactData.getRawContacts().get(0).getAccountType(mContext).areContactsWritable();
    }

    @Override
    public Bundle getSavedState() {
        return mSavedState;
    }

    @Override
    public void shareBusinessCard(Uri input) {
        start(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType(Contacts.CONTENT_VCARD_TYPE)
                .putExtra(Intent.EXTRA_STREAM, input), null));
    }

    @Override
    public void setNameForCallLog() {
    }

    /** Texts the number the page's message button chose, or the contact's first number. */
    @Override
    public void sendSms(String number) {
        // With no number from either source, nothing starts.
        String to = TextUtils.isEmpty(number) ? getSmsNumber() : number;
        if (!TextUtils.isEmpty(to)) {
            // The smsto scheme opens a new message addressed to that number.
            start(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", to, null)));
        }
    }

    @Override
    public String getSmsNumber() {
        return getPrimaryNumber();
    }

    @Override
    public void reSetSelectRingTone() {
    }

    @Override
    public String getDisplayNameForNoName() {
        return mNumber;
    }

    @Override
    public boolean isContactStarred() {
        // False until a contact is held.
        return mContactData != null && mContactData.getStarred();
    }

    /** Deletes the calls of the contact's numbers (or of the number shown), through the call history. */
    @Override
    public void onClickDeleteAllCallLogsMenu() {
        mContactInfoListener.onClickDeleteAllCallLogsMenu();
    }

    @Override
    public String getStringForCopyMenu() {
        return mContactInfoModel.getStringForCopyMenu(mContactData, getContactType());
    }

    @Override
    public void unJoinContacts() {
        // Unjoining is started only for a contact made of joined raw contacts.
        if (ContactDetailHelper.isContactJoined(mContactData)) {
            mContactInfoModel.initiateUnJoinContacts(mContactData);
        }
    }

    @Override
    public String getPrimaryNumber() {
        ArrayList<String> numbers = getNumbers();
        // Null when there is no number; when a super-primary number exists it is this one.
        return numbers.isEmpty() ? null : numbers.get(0);
    }

    @Override
    public AlertDialogFragmet.OnDialogOptionSelectListener getEraseContactMarkClickListener() {
        // The lambda reads the contact and its numbers when the option is chosen, not when the
        // listener is built.
        return (which, context) -> mContactInfoModel.eraseContactTaskByLookUpUri(mContactData, getContactType(),
                getPrimaryNumber(), getNumbers());
    }

    @Override
    public void onMmsLoaded(boolean hasMms) {
    }

    @Override
    public void onNumberMarkInfoLoaded(Intent info) {
    }

    @Override
    public void onFrequentLoaded(boolean isFrequent) {
    }

    private String getDisplayName() {
        // Never null, so shareTextCard can start its text with it.
        return mContactData != null && mContactData.getDisplayName() != null ? mContactData.getDisplayName() : "";
    }

    /** The contact's numbers, super-primary first; the number shown when there is no contact. */
    private ArrayList<String> getNumbers() {
        ArrayList<String> numbers = new ArrayList<>();
        // Without a loaded contact the list holds just the call-log number, or is empty.
        if (mContactData == null || !mContactData.isLoaded()) {
            if (!TextUtils.isEmpty(mNumber)) {
                numbers.add(mNumber);
            }
            return numbers;
        }
        for (RawContact rawContact : mContactData.getRawContacts()) {
            for (DataItem item : rawContact.getDataItems()) {
                if (item instanceof PhoneDataItem) {
                    // A super-primary number is put at index 0 and the others are appended. Rows
                    // A, B (super-primary) and C give [B, A, C]; a later super-primary row goes in
                    // front of an earlier one.
                    numbers.add(item.isSuperPrimary() ? 0 : numbers.size(), ((PhoneDataItem) item).getNumber());
                }
            }
        }
        return numbers;
    }

    private void start(Intent intent) {
        // A missing handler or a refused start is only logged, and the screen stays as it was.
        try {
            mFragment.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            HwLog.w(TAG, false, "start: no activity");
        }
    }
}
