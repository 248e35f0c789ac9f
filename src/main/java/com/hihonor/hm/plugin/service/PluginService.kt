/*
 * Asks a remote service for the newest plugin versions and starts downloads of the results. A
 * version query builds one request from the caller's plugin list. Missing local versions come from
 * StoragePluginFetcher and device fields default to ConfigManager values. The request runs inside
 * asyncCall and the parsed list goes to a callback. Downloading chains onto that query: each
 * result with code 20 goes to downloadPlugin, which compares it with the locally stored version
 * and then picks a task class by plugin type. Task ids are collected per plugin number and
 * reported once. The remaining methods are direct lookups into StoragePluginFetcher or
 * ConfigManager.
 */
package com.hihonor.hm.plugin.service

import com.google.gson.reflect.TypeToken
import com.hihonor.hm.filedownload.DownloadManager
import com.hihonor.hm.filedownload.bean.DownloadInfo
import com.hihonor.hm.plugin.service.async.ErrorResponse
import com.hihonor.hm.plugin.service.async.PluginServiceReqCallback
import com.hihonor.hm.plugin.service.async.TaskIdCallback
import com.hihonor.hm.plugin.service.bean.GetLatestPluginVersionReq
import com.hihonor.hm.plugin.service.bean.PluginInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionReqInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO
import com.hihonor.hm.plugin.service.bean.toDirectPluginInfo
import com.hihonor.hm.plugin.service.bean.toUpdatePluginInfo
import com.hihonor.hm.plugin.service.download.DownloadPluginListener
import com.hihonor.hm.plugin.service.download.DownloadPluginTask
import com.hihonor.hm.plugin.service.download.DownloadUpdatePluginTask
import com.hihonor.hm.plugin.service.download.EnhancedDownloadPluginListener
import com.hihonor.hm.plugin.service.download.TotalProgressManager
import com.hihonor.hm.plugin.service.enums.PluginType
import com.hihonor.hm.plugin.service.ktx.asyncCall
import com.hihonor.hm.plugin.service.ktx.gsonInstance
import com.hihonor.hm.plugin.service.log.PSLogger
import com.hihonor.hm.plugin.service.network.NetworkManager
import com.hihonor.hm.plugin.service.storage.StoragePluginFetcher
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * 插件服务
 */
object PluginService {
    val TAG: String = PluginService::class.java.simpleName

    private val downloadManager by lazy {
        DownloadManager.getInstance()
    }

    /**
     * 获取插件最新版本
     *
     * @param pluginId 插件ID
     * @param callback 获取插件信息监听器
     */
    @JvmStatic
    fun getLatestPluginVersionById(
        pluginId: String,
        callback: PluginServiceReqCallback<PluginVersionResultDTO<out PluginInfo>>?,
    ) {
        // Wraps the id in a one-element list and forwards only element 0 of the result. A null
        // result list reaches the caller as null.
        getLatestPluginVersionByIdList(listOf(pluginId), object :
            PluginServiceReqCallback<List<PluginVersionResultDTO<out PluginInfo>>> {
            override fun onSuccess(result: List<PluginVersionResultDTO<out PluginInfo>>?) {
                callback?.onSuccess(result?.get(0))
            }

            override fun onFailed(errorResponse: ErrorResponse) {
                callback?.onFailed(errorResponse)
            }
        })
    }

    /**
     * 获取插件最新版本
     *
     * @param pluginIdList 插件IDList
     * @param callback 获取插件信息监听器
     */
    @JvmStatic
    fun getLatestPluginVersionByIdList(
        pluginIdList: List<String>,
        callback: PluginServiceReqCallback<List<PluginVersionResultDTO<out PluginInfo>>>?,
    ) {
        val pluginInfoList = mutableListOf<PluginVersionReqInfo>()

        // Each entry gets its locally stored version here. getLatestPluginVersion reads the store
        // again for any entry that is still null.
        pluginIdList.forEach { pluginId ->
            pluginInfoList.add(
                PluginVersionReqInfo(
                    pluginId,
                    StoragePluginFetcher.getLocalPluginVersion(pluginId)
                )
            )
        }
        getLatestPluginVersion(pluginInfoList, callback)
    }


