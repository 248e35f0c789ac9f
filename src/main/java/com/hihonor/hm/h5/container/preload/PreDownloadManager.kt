/*
 * Keeps a process-wide registry of pre-downloaded files and answers lookups from it. Each file is
 * stored as a JSON LocalResInfo entry keyed by its url. init must run before getInstance, and the
 * manager keeps only the application context. A lookup parses the entry, then checks that the file
 * exists and has not expired. An expired file and its entry are deleted on a background IO
 * coroutine, while the lookup returns null at once.
 */
package com.hihonor.hm.h5.container.preload

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.hihonor.hm.h5.container.H5Logger
import com.hihonor.hm.h5.container.utils.FileUtil
import com.hihonor.hm.h5.container.utils.H5SharedPreferences
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreDownloadManager private constructor(private val mContext: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PreDownloadManager? = null

        @JvmStatic
        fun init(context: Context) {
            // Double-checked locking: the volatile field lets the unlocked check skip the lock
            // once it is set, and the second check stops two racing threads from each creating an
            // instance.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PreDownloadManager(context.applicationContext)
                    }
                }
            }
        }

        fun getInstance(): PreDownloadManager {
            return instance ?: throw IllegalArgumentException(
                "PreDownloadManager has not been initialized. " +
                    "Call init() first!",
            )
        }
    }

    /**
     * Built on first access; values are JSON LocalResInfo strings keyed by resource url.
     */
    private val preferences by lazy { H5SharedPreferences(mContext, "PreDownLoadUrlFile") }

    /**
     * 获取本地资源文件
     * @param url 资源url
     */
    fun getLocalResourceFile(url: String): File? {
        val json = preferences.getString(url, "")
        try {
            Gson().fromJson(json, LocalResInfo::class.java)?.let {
                val resFile = File(it.absolutePath)
                // The return in the missing-file branch leaves the whole method, not just the let,
                // and the stored entry is kept.
                val result = when {
                    !resFile.exists() -> {
                        H5Logger.d(
                            "PreDownloadHelper",
                            "getLocalResourcePath: ${it.absolutePath} is not exist",
                        )
                        return null
                    }
                    it.isExpired() -> {
                        H5Logger.d("PreDownloadHelper", "getLocalResourcePath: $url is expired")
                        // Deletion runs in a new scope and is not awaited, so this call returns
                        // null before the file is gone.
                        CoroutineScope(Dispatchers.IO).launch {
                            deleteResource(it)
                        }
                        null
                    }
                    else -> {
                        H5Logger.d("PreDownloadHelper", "getLocalResourceFile: $url get success: $it")
                        resFile
                    }
                }
                return result
            }
        } catch (e: Exception) {
            H5Logger.e("PreDownloadHelper", "getLocalResourcePath: $url", e)
        }
        return null
    }

    private fun deleteResource(resInfo: LocalResInfo) {
        val resFile = File(resInfo.absolutePath)
        val result = FileUtil.deleteRecursively(resFile)
        // The entry is removed only after the file is deleted, so after a failed delete the next
        // lookup finds it expired again and retries.
        if (result) {
            preferences.remove(resInfo.url)
            H5Logger.d("PreDownloadHelper", "delete resource ${resInfo.absolutePath} success")
        } else {
            H5Logger.e("PreDownloadHelper", "delete resource ${resInfo.absolutePath} failed")
        }
    }
}
