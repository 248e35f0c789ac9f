/*
 * Generated identifier for the single menu resource in this package.
 */
package com.hihonor.wallet.mall.mall;

public final class R$menu {
    public static final int menu_mall_setting = 2131755027;
}
