/*
 * Provides compile-time int constants that other code passes wherever a color identifier is
 * expected. The class holds no state and no methods, so there is no call order to keep. Each field
 * is a static final int with a constant initializer, so Java inlines the value into every class
 * that reads it, and a changed value reaches those classes only after they are recompiled. Every
 * value starts with 0x7f06, and the values rise in declaration order with no duplicates, so a
 * mistyped constant shows up by its prefix.
 */
package com.hihonor.carcontact;

/**
 * Being final, the class cannot be subclassed to add entries or shadow the constants below; it
 * acts only as a namespace for them.
 */
public final class R$color {
    /**
     * The carlife_ entries from here down to carlife_tips_text_color carry one value each, with no
     * _dark or _light partner, so each of these keys maps to exactly one id.
     */
    public static final int carlife_call_log_cloudmissed_call_count = 0x7f06005e;
    public static final int carlife_call_log_datetime_text_color = 0x7f06005f;
    public static final int carlife_call_log_missed_call_count = 0x7f060060;
    public static final int carlife_call_log_normal_call_count_color = 0x7f060061;
    public static final int carlife_call_log_normal_color = 0x7f060062;
    public static final int carlife_call_log_voicemail_highlight_color = 0x7f060063;
    /**
     * The values are not contiguous: carlife_call_log_voicemail_highlight_color is 0x7f060063 and
     * this one is 0x7f060066, so never derive an id from its neighbour by adding an offset; refer
     * to each constant by name.
     */
    public static final int carlife_contact_list_name_color = 0x7f060066;
    public static final int carlife_contact_search_btn_text_color_normal = 0x7f060068;
    public static final int carlife_digit_btn_text_color = 0x7f06006c;
    public static final int carlife_digit_edit_text_color = 0x7f06006d;
    public static final int carlife_go_back_text_color = 0x7f06006f;
    public static final int carlife_ic_dialer_disable_color = 0x7f060070;
    public static final int carlife_ic_dialer_enbale_color = 0x7f060071;
    public static final int carlife_indicator_title_color_normal = 0x7f060073;
    public static final int carlife_indicator_title_color_select = 0x7f060074;
    public static final int carlife_listview_item_between_color = 0x7f060076;
    public static final int carlife_loading_text_color = 0x7f060077;
    public static final int carlife_magic_accent = 0x7f060078;
    public static final int carlife_magic_functional_blue = 0x7f060080;
    public static final int carlife_magic_functional_red = 0x7f060082;
    public static final int carlife_search_hint_color = 0x7f060089;
    public static final int carlife_tips_text_color = 0x7f06008c;
    /**
     * From here most hi_car_ keys come as a _dark/_light pair whose light value is the dark value
     * plus one, for example 0x7f060142 and 0x7f060143; nothing enforces that spacing, so pick a
     * variant by its field name.
     */
    public static final int hi_car_call_log_cloudmissed_call_count_dark = 0x7f060142;
    public static final int hi_car_call_log_cloudmissed_call_count_light = 0x7f060143;
    public static final int hi_car_call_log_datetime_text_color_dark = 0x7f060144;
    public static final int hi_car_call_log_datetime_text_color_light = 0x7f060145;
    public static final int hi_car_call_log_missed_call_count_dark = 0x7f060146;
    public static final int hi_car_call_log_missed_call_count_light = 0x7f060147;
    public static final int hi_car_call_log_missed_call_highlight_color_dark = 0x7f060148;
    public static final int hi_car_call_log_missed_call_highlight_color_light = 0x7f060149;
    public static final int hi_car_call_log_normal_call_count_color_dark = 0x7f06014a;
    public static final int hi_car_call_log_normal_call_count_color_light = 0x7f06014b;
    public static final int hi_car_call_log_normal_color_dark = 0x7f06014c;
    public static final int hi_car_call_log_normal_color_light = 0x7f06014d;
    public static final int hi_car_call_log_voicemail_highlight_color_dark = 0x7f06014e;
    public static final int hi_car_call_log_voicemail_highlight_color_light = 0x7f06014f;
    public static final int hi_car_contact_list_name_color_dark = 0x7f060150;
    public static final int hi_car_contact_list_name_color_light = 0x7f060151;
    public static final int hi_car_contact_list_section_head_color_dark = 0x7f060152;
    public static final int hi_car_contact_list_section_head_color_light = 0x7f060153;
    public static final int hi_car_contact_search_btn_text_color_disable_dark = 0x7f060156;
    public static final int hi_car_contact_search_btn_text_color_disable_light = 0x7f060157;
    public static final int hi_car_contact_search_btn_text_color_normal_dark = 0x7f060158;
    public static final int hi_car_contact_search_btn_text_color_normal_light = 0x7f060159;
    public static final int hi_car_contact_search_descprition_btn_color_dark = 0x7f06015a;
    public static final int hi_car_contact_search_descprition_btn_color_light = 0x7f06015b;
    public static final int hi_car_contact_search_descprition_text_color_dark = 0x7f06015c;
    public static final int hi_car_contact_search_descprition_text_color_light = 0x7f06015d;
    public static final int hi_car_contact_search_hint_text_color_dark = 0x7f06015e;
    public static final int hi_car_contact_search_hint_text_color_light = 0x7f06015f;
    public static final int hi_car_contact_search_view_text_color_dark = 0x7f060166;
    public static final int hi_car_contact_search_view_text_color_light = 0x7f060167;
    public static final int hi_car_digit_btn_text_color_dark = 0x7f060172;
    public static final int hi_car_digit_btn_text_color_light = 0x7f060173;
    public static final int hi_car_digit_edit_text_color_dark = 0x7f060174;
    public static final int hi_car_digit_edit_text_color_light = 0x7f060175;
    public static final int hi_car_go_back_text_color_dark = 0x7f060178;
    public static final int hi_car_go_back_text_color_light = 0x7f060179;
    public static final int hi_car_indicator_line_color_dark = 0x7f06017a;
    public static final int hi_car_indicator_line_color_light = 0x7f06017b;
    /**
     * These four break the pair pattern because the dark/light marker comes before
     * _normal/_select: dark_normal 0x7f06017c, dark_select 0x7f06017d, light_normal 0x7f06017e and
     * light_select 0x7f06017f. A name built by appending _dark or _light to a base name will not
     * match them.
     */
    public static final int hi_car_indicator_title_color_dark_normal = 0x7f06017c;
    public static final int hi_car_indicator_title_color_dark_select = 0x7f06017d;
    public static final int hi_car_indicator_title_color_light_normal = 0x7f06017e;
    public static final int hi_car_indicator_title_color_light_select = 0x7f06017f;
    public static final int hi_car_listview_item_between_color_dark = 0x7f060184;
    public static final int hi_car_listview_item_between_color_light = 0x7f060185;
    public static final int hi_car_loading_text_color_dark = 0x7f060186;
    public static final int hi_car_loading_text_color_light = 0x7f060187;
    public static final int hi_car_tips_text_color_dark = 0x7f06018c;
    public static final int hi_car_tips_text_color_light = 0x7f06018d;
    /**
     * These two hi_ic_ entries have no _dark/_light suffix and sit between the paired hi_car_ and
     * hicar_ runs.
     */
    public static final int hi_ic_dialer_disable_color = 0x7f06018e;
    public static final int hi_ic_dialer_enbale_color = 0x7f06018f;
    /**
     * The hicar_ pairs also put dark before light. Jumps such as 0x7f060195 to 0x7f0601a1 mean
     * that no field here holds the values between them.
     */
    public static final int hicar_magic_color_accent_dark = 0x7f060194;
    public static final int hicar_magic_color_accent_light = 0x7f060195;
    public static final int hicar_magic_functional_blue_dark = 0x7f0601a1;
    public static final int hicar_magic_functional_blue_light = 0x7f0601a2;
    public static final int hicar_magic_text_color_link_dark = 0x7f0601ad;
    public static final int hicar_magic_text_color_link_light = 0x7f0601ae;
    /**
     * The last two entries lie far above the rest, at 0x7f0604c7 and 0x7f060591, and have no theme
     * variant; they still share the 0x7f06 prefix.
     */
    public static final int magic_bottombar_icon_on = 0x7f0604c7;
    public static final int magic_color_4 = 0x7f060591;
}
