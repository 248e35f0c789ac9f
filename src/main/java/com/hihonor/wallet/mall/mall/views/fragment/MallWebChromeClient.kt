/*
 * Handles WebView chrome callbacks for a MallWebFragment, reading and writing the fragment's
 * fields directly. Progress updates drive the fragment's progress bar. Page requests for camera or
 * microphone become Android runtime permission requests on the hosting activity. File uploads
 * store the page's callback and chooser params on the fragment, then launch a picker with request
 * code 803. The callback stays on the fragment until it is answered, and a launch failure answers
 * it with null right here.
 */
package com.hihonor.wallet.mall.mall.views.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.hihonor.cloud.activity.requestMultiplePermissions
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal class MallWebChromeClient(private val webFragment: MallWebFragment) : WebChromeClient() {

    private companion object {
        const val TAG = "MallWebFragment"
    }

    //Logs the webpage title.
    override fun onReceivedTitle(webView: WebView?, title: String?) {
        LogX.i(TAG, "WebView  -->onReceivedTitle()  title=${SensitiveLog.hideMarkLog(title)} " +
                "isAgreementPage=${webFragment.isAgreementPage}")
    }

    //Obtain the URL loading progress.
    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        super.onProgressChanged(webView, newProgress)
        LogX.i(TAG, "progress bar progress ratio, newProgress=$newProgress")
        webFragment.progressBar?.progress = newProgress
        try {
            // Reflectively calls initJSMonitor on a fresh NBSWebChromeClient when that class is on
            // the classpath; the listed exceptions are swallowed so progress updates go on without
            // it.
            val clazz: Class<*> =
                Class.forName("com.networkbench.agent.impl.instrumentation.NBSWebChromeClient")
            val newInstance: Any = clazz.newInstance()
            val method: Method = clazz.getMethod(
                "initJSMonitor",
                View::class.java, Int::class.javaPrimitiveType
            )
            method.invoke(newInstance, webView, newProgress)
        } catch (ignored: IllegalAccessException) {
        } catch (ignored: Fragment.InstantiationException) {
        } catch (ignored: NoSuchMethodException) {
        } catch (ignored: InvocationTargetException) {
        } catch (ignored: ClassNotFoundException) {
        }
    }

    //Webpage authorization
    override fun onPermissionRequest(request: PermissionRequest?) {
        // Builds the permission list from the requested resources: video capture maps to CAMERA
        // and audio capture to RECORD_AUDIO, while other resources are only logged; a request for
        // both yields both, in request order.
        var permission: Array<String> = arrayOf()
        if (request != null) {
            webFragment.run {
                for (item in request.resources) {
                    LogX.i(TAG, "resource=$item")
                    if (item == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                        permission = permission.plus(Manifest.permission.CAMERA)
                    } else if (item == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                        permission = permission.plus(Manifest.permission.RECORD_AUDIO)
                    }
                }
                // The same request is passed to PermissionCallbackAction for both parameters; with
                // no activity attached, nothing is requested, and with no matching resource an
                // empty array is still passed.
                activity?.requestMultiplePermissions(permission,
                    PermissionCallbackAction(request, request)
                )
            }
        }
    }

    //Web page upload
    override fun onShowFileChooser(
        mWebView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        webFragment.run {
            this.filePathCallBack = filePathCallback
            this.fileChooserParam = fileChooserParams
        }
        showFileChooser()
        LogX.i(TAG, "onShowFileChooser")
        // Returning true tells WebView the app owns the chooser, so the stored callback has to be
        // answered, with null on failure.
        return true
    }

    //webpage  upload file
    private fun showFileChooser() {
        webFragment.run {
            try {
                // Prefers the intent built from the page's chooser params, and falls back to a
                // GET_CONTENT intent for any MIME type when there are none.
                val intent: Intent? = if (fileChooserParam != null) {
                    fileChooserParam?.createIntent()
                } else {
                    Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                        type = "*/*"
                    }
                }
                startActivityForResult(intent, 803)
            } catch (throwable: Throwable) {
                LogX.e(TAG, "showFileChooser onFailure")
                // On any launch failure the page gets a null result and the callback is dropped,
                // so a later chooser starts with none stored.
                filePathCallBack?.onReceiveValue(null)
                filePathCallBack = null
            }
        }
    }
}
