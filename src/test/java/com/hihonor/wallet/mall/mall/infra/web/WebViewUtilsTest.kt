/*
 * Checks the download path of a WebView prepared by WebViewUtils. initViewView installs a download
 * listener, and the test calls that listener directly through the WebView's shadow, as a page link
 * would. It then reads the single request from the DownloadManager shadow. Finally it broadcasts
 * that request's completion and expects a toast.
 */
package com.hihonor.wallet.mall.mall.infra.web

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.WalletMallSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A download link in a mall page goes to the system download manager; its completion is told in a toast. */
@RunWith(RobolectricTestRunner::class)
class WebViewUtilsTest {
    @Test
    fun downloadLinkIsEnqueuedAndCompletionToasted() {
        val app = RuntimeEnvironment.getApplication()
        WalletMallSDK.init(app, MallConfigBuilder())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        WebViewUtils(activity, webView).initViewView()

        val url = "http://wallet-web.localhost:8080/files/bill.pdf"
        // The listener exists only once initViewView has run. The content-disposition value names
        // bill.pdf, and that name is what the request's title must equal below.
        shadowOf(webView).downloadListener.onDownloadStart(url, "UA", "attachment; filename=bill.pdf", "application/pdf", 10L)

        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // The test does not assume which id the shadow gave the request; it tries 0 and then 1,
        // and first throws NoSuchElementException if neither holds one.
        val id = (0L..1L).first { downloads.getRequest(it) != null }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals(url, request.uri.toString())
        assertEquals("bill.pdf", request.title)

        // The broadcast carries the same id the request was stored under, so the receiver can
        // match it to the download it enqueued.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Idling the main looper delivers the broadcast and runs the toast before the assertion
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download complete"))
    }
}
