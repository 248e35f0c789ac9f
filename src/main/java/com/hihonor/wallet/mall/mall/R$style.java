/*
 * Generated style resource identifiers, inlined into callers as compile-time constants.
 */
package com.hihonor.wallet.mall.mall;

public final class R$style {
    public static final int BaseDialog = 2132082976;

    public static final int Theme_Loan_Main = 2132083369;

    public static final int TransparentDialog = 2132083602;
}
