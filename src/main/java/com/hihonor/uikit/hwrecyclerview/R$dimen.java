/*
 * Gives dimension resource IDs as compile-time int constants; each holds an ID, not a size, so
 * code must resolve it through the resources to get a pixel value, and javac copies the number
 * into referencing classes.
 */
package com.hihonor.uikit.hwrecyclerview;

public final class R$dimen {
    public static final int magic_corner_radius_listcard = 2131167271;

    public static final int magic_dimens_listcard_middle = 2131167316;

    public static final int magic_dimens_listcard_middle_2 = 2131167317;

    public static final int magic_dimens_listcard_padding_bottom = 2131167318;

    public static final int magic_dimens_listcard_padding_end = 2131167319;

    public static final int magic_dimens_listcard_padding_start = 2131167320;

    public static final int magic_dimens_listcard_padding_top = 2131167321;

    public static final int magic_dimens_max_end = 2131167322;

    public static final int magic_dimens_max_start = 2131167323;

    public static final int single_card_min_height = 2131167768;
}
