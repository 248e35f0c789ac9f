/*
 * Checks on the view model's scope whether a user is signed in. If not, it marks the fragment's
 * layout as failed; if so, it records the user and loads the fragment's page.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import androidx.lifecycle.viewModelScope
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.wallet.mall.mall.views.activity.MallBaseActivity
import com.hihonor.wallet.mall.mall.views.viewmodels.MainPageViewModel
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

/** 检查用户登录状态 */
internal class CheckAccessAction(
    private val model: MainPageViewModel,
    private val fragment: MallWebFragment
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        // Runs in viewModelScope, so clearing the view model cancels a check that has not yet
        // finished.
        model.viewModelScope.launch {
            val tag = "MallWebFragment"
            val userId = CommonModule.userId
            val accessToken = CommonModule.accessToken
            // The id and token pass through SensitiveLog.hideMarkLog before they reach the log.
            LogX.i(
                tag,
                SensitiveLog.hideMarkLog("checkUserAccess userId=$userId" + " token=$accessToken")
            )
            // An empty or whitespace-only id counts as signed out, and no page load happens.
            if (userId.isBlank()) {
                fragment.setLayoutState(MallBaseActivity.LayoutState.Failed)
            } else {
                // The class-level currentUser is set before loading, so it holds the id this load
                // used.
                MallWebFragment.currentUser = userId
                LogX.i(
                    tag, "loadUrl->9"
                )
                fragment.loadUrl(fragment.url)
            }
        }
    }
}
