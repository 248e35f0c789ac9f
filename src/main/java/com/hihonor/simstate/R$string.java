/*
 * Generated string resource IDs for the call-mode dialog, the SIM slot labels, the no-service
 * fallback and the operator names, read through R.string.
 */
package com.hihonor.simstate;

public final class R$string {
    public static final int call_mode_selection_title = 0x7f1400a2;
    public static final int dialpad_name_no_service = 0x7f14028b;
    public static final int networkd_operator_cm = 0x7f1404dc;
    public static final int networkd_operator_ct = 0x7f1404dd;
    public static final int networkd_operator_cu = 0x7f1404de;
    public static final int rtt_call_mode = 0x7f140583;
    public static final int sim_one_account_name = 0x7f1405b8;
    public static final int sim_two_account_name = 0x7f1405bb;
    public static final int voice_call_mode = 0x7f1406ab;
}
