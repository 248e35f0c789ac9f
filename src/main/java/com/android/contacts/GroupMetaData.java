package com.android.contacts;

/**
 * A group of the accounts a contact is stored in.
 */
public class GroupMetaData {
    private final String mAccountType;
    private final long mGroupId;
    private final String mTitle;
    private final boolean mDefaultGroup;

    public GroupMetaData(String accountType, long groupId, String title, boolean defaultGroup) {
        mAccountType = accountType;
        mGroupId = groupId;
        mTitle = title;
        mDefaultGroup = defaultGroup;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public String getTitle() {
        return mTitle;
    }

    /** New contacts of the account join this group. */
    public boolean isDefaultGroup() {
        return mDefaultGroup;
    }
}