    /**
     * 获取插件最新版本
     *
     * @param pluginVersionInfoList 本地插件信息list
     * @param callback 获取插件信息监听器
     */
    @JvmOverloads
    @JvmStatic
    fun getLatestPluginVersion(
        pluginVersionInfoList: List<PluginVersionReqInfo>,
        callback: PluginServiceReqCallback<List<PluginVersionResultDTO<out PluginInfo>>>? = null,
        platformName: String = ConfigManager.platform,
        country: String = ConfigManager.country ?: "",
        language: String? = ConfigManager.language,
        osType: Int = ConfigManager.osType.value,
        osVersion: String = ConfigManager.osVersion,
        currentAppVersionCode: Long = ConfigManager.currentAppVersionCode,
        rnNativeApiLevel: Long? = ConfigManager.rnNativeApiLevel,
        customerRuleMatchInfo: ConcurrentMap<String, String>? = ConfigManager.customerRuleMatchInfo
    ) {
        // Default arguments are evaluated at call time, so ConfigManager values are read when this
        // method is called, not when the request runs. A missing country becomes "", while
        // language may stay null. The first lambda receives the ErrorResponse of a failed call,
        // logs it and passes it on.
        asyncCall({
            callback?.onFailed(it)
            PSLogger.e(TAG, "getLatestPluginVersion onFailed: $it")
        }) {
            // 配置本地插件信息
            pluginVersionInfoList.forEach { pluginInfo ->
                if (pluginInfo.currentPluginVersionNO == null) {
                    // This assigns into the caller's own PluginVersionReqInfo objects, so the
                    // caller's list is changed in place.
                    pluginInfo.currentPluginVersionNO =
                        StoragePluginFetcher.getLocalPluginVersion(pluginInfo.pluginNO)
                }
            }
            val bean = GetLatestPluginVersionReq(
                platformName,
                country,
                language,
                osType,
                osVersion,
                currentAppVersionCode,
                rnNativeApiLevel,
                pluginVersionInfoList,
                customerRuleMatchInfo
            )

            // Without an apiService the failure goes through the callback as an unknown error
            // instead of being thrown, and onSuccess is not called.
            if (NetworkManager.apiService == null) {
                callback?.onFailed(ErrorResponse.buildUnknownError("getLatestPluginVersion onFailed: apiService is not init"))
                PSLogger.e(TAG, "getLatestPluginVersion onFailed: apiService is not init")

            } else {
                // The service call is made directly within the asyncCall block, and its result is
                // parsed before the callback runs.
                val resultJson =
                    NetworkManager.apiService!!.getLatestPluginVersion(bean)

                // The response is serialized back to JSON and read again with this TypeToken, so
                // Gson builds PluginVersionResultDTO elements with PluginInfo payloads even though
                // the generic type is erased at run time.
                val resultListType = object : TypeToken<List<PluginVersionResultDTO<PluginInfo>>>() {}.type
                val jsonStr = gsonInstance.toJson(resultJson)
                PSLogger.d(TAG, "getLatestPluginVersion onSuccess: $jsonStr")
                val result =
                    gsonInstance.fromJson<List<PluginVersionResultDTO<out PluginInfo>>>(
                        jsonStr,
                        resultListType
                    )
                callback?.onSuccess(result)
            }
        }
    }

    /**
     * 根据pluginId 下载最新的可用版本
     *
     * @param pluginId 插件ID
     * @param listener 添加单个下载任务的监听器
     * @param taskIdCallback 返回(pluginNO,taskId)
     */
    @JvmOverloads
    @JvmStatic
    fun downloadPluginById(
        pluginId: String,
        listener: DownloadPluginListener? = null,
        taskIdCallback: TaskIdCallback? = null,
    ) {
        // Passes the same listener and callback for the single id. That method has no defaults, so
        // the nulls are forwarded explicitly.
        downloadPluginByIdList(listOf(pluginId), listener, taskIdCallback)
    }

