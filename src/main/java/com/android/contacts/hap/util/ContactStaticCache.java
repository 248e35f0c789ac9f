/*
 * Maps contact data MIME type strings to fixed integer codes through a static table filled once
 * when the class loads, so callers can compare an int instead of a string. getMimeTypeIntFromMap
 * looks a type up in the table and turns a null or unlisted type into -1. isMimeTypeEqual builds
 * on that lookup and also accepts an exact string match as a fallback.
 */
package com.android.contacts.hap.util;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.util.HashMap;
import java.util.Map;

/**
 * The numbers the detail screen gives the MIME types of contact data, to pick their rows.
 */
public class ContactStaticCache {
    /**
     * Only the codes put below exist, and they are not contiguous; any other code never equals a
     * lookup result, and unlisted types all come back as -1.
     */
    private static final Map<String, Integer> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put(Phone.CONTENT_ITEM_TYPE, 1);
        MIME_TYPES.put(Email.CONTENT_ITEM_TYPE, 2);
        MIME_TYPES.put(Event.CONTENT_ITEM_TYPE, 3);
        MIME_TYPES.put(GroupMembership.CONTENT_ITEM_TYPE, 4);
        MIME_TYPES.put(Im.CONTENT_ITEM_TYPE, 5);
        MIME_TYPES.put(Nickname.CONTENT_ITEM_TYPE, 6);
        MIME_TYPES.put(Note.CONTENT_ITEM_TYPE, 7);
        MIME_TYPES.put(Relation.CONTENT_ITEM_TYPE, 9);
        MIME_TYPES.put(SipAddress.CONTENT_ITEM_TYPE, 11);
        MIME_TYPES.put(StructuredPostal.CONTENT_ITEM_TYPE, 13);
        MIME_TYPES.put(Website.CONTENT_ITEM_TYPE, 14);
        MIME_TYPES.put("vnd.android.hihonor.cursor.item/ringtone", 15);
        MIME_TYPES.put("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video", 17);
    }

    private ContactStaticCache() {
    }

    /** The number of the MIME type; -1 for the others. */
    public static int getMimeTypeIntFromMap(String mimetype) {
        // The null check skips the map for a null type, which gives the same -1 as an unlisted
        // one. Example: Phone.CONTENT_ITEM_TYPE gives 1, Website gives 14, "text/plain" gives -1.
        Integer code = mimetype == null ? null : MIME_TYPES.get(mimetype);
        return code == null ? -1 : code;
    }

    /** The MIME type has this number, or is this one. */
    public static boolean isMimeTypeEqual(String mimetype, int code, String other) {
        // Either test is enough: Email with code 2 is true whatever other is, while an unlisted
        // type is true only when other equals it. Passing code -1 makes every null or unlisted
        // type match.
        return getMimeTypeIntFromMap(mimetype) == code || (other != null && other.equals(mimetype));
    }
}
