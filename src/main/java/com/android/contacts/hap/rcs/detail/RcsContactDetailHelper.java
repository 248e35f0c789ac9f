/*
 * Inserts a file-transfer entry (custom mimetype RCS_FT) and an IM entry (RCS_IM) into a contact's
 * detail entry list at a caller-given index. It also works out which phone numbers are new
 * compared with the entries already shown. addOtherEntry puts the file-transfer entry at
 * insertIndex and, when the "im_thread_display_switcher" setting is not 1, puts the IM entry just
 * after it. isAddedViewEntry stops repeated calls from stacking duplicates. getNumbers returns the
 * numbers in the new entry list that do not match an existing entry's number.
 */
package com.android.contacts.hap.rcs.detail;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.detail.ContactDetailEntry.ViewEntry;
import com.android.contacts.hap.CommonUtilMethod;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.rcs.RcsContactUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

import java.util.ArrayList;

public class RcsContactDetailHelper {
    private static final String TAG = "RcsContactDetailHelper";

    /**
     * Creat an FT entry and IM entry, and add at the index of phone number
     * entry.
     *
     * @param context Context
     * @param insertIndex int
     * @param allEntries all entries
     * @param newContact whether it is a new contact
     * @param isNewEntry true add new entry
     */
    public void addOtherEntry(Context context, int insertIndex,
                              ArrayList<ViewEntry> allEntries,
                              boolean newContact, boolean isNewEntry) {
        if (context==null || allEntries == null) {
            HwLog.w(TAG, false, "addOtherEntry context is null or allEntries is null");
            return;
        }
        // Nothing is added for a new contact, when RcsContactUtils reports the entries are not
        // needed, or when insertIndex is -1.
        if (!newContact && RcsContactUtils.needAddOtherEntry()
                && insertIndex != -1) {
            HwLog.d(TAG, "FT entry in addOtherEntry");
            // An index equal to the size is allowed and appends; a larger one would make
            // ArrayList.add throw, so the method returns instead.
            if (insertIndex > allEntries.size()) {
                HwLog.e(TAG, false, "This object(allEntries) may not be synchronized");
                return;
            }
            // Checks the target slot first, so calling this again after a rebuild does not insert
            // a second file-transfer entry.
            boolean isAdded = isAddedViewEntry(insertIndex, allEntries, "RCS_FT");
            if (!isAdded) {
                allEntries.add(insertIndex, getNewFtEntry(context, isNewEntry));
            }

            // The setting defaults to 1 when absent, and only a value other than 1 adds the IM
            // entry.
            int mImWithMms = SettingsWrapper.getInt(context
                    .getContentResolver(), "im_thread_display_switcher", 1);
            HwLog.d(TAG, "test_mImWithMms = " + mImWithMms);
            if (mImWithMms != 1) {
                // The IM entry goes right after the file-transfer slot: with insertIndex 3, file
                // transfer sits at 3 and IM at 4.
                int insertIMIndex = insertIndex + 1;
                if (insertIMIndex > allEntries.size()) {
                    return;
                }
                boolean isAddedIM = isAddedViewEntry(insertIMIndex, allEntries, "RCS_IM");
                if (!isAddedIM) {
                    allEntries.add(insertIMIndex, getNewImEntry(context, isNewEntry));
                }
            }
        }
    }

