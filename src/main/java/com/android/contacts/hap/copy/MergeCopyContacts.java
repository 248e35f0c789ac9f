/*
 * Merges contacts that the provider's merge_suggestions URI reports as exact matches. starMerge
 * starts a loader on PeopleActivity. When its cursor arrives, the int array under the "count"
 * extra gives the size of each match group, and non-positive entries are dropped. Consecutive
 * cursor rows are then sliced into one list of _id values per positive count. Those lists, with
 * one MergeModel per group, go to MergeContacts.mergeRawContacts. The list filter read at
 * construction decides the URI's account parameters and the selection.
 */
package com.android.contacts.hap.copy;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.util.MergeContacts;
import com.android.contacts.hap.util.MergeModel;
import com.android.contacts.list.ContactListFilter;
import com.android.contacts.list.ContactListFilterController;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Responsible for merging exactly matching contacts.
 */
public class MergeCopyContacts {
    private Context mContext;
    private int[] mDataPositionCountArray = null;
    private int[] mManipulatedDataArray = null;
    private Cursor mCursor = null;
    /**
     * Holds one list of row ids per match group. As a HashSet of lists, two groups with equal id
     * lists count once.
     */
    private HashSet<ArrayList<Long>> mAllMembersId = new HashSet<>();
    private HashSet<ArrayList<Long>> mFinalIds = new HashSet<>();
    private ArrayList<MergeModel> mMergeModelList;
    private int mTotalContacts = 0;
    /**
     * Filled by processCountArray: each positive group's index maps to the cursor offset where the
     * group starts, stored as a string.
     */
    private HashMap<Integer, String> mNeedToSkipPositionLists;
    private ContactListFilter mListFilter;

    /**
     * Of the projected columns, only column 0 (_id) is collected into groups.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mExactMatchLoader =
        new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public CursorLoader onCreateLoader(int id, Bundle args) {
            Uri uri = getExactMatchUri();
            String selection = getSelection();
            return new CursorLoader(mContext, uri,
                    new String[]{ "_id", "display_name", "raw_contact_id",
                     "data1", "photo_id", "is_private", "data4"},
                     selection, null, null);
        }
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
             finishExactMatchLoaded(data);
        }
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    public MergeCopyContacts(Context context) {
        mContext = context;
        mListFilter = ContactListFilterController.getInstance(context).getFilter();
    }

    private Uri getExactMatchUri() {
        Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "merge_suggestions");
        boolean addParam = true;
        if (mListFilter != null) {
            // Filter types -3 and -6 return the bare URI. Any other type, or no filter, goes
            // through the builder, which adds account parameters only for type 0.
            addParam = (mListFilter.filterType != -3)
                    && (mListFilter.filterType != -6);
        }
        if (addParam) {
            Uri.Builder builder = uri.buildUpon();
            if (mListFilter != null && mListFilter.filterType == 0) {
                mListFilter.addAccountQueryParameterToUrl(builder);
            }
            return builder.build();
        }
        return uri;
    }

    private String getSelection() {
        // Type -3 limits rows to visible groups. All other cases use an empty selection.
        if (mListFilter != null
                && mListFilter.filterType == -3) {
            return "in_visible_group=1";
        }
        return "";
    }

    /**
     * Only a PeopleActivity context gets a loader, with id 0. Any other context makes this a
     * no-op.
     */
    public void starMerge() {
        if (mContext instanceof PeopleActivity) {
            ((PeopleActivity) mContext).getLoaderManager().initLoader(0, null, mExactMatchLoader);
        }
    }

    /**
     * This callback is called when suggestions are loaded.
     */
    private void finishExactMatchLoaded(Cursor cursor) {
        // A null cursor or missing extras end the run without merging.
        if (cursor == null) {
            return;
        }
        mCursor = cursor;
        Bundle bundle = CursorHelperKt.getExtrasSafely(mCursor);
        if (bundle == null) {
            return;
        }
        HwLog.i("MergeCopyContacts", false, "exactMatch Loader finished....");
        mDataPositionCountArray = SafetyBundleHelper.getIntArray(bundle, "count");
        // The rest runs only when at least one count is positive. isValidData also sets
        // mTotalContacts here.
        if (mDataPositionCountArray != null && isValidData(mDataPositionCountArray)) {
            mManipulatedDataArray = processCountArray();
            if (mManipulatedDataArray != null) {
                if (mMergeModelList == null) {
                    mMergeModelList = new ArrayList<MergeModel>();
                }
                // Models are created before prepareList, which writes each group's ids into the
                // model at the same index.
                addMergeMode();
                prepareList();
                mergeExactContact();
            }
        } else {
            HwLog.e("MergeCopyContacts", false, " to merge contacts");
        }
    }

