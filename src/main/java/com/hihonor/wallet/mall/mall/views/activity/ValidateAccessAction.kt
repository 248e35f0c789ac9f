/*
 * When invoked, checks in a coroutine whether a user id is present: if it is blank, the activity's
 * layout is set to Failed; otherwise the id becomes the current user and the activity's url is
 * loaded.
 */
package com.hihonor.wallet.mall.mall.views.activity

import androidx.lifecycle.viewModelScope
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.wallet.mall.mall.views.viewmodels.MainPageViewModel
import kotlinx.coroutines.launch

internal class ValidateAccessAction(
    private val model: MainPageViewModel,
    private val activity: YoyoWebActivity
) : () -> Unit {

    override fun invoke() {
        launchUserAccessCheck()
    }

    private fun launchUserAccessCheck() {
        // Launched in viewModelScope, so the check is cancelled if the view model is cleared
        // first.
        model.viewModelScope.launch {
            LogX.i(
                TAG,
                SensitiveLog.hideMarkLog(
                    "checkUserAccess userId=${CommonModule.userId} token=${CommonModule.accessToken}"
                )
            )

            if (CommonModule.userId.isBlank()) {
                activity.setLayoutState(MallBaseActivity.LayoutState.Failed)
            } else {
                YoyoWebActivity.setCurrentUser(CommonModule.userId)
                activity.loadUrl(activity.url)
            }
        }
    }
}
