package com.android.contacts.detail;

/**
 * The ContactInfoType defines enum value for contact info.
 */
public enum ContactInfoType {

    /**
     * Default item Type: the value is -1.
     */
    VIEW_TYPE_DEFAULT(-1),

    /**
     * Detail item Type: the value is 0.
     */
    VIEW_TYPE_DETAIL_ENTRY(0),

    /**
     * Header item Type: the value is 1.
     */
    VIEW_TYPE_HEADER_ENTRY(1),

    /**
     * Network tittle item type: the value is 2.
     */
    VIEW_TYPE_NETWORK_TITLE_ENTRY(2),

    /**
     * Add connection item type: the value is 3.
     */
    VIEW_TYPE_ADD_CONNECTION_ENTRY(3),

    /**
     * Separator item type: the value is 4.
     */
    VIEW_TYPE_SEPARATOR_ENTRY(4),

    /**
     * Count: the value is 5.
     */
    VIEW_TYPE_COUNT(5),

    /**
     * Separator with phone item type: the value is 6.
     */
    VIEW_TYPE_SEPARATOR_PHONE(6),

    /**
     * Separator with phone espace item type: the value is 7.
     */
    VIEW_TYPE_SEPARATOR_PHONE_ESPACE(7),

    /**
     * Separator with phone action entry item type: the value is 8.
     */
    VIEW_TYPE_SEPARATOR_PHONE_WITH_ACTION(8),

    /**
     * Separator with ringtone item type: the value is 9.
     */
    VIEW_TYPE_SEPARATOR_RINGTONE(9),

    /**
     * Separator with nickname type: the value is 10.
     */
    VIEW_TYPE_SEPARATOR_NICKNAME(10),

    /**
     * Separator with group membership item type: the value is 11.
     */
    VIEW_TYPE_SEPARATOR_GROUP_MEMBER(11),

    /**
     * Separator with note item type: the value is 12.
     */
    VIEW_TYPE_SEPARATOR_NOTE(12),

    /**
     * Separator with sip item type: the value is 13.
     */
    VIEW_TYPE_SEPARATOR_SIP(13),

    /**
     * Separator with phonetic name item type: the value is 14.
     */
    VIEW_TYPE_SEPARATOR_PHONETICNAME(14),

    /**
     * Separator with capability item type: the value is 15.
     */
    VIEW_TYPE_SEPARATOR_CAPABILITY(15),

    /**
     * Separator with email item type: the value is 16.
     */
    VIEW_TYPE_SEPARATOR_EMAIL(16),

    /**
     * Separator with linkedin item type: the value is 17.
     */
    VIEW_TYPE_SEPARATOR_LINKEDIN(17),

    /**
     * Separator with web site item type: the value is 18.
     */
    VIEW_TYPE_SEPARATOR_WEBSITE(18),

    /**
     * Separator with im item type: the value is 19.
     */
    VIEW_TYPE_SEPARATOR_IM(19),

    /**
     * Separator with address item type: the value is 20.
     */
    VIEW_TYPE_SEPARATOR_ADDRESS(20),

    /**
     * Separator with relation item type: the value is 21.
     */
    VIEW_TYPE_SEPARATOR_RELATION(21),

    /**
     * Separator with emergency item type: the value is 22.
     */
    VIEW_TYPE_SEPARATOR_EMERGENCY(22),

    /**
     * Separator with event item type: the value is 23.
     */
    VIEW_TYPE_SEPARATOR_EVENTS(23),

    /**
     * Separator with WeChat item type: the value is 24.
     */
    VIEW_TYPE_SEPARATOR_WECHAT(24),

    /**
     * Separator with QQ item type: the value is 25.
     */
    VIEW_TYPE_SEPARATOR_QQ(25),

    /**
     * Separator with TIM item type: the value is 26.
     */
    VIEW_TYPE_SEPARATOR_TIM(26),

    /**
     * Separator with HwSNS item type: the value is 27.
     */
    VIEW_TYPE_SEPARATOR_HWSNS(27),

    /**
     * Separator with WhatsApp item type: the value is 28.
     */
    VIEW_TYPE_SEPARATOR_WHATSAPP(28),

    /**
     * Separator with skype item type: the value is 29.
     */
    VIEW_TYPE_SEPARATOR_SKYPE(29),

