/*
 * Finds the call recordings of one number on disk, and the record assistant's summaries of given
 * subtitle files. getCallRecordItems scans every storage folder and keeps files whose name prefix
 * before the last underscore matches the number and whose parsed date falls in a range, returning
 * them oldest first. getSummaryItems reads the assistant's content provider and keeps the rows
 * whose subtitle path was passed to the constructor. The two lookups share only the context.
 */
package com.android.contacts.hap.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CallRecordUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The call recordings of one number: files named "<name or number>_<yyyyMMddHHmmss>.<ext>" in the
 * call record folders, and the record assistant's summaries of them.
 */
public class CallRecord {
    private static final String TAG = "CallRecord";
    private static final Uri ASSOCIATION_URI = Uri.parse("content://com.hihonor.recordassistant.AssociationProvider");

    private final Context mContext;
    private final String mNumber;
    /**
     * Subtitle files whose summaries getSummaryItems looks up. The two-argument constructor leaves
     * this list empty, so no summaries are found.
     */
    private final List<String> mSubtitlePaths;

    /**
     * One recording; version 2 recordings were made with the record assistant and are dated by it.
     */
    public static class CallRecordItem {
        public String absolutePath;
        private long mCreateDate;
        private int mVersion = 1;
        private String mSubtitlePath;
        private String mSummaryText;

        public long getCreateDate() {
            return mCreateDate;
        }

        public int getVersion() {
            return mVersion;
        }

        public String getSubtitlePath() {
            return mSubtitlePath;
        }

        public String getSummaryText() {
            return mSummaryText;
        }
    }

    public CallRecord(Context context, String number) {
        this(context, number, new ArrayList<>());
    }

    public CallRecord(Context context, String number, List<String> subtitlePaths) {
        mContext = context;
        mNumber = number;
        mSubtitlePaths = subtitlePaths;
    }

    /**
     * The recordings of the number made between start and end (ms), oldest first.
     */
    public CallRecordItem[] getCallRecordItems(long start, long end, Set<Long> createTimeSet) {
        List<CallRecordItem> items = new ArrayList<>();
        for (String folder : CallRecordUtils.getRecordStoragePaths(mContext)) {
            // listFiles gives null for a missing or unreadable folder, which is then skipped.
            File[] files = new File(folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                int head = name.lastIndexOf('_');
                long date = CallRecordUtils.getCallRecordCreatedDate(name);
                // head <= 0 drops names with no underscore or starting with one. The date range is
                // inclusive at both ends.
                if (head <= 0 || date < start || date > end || !isRecordOfNumber(name.substring(0, head))) {
                    continue;
                }
                CallRecordItem item = new CallRecordItem();
                item.absolutePath = file.getAbsolutePath();
                item.mCreateDate = date;
                // Version 2 only when createTimeSet holds this exact parsed date. A null set
                // leaves every item at version 1.
                item.mVersion = createTimeSet != null && createTimeSet.contains(date) ? 2 : 1;
                items.add(item);
            }
        }
        items.sort((a, b) -> Long.compare(a.mCreateDate, b.mCreateDate));
        return items.toArray(new CallRecordItem[0]);
    }

    private boolean isRecordOfNumber(String owner) {
        // The literal number "unknown" matches every recording. Otherwise PhoneNumberUtils.compare
        // loosely matches the file's prefix against the number, so differently formatted writings
        // of the same number still match.
        return "unknown".equals(mNumber) || PhoneNumberUtils.compare(owner, mNumber);
    }

    /**
     * The record assistant's summaries of the subtitle paths given; none without the assistant.
     */
    public CallRecordItem[] getSummaryItems() {
        List<CallRecordItem> items = new ArrayList<>();
        if (mSubtitlePaths == null || mSubtitlePaths.isEmpty()) {
            return new CallRecordItem[0];
        }
        try (Cursor cursor = mContext.getContentResolver().query(ASSOCIATION_URI,
                new String[] {"subtitle_path", "summary"}, null, null, null)) {
            // The whole provider is read and filtered here. Empty paths and paths not in
            // mSubtitlePaths are skipped.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && mSubtitlePaths.contains(path)) {
                    CallRecordItem item = new CallRecordItem();
                    item.mSubtitlePath = path;
                    item.mSummaryText = cursor.getString(1);
                    items.add(item);
                }
            }
        } catch (RuntimeException e) {
            // A RuntimeException from the provider is logged, and the items gathered before it are
            // still returned.
            HwLog.w(TAG, false, "getSummaryItems: no record assistant");
        }
        return items.toArray(new CallRecordItem[0]);
    }
}
