/*
 * Loads smart-search results by querying the contacts provider's phone filter URI with a senior
 * search type, then wraps the cursor for dialer use. Every start reloads, because no result is
 * cached.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.loader.content.AsyncTaskLoader;

import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.hihonor.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;

/**
 * Smart search through the contacts provider's senior search (used only when QueryUtil found it).
 */
public class SeniorSearchTaskLoader extends AsyncTaskLoader<Cursor> {
    private final String mQueryString;

    public SeniorSearchTaskLoader(Context context, String queryString) {
        super(context);
        // Null becomes empty, so getQueryString never returns null.
        mQueryString = queryString == null ? "" : queryString;
    }

    public String getQueryString() {
        return mQueryString;
    }

    @Override
    public Cursor loadInBackground() {
        // appendPath encodes the query as the last path segment, so '#' or '+' stay part of the
        // filter text.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI.buildUpon()
                .appendPath(mQueryString).appendQueryParameter("search_type", "hw_senior_dialer").build();
        Cursor cursor = getContext().getContentResolver().query(uri,
                SmartDialType.getContactsProjection(getContext()), null, null, null);
        // A null provider result stays null rather than being wrapped.
        return cursor == null ? null : new HwSearchCursor.HwSearchDialerCursor(cursor);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }
}
