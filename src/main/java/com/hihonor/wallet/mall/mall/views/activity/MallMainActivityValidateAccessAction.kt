package com.hihonor.wallet.mall.mall.views.activity

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog

import kotlinx.coroutines.CoroutineScope

/** Checks the logged-in user and loads the mall URL, or shows the failed layout when no user is set. */
internal fun MallMainActivity.validateAccessAction(scope: CoroutineScope) {
    LogX.i(
        scope.TAG,
        SensitiveLog.hideMarkLog("checkUserAccess userId=${CommonModule.userId} token=${CommonModule.accessToken}")
    )
    // A blank user id, including empty, shows the failed layout and loads nothing.
    if (CommonModule.userId.isBlank()) {
        setLayoutState(MallBaseActivity.LayoutState.Failed)
    } else {
        // Recorded before loading, so it matches the account the page was opened for.
        MallMainActivity.currentUser = CommonModule.userId
        LogX.i(scope.TAG, "loadUrl--->10")
        loadUrl(url)
    }
}
