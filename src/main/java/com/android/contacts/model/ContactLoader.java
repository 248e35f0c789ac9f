/*
 * Loads one contact on a background thread and keeps it current. loadInBackground resolves the
 * requested uri, reads the contact row, groups its entity rows into RawContact objects and, when
 * asked, adds each account's groups. A uri that can't be resolved, or a contact with no rows left,
 * gives a NOT_FOUND result instead. deliverResult caches each result. onStartLoading hands that
 * cache back and registers an observer that forces reloads. onReset drops both.
 */
package com.android.contacts.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import androidx.loader.content.AsyncTaskLoader;

import com.android.contacts.GroupMetaData;
import com.android.contacts.util.HwLog;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads one contact, named by a lookup or contact uri, from the contacts provider and loads it
 * again when the contact changes.
 */
public class ContactLoader extends AsyncTaskLoader<Contact> {
    private static final String TAG = "ContactLoader";
    /**
     * Read by position in loadInBackground: 0 id, 1 lookup key, 2 display name, 3 starred, 4 photo
     * id, so adding or moving a column means changing those indexes.
     */
    private static final String[] CONTACT_COLUMNS = {Contacts._ID, Contacts.LOOKUP_KEY,
        Contacts.DISPLAY_NAME, Contacts.STARRED, Contacts.PHOTO_ID};

    /** Told of each contact that was loaded. */
    public interface ContactLoadedListener {
        void onContactLoaded(Contact contact);
    }

    private final Uri mRequestedUri;
    private final boolean mLoadGroupMetaData;
    private ContactLoadedListener mListener;
    private ContentObserver mObserver;
    /**
     * The last result delivered. It is kept while stopped so onStartLoading can hand it back
     * without a query, and is cleared by onReset.
     */
    private Contact mContact;

    public ContactLoader(Context context, Uri lookupUri, boolean loadGroupMetaData,
            boolean loadInvitableAccountTypes, boolean postViewNotification, boolean computeFormattedPhoneNumber) {
        super(context);
        mRequestedUri = lookupUri;
        mLoadGroupMetaData = loadGroupMetaData;
    }

    public void setContactLoadedListener(ContactLoadedListener listener) {
        mListener = listener;
    }

    @Override
    public Contact loadInBackground() {
        ContentResolver resolver = getContext().getContentResolver();
        Uri contactUri = null;
        try {
            // Turns a lookup or contact uri into the contact's content uri. A null uri, an
            // unmatched lookup or a rejected uri all end as null and give NOT_FOUND.
            contactUri = mRequestedUri == null ? null : Contacts.lookupContact(resolver, mRequestedUri);
        } catch (IllegalArgumentException | SecurityException e) {
            HwLog.w(TAG, false, "loadInBackground: bad uri");
        }
        if (contactUri == null) {
            return new Contact(mRequestedUri, Contact.Status.NOT_FOUND);
        }
        Contact contact = new Contact(mRequestedUri, Contact.Status.LOADED);
        // Zero means no photo; it is read inside the cursor block but needed afterwards by
        // loadRawContacts.
        long photoId = 0;
        try (Cursor cursor = resolver.query(contactUri, CONTACT_COLUMNS, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return new Contact(mRequestedUri, Contact.Status.NOT_FOUND);
            }
            long id = cursor.getLong(0);
            contact.setContact(id, Contacts.getLookupUri(id, cursor.getString(1)), cursor.getString(2),
                    cursor.getInt(3) != 0);
            photoId = cursor.getLong(4);
        }
        loadRawContacts(resolver, contact, photoId);
        if (contact.getRawContacts().isEmpty()) {
            // the contact was deleted between the two reads
            return new Contact(mRequestedUri, Contact.Status.NOT_FOUND);
        }
        if (mLoadGroupMetaData) {
            loadGroups(resolver, contact);
        }
        return contact;
    }

    /**
     * Rows are sorted by raw contact id, so one raw contact's rows are adjacent and a new
     * RawContact starts whenever the id changes: ids 7, 7, 9 give two raw contacts, the first with
     * two data items. A row with a null data id creates the RawContact but adds no item.
     */
    private static void loadRawContacts(ContentResolver resolver, Contact contact, long photoId) {
        Uri entities = Uri.withAppendedPath(contact.getUri(), Contacts.Entity.CONTENT_DIRECTORY);
        try (Cursor cursor = resolver.query(entities, null, null, null, RawContacts._ID)) {
            RawContact rawContact = null;
            while (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                Long rawContactId = values.getAsLong(Contacts.Entity.RAW_CONTACT_ID);
                if (rawContact == null || !rawContactId.equals(rawContact.getId())) {
                    // A copy, because RawContacts._ID and Data._ID are the same column, so without
                    // it the data id put below would overwrite the raw contact's id.
                    ContentValues rawValues = new ContentValues(values);
                    rawValues.put(RawContacts._ID, rawContactId);
                    rawContact = new RawContact(rawValues);
                    contact.rawContacts().add(rawContact);
                }
                if (values.get(Contacts.Entity.DATA_ID) != null) {
                    values.put(Data._ID, values.getAsLong(Contacts.Entity.DATA_ID));
                    rawContact.addDataItem(values);
                    // The photo bytes come from the data row whose id matches the contact's photo
                    // id; with photo id 0 none is taken.
                    if (photoId != 0 && photoId == values.getAsLong(Data._ID)) {
                        contact.photoBinaryData = values.getAsByteArray(Photo.PHOTO);
                    }
                }
            }
        }
    }

    /**
     * Runs one query per distinct account, keyed as type/name, and leaves out deleted groups. The
     * list is always set, empty when no raw contact has both an account name and type.
     */
    private static void loadGroups(ContentResolver resolver, Contact contact) {
        Set<String> accounts = new HashSet<>();
        ImmutableList.Builder<GroupMetaData> groups = ImmutableList.builder();
        for (RawContact rawContact : contact.getRawContacts()) {
            String accountName = rawContact.getAccountName();
            String accountType = rawContact.getAccountTypeString();
            if (accountName == null || accountType == null || !accounts.add(accountType + '/' + accountName)) {
                continue;
            }
            try (Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[] {Groups._ID, Groups.TITLE,
                    Groups.AUTO_ADD}, Groups.ACCOUNT_NAME + " = ? AND " + Groups.ACCOUNT_TYPE + " = ? AND "
                    + Groups.DELETED + " = 0", new String[] {accountName, accountType}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    groups.add(new GroupMetaData(accountType, cursor.getLong(0), cursor.getString(1),
                            cursor.getInt(2) != 0));
                }
            }
        }
        contact.setGroupMetaData(groups.build());
    }

    @Override
    public void deliverResult(Contact contact) {
        // Cached before the started check, so a result that arrives while stopped is still handed
        // over at the next start.
        mContact = contact;
        if (!isStarted()) {
            return;
        }
        super.deliverResult(contact);
        if (mListener != null && contact != null) {
            mListener.onContactLoaded(contact);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mContact != null) {
            deliverResult(mContact);
        }
        // Observes every uri under Contacts.CONTENT_URI, so a change to any contact forces a
        // reload, or flags one for the next start.
        if (mObserver == null && mRequestedUri != null) {
            mObserver = new ForceLoadContentObserver();
            getContext().getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true, mObserver);
        }
        if (takeContentChanged() || mContact == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancels a running load only; the cached contact and the observer stay for the next
        // start.
        cancelLoad();
    }

    /**
     * Drops the cached contact and unregisters the observer, so a later start queries and
     * registers again.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        mContact = null;
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }
}
