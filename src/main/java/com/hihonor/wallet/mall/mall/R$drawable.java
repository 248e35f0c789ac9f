/*
 * Generated drawable resource identifiers, listed in ascending value order that follows the
 * alphabetical order of their names. As static final ints they are copied into referencing classes
 * when those classes compile.
 */
package com.hihonor.wallet.mall.mall;

public final class R$drawable {
    public static final int honor_discount_equity = 2131231781;

    public static final int honor_loan_icon_back = 2131231784;

    public static final int honor_loan_icon_back_light = 2131231785;

    public static final int honor_video_ringback_tone = 2131231798;

    public static final int honor_wallet_high_light_bg = 2131231800;

    public static final int honor_wallet_hwappbarpattern_back_nine = 2131231801;

    public static final int honor_wallet_hwappbarpattern_back_nine_light = 2131231802;

    public static final int honor_web_load_progressbar = 2131231806;
}
