package com.android.contacts.list;

/**
 * What a contact picking screen was asked for; handed from the screen to its list fragment.
 */
public class ContactsRequest {
    public static final int ACTION_DEFAULT = 10;
    public static final int ACTION_PICK_CONTACTS_FOR_SHARE = 220;

    private int mActionCode = ACTION_DEFAULT;

    public int getActionCode() {
        return mActionCode;
    }

    public void setActionCode(int actionCode) {
        mActionCode = actionCode;
    }
}
