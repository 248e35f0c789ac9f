/*
 * Integer layout identifiers in the form Android uses for R.layout, one public static final int
 * per layout name, each copied as a compile-time constant into the classes that use it.
 */
package com.hihonor.carcontact;

public final class R$layout {
    /**
     * carlife_ layouts (2131624008 to 2131624026) and hicar_ layouts (2131624263 to 2131624288)
     * share name suffixes but not values, so the layout family is chosen by which constant is
     * passed.
     */
    public static final int carlife_call_log_fragment_land = 2131624008;
    public static final int carlife_call_log_list_item_time_axis = 2131624009;
    public static final int carlife_call_log_list_item_time_axis_child_content_land = 2131624010;
    public static final int carlife_choose_sub_dialog = 2131624011;
    public static final int carlife_choose_sub_dialog_item = 2131624012;
    public static final int carlife_contact_content_layout = 2131624013;
    public static final int carlife_contact_list_item_land = 2131624014;
    public static final int carlife_dialpad_fragment_land = 2131624019;
    public static final int carlife_fg_alphapad_layout_land = 2131624021;
    public static final int carlife_fg_contact_layout_land = 2131624022;
    public static final int carlife_fg_dialer_layout_land = 2131624023;
    public static final int carlife_search_contact_list_item_land = 2131624025;
    public static final int carlife_time_axis = 2131624026;
    public static final int hicar_call_log_fragment_land = 2131624263;
    public static final int hicar_call_log_list_item_time_axis = 2131624264;
    public static final int hicar_call_log_list_item_time_axis_child_content_land = 2131624265;
    public static final int hicar_contact_content_layout = 2131624266;
    public static final int hicar_contact_list_item_land = 2131624268;
    public static final int hicar_dialpad_fragment_land = 2131624280;
    public static final int hicar_fg_alphapad_layout_land = 2131624283;
    public static final int hicar_fg_contact_layout_land = 2131624284;
    public static final int hicar_fg_dialer_layout_land = 2131624285;
    public static final int hicar_search_contact_list_item_land = 2131624287;
    public static final int hicar_time_axis = 2131624288;
    /**
     * The only layout with neither prefix, lying well above both groups at 2131624684.
     */
    public static final int search_keyboardbtn_layout = 2131624684;
}
