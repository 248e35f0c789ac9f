/*
 * Int ids of drawables for the dialpad: digit and symbol key images, dial button backgrounds per
 * SIM slot and call mode, call log call type icons, and menu and action icons. Each id goes to
 * Resources or ContextCompat getDrawable, which returns a Drawable for the current theme and
 * density; the int itself carries no image data.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$drawable {
    /**
     * The _splite_screen ids beside btn_call and the rectangle dialer button are separate
     * drawables, so split screen styling comes from choosing a different id, not from changing one
     * drawable.
     */
    public static final int btn_call = 2131231109;
    public static final int btn_call_splite_screen = 2131231110;
    public static final int call_dial_r_selector_dialer = 2131231126;
    public static final int call_sim1_selector_dialer = 2131231130;
    public static final int call_sim2_selector_dialer = 2131231131;
    public static final int csp_bottom_magic = 2131231277;
    public static final int dial_btn_background_selector = 2131231304;
    public static final int dial_btn_background_selector_hicar = 2131231305;
    /**
     * Each digit from 0 to 9 has a plain image and a _blk image as two ids, while pound and star
     * have only the plain one, so code that picks the _blk set by key must treat those two keys
     * apart.
     */
    public static final int dial_num_0 = 2131231308;
    public static final int dial_num_0_blk = 2131231309;
    public static final int dial_num_1 = 2131231311;
    public static final int dial_num_1_blk = 2131231312;
    public static final int dial_num_2 = 2131231314;
    public static final int dial_num_2_blk = 2131231315;
    public static final int dial_num_3 = 2131231317;
    public static final int dial_num_3_blk = 2131231318;
    public static final int dial_num_4 = 2131231320;
    public static final int dial_num_4_blk = 2131231321;
    public static final int dial_num_5 = 2131231323;
    public static final int dial_num_5_blk = 2131231324;
    public static final int dial_num_6 = 2131231326;
    public static final int dial_num_6_blk = 2131231327;
    public static final int dial_num_7 = 2131231329;
    public static final int dial_num_7_blk = 2131231330;
    public static final int dial_num_8 = 2131231332;
    public static final int dial_num_8_blk = 2131231333;
    public static final int dial_num_9 = 2131231335;
    public static final int dial_num_9_blk = 2131231336;
    public static final int dial_num_pound = 2131231339;
    public static final int dial_num_star = 2131231340;
    public static final int dial_single_button_back = 2131231341;
    /**
     * Each call mode has its own single dial button background, hd, satellite, volte, vonr and
     * vowifi; nothing here maps a mode to its id, so that choice sits with the caller.
     */
    public static final int dial_single_button_hd_back = 2131231347;
    public static final int dial_single_button_satellite_selector = 2131231359;
    public static final int dial_single_button_volte_back = 2131231368;
    public static final int dial_single_button_vonr_back = 2131231380;
    public static final int dial_single_button_vowifi_back = 2131231384;
    public static final int dial_super_call_enable = 2131231412;
    /**
     * Row 0 has separate left and right round selectors so the two ends of that row can take
     * different shapes.
     */
    public static final int dial_table_row_0_left_round_selector = 2131231413;
    public static final int dial_table_row_0_right_round_selector = 2131231417;
    public static final int dialer_call_btn_rectangle_splite_screen = 2131231423;
    public static final int dialpad_background_drawable = 2131231427;
    public static final int drawable_magic_color_bg = 2131231433;
    public static final int hicar_with_focus_16dp_radius_bg_selector = 2131231671;
    public static final int ic_appbar_menu = 2131232245;
    public static final int ic_call_incoming_reject = 2131232275;
    public static final int ic_call_out = 2131232277;
    public static final int ic_contact_ans_vvm = 2131232293;
    /**
     * Dial selectors exist for SIM 1 and SIM 2 in the same four forms, hd, volte, vonr and wifi,
     * eight ids in all; a lookup indexed by slot and mode must keep both slots' lists in the same
     * order.
     */
    public static final int ic_contact_call_1_hd_dial_selector = 2131232300;
    public static final int ic_contact_call_1_volte_dial_selector = 2131232309;
    public static final int ic_contact_call_1_vonr_dial_selector = 2131232316;
    public static final int ic_contact_call_1_wifi_dial_selector = 2131232333;
    public static final int ic_contact_call_2_hd_dial_selector = 2131232339;
    public static final int ic_contact_call_2_volte_dial_selector = 2131232348;
    public static final int ic_contact_call_2_vonr_dial_selector = 2131232355;
    public static final int ic_contact_call_2_wifi_dial_selector = 2131232372;
    public static final int ic_contacts_encryption_dial = 2131232406;
    public static final int ic_contacts_keyboard_down = 2131232410;
    public static final int ic_delete_dialer_light_light = 2131232424;
    public static final int ic_dialer_call = 2131232428;
    public static final int ic_dialer_menu_background = 2131232429;
    public static final int ic_dialer_selector_add_exist_contact = 2131232430;
    public static final int ic_dialer_selector_new_contact = 2131232431;
    public static final int ic_dialer_selector_send_sms = 2131232432;
    public static final int ic_dialer_selector_video_call = 2131232433;
    public static final int ic_information_normal = 2131232454;
    public static final int ic_trash_normal = 2131232903;
    public static final int ic_video_call_incoming_normal = 2131232907;
    public static final int ic_video_call_incoming_reject = 2131232909;
    public static final int ic_video_call_out = 2131232911;
    public static final int jing = 2131234030;
    public static final int list_divider = 2131234033;
    public static final int rectangle = 2131234202;
    /**
     * SIM numbering in these names starts at 1, and each of the two slots has a plain icon and a
     * _double status icon.
     */
    public static final int sim_icon_1 = 2131234213;
    public static final int sim_icon_2 = 2131234214;
    public static final int stat_sys_sim1_double = 2131234230;
    public static final int stat_sys_sim2_double = 2131234232;
    public static final int xing = 2131234265;
}
