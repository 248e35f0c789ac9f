package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.wallet.mall.mall.WalletMallSDK

import kotlinx.coroutines.flow.collectLatest

/** Collects SDK initialization events and validates access for each completed one. */
internal suspend fun MallMainActivity.observeInitFlow() {
    // collectLatest cancels an unfinished handler when a newer event arrives.
    WalletMallSDK.initFow.collectLatest { collectInitFlow(it) }
}
