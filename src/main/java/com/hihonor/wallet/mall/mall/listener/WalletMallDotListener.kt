/*
 * Callback contract that receives a dot update as a single integer.
 */
package com.hihonor.wallet.mall.mall.listener

interface WalletMallDotListener {
    fun onDotUpdate(needDot: Int)
}
