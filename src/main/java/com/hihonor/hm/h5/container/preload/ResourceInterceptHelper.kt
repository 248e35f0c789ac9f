package com.hihonor.hm.h5.container.preload

import android.webkit.WebResourceResponse
import com.hihonor.hm.h5.container.H5Container
import com.hihonor.hm.h5.container.H5Logger
import com.hihonor.hm.h5.container.utils.ThemeUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.URI

object ResourceInterceptHelper {

    /**
     * Computed once, when the object is first used, from isFollowSystemFont at that moment. The
     * listed types are removed, so HTML, CSS, woff, woff2, otf and, when not following the system
     * font, ttf are never intercepted.
     */
    private var preDownloadResourceTypes = ResourceType.values()
        .excludeResourceTypes(getFilteredResourceTypes())

    private var preloadResourceTypes = ResourceType.values()
        .excludeResourceTypes(arrayOf(ResourceType.MP4))

    /**
     * 获取需要过滤的资源类型
     *
     * 在不跟随系统字体的情况下，需要将预下载资源的类型过滤掉 ttf 资源类型，
     * 从而防止在无需跟随系统字体的情况下，从本地加载 ttf 文件
     */
    private fun getFilteredResourceTypes(): Array<ResourceType> {
        val baseTypes = arrayOf(
            ResourceType.HTML,
            ResourceType.CSS,
            ResourceType.WOFF,
            ResourceType.WOFF2,
            ResourceType.OTF,
        )

        return if (!H5Container.getInstance().isFollowSystemFont) {
            baseTypes + ResourceType.TTF
        } else {
            baseTypes
        }
    }

    /**
     * 根据url拦截资源
     */
    @JvmStatic
    fun interceptResource(url: String): ResourceType? {
        var resourceType: ResourceType? = null
        val path = parseUrl(url) ?: return null
        // An exact suffix match wins first: for /a.json the loop below would return JS, because
        // .js is contained in .json and JS comes earlier.
        preDownloadResourceTypes.firstOrNull { path.endsWith(".${it.suffix}", true) }?.let { return it }
        // The fallback matches the suffix anywhere in the path, so /app.js.map gives JS.
        for (type in preDownloadResourceTypes) {
            if (path.endsWith(".${type.suffix}", true) ||
                path.contains(".${type.suffix}", true)
            ) {
                resourceType = type
                break
            }
        }
        return resourceType
    }

    private fun parseUrl(url: String): String? {
        return try {
            val uri = URI(url)
            // URI.getPath is null for opaque urls such as mailto:x, which makes interceptResource
            // return null; a malformed url is logged and also gives null.
            return uri.path
        } catch (e: Exception) {
            H5Logger.e("ResourceInterceptHelper", "parse url failed:$url")
            null
        }
    }

    /**
     * 根据url拦截本地预存资源文件
     * @return 本地拦截资源响应
     */
    @JvmStatic
    fun interceptRequestByLocalResource(url: String): WebResourceResponse? {
        val resourceType = interceptResource(url) ?: return null

        // For font files, check if following system font is enabled and use local font file
        if (resourceType == ResourceType.TTF && H5Container.getInstance().isFollowSystemFont) {
            val fontFile = File(ThemeUtil.fontPath)
            if (fontFile.exists() && fontFile.isFile) {
                return getLocalWebResourceResponse(fontFile, resourceType)
            } else {
                H5Logger.d("ResourceInterceptHelper", "Local font file not found at: ${fontFile.absolutePath}")
            }
        }

        // Otherwise, look for a pre-downloaded resource or a file:// url
        val localResourceFile = PreDownloadManager.getInstance()
            .getLocalResourceFile(url)
        if (localResourceFile != null) {
            H5Logger.d(
                "ResourceInterceptHelper",
                "local resource path:${localResourceFile.absolutePath}\n" +
                    "${localResourceFile.length()}",
            )
            return getLocalWebResourceResponse(localResourceFile, resourceType)
        } else {
            if (url.startsWith("file://")) {
                val file = File(url.replace("file://", ""))
                return getLocalWebResourceResponse(file, resourceType)
            }
        }
        return null
    }

    /**
     * 获取本地WebResourceResponse
     * @param localResFile 本地资源文件
     * @param resourceType 资源文件类型
     */
    @JvmStatic
    fun getLocalWebResourceResponse(
        localResFile: File,
        resourceType: ResourceType,
    ): WebResourceResponse? {
        return if (localResFile.exists()) {
            try {
                // The bytes are copied into memory so that use can close the file stream before
                // WebView reads the body; every type is labelled UTF-8.
                FileInputStream(localResFile).use {
                    WebResourceResponse(
                        resourceType.mimeType,
                        "UTF-8",
                        ByteArrayInputStream(it.readBytes()),
                    )
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }
}
