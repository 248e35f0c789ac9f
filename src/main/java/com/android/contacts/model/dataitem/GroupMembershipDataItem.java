package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

/**
 * A row saying the raw contact belongs to a group.
 */
public class GroupMembershipDataItem extends DataItem {
    GroupMembershipDataItem(ContentValues values) {
        super(values);
    }

    public long getGroupRowId() {
        Long groupId = getContentValues().getAsLong(GroupMembership.GROUP_ROW_ID);
        return groupId == null ? 0 : groupId;
    }
}
