/*
 * Maps string-resource names to Android string-resource identifiers, each a public static final
 * int. A caller passes one of these fields to a resource lookup such as Context.getString and gets
 * back the text for the current configuration. The class holds no state and needs no call order.
 * Because the fields are compile-time constants, javac copies their values into every class that
 * reads them, so a value changed here reaches those classes only after they are recompiled too.
 */
package com.hihonor.contacts.dialpadfeature;

/**
 * The values rise from top to bottom but skip numbers in many places. One id therefore cannot in
 * general be found by adding an offset to another, except within the consecutive runs noted below.
 */
public final class R$string {
    /**
     * The upper-case names come first, ahead of the lower-case ones. These four are not
     * contiguous: the run jumps from 2132017170 to 2132017172.
     */
    public static final int KEY_DIALPAD_NEW_CONTACT = 2132017168;
    public static final int KEY_DIAL_TYPE = 2132017169;
    public static final int KEY_DIAL_USE_SIM = 2132017170;
    public static final int VALUE_DIALPAD_NEW_CONTACT = 2132017172;
    public static final int alert_toast_multi_users = 2132017226;
    public static final int button_speed_dial = 2132017288;
    public static final int call_log_detail_info_supplier_honor_fraud = 2132017307;
    public static final int cancel = 2132017341;
    public static final int carmcard_notice_title = 2132017358;
    public static final int choose_sub_recommend = 2132017382;
    /**
     * Like every field here, this holds only the identifier, and the text behind it is read from
     * the resource at run time. A lookup with an id that the app's resource table lacks throws
     * Resources.NotFoundException.
     */
    public static final int config_prohibited_phone_number_regexp = 2132017403;
    public static final int contact_known_button_text = 2132017447;
    public static final int contact_menu_add_to_blacklist = 2132017455;
    public static final int contact_menu_remove_from_blacklist = 2132017466;
    public static final int contact_menu_send_message = 2132017469;
    public static final int contact_menu_video_call = 2132017472;
    public static final int contact_saveto_existed_contact = 2132017483;
    public static final int contact_saveto_existed_contact_short = 2132017484;
    public static final int contact_set = 2132017489;
    public static final int contact_yellowpage_title = 2132017504;
    public static final int contacts_call_num_count = 2132017520;
    public static final int contacts_call_number = 2132017521;
    public static final int contacts_default = 2132017529;
    /**
     * Letters and number entries for digits 0 to 9 alternate one apart, so N_letters is 2132017537
     * + 2N and N_number is one more. Digit 7 gives 2132017537 + 14 = 2132017551 for the letters
     * and 2132017552 for the number, matching the fields below.
     */
    public static final int contacts_dialpad_0_letters = 2132017537;
    public static final int contacts_dialpad_0_number = 2132017538;
    public static final int contacts_dialpad_1_letters = 2132017539;
    public static final int contacts_dialpad_1_number = 2132017540;
    public static final int contacts_dialpad_2_letters = 2132017541;
    public static final int contacts_dialpad_2_number = 2132017542;
    public static final int contacts_dialpad_3_letters = 2132017543;
    public static final int contacts_dialpad_3_number = 2132017544;
    public static final int contacts_dialpad_4_letters = 2132017545;
    public static final int contacts_dialpad_4_number = 2132017546;
    public static final int contacts_dialpad_5_letters = 2132017547;
    public static final int contacts_dialpad_5_number = 2132017548;
    public static final int contacts_dialpad_6_letters = 2132017549;
    public static final int contacts_dialpad_6_number = 2132017550;
    public static final int contacts_dialpad_7_letters = 2132017551;
    public static final int contacts_dialpad_7_number = 2132017552;
    public static final int contacts_dialpad_8_letters = 2132017553;
    public static final int contacts_dialpad_8_number = 2132017554;
    public static final int contacts_dialpad_9_letters = 2132017555;
    public static final int contacts_dialpad_9_number = 2132017556;
    /**
     * The ex_ digit entries are consecutive, so ex_N_number is 2132017557 + N; for example, ex_7
     * is 2132017564. The ex_ pound and star entries follow at 2132017567 and 2132017568, in that
     * order.
     */
    public static final int contacts_dialpad_ex_0_number = 2132017557;
    public static final int contacts_dialpad_ex_1_number = 2132017558;
    public static final int contacts_dialpad_ex_2_number = 2132017559;
    public static final int contacts_dialpad_ex_3_number = 2132017560;
    public static final int contacts_dialpad_ex_4_number = 2132017561;
    public static final int contacts_dialpad_ex_5_number = 2132017562;
    public static final int contacts_dialpad_ex_6_number = 2132017563;
    public static final int contacts_dialpad_ex_7_number = 2132017564;
    public static final int contacts_dialpad_ex_8_number = 2132017565;
    public static final int contacts_dialpad_ex_9_number = 2132017566;
    public static final int contacts_dialpad_ex_pound_number = 2132017567;
    public static final int contacts_dialpad_ex_star_number = 2132017568;
    /**
     * Pound comes before star here, as with the ex_ entries, so the four values run 2132017569 to
     * 2132017572 as pound letters, pound number, star letters, star number.
     */
    public static final int contacts_dialpad_pound_letters = 2132017569;
    public static final int contacts_dialpad_pound_number = 2132017570;
    public static final int contacts_dialpad_star_letters = 2132017571;
    public static final int contacts_dialpad_star_number = 2132017572;
    public static final int contacts_remove_from_white_list_failed = 2132017613;
    public static final int contacts_title_menu = 2132017638;
    /**
     * The content_description_ names share one block from 2132017649 to 2132017691 with gaps, for
     * instance from 2132017662 to 2132017669, so neighbouring names here are not always one apart.
     */
    public static final int content_description_clip_label = 2132017649;
    public static final int content_description_hd_dial = 2132017660;
    public static final int content_description_incoming_video_call = 2132017662;
    public static final int content_description_outgoing_call = 2132017669;
    public static final int content_description_rejected_call = 2132017673;
    public static final int content_description_secondary = 2132017675;
    public static final int content_description_unread_voicemail = 2132017685;
    public static final int content_description_voicemail = 2132017686;
    public static final int content_description_volte_dial = 2132017688;
    public static final int content_description_vowifi_dial = 2132017689;
    public static final int content_description_wifi_dial = 2132017691;
    public static final int delete_button_description_label = 2132017716;
    public static final int description_dial_button = 2132017731;
    public static final int description_dialer_keypad_button = 2132017734;
    public static final int dial = 2132017758;
    public static final int dialer = 2132017761;
    public static final int dialog_phone_call_prohibited_message = 2132017779;
    public static final int dialog_voicemail_not_ready_message = 2132017791;
    public static final int dialog_voicemail_not_ready_title = 2132017792;
    public static final int ecm_app_uninstall = 2132017816;
    public static final int esim_device_identify_barcode_summary = 2132017840;
    public static final int esim_device_identify_summary = 2132017841;
    public static final int esim_device_identify_title = 2132017842;
    public static final int go_ahead_settings = 2132017948;
    public static final int hicar_unable_start_call_message = 2132018029;
    public static final int honor_fraud_marked = 2132018071;
    /**
     * imei through imei3 are consecutive, so imeiN is imei + N for N from 1 to 3; for example,
     * imei2 is 2132018140 + 2 = 2132018142.
     */
    public static final int imei = 2132018140;
    public static final int imei1 = 2132018141;
    public static final int imei2 = 2132018142;
    public static final int imei3 = 2132018143;
    public static final int install_ecm_app = 2132018164;
    public static final int list_contact_calllog_videocall = 2132018201;
    public static final int long_hover_content_description_plus = 2132018225;
    public static final int marked = 2132018251;
    public static final int meid = 2132018275;
    public static final int menu_callNumber = 2132018280;
    public static final int menu_copy_number = 2132018284;
    public static final int menu_deleteContact = 2132018286;
    public static final int menu_greeting = 2132018292;
    public static final int menu_mark_as = 2132018298;
    public static final int missing_name = 2132018314;
    public static final int msg_speed_dial_airplane_mode_on = 2132018317;
    public static final int msg_voicemail_airplane_mode_on = 2132018318;
    public static final int msg_voicemail_sim_not_ready_Toast = 2132018319;
    public static final int network_connection_disabled = 2132018395;
    public static final int no_available_devices = 2132018414;
    public static final int no_open_st_call = 2132018424;
    public static final int numberLocationUnknownLocation2 = 2132018446;
    /**
     * The number_mark_ entries run one apart from 2132018452 to 2132018459, but number_mark_taxi
     * is 2132018461 and skips 2132018460, so this block cannot be indexed by a plain offset.
     */
    public static final int number_mark_crank = 2132018452;
    public static final int number_mark_express = 2132018453;
    public static final int number_mark_fraud = 2132018454;
    public static final int number_mark_high_risk = 2132018455;
    public static final int number_mark_house_agent = 2132018456;
    public static final int number_mark_insurance = 2132018457;
    public static final int number_mark_present_upper_limit_str = 2132018458;
    public static final int number_mark_promote_sales = 2132018459;
    public static final int number_mark_taxi = 2132018461;
    public static final int open = 2132018465;
    public static final int payphone = 2132018476;
    public static final int pesn = 2132018486;
    public static final int pickerNewContactText = 2132018505;
    public static final int private_num = 2132018522;
    public static final int quickcontact_missing_app_Toast = 2132018528;
    public static final int rcs_pre_call_high_priority = 2132018537;
    public static final int recentCalls_editBeforeCall = 2132018543;
    /**
     * These three roaming_dial_ ids are consecutive, from 2132018560 to 2132018562.
     */
    public static final int roaming_dial_by_country = 2132018560;
    public static final int roaming_dial_by_data1_number = 2132018561;
    public static final int roaming_dial_title = 2132018562;
    public static final int simContacts_emptyLoading = 2132018609;
    public static final int simContacts_title = 2132018610;
    public static final int speed_dial_assigned_button_text = 2132018647;
    public static final int speed_dial_not_assigned_title = 2132018649;
    public static final int stcall_user_guide_content = 2132018744;
    /**
     * The stcall_user_guide_ entries are 2132018744 and 2132018745, then 2132018747 and
     * 2132018748, with 2132018746 skipped between them.
     */
    public static final int stcall_user_guide_link = 2132018745;
    public static final int stcall_user_guide_title_allow = 2132018747;
    public static final int stcall_user_guide_title_know = 2132018748;
    public static final int str_communicationscreen_nonumber = 2132018760;
    /**
     * str_filter_sim2 currently equals str_filter_sim1 + 1, but nothing in the class ties the two
     * together.
     */
    public static final int str_filter_sim1 = 2132018772;
    public static final int str_filter_sim2 = 2132018773;
    public static final int title_speed_dial_settings = 2132018828;
    public static final int unknown = 2132018833;
    public static final int voice_mail_text = 2132018860;
    public static final int voicemail = 2132018861;
    public static final int voicemail_status_action_call_server = 2132018874;
    public static final int volte_network_exception = 2132018880;
    public static final int volte_switch_close = 2132018881;
    /**
     * This is the largest value in the class, so every id here lies between 2132017168 and
     * 2132018885 inclusive.
     */
    public static final int welink_uninstall = 2132018885;
}
