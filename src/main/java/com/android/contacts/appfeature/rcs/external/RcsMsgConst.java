package com.android.contacts.appfeature.rcs.external;

/**
 * Some constants for calling MsgplusApi
 */
public class RcsMsgConst {
    /**
     * When there is only one phone number in the contact, the value of this extra value is the address.
     * When multiple phone numbers are selected in one contact,
     * the value of this extra value is a number array of the phone numbers.
     */
    public static final String EXTRA_ADDRESS = "ADDRESS";

    /**
     * Extra key with no documented value type, unlike EXTRA_ADDRESS above.
     */
    public static final String EXTRA_CONTACTS = "Contacts";

    /**
     * If there is a file path to send, the value of this extra value is file path,
     * else the value is empty string.
     */
    public static final String EXTRA_SEND_FILE = "SEND_FILE";

    /**
     * Call log uri prefix.
     */
    public static final String CALL_URI_PREFIX = "content://call_log/calls";

    /**
     * Mode of send messages, now only support this.
     */
    public static class SendMessageMode {
        /**
         * IM mode
         */
        public static final int MODE_SEND_IM = 1;
    }

    /**
     * event list
     */
    public interface Event {

        /**
         * These are the ids passed as eventType to RcsMsgManager.registerCallback and seen in
         * handleEvent. Changing a value changes which service event is subscribed to.
         */
        int EVENT_CAPABILITY_CHANGED_CONTACTS = 1501;
        /**
         * The numbers are not contiguous (1501, 1502, 1505, 1508), so do not iterate over them as
         * a range.
         */
        int EVENT_RCS_CAPABILITY_TABLE_INSERT_RECORD = 1502;
        int EVENT_CAPABILITY_CHANGED_DIALER = 1505;
        int EVENT_CAPABILITY_CHANGED_CALLLOG_DETAIL = 1508;
    }

    /**
     * Conversation parameter indicating which mode the conversation is in: sms, im, etc.
     */
    public static final String KEY_CONVERSATION_MODE = "conversation_mode";

    /**
     * The permission of receiving broadcast
     */
    public static final String PERMISSION_RCS_BROADCAST = "com.hihonor.rcs.RCS_BROADCASTER";

    /**
     * Conversation parameter indicating which method is used when the conversation sends a message.
     */
    public static final String KEY_SEND_MODE = "send_mode";

    /**
     * This is used by key KEY_CONVERSATION_MODE to set conversation's mode.
     */
    public static class ConversationModeBase {
        /**
         * IM mode.
         */
        public static final int MODE_IM_ONLY = 2;
        /**
         * sms mode.
         */
        public static final int MODE_XMS_ONLY = 1;
    }

    /**
     * Key to force setting the send mode.
     */
    public static final String KEY_FORCE_SET_SEND_MODE = "force_set_send_mode";

    /**
     * Bundle key of the Capabilities parcelable
     */
    public static final String PARA_CAPABILITIES_CMD_CAPABILITIES_CLASS = "capabilitiesclass";

    /**
     * Bundle key of the phone number of the capabilities request
     */
    public static final String M_PARA_CAPABILITIES_CMD_PHONE_NUMBER = "phonenumber";
}
