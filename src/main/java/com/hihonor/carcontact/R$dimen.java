/*
 * Supplies compile-time int constants used as dimension identifiers, with no methods or state. All
 * values share the prefix 0x7f07 and rise in declaration order, and Java inlines each into its
 * readers, so a changed value needs those readers recompiled.
 */
package com.hihonor.carcontact;

public final class R$dimen {
    /**
     * Unlike the color and drawable sets, no entry here has a _dark/_light variant, so each key
     * names one id; the values skip ahead, as from 0x7f070211 to 0x7f070393, so never compute one
     * from another.
     */
    public static final int custom_carlife_call_log_list_item_height = 0x7f070211;
    public static final int hi_car_action_bar_height = 0x7f070393;
    public static final int hi_car_auto_title_bar_item_margin = 0x7f070398;
    public static final int hi_car_auto_title_bar_scroll_line_margin_top = 0x7f070399;
    public static final int hi_car_call_log_count_space = 0x7f07039c;
    public static final int hi_car_call_log_icon_margin = 0x7f07039d;
    public static final int hi_car_call_log_list_item_height = 0x7f07039e;
    public static final int hi_car_dialer_num_text_size = 0x7f0703a6;
    public static final int hi_car_digital_keypad_deliver = 0x7f0703ab;
    public static final int hi_car_iv_go_back_size = 0x7f0703ba;
    public static final int hi_car_keypad_padding = 0x7f0703bb;
    public static final int hi_car_keypad_padding_bottom = 0x7f0703bc;
    public static final int hi_car_safe_distance = 0x7f0703cd;
    public static final int hi_car_search_bar_search_btn_padding_start_end = 0x7f0703ce;
    public static final int hi_car_shape_btn_call_round = 0x7f0703d0;
    public static final int hi_car_text_list_item_title = 0x7f0703d4;
    public static final int hi_car_time_axis_time_layout_width = 0x7f0703d5;
    public static final int magic_text_size_headline7 = 0x7f0708a9;
}
