/*
 * Shows contacts bucketed by a derived title, with a count for each bucket. onCreateView resolves
 * the type from the host intent and creates the adapter. Each onResume runs querySmartGroups on a
 * pool thread and posts the resulting cursor back through the list, where it replaces the
 * adapter's cursor and sets the empty view. querySmartGroups reads one provider table chosen by
 * the type, collects contact ids under each title, then scans all contacts a second time to count
 * those left in no bucket.
 */
package com.android.contacts.group;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.contacts.activities.IWindowContract;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;
import com.hihonor.contacts.dialpadfeature.dialpad.compactbility.NumberLocationLoader;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The smart groups of the contacts, by company, by the location of their numbers or by the day they
 * were last contacted (the host's extra smart_group_type, company by default), each with its member
 * count; the contacts that have none make the last group. Read again each time the screen comes back.
 */
public class SmartGroupBrowseListFragment extends HnBaseFragment implements IWindowContract {
    private GroupBrowseListAdapter mAdapter;
    private HwRecyclerView mList;
    private View mEmptyView;
    private String mSmartGroupType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_browse_list_fragment, container, false);
        String smartGroupType = SafetyIntentHelper.getStringExtra(requireActivity().getIntent(),
                SmartGroupUtil.SMART_GROUP_TYPE_EXTRA);
        // A missing or unrecognised extra falls back to grouping by company, so mSmartGroupType
        // always holds one of the three known types.
        mSmartGroupType = SmartGroupUtil.isSmratGroup(smartGroupType)
                ? smartGroupType : SmartGroupUtil.SMART_GROUPS_COMPANY;
        mList = view.findViewById(R.id.group_list);
        mEmptyView = view.findViewById(R.id.group_list_empty);
        mAdapter = new GroupBrowseListAdapter(requireContext(), mSmartGroupType);
        mAdapter.setActivity(getActivity());
        mAdapter.setRecyclerView(mList);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application context is captured because the query runs off the UI thread and may
        // finish after the fragment's own context has gone.
        Context context = requireContext().getApplicationContext();
        // Copied into a local so the background lambda does not read the field.
        String smartGroupType = mSmartGroupType;
        ContactsThreadPool.getInstance().execute(() -> {
            Cursor groups = querySmartGroups(context, smartGroupType);
            // Posting to the list brings the result back to the UI thread before the adapter is
            // touched.
            mList.post(() -> {
                // The fragment may have been detached while the query ran. In that case the cursor
                // is not handed to the adapter.
                if (isFragmentValid()) {
                    mAdapter.setCursor(groups);
                    mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            });
        });
    }

    /**
     * Rows of (title, member count) as GroupListAdapter reads them: the groups by title (by day,
     * newest first), then the contacts in none under a null title. A contact counts once per group,
     * in each of its groups.
     */
    static Cursor querySmartGroups(Context context, String smartGroupType) {
        ContentResolver resolver = context.getContentResolver();
        // Any type other than location or last-contact time is treated as company, matching the
        // fallback in onCreateView.
        boolean byLocation = SmartGroupUtil.SMART_GROUPS_LOCATION.equals(smartGroupType);
        boolean byTime = SmartGroupUtil.SMART_GROUPS_LAST_CONTACT_TIME.equals(smartGroupType);
        // A TreeMap keeps titles in natural String order. The time grouping uses a LinkedHashMap
        // instead, which keeps the newest-first order of its query, because formatted dates do not
        // sort as strings.
        Map<String, Set<Long>> groups = byTime ? new LinkedHashMap<>() : new TreeMap<>();
        Set<Long> grouped = new HashSet<>();
        // Location reads every phone row, time reads contacts with a last contact time above 0
        // sorted newest first, and company reads organization data rows. Column 0 is always a
        // contact id and column 1 is the raw value for the title.
        try (Cursor cursor = byLocation
                ? resolver.query(Phone.CONTENT_URI, new String[] {Phone.CONTACT_ID, Phone.NUMBER}, null, null, null)
                : byTime ? resolver.query(Contacts.CONTENT_URI, new String[] {Contacts._ID, Contacts.LAST_TIME_CONTACTED},
                        Contacts.LAST_TIME_CONTACTED + " > 0", null, Contacts.LAST_TIME_CONTACTED + " DESC")
                : resolver.query(Data.CONTENT_URI, new String[] {Data.CONTACT_ID, Organization.COMPANY},
                        Data.MIMETYPE + " = ?", new String[] {Organization.CONTENT_ITEM_TYPE}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // The title is the number's location, the contact time formatted as a date with
                // its year (so all contacts of one day share a title), or the company string as
                // stored.
                String title = byLocation
                        ? NumberLocationLoader.getAndUpdateGeoNumLocation(context, cursor.getString(1))
                        : byTime ? DateUtils.formatDateTime(context, cursor.getLong(1),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)
                        : cursor.getString(1);
                // Blank titles are skipped, so a contact whose only values are blank is counted
                // later under the null title.
                if (!TextUtils.isEmpty(title) && !title.trim().isEmpty()) {
                    // Titles are trimmed, so " A " and "A" share a bucket. The Set counts a
                    // contact once even when two of its numbers give the same location. Example:
                    // contact 1 at companies A and B, contact 2 at A, contact 3 with none gives
                    // rows (A, 2), (B, 1), (null, 1).
                    groups.computeIfAbsent(title.trim(), key -> new HashSet<>()).add(cursor.getLong(0));
                    grouped.add(cursor.getLong(0));
                }
            }
        }
        int others = 0;
        // Counts every contact whose id never reached a bucket. For the time grouping this
        // includes contacts with no contact time, which the first query filtered out.
        try (Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[] {Contacts._ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                others += grouped.contains(cursor.getLong(0)) ? 0 : 1;
            }
        }
        // The column names are the ones the adapter reads: a title, and a count of distinct
        // contacts.
        MatrixCursor result = new MatrixCursor(new String[] {"title", "member_count"});
        for (Map.Entry<String, Set<Long>> group : groups.entrySet()) {
            result.addRow(new Object[] {group.getKey(), group.getValue().size()});
        }
        // The null-title row is added only when at least one contact is left over, so an empty
        // address book gives an empty cursor and the empty view shows.
        if (others > 0) {
            result.addRow(new Object[] {null, others});
        }
        return result;
    }

    /** The list keeps clear of the screen's side regions. */
    @Override
    public void onWindowInsetsChange(Rect insets) {
        if (mList != null && insets != null) {
            // Only the left and right padding follow the insets; the list's own top and bottom
            // padding are kept.
            mList.setPadding(insets.left, mList.getPaddingTop(), insets.right, mList.getPaddingBottom());
        }
    }
}
