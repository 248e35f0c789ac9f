/*
 * Shows a snackbar toast about an SMS event inside the fragment's coordinatorLayout. The active or
 * not-active message is chosen from event.isActive, and the toast is anchored to
 * snackbar_anchor_view in the fragment's root view.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.SnackBarUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.walletCommon.R as CommonR
import com.hihonor.wallet.mall.mall.R
import com.hihonor.wallet.mall.mall.event.SendSmSEvent

internal class SendSmSEventRunnable(
    private val event: SendSmSEvent,
    private val fragment: MallWebFragment,
) : Runnable {
    override fun run() {
        // The two branches differ only in the string resource and the log text, and the anchor
        // view is looked up again on every run.
        if (event.isActive) {
            LogX.i(
                "MallWebFragment",
                "find SendSmSEvent1",
            )
            // The application context from WalletContext is passed rather than the fragment's own
            // context.
            SnackBarUtil.showSnackbarToast(
                fragment.coordinatorLayout,
                CommonR.string.honor_wallet_send_sms_toast_active,
                WalletContext.sContext,
                view =
                    fragment.rootView.findViewById(
                        R.id.snackbar_anchor_view,
                    ),
            )
        } else {
            LogX.i(
                "MallWebFragment",
                "find SendSmSEvent2",
            )
            SnackBarUtil.showSnackbarToast(
                fragment.coordinatorLayout,
                CommonR.string.honor_wallet_send_sms_toast_not_active,
                WalletContext.sContext,
                view =
                    fragment.rootView.findViewById(
                        R.id.snackbar_anchor_view,
                    ),
            )
        }
    }
}
