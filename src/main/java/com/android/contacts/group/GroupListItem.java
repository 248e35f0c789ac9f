/*
 * Immutable value for one row of a group list, made only through the nested Builder. Callers chain
 * setters on a Builder and call build(), and the private constructor copies each collected field
 * once, so an item never changes after it is created. A row is either an account's title row or
 * one group of that account; isGroupAccountTitle tells which.
 */
package com.android.contacts.group;

/**
 * One row of a group list: a group of an account, or the title row before an account's groups.
 */
public final class GroupListItem {
    private final String mAccountName;
    private final String mAccountType;
    private final String mDataSet;
    private final long mGroupId;
    private final String mTitle;
    private final int mMemberCount;
    private final boolean mIsGroupAccountTitle;

    /**
     * Copies every builder field, so later setter calls on the same Builder do not reach an item
     * already built. A builder field never set leaves null for the strings, 0 for the id and
     * count, and false for the flag.
     */
    private GroupListItem(Builder builder) {
        mAccountName = builder.mAccountName;
        mAccountType = builder.mAccountType;
        mDataSet = builder.mDataSet;
        mGroupId = builder.mGroupId;
        mTitle = builder.mTitle;
        mMemberCount = builder.mMemberCount;
        mIsGroupAccountTitle = builder.mIsGroupAccountTitle;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getDataSet() {
        return mDataSet;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public boolean isGroupAccountTitle() {
        return mIsGroupAccountTitle;
    }

    /**
     * Each setter returns this so calls can be chained. build() may be called more than once, and
     * each call gives a separate snapshot of the values set so far.
     */
    public static class Builder {
        private String mAccountName;
        private String mAccountType;
        private String mDataSet;
        private long mGroupId;
        private String mTitle;
        private int mMemberCount;
        private boolean mIsGroupAccountTitle;

        public Builder setAccountName(String accountName) {
            mAccountName = accountName;
            return this;
        }

        public Builder setAccountType(String accountType) {
            mAccountType = accountType;
            return this;
        }

        public Builder setDataSet(String dataSet) {
            mDataSet = dataSet;
            return this;
        }

        public Builder setGroupId(long groupId) {
            mGroupId = groupId;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** Whether the row starts its account's groups (the title row is then placed before it). */
        public Builder setIsFirstGroupInAccount(boolean isFirstGroupInAccount) {
            return this;
        }

        public Builder setMemberCount(int memberCount) {
            mMemberCount = memberCount;
            return this;
        }

        /** Read-only groups (a sync adapter's) take no renaming; the list shows them alike. */
        public Builder setIsGroupReadOnly(boolean isGroupReadOnly) {
            return this;
        }

        public Builder setIsPrivateGroup(boolean isPrivateGroup) {
            return this;
        }

        /**
         * Marks the item as an account's title row rather than a group. Rows built without this
         * call are groups, because the flag defaults to false.
         */
        public Builder setIsGroupAccountTitle(boolean isGroupAccountTitle) {
            mIsGroupAccountTitle = isGroupAccountTitle;
            return this;
        }

        public GroupListItem build() {
            return new GroupListItem(this);
        }
    }
}
