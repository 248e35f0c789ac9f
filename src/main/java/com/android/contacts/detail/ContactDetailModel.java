/*
 * Builds the contact detail screen's rows from a loaded contact and keeps the derived lists that
 * the screen and the RCS feature read back. buildEntries clears all this state, turns each data
 * item of each raw contact into a row, and collects the distinct phone numbers with their
 * formatted forms and call uris. It then sorts the rows by kind and tells the entry, phone-number
 * and QR listeners, in that order. Most getters hand out the model's own lists, so these reflect
 * the last build until the next one. Registered listeners are told on every successful build.
 */
package com.android.contacts.detail;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import com.android.contacts.ContactsUtils;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsDetailViewEntry;
import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.detail.ContactDetailEntry.ViewEntry;
import com.android.contacts.hap.rcs.detail.RcsDetailViewEntry;
import com.android.contacts.model.Contact;
import com.android.contacts.model.RawContact;
import com.android.contacts.model.dataitem.DataItem;
import com.android.contacts.profile.ProfileUtils;
import com.hihonor.simstate.util.CallUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns a loaded contact into the rows of the detail screen (numbers, emails, addresses, ...),
 * the numbers whose calls the screen lists, and what its QR code carries.
 */
public class ContactDetailModel implements IContactDetailModel, IRcsContactDetailModelCallBack {
    /**
     * Custom mimetype of the ringtone data row; its data1 holds the ringtone that
     * getRingtoneString returns.
     */
    private static final String RINGTONE_MIMETYPE = "vnd.android.hihonor.cursor.item/ringtone";

    private final ArrayList<QueryPhoneNumberListener> mPhoneNumberListeners = new ArrayList<>();
    private final ArrayList<ContactEntryListener> mContactEntryListeners = new ArrayList<>();
    private final ArrayList<QrCodeEntryListener> mQrCodeEntryListeners = new ArrayList<>();
    /**
     * Not final, since setAllEntries may replace it with a list from outside.
     */
    private ArrayList<ViewEntry> mAllEntries = new ArrayList<>();
    /**
     * Distinct phone rows in contact order. mPhoneNumbers and mFormattedPhoneNum hold one item per
     * row at the same positions.
     */
    private final ArrayList<DetailViewEntry> mPhoneEntries = new ArrayList<>();
    /**
     * A copy of mPhoneEntries taken at the end of each build; as a separate list, it stays as it
     * was if mPhoneEntries is changed afterwards.
     */
    private final ArrayList<DetailViewEntry> mCachePhoneEntries = new ArrayList<>();
    private final ArrayList<String> mPhoneNumbers = new ArrayList<>();
    private final HashMap<String, String> mPhoneNumberIso = new HashMap<>();
    /**
     * Keyed by formatted number, so two numbers that format to the same text keep only the uri of
     * the later one.
     */
    private final HashMap<String, Uri> mFormattedPhoneNumUri = new HashMap<>();
    private final ArrayList<String> mFormattedPhoneNum = new ArrayList<>();
    private final ProfileUtils.ContactEntriesObject mEntriesObject = new ProfileUtils.ContactEntriesObject();
    private String mRingtoneString;

    @Override
    public void addQueryPhoneNumberListener(QueryPhoneNumberListener listener) {
        mPhoneNumberListeners.add(listener);
    }

    @Override
    public void addContactEntryListener(ContactEntryListener listener) {
        mContactEntryListeners.add(listener);
    }

    @Override
    public void addQrCodeEntryListener(QrCodeEntryListener listener) {
        mQrCodeEntryListeners.add(listener);
    }

