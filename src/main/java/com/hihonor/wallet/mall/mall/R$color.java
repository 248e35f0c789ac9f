/*
 * Generated color resource identifiers, inlined into callers as compile-time constants.
 */
package com.hihonor.wallet.mall.mall;

public final class R$color {
    public static final int honor_wallet_magic_bg_title_color = 2131100166;

    public static final int honor_wallet_mall_text_primary = 2131100170;
}
