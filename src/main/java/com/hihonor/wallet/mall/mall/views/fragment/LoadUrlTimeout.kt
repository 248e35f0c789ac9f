/*
 * Waits eight seconds after a URL load starts. If the fragment has not finished loading and its
 * web view wrapper is still visible, it reports a load event with code "8" and switches to the
 * Failed layout, with a LoadUrlRetry for the same URL.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.view.View
import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.mall.mall.views.activity.MallBaseActivity
import kotlinx.coroutines.delay

/**
 * 加载URL时超时判断并告警
 * */
class LoadUrlTimeout(
    private val fragment: MallWebFragment,
    private val url: String,
) {
    suspend operator fun invoke() {
        delay(8000)
        // A null wrapper skips the whole check.
        fragment.webViewWrapper?.let { wrapper ->
            val isVisible = wrapper.visibility == View.VISIBLE
            LogX.i(
                "MallWebFragment",
                "loadUrl finishLoaded:${fragment.finishLoaded}, webViewWrapper isVisible:$isVisible",
            )
            // A hidden wrapper raises no failure, even if loading is unfinished.
            if (!fragment.finishLoaded && isVisible) {
                fragment.onLoadUrlEvent(url, "8")
                fragment.setLayoutState(
                    MallBaseActivity.LayoutState.Failed,
                    LoadUrlRetry(fragment, url),
                )
            }
        }
    }
}
