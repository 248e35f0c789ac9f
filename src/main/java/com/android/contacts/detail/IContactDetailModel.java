/*
 * Declares the model contract for a contact's detail screen. It turns a loaded Contact into lists
 * of view entries, and its getters expose the phone numbers, ISO codes, ringtone text and RCS data
 * taken from those lists. Three listener types are registered through the add methods and receive
 * callbacks for a built contact, queried phone numbers and QR-code data. flattenList and
 * setAllEntries let callers reshape or replace the entry list that getAllEntries returns.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.net.Uri;

import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.model.Contact;
import com.android.contacts.profile.ProfileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public interface IContactDetailModel {

    void addQueryPhoneNumberListener(QueryPhoneNumberListener listener);

    void addContactEntryListener(ContactEntryListener listener);

    void addQrCodeEntryListener(QrCodeEntryListener listener);

    /**
     * Takes a context and the Contact to read, and reports the outcome of the build as a boolean.
     */
    boolean buildEntries(Context context, Contact contactData);

    void flattenList(Context context, ArrayList<ContactDetailEntry.DetailViewEntry> detailViewEntries);

    ArrayList<ContactDetailEntry.ViewEntry> getAllEntries();

    void setAllEntries(ArrayList<ContactDetailEntry.ViewEntry> entries);

    ArrayList<String> getFormattedPhoneNum();

    HashMap<String, Uri> getFormattedPhoneNumUri();

    ProfileUtils.ContactEntriesObject getEntriesObject();

    ArrayList<String> getRcsPhoneNumber();

    /**
     * The ringtone entry to rebuild is named by its position, not by the new ringtone value.
     */
    void reBuildRingtoneEntries(int modifiedRingtonePosition, Context context);

    int getRcsEntryToBeAddedIndex();

    String getRingtoneString();

    ArrayList<ContactDetailEntry.DetailViewEntry> getCachePhoneEntries();

    ArrayList<ContactDetailEntry.DetailViewEntry> getPhoneEntries();

    ArrayList<ContactDetailEntry.DetailViewEntry> getIpCallEntries();

    ArrayList<String> getPhoneNumber();

    HashMap<String, String> getPhoneNumberIso();

    int getMimeTypeSize(String mimeType);

    String getFirstPhoneNumber();

    IRcsContactDetailModelCallBack getRcsListener();

    /**
     * One callback passes the Contact whose entries were built, and the other takes no arguments
     * and is tied to the ringtone.
     */
    interface ContactEntryListener {
        void buildContactEntryCompleted(Contact contact);

        void updateRingtoneOnContact();
    }

    interface QueryPhoneNumberListener {
        /**
         * Numbers arrive as a list, with a separate map from a string key to a string ISO value.
         */
        void onQueryPhoneNumberCompleted(ArrayList<String> phoneNumArray, HashMap<String, String> phoneNumberIsoMap);
    }

    interface QrCodeEntryListener {
        /**
         * Each string key maps to a list of strings, so one key can carry several QR values.
         */
        void buildQrCodeEntryCompleted(HashMap<String, ArrayList<String>> qrCodeMap);
    }
}