    /**
     * True only when the index is inside the list and that slot is a DetailViewEntry with the
     * given custom mimetype; an index equal to the size gives false.
     */
    private boolean isAddedViewEntry(int index, ArrayList<ViewEntry> allEntries, String contactType) {
        boolean flag = false;
        if (index < allEntries.size()) {
            ViewEntry entry = allEntries.get(index);
            if (entry instanceof DetailViewEntry) {
                if (contactType.equals (((DetailViewEntry) entry).customMimetype)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Remove an added FT or IM entry.
     *
     * @param allEntries all entries
     * @param imIndex the index of the entry to remove
     */
    public void removeOtherEntry(ArrayList<ViewEntry> allEntries, int imIndex) {
        if (allEntries == null) {
            return;
        }
        // -1 and out-of-range indexes are ignored, so no exception is raised for a stale index.
        if (imIndex != -1) {
            if (imIndex < allEntries.size()) {
                allEntries.remove(imIndex);
            }
        }
    }

    private DetailViewEntry getNewFtEntry(Context context, boolean isNewEntry) {
        // Uses the phone mimetype and the phone title as its kind; the RCS_FT custom mimetype is
        // what isAddedViewEntry matches on.
        DetailViewEntry newFtEntry = new DetailViewEntry(isNewEntry);
        newFtEntry.data = context.getString(R.string.rcs_contacts_file_transfer);
        newFtEntry.mimetype = Phone.CONTENT_ITEM_TYPE;
        newFtEntry.customMimetype = "RCS_FT";
        newFtEntry.kind = context.getString(CommonUtilMethod.getPhoneTitleRes());
        newFtEntry.typeString = "";
        return newFtEntry;
    }

    private DetailViewEntry getNewImEntry(Context context, boolean isNewEntry) {
        DetailViewEntry newImEntry = new DetailViewEntry(isNewEntry);
        newImEntry.data = context.getString(R.string.rcs_contacts_im_transfer);
        newImEntry.mimetype = Phone.CONTENT_ITEM_TYPE;
        newImEntry.customMimetype = "RCS_IM";
        newImEntry.kind = context.getString(CommonUtilMethod.getPhoneTitleRes());
        newImEntry.typeString = "";
        return newImEntry;
    }

    /**
     * Get all numbers in key value pair entries (phone entry or other entries)
     *
     * @param existEntriesList
     *            the List of all existing entries
     * @param newEntriesList
     *            the List of all new numbers
     * @param newContact
     *            whether it's a new single contact
     * @param queryAll
     *            whether all new numbers are returned without removing existing ones
     * @return the String Array of numbers
     */
    public String[] getNumbers(ArrayList<DetailViewEntry> existEntriesList,
            ArrayList<DetailViewEntry> newEntriesList, boolean newContact, boolean queryAll) {
        HwLog.i(TAG, false, "getNumbers from newContact is " + newContact + ", queryAll? " + queryAll);
        // An empty array, never null, signals that there are no numbers.
        String[] mNumbers = new String[0];

        if (newEntriesList == null || newEntriesList.size() == 0) {
            HwLog.w(TAG, false, "getNumbers phoneEntries is empty");
            return mNumbers;
        }
        // Existing numbers are subtracted only when there are existing entries and neither
        // newContact nor queryAll is set.
        boolean onlyNewNumber = (existEntriesList == null || existEntriesList.size() == 0)
                || newContact || queryAll;
        if (onlyNewNumber) {
            return getNumbers(null, newEntriesList);
        } else {
            return getNumbers(existEntriesList, newEntriesList);
        }
    }

    /**
     * With old [A, B] and new [B, C, B], only the first B is removed, giving [C, B]; an empty
     * result returns the shared empty array.
     */
    private static String[] getNumbers(ArrayList<DetailViewEntry> oldEntriesList,
            ArrayList<DetailViewEntry> newEntriesList) {
        String[] mNumbers = new String[0];

        if (newEntriesList == null || newEntriesList.size() == 0) {
            return mNumbers;
        }

        ArrayList<String> oldNumList = convertEntryListToNumList(oldEntriesList);
        ArrayList<String> newNumList = convertEntryListToNumList(newEntriesList);

        if (oldNumList.size() == 0) {
            return (newNumList.size() == 0) ? mNumbers : newNumList.toArray(new String[newNumList
                    .size()]);
        } else {
            int length = oldNumList.size();
            // ArrayList.remove(Object) drops one matching occurrence per old number, comparing
            // with String.equals.
            for (int i = 0; i < length; i++) {
                if (newNumList.contains(oldNumList.get(i))) {
                    newNumList.remove(oldNumList.get(i));
                }
            }

            return (newNumList.size() == 0) ? mNumbers : newNumList.toArray(new String[newNumList
                    .size()]);
        }
    }

    private static ArrayList<String> convertEntryListToNumList(ArrayList<DetailViewEntry> pNumEntrhesList) {
        ArrayList<String> numList = new ArrayList<String> ();

        if (pNumEntrhesList == null || pNumEntrhesList.size() == 0) {
            return numList;
        }

        int length = pNumEntrhesList.size();
        for (int i = 0; i < length; i++) {
            DetailViewEntry numEntries = pNumEntrhesList.get(i);
            // Null entries and entries with empty data are skipped, so the result holds only
            // non-empty numbers.
            if (numEntries != null) {
                String number = numEntries.data;
                if (!TextUtils.isEmpty(number)) {
                    numList.add(number);
                }
            }
        }
        return numList;
    }
}
