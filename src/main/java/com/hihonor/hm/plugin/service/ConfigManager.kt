/*
 * Holds the process-wide settings that plugin version requests and plugin storage read, in a
 * single object. Most fields start from fixed defaults or from Build. init fills the storage root,
 * the app version code, the locale and the enhanced-features flag from a Context. Every property
 * shown is assignable only inside this object, and init is the only method here that assigns any
 * of them. Until init runs, rootPath, language and country stay null and currentAppVersionCode
 * stays -1, so init has to come before anything that reads them.
 */
package com.hihonor.hm.plugin.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.hihonor.hm.plugin.service.utils.SharedPreferencesUtils
import java.io.File
import java.util.Locale
import com.hihonor.hm.filetransferapi.blockstrategy.ChunkStrategyType
import com.hihonor.hm.plugin.service.enums.BizPlatform
import com.hihonor.hm.plugin.service.enums.Env
import com.hihonor.hm.plugin.service.enums.OsType
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@SuppressLint("StaticFieldLeak")
object ConfigManager {
    /**
     * 文件根路径
     */
    internal var rootPath: String? = null
        private set

    /**
     * 客户请求使用的平台
     */
    internal var platform: String = BizPlatform.MAGIC_HOME.platformName
        private set

    private var env: Env = Env.SIT

    /**
     * 客户请求使用的平台类型
     */
    internal var osType: OsType = OsType.ANDROID
        private set

    /**
     * 系统版本
     */
    internal var osVersion: String = Build.VERSION.SDK_INT.toString()
        private set

    /**
     * Stays -1 until init reads it from package info. PluginService sends it as the default app
     * version code in version requests.
     */
    internal var currentAppVersionCode: Long = -1
        private set

    /**
     * 客户请求使用的平台语言
     */
    internal var language: String? = null
        private set

    /**
     * 客户请求使用的国家码
     */
    internal var country: String? = null
        private set

    internal var rnNativeApiLevel: Long? = null
        private set

    /**
     * 自定义参数
     */
    internal var customerRuleMatchInfo: ConcurrentMap<String, String>? = null
        private set

    /**
     * 是否打开增强特性，注册了[EnhancedDownloadPluginListener] 监听则一定要开启
     */
    internal var enhancedFeaturesEnabled: Boolean = false
        private set

    /**
     * 是否打开日志
     */
    private var logEnabled: Boolean = BuildConfig.DEBUG

    private var taskExecutor: ExecutorService = Executors.newFixedThreadPool(4)

    /**
     * 分包的策略
     */
    private var chunkStrategyType: ChunkStrategyType = ChunkStrategyType.ADAPTIVE

    /**
     * Plugins are kept under the app's files folder; the path ends with "/" as the file names are
     * appended to it.
     */
    @JvmStatic
    @JvmOverloads
    fun init(context: Context, enhancedFeaturesEnabled: Boolean = false) {
        // File.path drops any trailing separator, which is why "/" is appended by hand after the
        // "plugins" child directory.
        rootPath = File(context.filesDir, "plugins").path + "/"
        SharedPreferencesUtils.init(context)
        // Flags 0 look up this app's own package, so the value is the host app's version code
        // widened to Long.
        currentAppVersionCode = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        // Language and country are read once, so a later change of the default Locale is not seen
        // until init runs again.
        language = Locale.getDefault().language
        country = Locale.getDefault().country
        // The "this." qualifier is needed because the parameter has the same name as the property
        // it sets.
        this.enhancedFeaturesEnabled = enhancedFeaturesEnabled
    }
}
