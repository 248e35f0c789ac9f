/*
 * Holds int resource IDs for animation resources; each is a compile-time constant that javac
 * copies into classes that reference it.
 */
package com.hihonor.uikit.hwrecyclerview;

public final class R$anim {
    public static final int hwrecyclerview_cubic_bezier_interpolator_type_0_100 = 2130772027;

    public static final int hwrecyclerview_cubic_bezier_interpolator_type_33_33 = 2130772028;

    public static final int hwrecyclerview_cubic_bezier_interpolator_type_40_60 = 2130772029;
}
