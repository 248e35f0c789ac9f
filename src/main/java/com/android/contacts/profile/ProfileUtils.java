package com.android.contacts.profile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Profile;

import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;

import java.util.ArrayList;

/**
 * The user's own contact card ("me").
 */
public class ProfileUtils {
    private ProfileUtils() {
    }

    /** The rows of a contact card, by kind. */
    public static class ContactEntriesObject {
        public final ArrayList<DetailViewEntry> phoneEntries = new ArrayList<>();
        public final ArrayList<DetailViewEntry> emailEntries = new ArrayList<>();
        public final ArrayList<DetailViewEntry> otherEntries = new ArrayList<>();
    }

    /**
     * The lookup uri of the user's profile, null when there is none (or it can't be read). A device
     * has one profile, so the flag changes nothing here.
     */
    public static Uri getProfileLookupUri(Context context, boolean flag) {
        try (Cursor cursor = context.getContentResolver().query(Profile.CONTENT_URI,
                new String[] {Profile._ID, Profile.LOOKUP_KEY}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
