/*
 * Holds the int constants for the layout category, one per name, with values that rise strictly in
 * name order from 2131623976 to 2131624735, above every value in R$interpolator and below the
 * value in R$menu.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$layout {
    /**
     * Here alert_dialog_content is 2131623976, not the 2131427455 that R$id gives the same name,
     * so the holder class a caller names decides which value it gets.
     */
    public static final int alert_dialog_content = 2131623976;
    public static final int blank_footer_view = 2131623983;
    public static final int bottom_sheet_content_view = 2131623985;
    public static final int button_fab_footer_view = 2131623987;
    public static final int choose_remote_sub_dialog = 2131624030;
    public static final int choose_remote_sub_dialog_item = 2131624031;
    public static final int choose_sub_dialog = 2131624033;
    public static final int choose_sub_dialog_item = 2131624034;
    public static final int contacts_calllog_subtab = 2131624093;
    /**
     * This shares its name with R$id.contacts_dialpad, which is 2131427886; the three variants
     * that follow, contacts_dialpad_edittext and its _foldable and _inward forms, take 2131624095
     * to 2131624097.
     */
    public static final int contacts_dialpad = 2131624094;
    public static final int contacts_dialpad_edittext = 2131624095;
    public static final int contacts_dialpad_edittext_foldable = 2131624096;
    public static final int contacts_dialpad_edittext_inward = 2131624097;
    public static final int dialer_clipboard_layout = 2131624162;
    public static final int dialpad_additonal_dial_button_switcher = 2131624177;
    public static final int dialpad_child_layout = 2131624178;
    public static final int dialpad_empty_list_item = 2131624179;
    public static final int dialpad_fragment = 2131624181;
    public static final int dialpad_fragment_foldable = 2131624182;
    public static final int dialpad_fragment_port = 2131624188;
    public static final int dialpad_header_layout = 2131624190;
    public static final int dialpad_header_layout_foldable = 2131624191;
    public static final int dialpad_hihonor = 2131624192;
    public static final int directory_header = 2131624196;
    public static final int esim_notice_dialog = 2131624209;
    public static final int freq_call_list_row = 2131624236;
    /**
     * The hicar_ names sort before the hicontacts_ ones because 'a' comes before 'o', which places
     * hicar_dialpad_fragment at 2131624279, below hicontacts_dialpad_edittext at 2131624289.
     */
    public static final int hicar_contacts_dialpad = 2131624270;
    public static final int hicar_contacts_dialpad_edittext = 2131624271;
    public static final int hicar_dialpad_fragment = 2131624279;
    public static final int hicar_dialpad_header_layout = 2131624281;
    public static final int hicontacts_dialpad_edittext = 2131624289;
    public static final int hicontacts_dialpad_edittext_foldable = 2131624290;
    public static final int select_dialog_item = 2131624690;
    public static final int split_action_bar = 2131624709;
    public static final int st_user_guide_dialog = 2131624710;
    public static final int voicemail_dialoglist_card_item = 2131624735;
}
