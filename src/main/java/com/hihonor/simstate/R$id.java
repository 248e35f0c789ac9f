/*
 * Generated view ID for the list inside the chooser dialog layout.
 */
package com.hihonor.simstate;

public final class R$id {
    public static final int choose_sub_list = 0x7f0b01ac;
}
