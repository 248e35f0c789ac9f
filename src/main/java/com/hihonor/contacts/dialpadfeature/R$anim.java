/*
 * Int ids for four slide animations, one in and one out for each side, resolved through Android
 * resources.
 */
package com.hihonor.contacts.dialpadfeature;

public final class R$anim {
    public static final int slide_in_left = 2130772053;
    public static final int slide_in_right = 2130772054;
    public static final int slide_out_left = 2130772056;
    public static final int slide_out_right = 2130772057;
}
