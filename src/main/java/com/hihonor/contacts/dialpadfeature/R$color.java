/*
 * Int ids of color resources for dialpad, list, split and focus styling.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$color {
    /**
     * Each value is a resource id, not an ARGB color: resolve it with Resources or ContextCompat
     * getColor before passing it to a setter that expects a color int, or the id's bits would be
     * drawn as a color.
     */
    public static final int attr_text_color_primary = 2131099694;
    public static final int attr_text_color_secondary = 2131099695;
    public static final int background_change = 2131099698;
    public static final int contacts_item_background_color = 2131099844;
    public static final int dial_fab_backgrounp = 2131099924;
    public static final int dialpad_digist_bg = 2131099930;
    public static final int dialpad_search_highlight_color = 2131099934;
    public static final int esim_theme_bg = 2131099947;
    public static final int hicar_focus_stroke_color = 2131100049;
    public static final int magic_color_4_600_trans = 2131101086;
    public static final int magic_listcard_bg = 2131101911;
    public static final int split_itme_selected = 2131102389;
    public static final int split_transparent = 2131102391;
    public static final int text_color_primary_disable_only = 2131102409;
}
