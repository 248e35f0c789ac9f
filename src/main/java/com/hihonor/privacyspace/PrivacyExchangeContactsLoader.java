/*
 * Cursor loader for the exchange picker that can read another user's contacts and wraps its
 * results for search. CursorLoader queries through getContext().getContentResolver(), so the type
 * given to the constructor decides which user's data is read. A non-empty query string with search
 * enabled wraps the loaded cursor in HwSearchContactsCursor.
 */
package com.hihonor.privacyspace;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.android.contacts.compatibility.QueryUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.android.contacts.list.ContactEntryRecyclerFragment;

public class PrivacyExchangeContactsLoader extends CursorLoader
    implements ContactEntryRecyclerFragment.ContactsSearchLoader {

    private int mType;
    private Context mMainContext;
    private String mQueryString;

    public PrivacyExchangeContactsLoader(Context context,
            Context mainContext,
            int type) {
        super(context);

        this.mMainContext = mainContext;
        this.mType = type;
    }

    @Override
    public Context getContext() {
        // Types 0 and 100 return the main-space context as passed in, even when it is null. Type
        // -1 and every other type use the constructor's context.
        if (mType == -1) {
            return super.getContext();
        } else if (mType == 0 || mType == 100) {
            // Contacts to move out of the main space are read from the main space
            return mMainContext;
        } else {
            return super.getContext();
        }
    }

    @Override
    public String getQueryString() {
        return mQueryString;
    }

    @Override
    public void setQueryString(String query) {
        mQueryString = query;
    }
    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        if (!TextUtils.isEmpty(mQueryString) && QueryUtil.isUseHwSearch()) {
            return new HwSearchCursor.HwSearchContactsCursor(cursor);
        }
        return cursor;
    }
}
