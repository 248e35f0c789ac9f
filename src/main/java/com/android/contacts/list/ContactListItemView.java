/*
 * Builds a vertical row in code from three text views (header, name and data) with fixed text
 * sizes. The header and data lines collapse to GONE whenever their text is null or empty, so a row
 * without them takes no space. Callers fill the row either from a cursor column or from a value
 * directly.
 */
package com.android.contacts.list;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a contact list: an optional section header (the index letter) above the contact's
 * name and an optional second line of data (a number, an address).
 */
public class ContactListItemView extends LinearLayout {
    private final TextView mHeaderView;
    private final TextView mNameView;
    private final TextView mDataView;

    public ContactListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16dp is converted to pixels and truncated: at density 2.0 this gives 32px at the sides
        // and 16px above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        mHeaderView = new TextView(context);
        mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mNameView = new TextView(context);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mDataView = new TextView(context);
        mDataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(mHeaderView);
        addView(mNameView);
        addView(mDataView);
        // Both optional lines start hidden until a caller gives them text.
        setSectionHeader(null);
        setData(null);
    }

    public void setSectionHeader(String title) {
        mHeaderView.setText(title);
        mHeaderView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the name as a string from the given column of the cursor's current row.
     */
    public void showDisplayName(Cursor cursor, int nameColumnIndex) {
        setDisplayName(cursor.getString(nameColumnIndex));
    }

    public void setDisplayName(CharSequence name) {
        mNameView.setText(name);
    }

    public TextView getNameTextView() {
        return mNameView;
    }

    public void showData(Cursor cursor, int dataColumnIndex) {
        setData(cursor.getString(dataColumnIndex));
    }

    public void setData(CharSequence data) {
        mDataView.setText(data);
        mDataView.setVisibility(TextUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
    }
}
