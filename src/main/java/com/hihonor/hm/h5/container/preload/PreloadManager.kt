/*
 * Holds a process-wide record of which urls have been preloaded, read as boolean flags from a
 * store named PreLoadUrlFile. init creates the single instance once from the application context.
 * getInstance throws IllegalArgumentException if init has not run.
 */
package com.hihonor.hm.h5.container.preload

import android.annotation.SuppressLint
import android.content.Context
import com.hihonor.hm.h5.container.utils.H5SharedPreferences
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("StaticFieldLeak", "SetJavaScriptEnabled")
class PreloadManager private constructor(private val mContext: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PreloadManager? = null

        @JvmStatic
        fun init(context: Context) {
            // Same double-checked creation as PreDownloadManager; later init calls leave the first
            // instance in place.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PreloadManager(context.applicationContext)
                    }
                }
            }
        }

        @JvmStatic
        fun getInstance(): PreloadManager {
            return instance ?: throw IllegalArgumentException(
                "PreloadManager has not been initialized. " +
                    "Call init() first!",
            )
        }
    }

    private val preferences by lazy { H5SharedPreferences(mContext, "PreLoadUrlFile") }
    private val queue by lazy { ConcurrentLinkedQueue<String>() }
    private val isProcessing = AtomicBoolean(false)
    /**
     * Each url is its own key, and a url never recorded reads as false.
     */
    fun isPreLoadedUrl(url: String?) = preferences.getBoolean(url, false)
}
