package com.android.contacts.appfeature.rcs.external;

import android.net.Uri;

import com.hihonor.rcs.util.RCSConst;

/**
 * RCS constants
 */
public class RcsConst {
    /**
     * Parameter name, request code
     */
    public static final String REQUESTCODE_KEY_IN_PICKCONTACT_ACTIVITY = "from_activity_key";
    /**
     * Parameter value, request code, from single chat
     */
    public static final int REQUESTCODE_VALUE_FROM_SINGEL_CHAT = 0x1;
    /**
     * Parameter value, request code, from new group
     */
    public static final int REQUESTCODE_VALUE_FROM_NEW_GROUP = 0x2;
    /**
     * Parameter value, request code, start from exsiting group
     */
    public static final int REQUESTCODE_VALUE_FROM_EXSITING_GROUP = 0x3;
    /**
     * Parameter name, phonenumber list from forward activity
     */
    public static final String LIST_PHONENUMBER_FROM_FORWARD = "list_phonenumber_from_forward";

    /**
     * The RCS content uri for conversation
     */
    public static final Uri RCS_URI_CONVERSATIONS = RCSConst.RCS_URI_CONVERSATIONS;
}
