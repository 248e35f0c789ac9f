/*
 * Watches the external image media store and, on every third change event, looks up the newest PNG
 * or JPEG row on an IO coroutine. If that row's path contains a screenshot keyword and it was
 * added less than two seconds ago, it is delivered to every live registered consumer on the main
 * thread. Consumers sit in a lazily created list of weak references. The media store observer is
 * registered together with the first consumer and removed, along with the list, when unregistering
 * leaves the list empty.
 */
package com.hihonor.hm.h5.container.utils

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.util.Consumer
import com.hihonor.hm.h5.container.H5Logger
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen capture monitoring utility class: watches the media store for new screenshots
 * and notifies the registered consumers
 */
class ScreenShotUtil(private val appContext: Context) {

    /**
     * Holds weak references, so this class does not keep consumers alive; the list is null until
     * the first registration and after the last unregistration.
     */
    private var observers: MutableList<WeakReference<Consumer<ScreenShotInfo>>>? = null

    /**
     * Non-null exactly while the media store observer is registered, which is what stops
     * registerObserver from registering it a second time.
     */
    private var contentObserver: ContentObserver? = null

    /**
     * Register a screenshot consumer
     * @param consumer [ScreenShotInfo]
     */
    fun registerObserver(consumer: Consumer<ScreenShotInfo>) {
        if (observers == null) {
            observers = ArrayList()
        }
        if (contentObserver == null) {
            registerContentObserver {
                // The media store query runs on the IO dispatcher, and delivery switches back to
                // Main, so consumers are always called on the main thread.
                CoroutineScope(Dispatchers.IO).launch {
                    getLatestImage()?.let {
                        withContext(Dispatchers.Main) {
                            // The list is read when delivery happens, so consumers added after the
                            // change event still receive it, and references whose consumer was
                            // collected return null and are skipped.
                            observers?.forEach { innerConsumer->
                                innerConsumer.get()?.accept(it)
                            }
                        }
                    }
                }
            }
        }
        // A new weak reference is added only when no live entry equal to this consumer exists, so
        // registering the same consumer twice keeps one entry.
        getConsumer(consumer)?.get() ?: observers?.add(WeakReference(consumer))
    }

    private fun getConsumer(consumer: Consumer<ScreenShotInfo>): WeakReference<Consumer<ScreenShotInfo>>? {
        // Matches with equals on the referent; cleared references yield null and never match.
        return observers?.find { it.get() == consumer }
    }

    /**
     * Unregister a screenshot consumer
     * @param consumer
     */
    fun unRegisterObserver(consumer: Consumer<ScreenShotInfo>) {
        getConsumer(consumer)?.let {
            observers?.remove(it)
        }
        // Once the last entry is removed, the observer is dropped and the list reset, so the next
        // registerObserver starts from scratch.
        if (observers?.isEmpty() == true) {
            unregisterContentObserver()
            observers = null
        }
    }

    /**
     * Register a media store change listener
     * @param observer The callback implementation
     */
    private fun registerContentObserver(observer: () -> Unit) {
        // Posting to the main looper makes onChange, and so the counter below, run only on the
        // main thread.
        val screenShotHandler = Handler(Looper.getMainLooper())
        val contentObserverTemp = object : ContentObserver(screenShotHandler) {
            // The callback runs only on every third change event
            private var eventCount = 0
            override fun onChange(selfChange: Boolean) {
                // Example: events one and two only raise the count to 2, the third runs the
                // callback and resets it to 0, and the next callback comes at the sixth event.
                eventCount++
                if (eventCount == 3) {
                    observer()
                    eventCount = 0
                    H5Logger.d("TAG", "receive capture event")
                }
            }
        }
        // Passing true for descendants makes changes to individual image URIs under the collection
        // trigger onChange as well.
        appContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserverTemp
        )
        contentObserver = contentObserverTemp
    }

    /**
     * Unregisters the screen capture listener
     */
    private fun unregisterContentObserver() {
        contentObserver?.let {
            appContext.contentResolver.unregisterContentObserver(it)
        }
        contentObserver = null
    }

    /**
     * Image information
     * [path]
     * [addTime]
     */
    class ScreenShotInfo(var path: String? = null, var addTime: Long = 0) : Parcelable {
        /**
         * Reads fields in the same order writeToParcel writes them: path string first, then
         * addTime.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(), parcel.readLong()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(path)
            parcel.writeLong(addTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<ScreenShotInfo> {
            override fun createFromParcel(parcel: Parcel): ScreenShotInfo {
                return ScreenShotInfo(parcel)
            }

            override fun newArray(size: Int): Array<ScreenShotInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Obtain the latest image if its path looks like a screenshot added within the last two seconds
     * @return [ScreenShotInfo?]
     */
    private fun getLatestImage(): ScreenShotInfo? {
        try {
            queryImages()?.takeIf { !TextUtils.isEmpty(it.path) }?.apply {
                // The takeIf above guarantees a non-empty path here; Locale.ROOT keeps lowercasing
                // independent of the device locale.
                val lowerCasePath = path!!.lowercase(Locale.ROOT)
                val screenShotKeyWord = arrayOf(
                    "screenshot",
                    "screen_shot",
                    "screen-sh",
                    "screen shot",
                    "screencapture",
                    "screen_capture ",
                    "screen-capture",
                    "screen capture",
                    "screencap",
                    "screen_cap",
                    "screen-cap",
                    "screen cap",
                    "截屏"
                ) // keywords found in screenshot file paths
                for (item in screenShotKeyWord) {
                    if (lowerCasePath.contains(item)) {
                        // DATE_ADDED is in seconds, hence the division; with addTime 1000, a
                        // current time of 1001.9 s gives 1001 - 1000 = 1 and passes, while 1002.0
                        // s gives 2 and fails.
                        if (System.currentTimeMillis() / 1000 - this.addTime < 2) {
                            return this
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Any failure is logged and treated as no screenshot, returning null.
            H5Logger.e("ScreenShotManager", "getLatestImage", exception)
        }
        return null
    }

    /**
     * Query the most recently added image
     * */
    private fun queryImages(): ScreenShotInfo? {
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED)
        try {
            val name = arrayOf("image/png", "image/jpeg")
            // The two ? placeholders are bound in order from name: png first, then jpeg.
            val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                    " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            val external = MediaStore.Files.getContentUri("external")

            // Sorting by _ID descending makes the first row the most recently inserted image; use
            // closes the cursor, and a null cursor yields null.
            return appContext.contentResolver.query(external, projection, selection, name, MediaStore.Images.Media._ID + " DESC")?.use {
                if (it.moveToFirst()) {
                    // getColumnIndexOrThrow throws when a column is absent, and the catch below
                    // turns that into null.
                    val path: String = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA))
                    ScreenShotInfo(
                        path,
                        it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED))
                    )
                } else null
            }
        } catch (e: Exception) {
            H5Logger.e("ScreenShotManager", "queryImages", e)
            return null
        }
    }

    companion object {
    }
}
