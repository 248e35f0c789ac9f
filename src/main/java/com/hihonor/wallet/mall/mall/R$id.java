/*
 * Generated view identifiers for this package's layouts, each a compile-time constant that
 * referencing classes copy at compile time. Values rise in declaration order, which matches
 * sorting the names by character code.
 */
package com.hihonor.wallet.mall.mall;

public final class R$id {
    /**
     * Treat these values only as identifiers. Generated resource ids can change between builds, so
     * don't store them or do arithmetic on them.
     */
    public static final int appbar_container = 2131427503;

    public static final int bt_set_network = 2131427567;

    public static final int content_layout = 2131427938;

    public static final int coordinator_layout_for_snackbar = 2131427946;

    public static final int cover_view = 2131427952;

    public static final int debug_button = 2131427977;

    public static final int discount_equity = 2131428085;

    public static final int honor_setting = 2131428409;

    public static final int hw_mall_switch = 2131428413;

    public static final int individuation_switch = 2131428614;

    /**
     * A name sorts before any longer name it prefixes, so iv_back comes just before
     * iv_back_layout, which gets the next value.
     */
    public static final int iv_back = 2131428646;

    public static final int iv_back_layout = 2131428647;

    public static final int iv_right = 2131428660;

    public static final int iv_right_layout = 2131428661;

    public static final int layout_content = 2131428755;

    public static final int layout_default_page = 2131428756;

    public static final int layout_failure = 2131428758;

    public static final int layout_list_card_mall_setting = 2131428759;

    public static final int layout_loading = 2131428760;

    public static final int layout_mall_content = 2131428761;

    public static final int layout_mall_ext_desc = 2131428762;

    public static final int layout_mall_setting = 2131428763;

    public static final int layout_network_error = 2131428764;

    public static final int layout_no_network = 2131428765;

    public static final int layout_not_support = 2131428766;

    public static final int layout_notification = 2131428767;

    public static final int layout_personalized_recommendations = 2131428768;

    public static final int layout_scrollview = 2131428771;

    public static final int layout_unauthorized = 2131428773;

    public static final int ll_account_balance = 2131428805;

    public static final int ll_cancel_and_save = 2131428806;

    public static final int ll_data_remaining = 2131428808;

    public static final int ll_date = 2131428809;

    public static final int ll_recharge = 2131428816;

    public static final int ll_recharge_mobile_data = 2131428817;

    public static final int ll_recharge_phone_credit = 2131428818;

    public static final int load_progress_bar = 2131428826;

    public static final int mall_agree_checkbox = 2131428849;

    public static final int mall_main_root = 2131428850;

    public static final int rl_title = 2131429292;

    public static final int scroll_view = 2131429324;

    public static final int snackbar_anchor_view = 2131429427;

    public static final int sw_auto_send = 2131429502;

    public static final int tips_not_support = 2131429562;

    public static final int title_bar = 2131429570;

    /**
     * tvContent through tvTitle sort before tv_agreement_des1 because an uppercase letter has a
     * lower character code than the underscore.
     */
    public static final int tvContent = 2131429616;

    public static final int tvDesc = 2131429617;

    public static final int tvSubTitle = 2131429619;

    public static final int tvTitle = 2131429620;

    public static final int tv_agreement_des1 = 2131429621;

    public static final int tv_agreement_des2 = 2131429622;

    public static final int tv_agreement_des3 = 2131429623;

    public static final int tv_authorization = 2131429624;

    public static final int tv_cancel = 2131429625;

    public static final int tv_content = 2131429629;

    public static final int tv_save = 2131429649;

    public static final int tv_set_network = 2131429653;

    public static final int tv_title = 2131429657;

    public static final int tv_top_title = 2131429659;

    public static final int tv_union_pay_agreement = 2131429660;

    public static final int user_experience_switch = 2131429674;

    public static final int video_ringback_tone = 2131429689;

    public static final int view_line = 2131429693;

    public static final int web_view_container = 2131429725;
}
