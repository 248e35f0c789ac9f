/*
 * Integer string identifiers in the form Android uses for R.string, one public static final int
 * per string name, for labels and messages such as dialing, search and SIM filter text.
 */
package com.hihonor.carcontact;

public final class R$string {
    public static final int choose_sub_dial = 2132017381;
    public static final int description_dial_button = 2132017731;
    public static final int hi_car_dialpad_guide_description_1 = 2132017996;
    public static final int hi_car_dialpad_name_no_service = 2132017997;
    public static final int hi_car_label_call_logs = 2132018002;
    public static final int hi_car_label_contact_panel = 2132018003;
    public static final int hi_car_label_dial_panel = 2132018004;
    public static final int hi_car_missing_name = 2132018005;
    public static final int hi_car_payphone = 2132018008;
    public static final int hi_car_private_num = 2132018010;
    public static final int hi_car_search = 2132018011;
    public static final int hi_car_search_by_first_letter = 2132018012;
    public static final int hi_car_unknown = 2132018026;
    public static final int hi_car_voicemail = 2132018027;
    public static final int mobile_network_not_available = 2132018315;
    /**
     * The two SIM filter strings are consecutive values, 2132018772 and 2132018773.
     */
    public static final int str_filter_sim1 = 2132018772;
    public static final int str_filter_sim2 = 2132018773;
}
