/*
 * Drives the mall activity's page lifecycle from WebView callbacks: it shows and hides the
 * progress bar, picks a night mode per page, sets titles on dxmDomain pages and sends non-web
 * links to external apps. onPageStarted clears netError, onReceivedError may set it, and
 * onPageFinished reads it, so a main-frame network failure keeps the error layout instead of
 * switching to Success. Load, HTTP and SSL errors are all reported through
 * activity.onLoadUrlEvent. Other main-frame failures show a Failed layout whose retry reloads
 * activity.url. Shared state lives on the activity: loadingUrl, loadSuccess, finishLoaded and
 * loadErrorCode.
 */
package com.hihonor.wallet.mall.mall.views.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.showToast
import com.hihonor.cloud.walletCommon.R
import com.hihonor.hm.h5.container.BaseWebViewClient

class MallWebViewClient(private val activity: MallMainActivity) : BaseWebViewClient() {

    /**
     * Set only for main-frame failures judged to be network problems, and cleared at each page
     * start.
     */
    private var netError = false

    override fun onPageFinished(view: WebView?, url: String?) {
        LogX.i(TAG, "loading url -->onPageFinished() url:$url, currentUrl:${activity.currentUrl}")
        // A null url is stored as an empty string.
        activity.loadingUrl = url ?: ""
        // Night mode is chosen in priority order. Pages in thirdWebUrls, compared after
        // removeDarkModeParam, get night mode disabled. Next comes the forceDark intent extra.
        // Otherwise the activity's own setting applies.
        val isThird = MallMainActivity.thirdWebUrls.contains(removeDarkModeParam(activity.currentUrl))
        if (isThird) {
            activity.disableNightModel()
        } else if (activity.intent.getBooleanExtra("forceDark", false)) {
            activity.enableForceDark()
        } else {
            activity.updateWebViewNightModel()
        }
        activity.progressBar.visibility = View.GONE
        val dxmDomain = ApiConfig.instance.dxmDomain

        LogX.i(TAG, "shouldOverrideUrlLoading dxmDomain=$dxmDomain")
        // On dxmDomain pages the title bar shows the page's title, or an empty string when the
        // view or its title is null.
        if (url?.contains(dxmDomain) == true) {
            activity.titleBar.setTitle(
                view?.title ?: "")
        }
        // Skipped after a network error, so the NetworkError layout set in onReceivedError stays
        // visible and finishLoaded stays false.
        if (!netError) {
            activity.setLayoutState(MallBaseActivity.LayoutState.Success)

            activity.finishLoaded = true
        }
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // Reset before each load so an earlier failure cannot block this page's Success state;
        // onReceivedError clears loadSuccess again if this load fails.
        netError = false
        activity.loadSuccess = true
        LogX.i(TAG, "loading url -->onPageStarted()")
        // The progress bar shows only until a page has finished once. A main-frame error clears
        // finishLoaded, so the next load shows it again.
        if (!activity.finishLoaded) {

            activity.progressBar.visibility = View.VISIBLE
        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        LogX.i(
            TAG,
            "doUpdateVisitedHistory vTitle=${view?.title} is=${view?.url == url} wUrl=${view?.url} url=${url}")

        val dxmDomain = ApiConfig.instance.dxmDomain
        // Refreshes the H5 title on every history update while the view's current url contains
        // dxmDomain.
        if (view?.url?.contains(dxmDomain) == true) {
            activity.setH5Title(view)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?, request: WebResourceRequest?
    ): Boolean {
        val requestUrl = request?.url.toString()
        // Any URL whose scheme or host contains "hnquickapp" is opened as a browsable VIEW intent
        // and never loaded in the WebView. Clearing component and selector keeps the intent from
        // targeting a fixed component.
        if ("${request?.url?.scheme}://${request?.url?.host}".contains("hnquickapp")) {
            LogX.i(TAG, "hnquickapp url")

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null

            // A failed launch is only logged. The method still returns true, so the WebView does
            // not load the link itself.
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                LogX.e(TAG, "request url deeplink error: ${e.message}", e)
            }
            return true
        }

        // Every other scheme besides http and https is handled as a deeplink to another app.
        if (!(requestUrl.startsWith("http://") || requestUrl.startsWith("https://"))) {
            LogX.i(TAG, "request url deeplink")
            val intent = Intent(Intent.ACTION_VIEW, request?.url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)

            val dxmDomain = ApiConfig.instance.dxmDomain
            LogX.i(TAG, "shouldOverrideUrlLoading dxmDomain=$dxmDomain")
            try {
                // If no app resolves the deeplink, a toast suggests downloading from the market.
                // Nothing is shown when the current page is on dxmDomain.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)

                } else if (view?.url?.contains(dxmDomain) != true) {
                    activity.getString(R.string.honor_wallet_loan_app_not_detected_go_market_download).showToast
                }
            } catch (e: Exception) {
                LogX.i(TAG, "request url deeplink error:${e.message}")
            }
            return true
        }
        // Plain http and https URLs go to the base client.
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onReceivedError(
        view: WebView?, request: WebResourceRequest?, error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)

        // Reported with type "4"; the HTTP and SSL handlers below use "5" and "6".
        if (request != null) {
            activity.onLoadUrlEvent(
                request.url.toString(),
                "4",
                "${error?.errorCode} : ${error?.description}")
            LogX.e(TAG, "onReceivedError url: ${request.url}")
            LogX.e(
                TAG,
                "isForMainFrame=${request.isForMainFrame} errorCode=${error?.errorCode}")
            // Any failing resource, not only the main frame, marks the load as unsuccessful.
            activity.loadSuccess = false

            // Only main-frame failures change the layout; subresource errors are just reported and
            // logged.
            if (request.isForMainFrame) {
                //加载失败
                if (error != null) {

                    runCatching {
                        activity.enableBackPress(true)

                        activity.loadErrorCode = error.errorCode
                        // Clearing finishLoaded makes the next onPageStarted show the progress bar
                        // again.
                        activity.finishLoaded = false
                        // No connectivity, ERROR_TIMEOUT or ERROR_CONNECT sets netError and shows
                        // NetworkError. Any other code with the network up, for example
                        // ERROR_HOST_LOOKUP, shows Failed with a retry that reloads activity.url.
                        if (!NetUtil.isNetworkConnected() ||
                            error.errorCode == ERROR_TIMEOUT ||
                            error.errorCode == ERROR_CONNECT
                        ) {
                            netError = true
                            activity.setLayoutState(MallBaseActivity.LayoutState.NetworkError)
                        } else {
                            activity.setLayoutState(
                                MallBaseActivity.LayoutState.Failed,
                                ReloadErrorPageCallback(activity, this)
                            )
                        }
                        LogX.i(
                            TAG,
                            "onReceivedError errorCode=${error.errorCode} netError=$netError description=${error.description}")
                    }.onFailure {
                        // Exceptions from the activity while switching layouts are logged rather
                        // than thrown out of the WebView callback.
                        LogX.e(activity.TAG, "onReceivedError ${it.message}")
                    }


                }

            }
        }
    }

    override fun onReceivedHttpError(
        view: WebView?, request: WebResourceRequest?, error: WebResourceResponse?
    ) {
        LogX.e(TAG, "onReceivedHttpError url: ${request?.url}")
        LogX.e(TAG, "onReceivedHttpError statusCode: ${error?.statusCode}")
        // Sends the status code together with the response's string form; the base handler still
        // runs afterwards.
        activity.onLoadUrlEvent(request?.url.toString(), "5", "${error?.statusCode} : $error")
        super.onReceivedHttpError(view, request, error)
    }

    override fun onReceivedSslError(
        view: WebView?, handler: SslErrorHandler?, error: SslError?
    ) {
        LogX.e(TAG, "onReceivedSslError primaryError: ${error?.primaryError}")
        activity.onLoadUrlEvent(view?.url.toString(), "6", error.toString())
        // Only reports and logs the error; proceeding or cancelling is left to the base client's
        // use of handler.
        super.onReceivedSslError(view, handler, error)
    }
}
