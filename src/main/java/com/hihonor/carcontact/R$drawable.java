/*
 * Supplies compile-time int constants used as drawable identifiers, with no methods or mutable
 * state. Every value begins with 0x7f08, and the values rise in declaration order without
 * duplicates. Java inlines each one into the classes that read it, so a changed value takes effect
 * there only after recompiling. Most hicar_ keys come as _dark/_light pairs, while the carlife_
 * keys stand alone.
 */
package com.hihonor.carcontact;

public final class R$drawable {
    /**
     * The carlife_ run down to carlife_tab_bg has a single id per key, and its values have gaps,
     * such as 0x7f0801b9 to 0x7f0801bc.
     */
    public static final int carlife_btn_dialer_bg = 0x7f0801b9;
    public static final int carlife_btn_dialpad_bg = 0x7f0801bc;
    public static final int carlife_btn_svg_delete_number = 0x7f0801bd;
    public static final int carlife_contacts_cancel_btn_bg = 0x7f0801c0;
    public static final int carlife_contacts_search_btn_bg = 0x7f0801c2;
    public static final int carlife_focus_radius_m = 0x7f0801c8;
    public static final int carlife_ic_contact_dialpad_pound = 0x7f0801c9;
    public static final int carlife_ic_contact_dialpad_star = 0x7f0801ca;
    public static final int carlife_icsvg_actionbar_back = 0x7f0801cc;
    public static final int carlife_icsvg_call_sim1_selector_dialer = 0x7f0801ce;
    public static final int carlife_icsvg_call_sim2_selector_dialer = 0x7f0801cf;
    public static final int carlife_icsvg_car_card1_on = 0x7f0801d0;
    public static final int carlife_icsvg_car_card2_on = 0x7f0801d1;
    public static final int carlife_icsvg_car_phone_dial = 0x7f0801d2;
    public static final int carlife_icsvg_car_phone_hangup = 0x7f0801d3;
    public static final int carlife_icsvg_car_phone_incoming = 0x7f0801d4;
    public static final int carlife_icsvg_car_phone_missed = 0x7f0801d5;
    public static final int carlife_icsvg_contacts_no_contact = 0x7f0801d6;
    public static final int carlife_icsvg_nocall = 0x7f0801d7;
    public static final int carlife_icsvg_sim_icon_1 = 0x7f0801d8;
    public static final int carlife_icsvg_sim_icon_2 = 0x7f0801d9;
    public static final int carlife_root_bg = 0x7f0801dc;
    public static final int carlife_tab_bg = 0x7f0801dd;
    /**
     * contact_icon_voicemail uses neither the carlife_ nor the hicar_ prefix and has no theme
     * variant.
     */
    public static final int contact_icon_voicemail = 0x7f080210;
    /**
     * From here a dark entry is usually followed by its light entry at the next value, for example
     * 0x7f080343 and 0x7f080344.
     */
    public static final int hicar_btn_car_button_key_normal_dark = 0x7f080343;
    public static final int hicar_btn_car_button_key_normal_light = 0x7f080344;
    public static final int hicar_btn_delete_number_dark = 0x7f080347;
    public static final int hicar_btn_delete_number_light = 0x7f080348;
    public static final int hicar_btn_dialer_bg_dark = 0x7f080349;
    public static final int hicar_btn_dialer_bg_light = 0x7f08034a;
    public static final int hicar_btn_dialpad_bg_dark = 0x7f080350;
    public static final int hicar_btn_dialpad_bg_light = 0x7f080351;
    /**
     * These two have adjacent values but are not a dark/light pair; their names differ by the
     * digit after sim rather than by a theme suffix, so adjacency alone does not mark a pair.
     */
    public static final int hicar_call_sim1_selector_dialer = 0x7f080352;
    public static final int hicar_call_sim2_selector_dialer = 0x7f080353;
    public static final int hicar_contacts_search_btn_bg_dark = 0x7f080354;
    public static final int hicar_contacts_search_btn_bg_light = 0x7f080355;
    public static final int hicar_contacts_search_delete_btn_bg_dark = 0x7f08035e;
    public static final int hicar_contacts_search_delete_btn_bg_light = 0x7f08035f;
    public static final int hicar_delete_btn_bg_dark = 0x7f080363;
    public static final int hicar_delete_btn_bg_light = 0x7f080364;
    /**
     * hicar_ic_call_voicemail_holo_dark has no matching _light field, so a light name built from
     * this one matches nothing here.
     */
    public static final int hicar_ic_call_voicemail_holo_dark = 0x7f080374;
    public static final int hicar_ic_car_card1_on = 0x7f080377;
    public static final int hicar_ic_car_card2_on = 0x7f080378;
    public static final int hicar_ic_car_phone_dial_dark_v2 = 0x7f080379;
    public static final int hicar_ic_car_phone_dial_light_v2 = 0x7f08037a;
    public static final int hicar_ic_car_phone_hangup_dark_v2 = 0x7f08037b;
    public static final int hicar_ic_car_phone_hangup_light_v2 = 0x7f08037c;
    public static final int hicar_ic_car_phone_incoming_dark_v2 = 0x7f08037d;
    public static final int hicar_ic_car_phone_incoming_light_v2 = 0x7f08037e;
    public static final int hicar_ic_car_phone_missed_dark_v2 = 0x7f08037f;
    public static final int hicar_ic_car_phone_missed_light_v2 = 0x7f080380;
    public static final int hicar_ic_contacts_no_contact_dark = 0x7f080381;
    public static final int hicar_ic_contacts_no_contact_light = 0x7f080382;
    /**
     * This pair is not adjacent: dark is 0x7f080383 and light is 0x7f080385, and no field holds
     * 0x7f080384, so take a variant by name rather than by adding one.
     */
    public static final int hicar_ic_delete_dark = 0x7f080383;
    public static final int hicar_ic_delete_light = 0x7f080385;
    public static final int hicar_ic_favorite_dark = 0x7f080386;
    public static final int hicar_ic_favorite_light = 0x7f080387;
    public static final int hicar_ic_go_back_dark = 0x7f08038a;
    public static final int hicar_ic_go_back_light = 0x7f08038b;
    public static final int hicar_ic_phone_no_phone_dark = 0x7f08038c;
    public static final int hicar_ic_phone_no_phone_light = 0x7f08038d;
    public static final int hicar_ic_public_search_dark = 0x7f08038e;
    public static final int hicar_ic_public_search_light = 0x7f08038f;
    public static final int hicar_ic_sim1_card_dark = 0x7f080394;
    public static final int hicar_ic_sim1_card_light = 0x7f080395;
    public static final int hicar_ic_sim2_card_dark = 0x7f080398;
    public static final int hicar_ic_sim2_card_light = 0x7f080399;
    public static final int hicar_ic_star_icon_dark = 0x7f08039c;
    public static final int hicar_ic_star_icon_light = 0x7f08039d;
    /**
     * hicar_list_time_axis_line stands alone, with neither suffix.
     */
    public static final int hicar_list_time_axis_line = 0x7f0803a1;
    public static final int hicar_ok_btn_bg_dark = 0x7f0803a4;
    public static final int hicar_ok_btn_bg_light = 0x7f0803a5;
    public static final int hicar_ok_btn_fg_dark = 0x7f0803a6;
    public static final int hicar_ok_btn_fg_light = 0x7f0803a7;
    public static final int hicar_root_bg_dark = 0x7f0803a8;
    public static final int hicar_root_bg_light = 0x7f0803a9;
    public static final int hicar_searchbar_bg_dark = 0x7f0803aa;
    public static final int hicar_searchbar_bg_light = 0x7f0803ab;
    public static final int hicar_searchbar_search_icon_dark = 0x7f0803b0;
    public static final int hicar_searchbar_search_icon_light = 0x7f0803b1;
    public static final int hicar_tab_bg_dark = 0x7f0803b2;
    public static final int hicar_tab_bg_light = 0x7f0803b3;
    /**
     * The last five entries sit far above the hicar_ run. The icsvg_public_ ones have no variants,
     * while search_layout_bg ends the class with one more dark/light pair at 0x7f080da1 and
     * 0x7f080da2.
     */
    public static final int icsvg_public_cancel_bold = 0x7f08099e;
    public static final int icsvg_public_search = 0x7f080ba9;
    public static final int icsvg_public_search_bold = 0x7f080baa;
    public static final int search_layout_bg_dark = 0x7f080da1;
    public static final int search_layout_bg_light = 0x7f080da2;
}