    /**
     * Call log item type: the value is 31.
     */
    VIEW_TYPE_CALL_LOG(31),

    /**
     * More info item type: the value is 32.
     */
    VIEW_TYPE_DETAIL_MORE(32),

    /**
     * Calllog head layout item type: the value is 33.
     */
    VIEW_TYPE_HISTORY_HEADER(33),

    /**
     * Calllog call duration layout item type: the value is 34.
     */
    VIEW_TYPE_DURATION_NOTICE(34),

    /**
     * Other network card item type: the value is 35.
     */
    VIEW_TYPE_OTHER_NETWORK_CARD(35),

    /**
     * Others card item type: the value is 36.
     */
    VIEW_TYPE_OTHERS_CARD(36),

    /**
     * Phone call entry item type: the value is 37.
     */
    VIEW_TYPE_PHONE_CALL_ENTRY(37);

    /**
     * An int code chosen per constant, not the ordinal. The codes run from -1 to 37, and 30 is
     * unused.
     */
    private int value;

    /**
     * Each constant must have its own code. Otherwise getType cannot return it for that code.
     */
    ContactInfoType(int value) {
        this.value = value;
    }

    /**
     * Get the value of enum.
     *
     * @return enum value
     */
    public int value() {
        // getType(t.value()) returns t for every constant, as long as getType has a case for each
        // code.
        return value;
    }

    /**
     * Get ContactInfoType enum by value.
     *
     * @param type the key for ContactInfoType
     * @return ContactInfoType
     */
    public static ContactInfoType getType(int type) {
        // Hand-written map from code to constant. A new constant needs its own case here, or its
        // code falls through to VIEW_TYPE_DEFAULT. For example, getType(37) returns
        // VIEW_TYPE_PHONE_CALL_ENTRY, while getType(30) returns VIEW_TYPE_DEFAULT.
        switch (type) {
            case 0:
                return ContactInfoType.VIEW_TYPE_DETAIL_ENTRY;
            case 1:
                return ContactInfoType.VIEW_TYPE_HEADER_ENTRY;
            case 2:
                return ContactInfoType.VIEW_TYPE_NETWORK_TITLE_ENTRY;
            case 3:
                return ContactInfoType.VIEW_TYPE_ADD_CONNECTION_ENTRY;
            case 4:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_ENTRY;
            // Code 5 returns VIEW_TYPE_COUNT like any other code. Its value is not the number of
            // constants.
            case 5:
                return ContactInfoType.VIEW_TYPE_COUNT;
            case 6:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_PHONE;
            case 7:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_PHONE_ESPACE;
            case 8:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_PHONE_WITH_ACTION;
            case 9:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_RINGTONE;
            case 10:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_NICKNAME;
            case 11:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_GROUP_MEMBER;
            case 12:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_NOTE;
            case 13:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_SIP;
            case 14:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_PHONETICNAME;
            case 15:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_CAPABILITY;
            case 16:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_EMAIL;
            case 17:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_LINKEDIN;
            case 18:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_WEBSITE;
            case 19:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_IM;
            case 20:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_ADDRESS;
            case 21:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_RELATION;
            case 22:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_EMERGENCY;
            case 23:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_EVENTS;
            case 24:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_WECHAT;
            case 25:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_QQ;
            case 26:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_TIM;
            case 27:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_HWSNS;
            case 28:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_WHATSAPP;
            case 29:
                return ContactInfoType.VIEW_TYPE_SEPARATOR_SKYPE;
            // There is no case for 30, so that code reaches the default.
            case 31:
                return ContactInfoType.VIEW_TYPE_CALL_LOG;
            case 32:
                return ContactInfoType.VIEW_TYPE_DETAIL_MORE;
            case 33:
                return ContactInfoType.VIEW_TYPE_HISTORY_HEADER;
            case 34:
                return ContactInfoType.VIEW_TYPE_DURATION_NOTICE;
            case 35:
                return ContactInfoType.VIEW_TYPE_OTHER_NETWORK_CARD;
            case 36:
                return ContactInfoType.VIEW_TYPE_OTHERS_CARD;
            case 37:
                return ContactInfoType.VIEW_TYPE_PHONE_CALL_ENTRY;
            // Covers -1 and every code without a case, so getType never returns null.
            default:
                return ContactInfoType.VIEW_TYPE_DEFAULT;
        }
    }
}
