/*
 * Turns the rows of a cursor into list items, some of them folded into groups that subclasses
 * declare by calling addGroup from addGroups. changeCursor swaps the cursor, rebuilds the groups
 * and then, through buildItems, builds a flat table in which each item holds its kind, its cursor
 * row and its group size. getCount, getItemViewType, getItem and getView all read that table.
 * getView moves the shared cursor to the item's row before handing it to the matching new and bind
 * methods, and a content observer on the cursor forwards changes to onContentChanged.
 */
package com.hihonor.carcontact.dial.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a cursor whose rows can be put together in groups: a collapsed group shows
 * as one item (its first row, with the group size), an expanded one as its header followed by one
 * child item per row; rows outside any group show as stand-alone items. Subclasses make the groups
 * in {@link #addGroups(Cursor)} and make and bind the three kinds of views.
 */
public abstract class GroupingListAdapter extends BaseAdapter {
    /**
     * The kinds double as view types, so they must stay within 0 to 2 to match the 3 that
     * getViewTypeCount reports.
     */
    private static final int ITEM_STAND_ALONE = 0;
    private static final int ITEM_GROUP = 1;
    private static final int ITEM_CHILD = 2;

    protected final Context mContext;
    /**
     * Each entry is {first cursor row, row count, 1 if expanded else 0}; addGroup fills it during
     * addGroups, and it is cleared on each cursor change.
     */
    private final List<int[]> mGroups = new ArrayList<>();
    /**
     * The observer runs on the main thread and also receives notifications that this process
     * caused itself.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };
    private Cursor mCursor;
    /** Per list position: item kind, cursor row, group size. */
    private int[][] mItems = new int[0][];
    /**
     * Stays -1 until getView first runs.
     */
    private int mCurrentPosition = -1;

    public GroupingListAdapter(Context context) {
        mContext = context;
    }

    protected abstract void addGroups(Cursor cursor);

    protected abstract View newStandAloneView(ViewGroup parent);

    protected abstract void bindStandAloneView(View view, Cursor cursor);

    protected abstract View newChildView(ViewGroup parent);

    protected abstract void bindChildView(View view, Cursor cursor);

    protected abstract View newGroupView(ViewGroup parent);

    protected abstract void bindGroupView(View view, Cursor cursor, int groupSize);

    /**
     * Called when the cursor's content changes.
     */
    public void onContentChanged() {
    }

    /**
     * Records a group of size rows starting at the cursor position.
     */
    public void addGroup(int cursorPosition, int size, boolean expanded) {
        // Groups may be added in any order, because buildItems sorts them by first row.
        mGroups.add(new int[] {cursorPosition, size, expanded ? 1 : 0});
    }

    public void changeCursor(Cursor cursor) {
        // Setting the same cursor again does nothing, so that cursor is not closed while the
        // adapter still uses it.
        if (cursor == mCursor) {
            return;
        }
        // The old cursor is closed here, so the adapter owns every cursor handed to it.
        if (mCursor != null) {
            mCursor.unregisterContentObserver(mObserver);
            mCursor.close();
        }
        mCursor = cursor;
        // Groups are cleared before addGroups so the new cursor's groups do not mix with the old
        // ones; a null cursor leaves no groups and no items.
        mGroups.clear();
        if (cursor != null) {
            cursor.registerContentObserver(mObserver);
            addGroups(cursor);
        }
        buildItems();
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    private void buildItems() {
        List<int[]> items = new ArrayList<>();
        int count = mCursor == null ? 0 : mCursor.getCount();
        int row = 0;
        int groupIndex = 0;
        // Example: 5 rows and one group {1, 3, expanded} give stand-alone 0, header 1, children 2
        // and 3, and stand-alone 4; if the same group is collapsed there are 3 items, with header
        // 1 standing for rows 1 to 3.
        mGroups.sort((first, second) -> Integer.compare(first[0], second[0]));
        while (row < count) {
            int[] group = groupIndex < mGroups.size() ? mGroups.get(groupIndex) : null;
            // Only a group of two or more rows that starts exactly at the current row becomes a
            // header; the header is its first row, so the children start at row + 1.
            if (group != null && group[0] == row && group[1] > 1) {
                items.add(new int[] {ITEM_GROUP, row, group[1]});
                if (group[2] != 0) {
                    for (int child = 1; child < group[1]; child++) {
                        items.add(new int[] {ITEM_CHILD, row + child, 1});
                    }
                }
                row += group[1];
                groupIndex++;
            } else {
                // A group that starts at or before this row but was not used, because it has fewer
                // than two rows or overlaps rows already placed, is dropped, and the same row is
                // checked against the next group.
                if (group != null && group[0] <= row) {
                    groupIndex++;
                    continue;
                }
                items.add(new int[] {ITEM_STAND_ALONE, row, 1});
                row++;
            }
        }
        mItems = items.toArray(new int[0][]);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * The cursor moved to the item's row.
     */
    @Override
    public Object getItem(int position) {
        if (mCursor == null || position < 0 || position >= mItems.length) {
            return null;
        }
        // Returns the shared cursor itself, moved to the item's row, so what it shows changes when
        // the cursor moves again.
        return mCursor.moveToPosition(mItems[position][1]) ? mCursor : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes when items above it are added or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems[position][0];
    }

    /**
     * The position of the item being bound.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] item = mItems[position];
        // Set before binding so that bind methods can read it through getCurrentPosition.
        mCurrentPosition = position;
        // The bind methods read the row from the cursor, so it must be moved first; a recycled
        // convertView matches this item's kind because getItemViewType reports that kind.
        mCursor.moveToPosition(item[1]);
        View view = convertView;
        switch (item[0]) {
            case ITEM_GROUP:
                if (view == null) {
                    view = newGroupView(parent);
                }
                bindGroupView(view, mCursor, item[2]);
                break;
            case ITEM_CHILD:
                if (view == null) {
                    view = newChildView(parent);
                }
                bindChildView(view, mCursor);
                break;
            default:
                if (view == null) {
                    view = newStandAloneView(parent);
                }
                bindStandAloneView(view, mCursor);
                break;
        }
        return view;
    }
}
