/*
 * Defines ID resource values as compile-time int constants, usable wherever Android expects an ID
 * resource, such as view IDs or keys for View.setTag(int, Object).
 */
package com.hihonor.uikit.hwrecyclerview;

public final class R$id {
    public static final int card_background = 2131427674;

    public static final int card_divider = 2131427676;

    public static final int card_effect_item_previous_elevation = 2131427679;

    public static final int inner_view_container = 2131428619;

    public static final int magic_card_effect_view_id = 2131428837;

    public static final int magic_card_view_delete_item = 2131428838;

    /**
     * Like the other entries, this is only an identifier; it stores no height, padding or offset
     * value itself.
     */
    public static final int magic_card_view_old_minimum_height = 2131428839;

    public static final int magic_card_view_old_padding_bottom = 2131428840;

    public static final int magic_card_view_old_padding_top = 2131428841;

    public static final int magic_safe_inset_end_offset = 2131428844;

    public static final int magic_safe_inset_start_offset = 2131428845;

    public static final int section_text = 2131429368;

    public static final int update_item_card_type = 2131429671;
}
