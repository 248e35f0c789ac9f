/*
 * Holds one public static final int per name for the id category, and the values rise strictly in
 * the same order as the names sort in ASCII, where upper-case letters come before the underscore
 * and both come before lower-case letters. Each field is a constant variable, so javac copies its
 * value into every class that reads it, and a changed value only reaches those callers once they
 * are recompiled. The values are not contiguous, so a caller must look a constant up by its name
 * and cannot reach it by adding an offset to another one.
 */
package com.hihonor.contacts.dialpadfeature;

/**
 * The class is final and declares no constructor, so it gets the default one, and all use goes
 * through its static fields; for example, R$id.digits reads 2131428073.
 */
public final class R$id {
    /**
     * This is the lowest value in the class, and the next one, alert_dialog_content, is 15 higher
     * at 2131427455, the first of many gaps between neighbouring values.
     */
    public static final int add_exist_contact = 2131427440;
    /**
     * R$layout also has a constant named alert_dialog_content, with the value 2131623976, so the
     * holder class a caller names decides which of the two different values it gets.
     */
    public static final int alert_dialog_content = 2131427455;
    public static final int appbar_container = 2131427503;
    public static final int bottom_divider = 2131427552;
    public static final int bottom_sheet_container_view = 2131427558;
    public static final int btn_left = 2131427578;
    public static final int btn_menu = 2131427579;
    public static final int btn_middle = 2131427580;
    public static final int btn_right = 2131427581;
    public static final int button_image = 2131427593;
    public static final int button_image_switcher = 2131427594;
    public static final int button_text = 2131427597;
    public static final int button_text_spn = 2131427598;
    public static final int button_text_spn_switcher = 2131427599;
    public static final int button_text_switcher = 2131427600;
    public static final int call_count = 2131427614;
    public static final int call_log_filter_container = 2131427632;
    public static final int call_log_first_line_name_view = 2131427634;
    public static final int call_log_hd_icon = 2131427635;
    public static final int call_log_speech_icon = 2131427645;
    public static final int call_type = 2131427655;
    public static final int card_type = 2131427698;
    public static final int check_digit_info = 2131427750;
    public static final int childview_container = 2131427754;
    public static final int choose_sub_list = 2131427756;
    public static final int clipboard_paste_number = 2131427764;
    public static final int company = 2131427773;
    public static final int contact_date = 2131427790;
    /**
     * This begins a run of 31 consecutive values, from 2131427886 to 2131427916 for
     * contacts_dialpad_zero_layout, in which each key constant is followed one higher by its
     * _layout partner, as eight at 2131427887 is followed by eight_layout at 2131427888; R$layout
     * has its own contacts_dialpad at 2131624094.
     */
    public static final int contacts_dialpad = 2131427886;
    public static final int contacts_dialpad_eight = 2131427887;
    public static final int contacts_dialpad_eight_layout = 2131427888;
    public static final int contacts_dialpad_ex_key_number = 2131427889;
    public static final int contacts_dialpad_ex_row_0 = 2131427890;
    public static final int contacts_dialpad_five = 2131427891;
    public static final int contacts_dialpad_five_layout = 2131427892;
    public static final int contacts_dialpad_four = 2131427893;
    public static final int contacts_dialpad_four_layout = 2131427894;
    public static final int contacts_dialpad_key_letters = 2131427895;
    public static final int contacts_dialpad_key_number = 2131427896;
    public static final int contacts_dialpad_key_pound = 2131427897;
    public static final int contacts_dialpad_key_star = 2131427898;
    public static final int contacts_dialpad_nine = 2131427899;
    public static final int contacts_dialpad_nine_layout = 2131427900;
    /**
     * Digit keys are ordered by how the word is spelled, not by the digit: one is 2131427901, two
     * is 2131427913 and zero is 2131427915, so no arithmetic on a base value turns a digit into
     * its key constant, and a table from digit to constant is needed.
     */
    public static final int contacts_dialpad_one = 2131427901;
    public static final int contacts_dialpad_one_layout = 2131427902;
    public static final int contacts_dialpad_pound = 2131427903;
    public static final int contacts_dialpad_pound_layout = 2131427904;
    public static final int contacts_dialpad_seven = 2131427905;
    public static final int contacts_dialpad_seven_layout = 2131427906;
    public static final int contacts_dialpad_six = 2131427907;
    public static final int contacts_dialpad_six_layout = 2131427908;
    public static final int contacts_dialpad_star = 2131427909;
    public static final int contacts_dialpad_star_layout = 2131427910;
    public static final int contacts_dialpad_three = 2131427911;
    public static final int contacts_dialpad_three_layout = 2131427912;
    public static final int contacts_dialpad_two = 2131427913;
    public static final int contacts_dialpad_two_layout = 2131427914;
    public static final int contacts_dialpad_zero = 2131427915;
    public static final int contacts_dialpad_zero_layout = 2131427916;
    public static final int default_text = 2131427983;
    /**
     * deleteButton sorts before delete_all because 'B' comes before '_' in ASCII, and that same
     * rule puts dialButton and its camelCase relatives ahead of the underscored dialer_ names.
     */
    public static final int deleteButton = 2131427987;
    public static final int delete_all = 2131427989;
    public static final int delete_calllog = 2131427992;
    public static final int dialButton = 2131428012;
    public static final int dialButtonSwitcherLayout = 2131428013;
    public static final int dialButtonSwitcherLayoutWrapper = 2131428014;
    public static final int dialButtonWrapper = 2131428015;
    public static final int dialView_frame_content = 2131428016;
    /**
     * dialer_container, dialer_frame_container and dialer_option_container are consecutive at
     * 2131428017 to 2131428019, and dialer_selector_add_exist_contact then jumps to 2131428021.
     */
    public static final int dialer_container = 2131428017;
    public static final int dialer_frame_container = 2131428018;
    public static final int dialer_option_container = 2131428019;
    public static final int dialer_selector_add_exist_contact = 2131428021;
    public static final int dialer_selector_new_contact = 2131428023;
    public static final int dialer_selector_send_sms = 2131428024;
    public static final int dialer_top_shadow = 2131428025;
    /**
     * The name diaload_keyboard is used as written; it sorts after dialer_top_shadow and before
     * dialpadAdditionalButtonsWithIpCall because 'o' falls between 'e' and 'p', and that position
     * gives it the value 2131428026.
     */
    public static final int diaload_keyboard = 2131428026;
    public static final int dialpadAdditionalButtonsWithIpCall = 2131428052;
    public static final int dialpad_additional_button = 2131428053;
    public static final int dialpad_frame_content = 2131428054;
    public static final int dialpad_head = 2131428066;
    public static final int dialpad_hihonor_container = 2131428067;
    public static final int dialpad_key_voicemail = 2131428068;
    public static final int dialpad_view_switcher = 2131428069;
    public static final int dialpadlist_divider = 2131428070;
    public static final int dialpadlist_icon = 2131428071;
    public static final int dialpadlisttext = 2131428072;
    public static final int digits = 2131428073;
    /**
     * digits is 2131428073 but digits_layout is 2131428075, a gap of two, so even names that share
     * a stem are not always adjacent in value.
     */
    public static final int digits_layout = 2131428075;
    public static final int digits_stub = 2131428076;
    public static final int display_name = 2131428090;
    public static final int divider = 2131428092;
    public static final int eid_img = 2131428142;
    public static final int eid_info = 2131428143;
    public static final int encrypt_call = 2131428161;
    public static final int espace_call = 2131428170;
    public static final int filter_harassment_dialpad = 2131428257;
    public static final int freq_call_list = 2131428285;
    public static final int freq_call_log_list_item_child_content = 2131428286;
    public static final int frg_content = 2131428289;
    public static final int gravity_framelayout = 2131428299;
    public static final int header_divider_top = 2131428334;
    public static final int hicontacts_tab_contact = 2131428350;
    public static final int hwtoolbar = 2131428572;
    public static final int icon_sim = 2131428581;
    /**
     * Within each img/info pair the two values differ by one, and each pair starts three above the
     * previous one: imei1_img is 2131428591, imei2_img is 2131428594, imei3_img is 2131428597 and
     * imei_img is 2131428600.
     */
    public static final int imei1_img = 2131428591;
    public static final int imei1_info = 2131428592;
    public static final int imei2_img = 2131428594;
    public static final int imei2_info = 2131428595;
    public static final int imei3_img = 2131428597;
    public static final int imei3_info = 2131428598;
    public static final int imei_img = 2131428600;
    public static final int imei_info = 2131428601;
    public static final int item_divider = 2131428641;
    public static final int keyboard_background = 2131428670;
    public static final int label = 2131428744;
    public static final int left_hand_mode_btn = 2131428776;
    public static final int left_hand_mode_view = 2131428777;
    public static final int left_hand_mode_view_stub = 2131428778;
    public static final int list_container = 2131428793;
    public static final int list_container_stub = 2131428794;
    public static final int list_item_shadow = 2131428802;
    public static final int location = 2131428832;
    public static final int meid_img = 2131428881;
    public static final int meid_info = 2131428882;
    public static final int menu_ai_call_log = 2131428898;
    public static final int menu_call_record = 2131428900;
    public static final int menu_greeting = 2131428917;
    public static final int menu_item_image = 2131428924;
    public static final int menu_paste = 2131428932;
    public static final int menu_phone_account_settings = 2131428933;
    public static final int menu_settings_dialer = 2131428946;
    public static final int missed_call = 2131428960;
    public static final int name = 2131428999;
    /**
     * Only nameDialButton2 and nameDialButton3 are declared, at 2131429002 and 2131429003, so a
     * lookup keyed by button number has constants for 2 and 3 alone.
     */
    public static final int nameDialButton2 = 2131429002;
    public static final int nameDialButton3 = 2131429003;
    public static final int new_contact = 2131429023;
    public static final int nfc_btn = 2131429024;
    public static final int num_location = 2131429058;
    public static final int number = 2131429059;
    public static final int operator_container = 2131429088;
    public static final int outgoing_call = 2131429091;
    public static final int overflow_menu = 2131429095;
    public static final int overflow_menu_delete = 2131429097;
    public static final int overflow_menu_dialer = 2131429098;
    public static final int pesn_img = 2131429126;
    public static final int pesn_info = 2131429127;
    public static final int phone_type = 2131429131;
    public static final int primary_action_view = 2131429201;
    public static final int rcs_call_importance = 2131429237;
    public static final int rcs_call_text = 2131429238;
    public static final int rcs_call_view = 2131429239;
    public static final int rcs_pre_call = 2131429244;
    public static final int rcs_subject = 2131429246;
    public static final int recent_text_third_line = 2131429250;
    /**
     * Like left_hand_mode_btn, view and view_stub at 2131428776 to 2131428778, the three
     * right-hand constants take three consecutive values in name order.
     */
    public static final int right_hand_mode_btn = 2131429281;
    public static final int right_hand_mode_view = 2131429282;
    public static final int right_hand_mode_view_stub = 2131429283;
    public static final int saveto_existed_contact = 2131429314;
    public static final int scrollbar = 2131429326;
    public static final int searchButton = 2131429329;
    public static final int search_guide_fold = 2131429343;
    public static final int secondary_action_icon = 2131429363;
    public static final int secondary_action_icon_layout = 2131429364;
    public static final int send_sms = 2131429378;
    public static final int sheet_indicate = 2131429384;
    public static final int sim_icon = 2131429402;
    public static final int sn_img = 2131429423;
    public static final int sn_info = 2131429424;
    public static final int split_dialer_layout = 2131429452;
    public static final int split_line = 2131429455;
    public static final int split_mask_overlay = 2131429456;
    public static final int stub_dialpad_fab = 2131429481;
    public static final int stub_menu_view = 2131429482;
    public static final int sub_title = 2131429487;
    public static final int svn_info = 2131429500;
    /**
     * table0 through table4 take the consecutive values 2131429514 to 2131429518, so with the
     * values as they stand, table0 plus n equals tableN for n from 0 to 4.
     */
    public static final int table0 = 2131429514;
    public static final int table1 = 2131429515;
    public static final int table2 = 2131429516;
    public static final int table3 = 2131429517;
    public static final int table4 = 2131429518;
    public static final int title = 2131429563;
    public static final int user_guide_content = 2131429675;
    public static final int user_guide_title = 2131429676;
    public static final int vertical_divider = 2131429679;
    public static final int video_call_button = 2131429682;
    public static final int video_call_text = 2131429686;
    public static final int voicemail = 2131429715;
    public static final int white_space = 2131429729;
    /**
     * This is the highest value in the class at 2131429733, which is still below 2131492864, the
     * lowest value in R$integer, so no constant here equals any constant in the other five holder
     * classes.
     */
    public static final int work_profile_icon = 2131429733;
}
