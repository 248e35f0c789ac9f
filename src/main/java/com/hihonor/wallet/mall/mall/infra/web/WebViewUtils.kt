/*
 * Prepares a given WebView for mall pages and handles the file downloads it starts. initViewView
 * is the entry point: it applies the web settings first and then writes the mall cookies through
 * MallCookieManager.setCookies. The settings step installs MyDownLoadListener, which hands each
 * download to the system DownloadManager with the page's cookies and user agent. It also registers
 * a one-off receiver that shows a toast with the saved file location when that download finishes.
 * The context passed in serves both for the DownloadManager service and for registering and
 * unregistering that receiver.
 */
package com.hihonor.wallet.mall.mall.infra.web

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.getString
import com.hihonor.cloud.walletCommon.R

class WebViewUtils(private val context: Context, private val wbView: WebView) {

    /**
     * Cookies written here are sent only with requests issued after this call.
     */
    fun initViewView() {
        initWebSettings()
        MallCookieManager.setCookies()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val settings = wbView.settings
        // Appends a suffix to the existing user agent rather than replacing it, so each further
        // call on the same WebView adds the suffix again.
        settings.userAgentString += "/hiHonor-wallet"
        // 设置是否支持zoom
        // 设置是否使用内置的缩放属性机制。
        // 设置是否显示缩放控制组件的标识。
        // 这是用来控制网页是否支持缩放的
        settings.builtInZoomControls = false
        settings.setSupportZoom(false)
        // 设置可以使 Javascript 跟原生代码之间进行通信
        settings.javaScriptEnabled = true
        // 支持viewport meta标签
        settings.useWideViewPort = true
        settings.textZoom = 100
        // 设置可以访问文件
        settings.allowFileAccess = true
        // 设置内容接入
        settings.allowContentAccess = true
        // 混合内容兼容模式
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // 滚动条样式
        wbView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        // 开启 DOM storage API 功能
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadWithOverviewMode = true
        // State saving is off, so the WebView is left out of the saved instance state of its view
        // hierarchy.
        wbView.isSaveEnabled = false

        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are allowed for this WebView, so requests to other domains made from
        // its pages can keep their own cookies.
        cookieManager.setAcceptThirdPartyCookies(wbView, true)

        // A minimum of 1 lets pages use their own small font sizes instead of raising them to a
        // larger floor.
        settings.minimumFontSize = 1
        settings.minimumLogicalFontSize = 1
        settings.textZoom = 100

        // create download listener
        wbView.setDownloadListener(MyDownLoadListener())
        LogX.i(TAG, "initWebSettings end")
    }

    inner class MyDownLoadListener : DownloadListener {
        // 下载监听
        @SuppressLint("UnspecifiedRegisterReceiverFlag")
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            // The title and the saved file name both come from URLUtil.guessFileName. For example,
            // a Content-Disposition of attachment; filename="report.pdf" gives report.pdf.
            val request = DownloadManager.Request(Uri.parse(url))
            // Cookies for the download URL are copied from the WebView store because
            // DownloadManager makes its own request outside the WebView, and this keeps it in the
            // same session.
            val cookie = CookieManager.getInstance().getCookie(url)
            // 设置下载的文件格式
            request.setMimeType(mimetype)
            request.addRequestHeader("cookie", cookie)
            request.addRequestHeader("User-Agent", userAgent)
            // 设置下载描述
            request.setDescription("Downloading file...")
            // 设置下载的文件名和保存路径
            request.setTitle(
                URLUtil.guessFileName(
                    url,
                    contentDisposition,
                    mimetype
                )
            )
            // Lets the media scanner index the finished file.
            request.allowScanningByMediaScanner()
            // 下载过程中及完成后显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // 将下载的文件保存到外部存储(需要-android.permission.WRITE_EXTERNAL_STORAGE 权限)
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(
                    url,
                    contentDisposition,
                    mimetype
                )
            )

            // 获取DownloadManager实例
            val downloadManager =
                ContextCompat.getSystemService(context, DownloadManager::class.java)
            // 开始下载
            val downloadId = downloadManager?.enqueue(request)

            // The toast prefix is read once when the download starts and reused when the
            // completion broadcast arrives.
            val downloadToast = getString(R.string.honor_wallet_loan_download_toast)

            // 注册广播接收器以监听下载完成事件
            val onComplete = object : BroadcastReceiver() {
                // Every download-complete broadcast reaches this receiver, but it acts only when
                // EXTRA_DOWNLOAD_ID matches this request. Broadcasts for other downloads leave it
                // registered.
                override fun onReceive(context: Context, intent: Intent) {
                    // The id is -1 when the broadcast carries no download id.
                    val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    if (downloadId != null && id == downloadId) {
                        // Unregisters through the outer context, the same one that registered it,
                        // before querying, so the work runs at most once for the matching id.
                        this@WebViewUtils.context.unregisterReceiver(this)
                        // 查询下载数据库以获取本地文件的URI
                        val query = DownloadManager.Query()
                        query.setFilterById(downloadId)
                        downloadManager?.query(query)?.let { cursor ->
                            if (cursor.moveToFirst()) {
                                // COLUMN_LOCAL_URI holds the saved file's location, which is
                                // appended after the toast prefix.
                                val localFileUri =
                                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                Toast.makeText(
                                    context,
                                    "$downloadToast $localFileUri",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            // The cursor is closed whether or not a row was found.
                            cursor.close()
                        }
                    }
                }
            }

            // 注册广播接收器
            context.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }
    }

    companion object {
        private const val TAG = "WebViewUtils"
    }
}
