/*
 * Holds one loaded contact. The request URI and load status are fixed at construction; the loader
 * fills the other fields through package-private setters and appends to the raw contacts list.
 * Public getters derive URIs and flags from these fields, and createRawContactDeltaList turns the
 * raw contacts into an editable list of deltas.
 */
package com.android.contacts.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Directory;

import com.android.contacts.GroupMetaData;
import com.android.contacts.hap.numbermark.YellowPageContactUtil;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as loaded by ContactLoader: its name, star, photo, raw contacts with their data, and
 * the groups of its accounts.
 */
public class Contact {
    enum Status {
        LOADED, NOT_FOUND, ERROR
    }

    private final Uri mRequestedUri;
    private final Status mStatus;
    /**
     * -1 means no contact was set, and getUri then returns null.
     */
    private long mId = -1;
    private Uri mLookupUri;
    private String mDisplayName;
    private boolean mStarred;
    /**
     * Stays Directory.DEFAULT unless setDirectoryId changes it, so a contact counts as local by
     * default.
     */
    private long mDirectoryId = Directory.DEFAULT;
    private final List<RawContact> mRawContacts = new ArrayList<>();
    /**
     * Null until setGroupMetaData is called; getGroupMetaData returns it as it is.
     */
    private ImmutableList<GroupMetaData> mGroups;
    public byte[] photoBinaryData;

    Contact(Uri requestedUri, Status status) {
        mRequestedUri = requestedUri;
        mStatus = status;
    }

    void setContact(long id, Uri lookupUri, String displayName, boolean starred) {
        mId = id;
        mLookupUri = lookupUri;
        mDisplayName = displayName;
        mStarred = starred;
    }

    void setDirectoryId(long directoryId) {
        mDirectoryId = directoryId;
    }

    void setGroupMetaData(ImmutableList<GroupMetaData> groups) {
        mGroups = groups;
    }

    /**
     * The live list the loader fills; code outside the package reads copies through
     * getRawContacts.
     */
    List<RawContact> rawContacts() {
        return mRawContacts;
    }

    public long getId() {
        return mId;
    }

    public Uri getUri() {
        return mId < 0 ? null : ContentUris.withAppendedId(Contacts.CONTENT_URI, mId);
    }

    public Uri getLookupUri() {
        return mLookupUri;
    }

    public Uri getRequestedUri() {
        return mRequestedUri;
    }

    public boolean isLoaded() {
        return mStatus == Status.LOADED;
    }

    public boolean isNotFound() {
        return mStatus == Status.NOT_FOUND;
    }

    public boolean isYellowPage() {
        return YellowPageContactUtil.isYellowPageUri(mRequestedUri);
    }

    public boolean isUserProfile() {
        // Profile IDs lie in a reserved range of the contacts provider, so this is decided from
        // the ID alone.
        return ContactsContract.isProfileId(mId);
    }

    /** A contact of a remote directory, not of the phone's own contacts. */
    public boolean isDirectoryEntry() {
        // Both DEFAULT and LOCAL_INVISIBLE are the phone's own directories; any other ID is
        // remote.
        return mDirectoryId != Directory.DEFAULT && mDirectoryId != Directory.LOCAL_INVISIBLE;
    }

    /** Remote directories are not read here: their contacts can't be exported. */
    public int getDirectoryExportSupport() {
        return Directory.EXPORT_SUPPORT_NONE;
    }

    public String getDirectoryAccountType() {
        return null;
    }

    public String getDirectoryAccountName() {
        return null;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean getStarred() {
        return mStarred;
    }

    public ImmutableList<RawContact> getRawContacts() {
        // Returns a fresh immutable copy on each call, so raw contacts added later do not show in
        // it.
        return ImmutableList.copyOf(mRawContacts);
    }

    public ArrayList<Long> getRawContactIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (RawContact rawContact : mRawContacts) {
            ids.add(rawContact.getId());
        }
        return ids;
    }

    public ImmutableList<GroupMetaData> getGroupMetaData() {
        return mGroups;
    }

    /** The raw contacts and their data rows, to be edited and saved. */
    public RawContactDeltaList createRawContactDeltaList() {
        RawContactDeltaList list = new RawContactDeltaList();
        for (RawContact rawContact : mRawContacts) {
            // Each raw contact's values become the delta's starting state and each data item adds
            // one row, so a contact with two raw contacts of three items each gives two deltas of
            // three rows.
            RawContactDelta delta = new RawContactDelta(ValuesDelta.fromBefore(rawContact.getValues()));
            for (com.android.contacts.model.dataitem.DataItem item : rawContact.getDataItems()) {
                delta.addDataRow(item.getContentValues());
            }
            list.add(delta);
        }
        return list;
    }
}
