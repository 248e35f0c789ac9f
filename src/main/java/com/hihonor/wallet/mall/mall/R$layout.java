/*
 * Generated layout resource identifiers, listed in ascending value order that follows the
 * alphabetical order of their names. Callers inflate views by these ids.
 */
package com.hihonor.wallet.mall.mall;

public final class R$layout {
    /**
     * Because these constants are inlined, a regenerated value takes effect in a referencing class
     * only after that class is recompiled.
     */
    public static final int honor_business_hall_default_layout = 2131624318;

    public static final int honor_dialog_get_balance = 2131624319;

    public static final int honor_dialog_permission_description = 2131624320;

    public static final int honor_dialog_user_agreement = 2131624321;

    public static final int honor_loan_base_fragment = 2131624324;

    public static final int honor_loan_dialog_commonbottomtip = 2131624325;

    public static final int honor_loan_dialog_query_loading = 2131624326;

    public static final int honor_loan_layout_failure = 2131624327;

    public static final int honor_loan_layout_not_support = 2131624330;

    public static final int honor_loan_layout_titlebar = 2131624331;

    public static final int honor_loan_main_activity = 2131624332;

    public static final int honor_mall_dialog_ai_base_service_agreement = 2131624333;

    public static final int honor_mall_service_ext_desc_activity = 2131624334;

    public static final int honor_mall_setting_activity = 2131624335;

    public static final int honor_mall_web_content = 2131624336;

    public static final int honor_mall_yoyo_web_activity = 2131624337;

    public static final int honor_wallet_agreement_activity = 2131624338;

    public static final int honor_wallet_transparent_web_activity = 2131624342;
}
