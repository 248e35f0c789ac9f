/*
 * Bridge object that web pages in the H5 container reach through the name from getJsName. Both of
 * its JavaScript-callable methods return the current CommonModule.accessToken, and it requests no
 * permissions.
 */
package com.hihonor.wallet.mall.mall.core

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.getTAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.hm.h5.container.js.BaseJsObject
import com.hihonor.wallet.servicemanager.WalletServiceManager
import kotlinx.coroutines.runBlocking

/**
 * Keeps the class and its members from being renamed or removed by shrinking, since JavaScript
 * finds them only by name.
 */
@Keep
class WalletJSObject : BaseJsObject() {
    /**
     * Looked up from WalletServiceManager only on first access, and may be null if no service is
     * registered.
     */
    private val loanCore: WalletMallCore? by lazy {
        WalletServiceManager.getService(WalletMallCore::class.java)
    }

    companion object {
        const val INSTANCE_NAME = "HonorWallet_JsInstance"
    }

    /**
     * WebView calls this on its own bridge thread, not on the main thread.
     */
    @JavascriptInterface
    fun getWalletToken(): String {
        LogX.i(getTAG(), "WalletJSObject getWalletToken")
        return CommonModule.accessToken
    }

    @JavascriptInterface
    @Keep
    @Throws(InterruptedException::class)
    fun updateWalletToken(): String {
        // Blocks the calling thread until the block ends, which is at once here because it only
        // reads the property.
        return runBlocking {
            CommonModule.accessToken
        }
    }

    override fun afterPermissionsGranted() {
        // asks for no permission: nothing waits for one
    }

    override fun getJsName(): String {
        return INSTANCE_NAME
    }

    override fun getRequestCode(): Int {
        // not DefaultJsObject's 1, so its permission results stay its own
        return 2
    }
}