    @Override
    public boolean buildEntries(Context context, Contact contactData) {
        // An unloaded contact leaves every list as the previous build left it and tells no
        // listener.
        if (context == null || contactData == null || !contactData.isLoaded()) {
            return false;
        }
        // All state is reset first because flattenList appends to mAllEntries and the loop below
        // only adds to the other lists.
        mAllEntries.clear();
        mRingtoneString = null;
        mPhoneEntries.clear();
        mPhoneNumbers.clear();
        mPhoneNumberIso.clear();
        mFormattedPhoneNum.clear();
        mFormattedPhoneNumUri.clear();
        mEntriesObject.phoneEntries.clear();
        mEntriesObject.emailEntries.clear();
        mEntriesObject.otherEntries.clear();
        HashMap<String, ArrayList<String>> qrCodeMap = new HashMap<>();
        ArrayList<DetailViewEntry> entries = new ArrayList<>();
        // The country is looked up once and used for every number, so every value in
        // mPhoneNumberIso is this same one.
        String countryIso = ContactsUtils.getCurrentCountryIso(context);
        for (RawContact rawContact : contactData.getRawContacts()) {
            for (DataItem item : rawContact.getDataItems()) {
                DetailViewEntry entry = buildEntry(context, rawContact, item, qrCodeMap);
                if (entry == null) {
                    continue;
                }
                entries.add(entry);
                // Numbers are deduplicated by their exact stored text: "123 456" and "123456" both
                // stay, but the same text in two raw contacts gives one number row here. The
                // duplicate was still added to entries above, so it still gets a row in the list.
                if (Phone.CONTENT_ITEM_TYPE.equals(entry.mimetype) && !mPhoneNumbers.contains(entry.data)) {
                    mPhoneEntries.add(entry);
                    mPhoneNumbers.add(entry.data);
                    mPhoneNumberIso.put(entry.data, countryIso);
                    String formatted = ContactsUtils.formatPhoneNumber(entry.data, entry.normalizedNumber,
                            countryIso, context);
                    mFormattedPhoneNum.add(formatted);
                    mFormattedPhoneNumUri.put(formatted, CallUtil.getCallUri(entry.data));
                    mEntriesObject.phoneEntries.add(entry);
                } else if (Email.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
                    mEntriesObject.emailEntries.add(entry);
                } else if (!Phone.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
                    // A number already listed goes into no group again.
                    mEntriesObject.otherEntries.add(entry);
                }
            }
        }
        mCachePhoneEntries.clear();
        mCachePhoneEntries.addAll(mPhoneEntries);
        flattenList(context, entries);
        for (ContactEntryListener listener : mContactEntryListeners) {
            listener.buildContactEntryCompleted(contactData);
        }
        for (QueryPhoneNumberListener listener : mPhoneNumberListeners) {
            // Copies are passed so that a listener that keeps or changes them does not touch the
            // model's own lists.
            listener.onQueryPhoneNumberCompleted(new ArrayList<>(mPhoneNumbers), new HashMap<>(mPhoneNumberIso));
        }
        for (QrCodeEntryListener listener : mQrCodeEntryListeners) {
            // The QR map is passed as is; it is local to this build.
            listener.buildQrCodeEntryCompleted(qrCodeMap);
        }
        return true;
    }

