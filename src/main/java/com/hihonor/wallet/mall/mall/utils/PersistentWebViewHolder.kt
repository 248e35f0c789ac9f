package com.hihonor.wallet.mall.mall.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hihonor.cloud.common.log.LogX
import com.hihonor.hm.h5.container.WebViewWrapper
import com.hihonor.hm.h5.container.js.permission.JsRuleManager
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.infra.web.WebViewUtils

/**
 * Keeps one web container, made on the application context, with the web dialog page loaded ahead
 * of time, so that TransparentWebActivity can show it over the current screen at once. Its JS calls
 * have no activity; they reach the showing screen through currentActivity.
 */
@SuppressLint("StaticFieldLeak")
object PersistentWebViewHolder {
    private const val TAG = "PersistentWebViewHolder"

    var webViewWrapper: WebViewWrapper? = null
        private set

    var currentActivity: Activity? = null

    private var loadedUrl: String? = null

    private var loadFailed = false

    /** A container exists and its last page loaded without a main-frame error. */
    val isLoadingSucceed: Boolean
        get() = webViewWrapper != null && !loadFailed

    fun init(context: Context) {
        if (webViewWrapper != null) {
            return
        }
        val appContext = context.applicationContext
        webViewWrapper = WebViewWrapper(appContext).also { wrapper ->
            WebViewUtils(appContext, wrapper.webView).initViewView()
            wrapper.webView.setBackgroundColor(Color.TRANSPARENT)
            wrapper.setJsRuleManager(
                JsRuleManager.Builder()
                    .addPathPermissionGroups("^${Regex.escape(WalletMallSDK.getWebDomain() + "/")}.*", "LoanWeb")
                    .build()
            )
            wrapper.setWebViewClient(object : WebViewClient() {
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    if (request?.isForMainFrame == true) {
                        LogX.e(TAG, "onReceivedError ${error?.errorCode}")
                        loadFailed = true
                    }
                }
            })
        }
    }

    /** Loads the url unless it is already loaded without error. */
    fun preload(url: String) {
        val wrapper = webViewWrapper ?: return
        if (url == loadedUrl && !loadFailed) {
            return
        }
        loadFailed = false
        loadedUrl = url
        wrapper.loadUrl(url)
    }

    fun attachTo(container: ViewGroup) {
        val wrapper = webViewWrapper ?: return
        (wrapper.parent as? ViewGroup)?.removeView(wrapper)
        container.addView(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun destroy() {
        webViewWrapper?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.release()
        }
        webViewWrapper = null
        currentActivity = null
        loadedUrl = null
        loadFailed = false
    }
}
