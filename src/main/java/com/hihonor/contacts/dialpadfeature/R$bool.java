/*
 * Int ids of boolean configuration resources; each is read with Resources.getBoolean, so the
 * flag's true or false value lives in resource files chosen by device configuration, not in these
 * constants.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$bool {
    public static final int config_customer_cmcc = 2131034121;
    public static final int config_enable_dialer_key_vibration = 2131034133;
    public static final int config_enable_speed_dail_For_platfrom = 2131034134;
    public static final int config_harassment = 2131034135;
    public static final int config_init_single_hand_mode = 2131034137;
    public static final int config_show_onscreen_dial_button = 2131034143;
    public static final int hide_dial_pad_show_table_0 = 2131034148;
    public static final int is_expendable_appbar_active = 2131034150;
    public static final int is_expendable_appbar_fix_in_collapsed = 2131034151;
}
