/*
 * Takes any value from an event stream and, for a LoginEvent only, logs the user detail info and
 * hands the event to a LoginEventRunnable on the activity's UI thread.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.model.LoginEvent
import com.hihonor.wallet.user.util.UserUtil

private const val TAG = "MallWebFragment"

/**
 * 登录事件收集器
 */
class LoginEventCollector(
    private val fragment: MallWebFragment,
) {
    fun collect(value: Any?) {
        if (value !is LoginEvent) return
        runCatching {
            LogX.i(TAG, "loginStateFlow loginStateFlow getUserDetailInfo:" + UserUtil.getUserDetailInfo())
            fragment.requireActivity().runOnUiThread(LoginEventRunnable(value, fragment))
        }
    }
}
