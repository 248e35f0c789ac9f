/*
 * Clears the fragment's AI dialog flag on dismissal, pairing with the shown listener that sets it
 * to true.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.DialogInterface

/**
 * AI 协议弹窗的 dismiss 事件：记录弹窗已关闭
 */
internal class AIAgreementDismissListener(private val fragment: MallWebFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.isShowingAIBaseServiceAgreementDialog = false
    }
}
