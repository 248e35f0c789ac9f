/*
 * Drives a MallWebFragment's page-load lifecycle from WebView events. onPageStarted clears the
 * error flag and may show the progress bar. onReceivedError sets that flag for main-frame failures
 * and switches the fragment to a Failed layout that reloads the fragment URL. onPageFinished
 * applies night-mode handling and, unless an error occurred, maps the account type to a layout
 * state. Navigation to non-http schemes is handed to Android intents instead of the WebView, and
 * load, HTTP and SSL errors are reported through onLoadUrlEvent with codes 4, 5 and 6.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.getColor
import com.hihonor.cloud.common.utils.showToast
import com.hihonor.cloud.walletCommon.R
import com.hihonor.hm.h5.container.BaseWebViewClient
import com.hihonor.uikit.hwcommon.R as HwCommonR
import com.hihonor.wallet.mall.mall.SmsAwarenessManager
import com.hihonor.wallet.mall.mall.utils.PersistentWebViewHolder
import com.hihonor.wallet.mall.mall.utils.isDrawableInThemes
import com.hihonor.wallet.mall.mall.views.activity.MallBaseActivity

internal class MallWebViewClient(private val webFragment: MallWebFragment) : BaseWebViewClient() {
    /**
     * Set by a main-frame error and cleared at each page start; onPageFinished reads it to skip
     * the account-type layout switch.
     */
    private var loadingError = false

    private companion object {
        const val TAG = "MallWebFragment"
    }

    // Starts SMS awareness registration once the page has finished loading.
    override fun onPageFinished(webView: WebView?, url: String?) {
        LogX.i(TAG,
            "loading url -->onPageFinished() ${webFragment.currentUrl in MallWebFragment.thirdWebUrls}")
        webFragment.onLoadUrlEvent(url)

        // Third-party URLs always get night mode turned off; other pages use forced dark when the
        // fragment's intent carries forceDark=true, else the fragment's regular night-mode update.
        if (webFragment.currentUrl in MallWebFragment.thirdWebUrls) {
            webFragment.disableNightModel()
        } else {
            val mforceDark = webFragment.intent.getBooleanExtra("forceDark", false)
            if (mforceDark) {
                webFragment.enableForceDark()
            } else {
                webFragment.updateWebViewNightModel()
            }
        }
        webFragment.progressBar?.visibility = View.GONE

        // After an error the Failed layout set in onReceivedError stays. Type 0 marks success and
        // finishLoaded, while types 1, 2 or any other return early, so SMS registration,
        // background colour and preload run only for type 0 or after an error.
        if (!loadingError) {
            val accountType = webFragment.mainPageViewModel.accountType()
            LogX.i(TAG, "onPageFinished accountType=$accountType")
            when (accountType) {
                0 -> {
                    webFragment.setLayoutState(MallBaseActivity.LayoutState.Success)
                    webFragment.finishLoaded = true
                }

                1 -> {
                    webFragment.setLayoutState(MallBaseActivity.LayoutState.NotSupportChildAccount)
                    return
                }
                2 -> {
                    webFragment.setLayoutState(MallBaseActivity.LayoutState.NotSupportArea)
                    return
                }
                else -> return
            }
        }
        LogX.i(TAG, "onPageFinished startRegisterSmsAwareness")

        // context!! throws if the fragment is detached when the page finishes.
        SmsAwarenessManager.startRegisterSmsAwareness(webFragment.context!!, true)

        // Without a themed drawable, the wrapper and its WebView get the card-view background
        // colour; otherwise both are set transparent.
        if (!isDrawableInThemes(webFragment.resources)) {
            webFragment.webViewWrapper?.setBackgroundColor(getColor(HwCommonR.color.magic_color_bg_cardview))
            webFragment.webViewWrapper?.webView?.setBackgroundColor(getColor(HwCommonR.color.magic_color_bg_cardview))
        } else {
            webFragment.webViewWrapper?.setBackgroundColor(Color.TRANSPARENT)
            webFragment.webViewWrapper?.webView?.setBackgroundColor(Color.TRANSPARENT)
        }
        //preload the web dialog page
        PersistentWebViewHolder.preload(ApiConfig.instance.getWebDialogUrl())
    }

    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)

        // Each new load starts with the error flag cleared and loadSuccess set, until
        // onReceivedError says otherwise.
        loadingError = false
        webFragment.loadSuccess = true

        LogX.i(TAG, "loading url -->onPageStarted()")
        // The progress bar is shown only before the first successful finish while the Loading
        // layout is up, not on later navigations once finishLoaded is true.
        if (!webFragment.finishLoaded && webFragment.currentLayoutStatus == MallBaseActivity.LayoutState.Loading) {
            webFragment.progressBar?.visibility = View.VISIBLE
        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        LogX.i(
            TAG,
            "doUpdateVisitedHistory vTitle=${view?.title} is=${view?.url == url} wUrl=${view?.url} url=$url"
        )
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
        val loanCore = webFragment.loanCore
        // For any account type other than 0, returns false so WebView loads the URL itself,
        // skipping the scheme handling below.
        if (loanCore.accountType() != 0) {
            LogX.i(TAG, "abnormal accounts, interception loading")
            return false
        }
        // With a null request, url becomes the string "null", which falls into the non-http
        // branch.
        val url = webResourceRequest?.url.toString()
        // Matches when the scheme or host contains hnquickapp; component and selector are cleared
        // so the VIEW intent is resolved only by its data and category.
        if ("${webResourceRequest?.url?.scheme}://${webResourceRequest?.url?.host}".contains("hnquickapp")) {
            LogX.i(TAG, "hnquickapp url")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            try {
                webFragment.startActivity(intent)
            } catch (e: Exception) {
                LogX.e(TAG, "request url deeplink error: ", e)
            }
            return true
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            LogX.i(TAG, "request url deeplink")
            val intent: Intent = Intent(Intent.ACTION_VIEW, webResourceRequest?.url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            val dxmDomain = ApiConfig.instance.dxmDomain
            LogX.i(TAG, "shouldOverrideUrlLoading dxmDomain=$dxmDomain")
            try {
                val packageManager = webFragment.activity?.packageManager
                // Starts the activity only when one resolves; otherwise, unless the current page
                // URL contains the dxm domain, shows a toast to download the app. Exceptions,
                // including a null package manager, are only logged.
                val activeInfo = intent.resolveActivity(packageManager!!)
                if (activeInfo != null) {
                    webFragment.startActivity(intent)
                } else if (webView?.url?.contains(dxmDomain) == true) {
                    // no download hint on pages of the dxm domain
                } else {
                    val hintStr = webFragment.getString(R.string.honor_wallet_loan_app_not_detected_go_market_download)
                    hintStr.showToast
                }
            } catch (e: Exception) {
                LogX.i(TAG, "request url deeplink error:${e.message}")
            }
            return true
        }
    // http and https URLs go to the base client's handling.
    return super.shouldOverrideUrlLoading(webView, webResourceRequest)
    }

    override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?,
        webResourceError: WebResourceError?,) {
        super.onReceivedError(webView, webResourceRequest, webResourceError)
        if (webResourceRequest != null) {
            webFragment.run {
                this.onLoadUrlEvent(webResourceRequest.url.toString(), "4", "${webResourceError?.errorCode} : ${webResourceError?.description}")
                LogX.e(TAG, "isForMainFrame=${webResourceRequest.isForMainFrame} " + "errorCode=${webResourceError?.errorCode}")

                // Only main-frame errors change state; subresource failures are just reported and
                // logged.
                if (webResourceRequest.isForMainFrame && webResourceError != null) {
                    try {
                        loadSuccess = false
                        enableBackPress(true)
                        loadErrorCode = webResourceError.errorCode
                        this@MallWebViewClient.loadingError = true
                        finishLoaded = false

                        // The lambda passed with the Failed layout reloads webFragment.url, after
                        // which onPageStarted clears the error flag again.
                        setLayoutState(MallBaseActivity.LayoutState.Failed) {
                            LogX.i(TAG, "onReceivedError loadUrl->2")
                            webFragment.loadUrl(webFragment.url)
                        }

                        LogX.i(TAG, "onReceivedError errorCode=${webResourceError.errorCode} " +
                                "loadingError=${this@MallWebViewClient.loadingError} description=${webResourceError.description}")
                    } catch (e: Throwable) {
                        LogX.e(TAG, "onReceivedError ${e.message}")
                    }
                }
            }
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        LogX.e(TAG, "onReceivedHttpError url: ${request?.url}")
        LogX.e(TAG, "onReceivedHttpError statusCode: ${errorResponse?.statusCode}")
        // HTTP errors for any resource are reported with code 5 and the status code before the
        // base handling runs.
        webFragment.onLoadUrlEvent(request?.url.toString(), "5", "${errorResponse?.statusCode} : $errorResponse")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        LogX.e(TAG, "onReceivedSslError primaryError: ${error?.primaryError}")
        // Reports with code 6 using the current page URL and the error text, then defers to the
        // base class.
        webFragment.onLoadUrlEvent(view?.url.toString(), "6", error.toString())
        super.onReceivedSslError(view, handler, error)
    }
}