    /**
     * This method is used to merge contact
     */
    private void mergeExactContact() {
        // Passes the deduplicated groups, mTotalContacts (the number of positive counts) and mode
        // 1.
        mFinalIds.clear();
        mFinalIds.addAll(mAllMembersId);
        MergeContacts.mergeRawContacts(mContext, mFinalIds, mTotalContacts, 1);
    }

    /**
     * This method is used to create the required data for merge
     */
    private void prepareList() {
        mAllMembersId.clear();
        // An empty cursor leaves mAllMembersId empty, and mergeExactContact still runs.
        if (!mCursor.moveToFirst()) {
            return;
        }
        int count = 0;
        int listIndex = 0;
        ArrayList<Long> list;
        for (int index = 0; index < mManipulatedDataArray.length; index++) {
            list = new ArrayList<Long>();
            // count is the running end offset of the current group, so a row belongs to the group
            // while its position is below count.
            count = count + mManipulatedDataArray[index];
            if (mManipulatedDataArray[index] > 0) {
                // Each pass reads column 0, then advances. The loop ends on the last row, or when
                // the position reaches count, which leaves the cursor on the next group's first
                // row. For counts [2,3] over rows 0-4, the first list gets rows 0 and 1 and stops
                // at 2; the second gets rows 2, 3 and 4 and stops at the last row.
                do {
                    list.add(CursorHelperKt.getLongSafely(mCursor, 0, 0L));
                } while (!mCursor.isLast()
                        && CursorHelperKt.moveToNextSafely(mCursor)
                        && mCursor.getPosition() < count);
                mAllMembersId.add(list);
                mMergeModelList.get(listIndex).setContactIds(list);
                listIndex++;
            } else {
                if (!CursorHelperKt.moveToNextSafely(mCursor)) {
                    return;
                }
            }
        }
    }

    /**
     * This method is used to create the required merge model list
     */
    private void addMergeMode() {
        // When the sizes are equal, the existing models are kept, and prepareList overwrites their
        // ids.
        if (mMergeModelList.size() == mManipulatedDataArray.length) {
            return;
        }
        // Replaces any models already in the list with one model per count.
        mMergeModelList.clear();
        for (int i = 0; i < mManipulatedDataArray.length; i++) {
            mMergeModelList.add(new MergeModel(mManipulatedDataArray[i]));
        }
    }

    /**
     * for check whether the count array holds any positive count
     */
    public boolean isValidData(int[] array) {
        // As a side effect, mTotalContacts becomes the number of positive entries, for example 2
        // for [2,0,3].
        mTotalContacts = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > 0) {
                mTotalContacts++;
            }
        }
        return mTotalContacts > 0;
    }

    /**
     * @return array of the positive contact counts, in their original order
     */
    public int[] processCountArray() {
        mNeedToSkipPositionLists = new HashMap<Integer, String>();
        int previousCount = 0;
        int currentCount;
        int currentCursorPosition = 0;

        // previousCount sums every entry, non-positive ones included, so a positive group's start
        // offset is the sum of all entries before it. For [2,0,3] the map gets 0 -> "0" and 1 ->
        // "2".
        for (int index = 0; index < mDataPositionCountArray.length; index++) {
            currentCount = mDataPositionCountArray[index];
            if (currentCount > 0) {
                mNeedToSkipPositionLists.put(currentCursorPosition, previousCount + "");
                previousCount = previousCount + currentCount;
                currentCursorPosition++;
            } else {
                previousCount = previousCount + currentCount;
            }
        }
        int[] contCount = new int[mNeedToSkipPositionLists.size()];
        currentCursorPosition = 0;
        // Copies the positive counts in their order, so [2,0,3] gives [2,3]. The map's size fixes
        // the array length.
        for (int index = 0; index < mDataPositionCountArray.length ; index++) {
            currentCount = mDataPositionCountArray[index];
            if (currentCount > 0) {
                contCount[currentCursorPosition] = currentCount;
                currentCursorPosition++;
            }
        }
        return contCount;
    }

}
