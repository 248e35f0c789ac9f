/*
 * Sets the fragment's AI dialog flag when the dialog appears; the dismiss listener resets it to
 * false.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface

/**
 * AI 协议弹窗的 shown 事件：记录弹窗正在显示
 */
internal class AIAgreementShownListener(private val fragment: MallWebFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.isShowingAIBaseServiceAgreementDialog = true
    }
}