    /** The row of a data item, or null for the kinds the screen shows no row for (name, groups). */
    private DetailViewEntry buildEntry(Context context, RawContact rawContact, DataItem item,
            HashMap<String, ArrayList<String>> qrCodeMap) {
        ContentValues values = item.getContentValues();
        String mimetype = item.getMimeType();
        // The name gives no row; it only supplies the QR code's name.
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
            addQrInfo(qrCodeMap, "name", values.getAsString(StructuredName.DISPLAY_NAME));
            return null;
        }
        if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
            return null;
        }
        // Unlike the name, an organization goes on to build a row below when its data1 is
        // non-empty; it also supplies the QR company and job title.
        if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
            addQrInfo(qrCodeMap, "company", values.getAsString(Organization.COMPANY));
            addQrInfo(qrCodeMap, "job_title", values.getAsString(Organization.TITLE));
        }
        if (RINGTONE_MIMETYPE.equals(mimetype)) {
            // Stored before the empty check, so the last ringtone item seen wins, and an empty
            // value is stored too even though it yields no row.
            mRingtoneString = values.getAsString("data1");
        }
        // data1, data2 and data3 are the generic value, type and label columns that the data kinds
        // here share. Any item whose data1 is empty gives no row, whatever its kind.
        String data = values.getAsString("data1");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        DetailViewEntry entry = new DetailViewEntry();
        entry.id = item.getId();
        entry.mimetype = mimetype;
        entry.data = data;
        entry.accountType = rawContact.getAccountTypeString();
        entry.isPrimary = item.isSuperPrimary();
        Integer type = values.getAsInteger("data2");
        // A missing type becomes -1, which is passed as is to the type label helpers along with
        // the custom label.
        entry.type = type == null ? -1 : type;
        String label = values.getAsString("data3");
        if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
            entry.kind = context.getString(com.hihonor.contacts.R.string.contact_detail_phone_kind);
            entry.typeString = Phone.getTypeLabel(context.getResources(), entry.type, label).toString();
            entry.normalizedNumber = values.getAsString(Phone.NORMALIZED_NUMBER);
            entry.originalPhoneNum = data;
            entry.intent = CallUtil.getCallIntent(data);
            addQrInfo(qrCodeMap, "phone", data);
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
            entry.typeString = Email.getTypeLabel(context.getResources(), entry.type, label).toString();
            entry.intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", data, null));
            addQrInfo(qrCodeMap, "email", data);
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
            entry.typeString = StructuredPostal.getTypeLabel(context.getResources(), entry.type, label).toString();
            // The address is encoded into the query, so "1 Main St" becomes
            // geo:0,0?q=1%20Main%20St for a maps app to search.
            entry.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(data)));
            addQrInfo(qrCodeMap, "postal", data);
        } else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
            entry.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.contains("://") ? data : "http://" + data));
            addQrInfo(qrCodeMap, "URL_KEY", data);
        }
        return entry;
    }

    private static void addQrInfo(HashMap<String, ArrayList<String>> qrCodeMap, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Values collect per key in the order seen, duplicates included; null or empty ones
            // are dropped.
            qrCodeMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** Numbers first, then the other rows in the order of their kinds. */
    @Override
    public void flattenList(Context context, ArrayList<DetailViewEntry> detailViewEntries) {
        ArrayList<DetailViewEntry> sorted = new ArrayList<>(detailViewEntries);
        // Rows of equal rank keep their raw contact order, since List.sort is stable.
        sorted.sort((first, second) -> Integer.compare(rank(first.mimetype), rank(second.mimetype)));
        mAllEntries.addAll(sorted);
    }

    private static int rank(String mimetype) {
        int code = com.android.contacts.hap.util.ContactStaticCache.getMimeTypeIntFromMap(mimetype);
        // A mimetype missing from the map ranks after every known kind.
        return code < 0 ? Integer.MAX_VALUE : code;
    }

    @Override
    public ArrayList<ViewEntry> getAllEntries() {
        return mAllEntries;
    }

    @Override
    public void setAllEntries(ArrayList<ViewEntry> entries) {
        // A null becomes an empty list, so this class's getters and loops never meet a null list.
        mAllEntries = entries == null ? new ArrayList<>() : entries;
    }

    @Override
    public ArrayList<String> getFormattedPhoneNum() {
        return mFormattedPhoneNum;
    }

    @Override
    public HashMap<String, Uri> getFormattedPhoneNumUri() {
        return mFormattedPhoneNumUri;
    }

    @Override
    public ProfileUtils.ContactEntriesObject getEntriesObject() {
        return mEntriesObject;
    }

    /** The numbers offered to RCS: the contact's numbers. */
    @Override
    public ArrayList<String> getRcsPhoneNumber() {
        // Returns a copy, unlike getPhoneNumber, which returns the live list.
        return new ArrayList<>(mPhoneNumbers);
    }

    /** The contact's numbers as the RCS feature sees them. */
    @Override
    public ArrayList<IRcsDetailViewEntry> getRcsCallEntries() {
        // Built fresh on each call from mPhoneEntries; each RCS row carries only the number, type
        // label and primary flag.
        ArrayList<IRcsDetailViewEntry> entries = new ArrayList<>();
        for (DetailViewEntry phone : mPhoneEntries) {
            RcsDetailViewEntry entry = new RcsDetailViewEntry();
            entry.setData(phone.data);
            entry.setTypeString(phone.typeString);
            entry.setPrimary(phone.isPrimary);
            entries.add(entry);
        }
        return entries;
    }

    /** The ringtone row at this position now shows the ringtone picked. */
    @Override
    public void reBuildRingtoneEntries(int modifiedRingtonePosition, Context context) {
        // Positions outside the list, and rows that are not data rows, are ignored; a matching row
        // takes mRingtoneString as the last build left it.
        if (modifiedRingtonePosition >= 0 && modifiedRingtonePosition < mAllEntries.size()
                && mAllEntries.get(modifiedRingtonePosition) instanceof DetailViewEntry) {
            ((DetailViewEntry) mAllEntries.get(modifiedRingtonePosition)).data = mRingtoneString;
        }
    }

    /** Where RCS rows would go: after the numbers. */
    @Override
    public int getRcsEntryToBeAddedIndex() {
        // The count of distinct number rows from the last build.
        return mPhoneEntries.size();
    }

    @Override
    public String getRingtoneString() {
        return mRingtoneString;
    }

    @Override
    public ArrayList<DetailViewEntry> getCachePhoneEntries() {
        return mCachePhoneEntries;
    }

    @Override
    public ArrayList<DetailViewEntry> getPhoneEntries() {
        return mPhoneEntries;
    }

    /** The WeLink call rows among the rows. */
    @Override
    public ArrayList<DetailViewEntry> getIpCallEntries() {
        ArrayList<DetailViewEntry> entries = new ArrayList<>();
        // Scans mAllEntries as it stands, so rows supplied through setAllEntries are included.
        for (ViewEntry entry : mAllEntries) {
            if (entry instanceof DetailViewEntry && ((DetailViewEntry) entry).isEspaceCallEntry()) {
                entries.add((DetailViewEntry) entry);
            }
        }
        return entries;
    }

    @Override
    public ArrayList<String> getPhoneNumber() {
        return mPhoneNumbers;
    }

    @Override
    public HashMap<String, String> getPhoneNumberIso() {
        return mPhoneNumberIso;
    }

    @Override
    public int getMimeTypeSize(String mimeType) {
        int size = 0;
        for (ViewEntry entry : mAllEntries) {
            // Counts every matching data row, duplicate number rows included; TextUtils.equals
            // lets a null mimeType match rows whose mimetype is null.
            if (entry instanceof DetailViewEntry && TextUtils.equals(mimeType, ((DetailViewEntry) entry).mimetype)) {
                size++;
            }
        }
        return size;
    }

    @Override
    public String getFirstPhoneNumber() {
        // Returns null, rather than throwing, when the contact has no numbers.
        return mPhoneNumbers.isEmpty() ? null : mPhoneNumbers.get(0);
    }

    @Override
    public IRcsContactDetailModelCallBack getRcsListener() {
        // The model serves as its own RCS callback.
        return this;
    }
}
