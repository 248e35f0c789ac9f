/*
 * Holds the int constants for the integer category, one per name, with values that rise strictly
 * in ASCII name order, so the upper-case ID_ and VALUE_ names come before the lower-case ones.
 */
package com.hihonor.contacts.dialpadfeature;

/**
 * The ID_ names belong to this class and are separate from R$id; their values start at 2131492864,
 * which is above every R$id value.
 */
public final class R$integer {
    public static final int ID_CALLLOG_PRESS_DETAILS = 2131492864;
    public static final int ID_CALLLOG_PRESS_DIALPAD_BUTTON = 2131492865;
    public static final int ID_CHOOSE_CARD = 2131492866;
    /**
     * The next constant, ID_DIALPAD_ADD_EXISTS_CONTACTS, is 2131492869 and skips 2131492868, so
     * the values in this class also have gaps.
     */
    public static final int ID_CLICK_CALLLOG_MULTISIM = 2131492867;
    public static final int ID_DIALPAD_ADD_EXISTS_CONTACTS = 2131492869;
    public static final int ID_DIALPAD_CLICK_PASTE_POP_BUTTON = 2131492870;
    public static final int ID_DIALPAD_CLICK_VIDIO_CALL_BUTTON = 2131492871;
    public static final int ID_DIALPAD_NEW_CONTACT = 2131492872;
    public static final int ID_DIALPAD_PRESS_SEARCH_CONTACTS_RESULT = 2131492873;
    public static final int ID_DIALPAD_PRESS_SEARCH_EDITOR = 2131492874;
    public static final int ID_DIALPAD_PRESS_SEARCH_YELLOWPAGE_RESULT = 2131492875;
    public static final int ID_DIALPAD_SHOW_PASTE_POP_BUTTON = 2131492876;
    public static final int ID_DIAL_HARASS_INTERCEPT = 2131492877;
    public static final int ID_DIAL_PASTE = 2131492878;
    public static final int ID_DIAL_PRESS_DIALPAD_BUTTON = 2131492879;
    public static final int ID_DIAL_PRESS_MENU_BUTTON = 2131492880;
    public static final int ID_DIAL_SPEED_CALL = 2131492881;
    public static final int ID_DIAL_TYPE = 2131492882;
    public static final int ID_DIAL_USE_SIM = 2131492883;
    public static final int ID_ENTER_CALLRECORDER = 2131492884;
    public static final int ID_LONG_ADD_BLACKLIST = 2131492885;
    public static final int ID_LONG_PRESS_SPEED_CALL = 2131492886;
    public static final int ID_PRESS_BLACK_BUTTON = 2131492887;
    public static final int ID_PRESS_MENU_BUTTON = 2131492888;
    public static final int ID_PRESS_MENU_CONTACTS = 2131492889;
    public static final int ID_PRESS_MENU_DELETE_CALLLOG = 2131492890;
    public static final int ID_SCROLL_SWITCH_DIALING_CARD = 2131492891;
    public static final int ID_SEND_MSG_DIALPAD = 2131492892;
    public static final int ID_SEND_MSG_KNOWN_NUMBER = 2131492893;
    public static final int ID_SEND_MSG_UNKNOWN_NUMBER = 2131492894;
    /**
     * The four VALUE_DIAL_TYPE_ constants are consecutive, from 2131492896 to 2131492899, just
     * above the skipped 2131492895 that follows ID_SEND_MSG_UNKNOWN_NUMBER.
     */
    public static final int VALUE_DIAL_TYPE_CALL_LOG = 2131492896;
    public static final int VALUE_DIAL_TYPE_CONTACT_DETAIL = 2131492897;
    public static final int VALUE_DIAL_TYPE_DIALPAD = 2131492898;
    public static final int VALUE_DIAL_TYPE_SPEED = 2131492899;
    /**
     * The two lower-case names follow at 2131492920 and 2131492921, and vm_icon_placeholder ends
     * the class at 2131493054.
     */
    public static final int dialpad_button_text_normal_size = 2131492920;
    public static final int dialpad_button_text_size = 2131492921;
    public static final int vm_icon_placeholder = 2131493054;
}
