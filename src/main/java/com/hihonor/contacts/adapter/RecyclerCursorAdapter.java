/*
 * RecyclerView adapter that reads its rows from a Cursor: item count, item IDs and binding all
 * move the cursor to a position and work from there. bindViewHolder, supplied by the subclass,
 * draws the row. init and swapCursor keep the cursor, its _id column index and a validity flag in
 * step. They can also register observers that forward data-set changes to notifyAdapter and
 * content changes to onContentChanged. getFilter passes this adapter to CursorFilter as its
 * client. When a delete-animation helper is set and supported, bind positions and counts are
 * remapped through it.
 */
package com.hihonor.contacts.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.widget.RecyclerViewEx;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;

/**
 * 继承自ContactRecyclerViewAdapter，建议在activity生命周期的onDestroy中调用onDestroy()方法，方法体中将Cursor关闭
 */

public abstract class RecyclerCursorAdapter extends RecyclerViewEx.ContactRecyclerViewAdapter implements
        Filterable, CursorFilter.CursorFilterClient {
    private static final String TAG = "RecyclerCursorAdapter";
    /**
     * Only FLAG_REGISTER_CONTENT_OBSERVER is checked. The two-argument constructor passes 1, and 1
     * & 2 is 0, so no observers are registered. Passing 2 or 3 registers both observers.
     */
    private static final int FLAG_AUTO_REQUERY = 1;
    private static final int FLAG_REGISTER_CONTENT_OBSERVER = 2;

    /**
     * False when there is no cursor or the data-set observer reported it invalidated. getItemCount
     * then returns 0 and binding is skipped.
     */
    protected boolean mIsDataValid;
    protected Context mContext;
    /**
     * Index of the _id column, or -1 when there is no cursor or the cursor has no such column.
     */
    protected int mRowIdColumn;
    protected ChangeObserver mChangeObserver;
    protected DataSetObserver mDataSetObserver;
    protected Cursor mCursor;
    protected CursorFilter mCursorFilter;
    protected FilterQueryProvider mFilterQueryProvider;
    private HwListDeleteAnimationHelper mHwListDeleteAnimationHelper;

    public RecyclerCursorAdapter(Context context, Cursor c) {
        this(context, c, FLAG_AUTO_REQUERY);
    }

    public RecyclerCursorAdapter(Context context, Cursor c, int flags) {
        init(context, c, flags);
    }

    private void init(Context context, Cursor c, int flags) {
        mCursor = c;
        mIsDataValid = c != null;
        mContext = context;
        mRowIdColumn = mIsDataValid ? c.getColumnIndex("_id") : -1;

        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            mChangeObserver = new ChangeObserver();
            mDataSetObserver = new MyDataSetObserver();
        } else {
            mChangeObserver = null;
            mDataSetObserver = null;
        }

        // Observers are attached only to a non-null cursor; swapCursor moves them onto later
        // cursors.
        if (mIsDataValid) {
            if (mChangeObserver != null) {
                c.registerContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) {
                c.registerDataSetObserver(mDataSetObserver);
            }
        }
    }

    @Override
    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        if (mIsDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (mIsDataValid && mCursor != null) {
            // moveToPositionSafely guards the move, and the ID is 0 if it fails. Without an _id
            // column, the position itself serves as the ID, so row 5 gets ID 5.
            if (CursorHelperKt.moveToPositionSafely(mCursor, position)) {
                int rowIdIndex = mRowIdColumn;
                if (rowIdIndex == -1) {
                    return position;
                }
                return mCursor.getLong(rowIdIndex);
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With the animation helper, the adapter position is first mapped to a cursor row. A
        // result of -1 means there is no row, and binding is skipped.
        if (CommonUtilMethods.isSupportDeleteWithAnimator() && mHwListDeleteAnimationHelper != null) {
            position = mHwListDeleteAnimationHelper.updateItemPosition(position, 1);
        }
        if (position == -1) {
            HwLog.e(TAG, false, "default position error");
            return;
        }
        if (!mIsDataValid) {
            HwLog.e(TAG, false, "this should only be called when the cursor is valid");
            return;
        }
        if (mCursor != null && CursorHelperKt.moveToPositionSafely(mCursor, position)) {
            bindViewHolder(holder, mCursor);
        } else {
            HwLog.e(TAG, false, "couldn't move cursor to position " + position);
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Closes the replaced cursor. Swapping in the same cursor returns null, so the cursor
        // still in use is not closed.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     *  Swaps in a new Cursor, return the old Cursor.
     *  Unlike CursorAdapter,this method does not close the old Cursor
     */
    public Cursor swapCursor(Cursor c) {
        // Same cursor means nothing to do, and returning null keeps callers from closing it.
        if (c == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        // Observers come off the old cursor before it is returned, so it stops triggering adapter
        // updates once a caller closes or reuses it.
        if (oldCursor != null) {
            if (mChangeObserver != null) {
                oldCursor.unregisterContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(mDataSetObserver);
            }
        }
        mCursor = c;
        if (c != null) {
            if (mChangeObserver != null) {
                c.registerContentObserver(mChangeObserver);
            }
            if (mDataSetObserver != null) {
                c.registerDataSetObserver(mDataSetObserver);
            }
            // Recomputed for each cursor, because the new cursor may place _id in another column
            // or lack it.
            mRowIdColumn = c.getColumnIndex("_id");
            mIsDataValid = true;
            // notify the observers about the new cursor
            notifyAdapter();
        } else {
            mRowIdColumn = -1;
            mIsDataValid = false;
            // notify the observers about the lack of a data set
            notifyAdapter();
        }
        return oldCursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Without a provider the current cursor is returned, so filtering leaves the rows
        // unchanged.
        if (mFilterQueryProvider != null) {
            return mFilterQueryProvider.runQuery(constraint);
        }
        return mCursor;
    }

    @Override
    public Filter getFilter() {
        if (mCursorFilter == null) {
            mCursorFilter = new CursorFilter(this);
        }
        return mCursorFilter;
    }

    private class ChangeObserver extends ContentObserver {
        ChangeObserver() {
            // new Handler() binds to the Looper of the thread constructing the adapter, so change
            // callbacks run on that thread, and the thread must have a Looper.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes made through this same observer are reported too.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private class MyDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // A successful requery makes the rows visible again; invalidation hides every row
            // until new data arrives.
            mIsDataValid = true;
            notifyAdapter();
        }

        @Override
        public void onInvalidated() {
            mIsDataValid = false;
            notifyAdapter();
        }
    }

    /**Called when the {@link ContentObserver} on the cursor receives a change notification.
    */
    protected abstract void onContentChanged();

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    /**
     * Maps a position through the delete-animation helper. A -1 from the helper is logged and the
     * unmapped position kept, so input 4 then returns 4.
     */
    protected int updateItemPosition(int position, int type) {
        if (CommonUtilMethods.isSupportDeleteWithAnimator() && mHwListDeleteAnimationHelper != null) {
            int newPosition = mHwListDeleteAnimationHelper.updateItemPosition(position, type);
            // position -1,abnormal case
            if (newPosition != -1) {
                position = newPosition;
            } else {
                HwLog.w(TAG, false, "The data is error when update item position.");
            }
        }
        return position;
    }

    /**
     * A negative count from the helper is logged and the original count returned unchanged.
     */
    protected int updateItemCount(int count) {
        if (CommonUtilMethods.isSupportDeleteWithAnimator() && mHwListDeleteAnimationHelper != null) {
            int newItemCount = mHwListDeleteAnimationHelper.updateItemCount(count);
            // negative item count,abnormal case
            if (newItemCount >= 0) {
                count = newItemCount;
            } else {
                HwLog.w(TAG, false, "The data is error when update item count.");
            }
        }
        return count;
    }

    public void setHwListDeleteAnimationHelper(HwListDeleteAnimationHelper helper) {
        mHwListDeleteAnimationHelper = helper;
    }

    /**
     * Swaps in null: observers come off the current cursor, the adapter is notified of an empty
     * data set, and the old cursor is closed.
     */
    public void  onDestroy() {
        changeCursor(null);
    }
}
