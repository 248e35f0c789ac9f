/*
 * Loads search results through the base CursorLoader query and never hands back a null or closed
 * cursor. If the query throws or yields nothing usable, an empty MatrixCursor with the stored
 * projection takes its place. When a non-empty query string is set and QueryUtil reports HwSearch
 * in use, the result is wrapped in a HwSearchCursor yellow-page cursor.
 */
package com.hihonor.contacts.list;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.android.contacts.compatibility.QueryUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.android.contacts.list.ContactEntryRecyclerFragment;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;

/**
 * Yellow page loader
 */
public class YellowPageSearchLoader extends CursorLoader
        implements ContactEntryRecyclerFragment.ContactsSearchLoader {
    private static final String TAG = "YellowPageSearchLoader";
    private String mQueryString;
    private String[] mProjection;

    public YellowPageSearchLoader(Context context) {
        super(context);
    }

    @Override
    public void setQueryString(String query) {
        mQueryString = query;
    }

    @Override
    public String getQueryString() {
        return mQueryString;
    }

    @Override
    public void setProjection(String[] projection) {
        super.setProjection(projection);
        // The projection is copied so the fallback cursor keeps these columns even if the caller
        // later edits its array.
        mProjection = projection == null ? null : projection.clone();
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = null;
        // Both caught exceptions are only logged and leave cursor null, which the check below then
        // replaces.
        try {
            cursor = super.loadInBackground();
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, false, "loadInBackground is illegal argument");
        } catch (SQLiteException e) {
            HwLog.e(TAG, false, "loadInBackground: exception happened, "
                            + ExceptionMapping.getMappedException("SQLiteException"));
        }

        if (cursor == null || cursor.isClosed()) {
            HwLog.w(TAG, false, "cursor is null or is closed");
            // With a null projection the fallback cursor is built with no columns.
            cursor = new MatrixCursor(mProjection);
        }
        // An empty or null query skips the wrapper and returns the plain cursor.
        if (!TextUtils.isEmpty(mQueryString) && QueryUtil.isUseHwSearch()){
            return new HwSearchCursor.HwYellowSearchContactsCursor(cursor);
        }
        return cursor;
    }
}