    /**
     * 根据pluginIdList 下载最新的可用版本
     *
     * @param pluginIdList 插件信息list
     * @param listener 添加单个下载任务的监听器
     * @param taskIdCallback 返回(pluginNO,taskId)
     */
    @JvmStatic
    fun downloadPluginByIdList(
        pluginIdList: List<String>,
        listener: DownloadPluginListener?,
        taskIdCallback: TaskIdCallback?,
    ) {
        getLatestPluginVersionByIdList(pluginIdList, object :
            PluginServiceReqCallback<List<PluginVersionResultDTO<out PluginInfo>>> {
            override fun onSuccess(pluginVersionList: List<PluginVersionResultDTO<out PluginInfo>>?) {
                // A null list gives one onError with no file info, and taskIdCallback is not
                // called.
                if (pluginVersionList == null) {
                    listener?.onError(null, Throwable("plugin version result from plugin market is null"))
                    return
                }
                // 优化进度监听
                if (ConfigManager.enhancedFeaturesEnabled) {
                    if (listener is EnhancedDownloadPluginListener) {
                        TotalProgressManager.createTotalProgressManager(
                            listener
                        )
                    }
                }
                // Maps plugin number to task id. A plugin is left out when its number is null or
                // when downloadPlugin returns null.
                val map = ConcurrentHashMap<String, String>()
                pluginVersionList.forEach { pluginVersion ->
                    if (pluginVersion.resultCode == 20) {
                        val taskId = downloadPlugin(pluginVersion, listener)
                        if (pluginVersion.pluginNO != null) {
                            taskId?.run {
                                map[pluginVersion.pluginNO!!] = this
                            }
                        }
                    } else {
                        listener?.onError(
                            null, Throwable(
                                pluginVersion.pluginNO + " return invalid plugin"
                            )
                        )
                    }
                }
                // Called once after the loop, even when the map is empty.
                taskIdCallback?.onTaskId(taskId = map)
            }

            override fun onFailed(errorResponse: ErrorResponse) {
                // A failed version query reaches only the listener. taskIdCallback is not called
                // on this path.
                listener?.onError(
                    null, Throwable(
                        errorResponse.toString()
                    )
                )
            }
        })
    }

