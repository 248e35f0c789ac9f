/*
 * Callback contract with one hook that takes no arguments and returns nothing.
 */
package com.hihonor.wallet.mall.mall.listener

interface WalletMallTabListener {
    fun returnToContact()
}
