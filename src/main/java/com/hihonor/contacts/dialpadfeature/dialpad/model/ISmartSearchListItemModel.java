/*
 * Contract for a smart-search result row: fill it from a cursor, then read its result type and the
 * matching typed data object.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.model;

import android.content.Context;
import android.database.Cursor;

public interface ISmartSearchListItemModel {
    void fillDataByCursor(Cursor cursor, Context context);

    CallLogSmartSearchData getCallLogSmartSearchData();

    ContactsSmartSearchData getContactsSmartSearchData();

    int getResultType();

    YellowPageSmartSearchData getYellowPageSmartSearchData();
}
