/*
 * Int ids of dimension resources for the dialpad, its dial and delete buttons, the call log rows
 * and hicar layouts. Each id resolves to a size through Resources, so the real dp or sp value can
 * change with screen configuration while the id stays the same. Many names come in base, _inward,
 * _foldable, _land, _hicar or _split forms, and each form is its own id, so a layout variant is
 * picked by choosing which constant to look up. Being static final ints, these are constant
 * variables that Java inlines at every use site, so a changed value needs the using classes
 * rebuilt as well.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$dimen {
    /**
     * The call log ids that follow size the first and second lines of a row and its secondary
     * action; getDimensionPixelSize turns each into whole pixels for the current density, so
     * widths stay fixed per screen rather than per dp.
     */
    public static final int action_icon_margin_start = 2131165274;
    public static final int call_log_first_line_icon_text_distance = 2131165373;
    public static final int call_log_first_line_item_distance = 2131165374;
    public static final int call_log_first_line_item_margin_start = 2131165375;
    /**
     * The _land name width and the plain name width are separate entries, so the choice of
     * orientation happens wherever one of the two ids is looked up.
     */
    public static final int call_log_first_line_name_view_land_width = 2131165376;
    public static final int call_log_first_line_name_view_width = 2131165377;
    public static final int call_log_first_line_outgoingicon_width = 2131165378;
    public static final int call_log_first_line_voicemail_width = 2131165380;
    public static final int call_log_list_item_secondary_action_icon_padding = 2131165392;
    public static final int call_log_list_item_time_axis_default_height = 2131165395;
    public static final int call_log_second_line_calltype_width = 2131165402;
    public static final int call_log_second_line_cardtype_width = 2131165403;
    public static final int call_log_second_line_item_distance = 2131165404;
    public static final int call_log_secondaryaction_icon_width = 2131165410;
    /**
     * Dial button sizes exist in plain, _inward, _foldable and single-width _2sim forms; none of
     * them falls back to another here, so a branch on screen type must name the one it wants.
     */
    public static final int contact_dialpad_dial_button_height = 2131165549;
    public static final int contact_dialpad_dial_button_height_inward = 2131165550;
    public static final int contact_dialpad_dial_button_single_width_2sim = 2131165554;
    public static final int contact_dialpad_dial_button_width = 2131165556;
    public static final int contact_dialpad_dial_button_width_foldable = 2131165559;
    public static final int contact_dialpad_dial_button_width_inward = 2131165560;
    public static final int contact_dialpad_dial_del_button_width = 2131165562;
    public static final int contact_dialpad_dialer_container_landscape_width = 2131165563;
    public static final int contact_dialpad_header_height = 2131165565;
    public static final int contact_dialpad_header_height_inward = 2131165566;
    public static final int contact_dialpad_header_location_margin_bottom = 2131165567;
    /**
     * The _freedom_window bottom margin is a separate id from the plain location margin above it;
     * both exist side by side, and the caller decides which window mode applies.
     */
    public static final int contact_dialpad_header_location_margin_bottom_freedom_window = 2131165568;
    public static final int contact_dialpad_single_hand_width = 2131165570;
    public static final int contact_dialpad_star_button_width = 2131165572;
    public static final int contact_imageview_padding = 2131165600;
    public static final int contact_list_divider_height = 2131165607;
    public static final int contact_round_sides_width = 2131165648;
    public static final int contact_split_bar_height = 2131165662;
    /**
     * These are text size ids: getDimension returns a float in pixels, which TextView.setTextSize
     * treats as sp unless it is paired with TypedValue.COMPLEX_UNIT_PX, so a pixel value passed
     * alone would be scaled twice.
     */
    public static final int contacts_dialpad_ex_key_numbers_size = 2131165668;
    public static final int contacts_dialpad_key_letters_size = 2131165672;
    public static final int contacts_dialpad_key_numbers_size = 2131165674;
    public static final int custom_contact_dialpad_dial_button_height_fold_screen = 2131165797;
    public static final int custom_contact_dialpad_dial_button_split = 2131165798;
    public static final int custom_dialpad_additional_button_one_margin_split_screen = 2131165804;
    public static final int custom_dialpad_hihonor_item_height = 2131165805;
    public static final int custom_dialpad_hihonor_item_height_inward = 2131165806;
    public static final int dialer_num_text_size = 2131165915;
    public static final int dialpad_additional_buttions_layout_height = 2131165920;
    public static final int dialpad_additional_buttions_layout_height_inward = 2131165921;
    public static final int dialpad_additional_buttions_one_marginend = 2131165922;
    public static final int dialpad_additional_buttions_one_marginend_foldable = 2131165924;
    public static final int dialpad_additional_buttons_layout_hidden_height = 2131165925;
    /**
     * The _split_one and _split_two heights are two distinct ids for the two split cases; nothing
     * here ties either to a screen state.
     */
    public static final int dialpad_btn_item_height_split_one = 2131165931;
    public static final int dialpad_btn_item_height_split_two = 2131165932;
    /**
     * The multi-SIM icon and its volte icon each have a width id and a height id; keep each pair
     * in step in the resource files so the icon's aspect ratio is not distorted.
     */
    public static final int dialpad_dial_button_multi_simcard_icon_height = 2131165933;
    public static final int dialpad_dial_button_multi_simcard_icon_width = 2131165936;
    public static final int dialpad_dial_button_multi_simcard_volte_icon_height = 2131165937;
    public static final int dialpad_dial_button_multi_simcard_volte_icon_width = 2131165938;
    public static final int dialpad_dial_button_one_simcard_height = 2131165939;
    public static final int dialpad_dial_button_one_simcard_marigin_bottom = 2131165940;
    public static final int dialpad_dial_button_one_simcard_marigin_top = 2131165941;
    public static final int dialpad_dial_button_one_simcard_width = 2131165942;
    public static final int dialpad_dial_top_divider_height = 2131165944;
    public static final int dialpad_hihonor_container_touch_edge = 2131165951;
    public static final int dialpad_hihonor_function_row_height = 2131165952;
    public static final int dialpad_hihonor_header_edit_text_margin_end = 2131165953;
    public static final int dialpad_hihonor_header_edit_text_margin_start = 2131165954;
    public static final int dialpad_hihonor_item_height_foldable = 2131165956;
    public static final int dialpad_hihonor_item_height_hicar = 2131165957;
    public static final int dialpad_hihonor_item_height_singlehandmode = 2131165960;
    public static final int dialpad_horizontal_padding_foldable = 2131165962;
    public static final int dialpad_hw_fab_left_offset = 2131165963;
    public static final int dialpad_key_voicemail_height = 2131165964;
    public static final int dialpad_key_voicemail_width = 2131165965;
    /**
     * An id, not a distance: resolve it to pixels before using it as a move offset, or the large
     * id number becomes the offset.
     */
    public static final int dialpad_move_distance = 2131165966;
    public static final int dialpad_round_size = 2131165967;
    public static final int dialpad_table_row_padding_end = 2131165970;
    public static final int dialpad_table_row_padding_start = 2131165971;
    public static final int dialpad_table_row_write_space_height = 2131165972;
    public static final int dialpad_table_row_write_space_height_inward = 2131165973;
    public static final int dialpad_text_width = 2131165975;
    public static final int dialpad_top_shadow_height = 2131165977;
    public static final int emergency_hint_text_size = 2131166028;
    public static final int freq_call_list_item_margin_end = 2131166084;
    public static final int hicar_dialpad_contact_list_item_main_text_size = 2131166171;
    public static final int hicar_dialpad_contact_list_item_sub_text_size = 2131166172;
    public static final int hicar_dialpad_contact_list_sub_header_text_size = 2131166173;
    public static final int hicar_dialpad_header_digits_text_size = 2131166175;
    public static final int hicar_dialpad_header_num_location_text_size = 2131166176;
    public static final int hicar_dialpad_named_dial_btn_focus_radius = 2131166177;
    public static final int hicar_focus_4dp_radius = 2131166179;
    public static final int list_item_single_line_height = 2131166862;
    public static final int magic_text_size_headline6 = 2131167400;
    public static final int padding_l = 2131167703;
    public static final int pop_margin_start_end = 2131167713;
    public static final int rcs_call_log_list_item_padding_between_icon_and_text = 2131167746;
    public static final int rcs_call_log_list_item_svg_icon_width = 2131167747;
    public static final int rcs_call_log_list_item_third_line_default_width_land = 2131167748;
    /**
     * The _with_surface minimum width is a separate entry from the plain one, so the two hot zone
     * cases can carry different sizes.
     */
    public static final int scrollbar_hot_zone_save_min_width = 2131167758;
    public static final int scrollbar_hot_zone_save_min_width_with_surface = 2131167759;
    public static final int secondary_action_hot_zone_width = 2131167765;
    /**
     * Refers to this package's own status_bar_height entry, which is distinct from the platform's
     * android status_bar_height resource.
     */
    public static final int status_bar_height = 2131167790;
}