    /**
     * 下载最新版本的插件
     *
     * @return 下载任务的taskId
     */
    @JvmStatic
    fun downloadPlugin(
        pluginInfo: PluginVersionResultDTO<out PluginInfo>,
        listener: DownloadPluginListener?,
    ): String? {
        PSLogger.d(TAG, "request download plugin:${pluginInfo.resultCode}")

        val localPluginInfo = getLocalPluginInfo(pluginInfo.pluginNO!!)
        PSLogger.d(TAG, "localPluginInfo plugin:${localPluginInfo}")
        localPluginInfo?.run {
            // The stored version for this plugin number is compared with the version
            // StoragePluginFetcher derives from the result. If both are "1.2.0", resultCode on the
            // passed DTO is overwritten to 10, so the branch below reports it and no download
            // starts.
            if (getLocalPluginVersion(pluginInfo.pluginNO!!) == getPluginVersion(pluginInfo)) {
                PSLogger.d(TAG, "local has existed plugin:${localPluginInfo.pluginNO}")
                pluginInfo.resultCode = 10
            }
        }
        // Any code other than 20, including a 10 set just above, ends here with onError and a null
        // task id.
        if (pluginInfo.resultCode != 20) {
            // 返回更新失败信息
            val fileData = DownloadInfo()
            var tipMsg = ""
            // Each known code picks a fixed message. Any other code puts its number into the
            // message instead.
            when (pluginInfo.resultCode) {
                30 -> {
                    tipMsg = "\u7248\u672c\u53f7\u8fc7\u4f4e\uff0c\u8bf7\u8f93\u5165\u66f4\u9ad8\u7248\u672c\u53f7"
                }
                41 -> {
                    tipMsg = "\u9002\u914dAPP\u7248\u672c\u7684\u63d2\u4ef6\u5df2\u7ecf\u4e0b\u67b6\uff0c\u4e0d\u5728\u63d0\u4f9b\u4e0b\u8f7d\u652f\u6301(\u4fdd\u7559\uff0c\u672a\u542f\u7528"
                }
                10 -> {
                    fileData.filePath = getPluginAbsPath(pluginInfo.pluginNO!!)
                    tipMsg = "\u63d2\u4ef6\u5df2\u662f\u6700\u65b0\u7248\u672c\uff0c\u65e0\u9700\u518d\u6b21\u4e0b\u8f7d"
                }
                40 -> {
                    tipMsg =
                        "\u672a\u627e\u5230\u9002\u914d\u7684\u63d2\u4ef6\uff0c\u8bf7\u68c0\u67e5\u8be5\u63d2\u4ef6\u662f\u5426\u5df2\u6b63\u5f0f\u53d1\u5e03\u6216\u8005\u60a8\u5728\u767d\u540d\u5355\u4e2d\u6216\u8005\u7248\u672c\u53f7\u662f\u5426\u8fc7\u9ad8"
                }
                else -> {
                    tipMsg = "\u63d2\u4ef6\u65e0\u6cd5\u4e0b\u8f7d\uff1a\u9519\u8bef\u7801${pluginInfo.resultCode}"
                }
            }
            // The thrown message is the plugin number, then " return invalid plugin reason: ",
            // then the message chosen above.
            listener?.onError(
                fileData, Throwable(
                    pluginInfo.pluginNO + " return invalid plugin"
                    + " reason: " + tipMsg
                )
            )
            return null
        } else {
            // 开始下载
            var taskId: String? = null
            // APK uses DownloadPluginTask with update info, H5 uses DownloadPluginTask with direct
            // info, and PROTOCOL and RN use DownloadUpdatePluginTask with update info. Any other
            // type starts no task and returns null.
            if (pluginInfo.pluginType == PluginType.APK.value) {
                taskId = DownloadPluginTask(
                    pluginInfo.toUpdatePluginInfo(),
                    listener
                ).startDownload()

            } else if (pluginInfo.pluginType == PluginType.H5.value) {
                taskId = DownloadPluginTask(
                    pluginInfo.toDirectPluginInfo(),
                    listener
                ).startDownload()

            } else if (pluginInfo.pluginType == PluginType.PROTOCOL.value
                || pluginInfo.pluginType == PluginType.RN.value
            ) {
                taskId = DownloadUpdatePluginTask(
                    pluginInfo.toUpdatePluginInfo(),
                    listener
                ).startDownload()
            }
            return taskId
        }
    }

    /**
     * 根据插件ID获取返回插件的绝对路径
     */
    @JvmStatic
    fun getPluginAbsPath(pluginId: String): String? {
        return StoragePluginFetcher.getLocalPluginAbsPath(pluginId)
    }

    /**
     * 根据插件ID获取返回插件版本
     */
    @JvmStatic
    fun getLocalPluginVersion(pluginId: String): String? {
        return StoragePluginFetcher.getLocalPluginVersion(pluginId)
    }

    @JvmStatic
    fun getLocalPluginInfo(pluginId: String): PluginVersionResultDTO<out PluginInfo>? {
        // downloadPlugin treats a null here as nothing stored locally and skips the version
        // comparison.
        return StoragePluginFetcher.getLocalPluginInfo(pluginId)
    }


    /**
     * 获取所有插件的根目录
     *
     * @return 插件的根目录
     */
    @JvmStatic
    fun getPluginRootPath(): String? {
        // Null until ConfigManager.init has run. After that the path ends with "/".
        return ConfigManager.rootPath
    }

    /**
     * 根据插件信息获取本地版本
     */
    private fun getPluginVersion(data: PluginVersionResultDTO<out PluginInfo>): String? {
        // Called only by downloadPlugin, to give the version it compares with the stored one.
        return StoragePluginFetcher.getPluginVersion(data)
    }

}
