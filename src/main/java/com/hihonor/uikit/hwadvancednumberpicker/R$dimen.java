/*
 * Holds integer resource IDs for dimension values; each constant is a handle to pass to
 * Resources.getDimension or getDimensionPixelSize, which return the size in pixels for the current
 * configuration. The class has no state or logic beyond these compile-time constants, so code that
 * reads one just receives the int.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$dimen {
    /**
     * The IDs are not contiguous (2131166405 is followed by 2131166410), so no ID can be found by
     * offsetting another; refer to each by name.
     */
    public static final int hwadvancednumberpicker_adjust_height = 2131166400;
    public static final int hwadvancednumberpicker_distance_up_down = 2131166401;
    public static final int hwadvancednumberpicker_distance_up_down_simple = 2131166402;
    public static final int hwadvancednumberpicker_distance_up_down_table = 2131166403;
    public static final int hwadvancednumberpicker_inner_text_padding = 2131166404;
    public static final int hwadvancednumberpicker_input_high = 2131166405;
    public static final int hwadvancednumberpicker_magic_primary_subtitle = 2131166410;
    public static final int hwadvancednumberpicker_magic_primary_subtitle_min = 2131166411;
    public static final int hwadvancednumberpicker_magic_primary_title_1 = 2131166412;
    public static final int hwadvancednumberpicker_magic_primary_title_1_min = 2131166413;
    public static final int hwadvancednumberpicker_padding_3dp = 2131166414;
    public static final int hwadvancednumberpicker_padding_xs = 2131166415;
    public static final int hwadvancednumberpicker_select_bottom_offset = 2131166416;
    public static final int hwadvancednumberpicker_select_divider = 2131166417;
    public static final int hwadvancednumberpicker_select_top_offset = 2131166418;
    /**
     * Some stems come in separate variants, such as selected_text_size with _land, _table and
     * _table_isMulti; each is its own ID, and nothing in this class picks one.
     */
    public static final int hwadvancednumberpicker_selected_text_size = 2131166419;
    public static final int hwadvancednumberpicker_selected_text_size_land = 2131166420;
    public static final int hwadvancednumberpicker_selected_text_size_table = 2131166421;
    public static final int hwadvancednumberpicker_selected_text_size_table_isMulti = 2131166422;
    public static final int hwadvancednumberpicker_text_size_selected = 2131166425;
    public static final int hwadvancednumberpicker_text_size_selected_min_auto_size = 2131166426;
    public static final int hwadvancednumberpicker_text_size_unselected_max = 2131166428;
    public static final int hwadvancednumberpicker_text_size_unselected_min = 2131166429;
    public static final int hwadvancednumberpicker_text_size_unselected_min_auto_size = 2131166430;
    public static final int hwadvancednumberpicker_text_step = 2131166433;
    public static final int hwadvancednumberpicker_un_selected_text_size = 2131166434;
    public static final int hwadvancednumberpicker_un_selected_text_size_table = 2131166435;
    public static final int hwadvancednumberpicker_un_selected_text_size_table_isMulti = 2131166436;
    public static final int hwadvancednumberpicker_un_selected_text_size_table_min = 2131166437;
    public static final int hwadvancednumberpicker_unselected_text_size_min = 2131166439;
    /**
     * This ID lies in a different numeric range from the other entries, and its name lacks the
     * hwadvancednumberpicker_ prefix.
     */
    public static final int magic_text_size_headline6 = 2131167400;
}
