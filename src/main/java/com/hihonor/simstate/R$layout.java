/*
 * Generated layout IDs for the chooser dialog body and its rows.
 */
package com.hihonor.simstate;

public final class R$layout {
    public static final int choose_rtt_dialog_item = 0x7f0e0060;
    public static final int choose_sub_dialog = 0x7f0e0061;
}
