/*
 * Drives the download and install of app packages through DownloadInstallClient, and turns its
 * events and status queries into plain callbacks keyed by package name. startInstall registers one
 * listener and stores one task per package in two maps. Install success, install or download
 * failure, service shutdown and cancel all end in cleanUp, which unregisters that listener and
 * drops both entries. pause and cancel find the stored task, so they only act between startInstall
 * and that cleanup. getStatusesWithCallback is a separate one-shot query that reads current states
 * off the main thread and reports each package with a percent where sizes are known.
 */
package com.hihonor.wallet.mall

import android.content.Context
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.dlinstall.DownloadInstallClient
import com.hihonor.dlinstall.DownloadInstallTask
import com.hihonor.dlinstall.DownloadInstallV2Listener
import com.hihonor.dlinstall.state.DIDownloadPausedState
import com.hihonor.dlinstall.state.DIDownloadSuccessState
import com.hihonor.dlinstall.state.DIDownloadingState
import com.hihonor.dlinstall.state.DIInstallingState
import com.hihonor.dlinstall.state.DINoneState
import com.hihonor.dlinstall.state.DIState
import com.hihonor.dlinstall.state.DIWaitingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A process-wide singleton, so the two maps below are shared by every caller and outlive any
 * single screen.
 */
object DownLoadManager {

    private const val TAG = "DownLoadManager"

    /**
     * Fixed list of two package names that is exposed to callers; nothing in this object reads it.
     */
    val smsServiceList = listOf(
        "com.hihonor.aipluginengine",
        "com.hihonor.voiceengine"
    )

    /**
     * Holds at most one task per package name; startInstall overwrites the entry and cleanUp
     * removes it.
     */
    private val taskMap = mutableMapOf<String, DownloadInstallTask>()
    /**
     * Kept beside taskMap so cleanUp can unregister exactly the listener that startInstall
     * registered for the same package.
     */
    private val listenerMap = mutableMapOf<String, DownloadInstallV2Listener>()

    /**
     * 开始下载安装
     * @param onWaiting: 等待下载 Callback
     * @param onStart: 下载开始 Callback
     * @param onPause: 下载暂停 Callback
     * @param onProgress: 下载进度 Callback
     * @param onInstalling: 正在安装 Callback
     * @param onSuccess: 安装成功 Callback
     * @param onDownloadFail: 下载失败 Callback
     * @param onInstallFail: 安装失败 Callback
     * @param onTrafficDownload: 流量下载 Callback
     * @param onServiceShutdown: 下载服务异常关闭 Callback
     */
    // region 下载任务核心方法

    fun startInstall(
        targetPkgName: String,
        onWaiting: ((String) -> Unit)?,
        onStart: ((String) -> Unit)?,
        onPause: ((String) -> Unit)?,
        onProgress: (String, Int) -> Unit,
        onInstalling: (String) -> Unit,
        onSuccess: (String) -> Unit,
        onDownloadFail: (String, Int, String) -> Unit,
        onInstallFail: (String, Int, String) -> Unit,
        onTrafficDownload: ((String) -> Unit)?,
        onServiceShutdown: (() -> Unit)?
    ) {
        // One listener per startInstall call, capturing that call's callbacks and targetPkgName;
        // the client reports events through both short and extended overloads, and each pair below
        // maps to the same callback.
        val listener = object : DownloadInstallV2Listener {

            override fun onDownloadWaiting(channel: Int, pkgName: String) {
                LogX.i(TAG, "onDownloadWaiting2, p0=$channel, p1=$pkgName")
                onWaiting?.invoke(pkgName)
            }

            override fun onDownloadWaiting(
                channel: Int,
                pkgName: String,
                currSize: Long,
                totalSize: Long,
                extra1: Int,
                extra2: Int
            ) {
                LogX.i(
                    TAG,
                    "onDownloadWaiting1, p0=$channel, p1=$pkgName, p2=$currSize, p3=$totalSize, p4=$extra1, p5=$extra2"
                )
                onWaiting?.invoke(pkgName)
            }

            override fun onDownloadStart(channel: Int, pkgName: String) {
                LogX.i(TAG, "onDownloadStart2, p0=$channel, p1=$pkgName")
                onStart?.invoke(pkgName)
            }

            override fun onDownloadStart(
                channel: Int,
                pkgName: String,
                currSize: Long,
                totalSize: Long,
                extra: Int
            ) {
                LogX.i(
                    TAG,
                    "onDownloadStart1, p0=$channel, p1=$pkgName, p2=$currSize, p3=$totalSize, p4=$extra"
                )
                onStart?.invoke(pkgName)
            }

            override fun onDownloadPause(channel: Int, pkgName: String) {
                LogX.i(TAG, "onDownloadPause1, p0=$channel, p1=$pkgName")
                // The connectivity check only adds a log line here; the pause is forwarded either
                // way.
                if (!NetUtil.isNetworkConnected()) {
                    LogX.i(TAG, "network disconnect")
                }
                // Pause is forwarded only when the event concerns the package this listener was
                // created for.
                if (pkgName == targetPkgName) {
                    onPause?.invoke(pkgName)
                }
            }

            override fun onDownloadPause(
                channel: Int,
                pkgName: String,
                currSize: Long,
                totalSize: Long,
                extra: Int
            ) {
                LogX.i(
                    TAG,
                    "onDownloadPause2, p0=$channel, p1=$pkgName, p2=$currSize, p3=$totalSize, p4=$extra"
                )
                if (!NetUtil.isNetworkConnected()) {
                    LogX.i(TAG, "network disconnect")
                }
                if (pkgName == targetPkgName) {
                    onPause?.invoke(pkgName)
                }
            }

            override fun onDownloadProgress(
                channel: Int,
                pkgName: String,
                currSize: Long,
                totalSize: Long,
                value: Float
            ) {
                LogX.i(TAG, "onDownloadProgress1, pkgName=$pkgName")
                // A zero or unknown total skips the callback entirely rather than dividing by
                // zero. The multiply happens before the divide in Long, so 2500 of 10000 bytes
                // gives 250000 / 10000 = 25.
                if (totalSize > 0) {
                    val progress = (currSize * 100 / totalSize).toInt()
                    onProgress(pkgName, progress)
                }
            }

            override fun onDownloadProgress(
                channel: Int,
                pkgName: String,
                currSize: Long,
                totalSize: Long,
                value: Float,
                extra: Int
            ) {
                LogX.i(TAG, "onDownloadProgress2, pkgName=$pkgName")
                if (totalSize > 0) {
                    val progress = (currSize * 100 / totalSize).toInt()
                    onProgress(pkgName, progress)
                }
            }

            // A finished download is reported to the caller as the start of installing, so there
            // is no separate download-success callback.
            override fun onDownloadSuccess(channel: Int, pkgName: String) {
                LogX.i(TAG, "onDownloadSuccess1, p0=$channel, p1=$pkgName")
                onInstalling(pkgName)
            }

            override fun onDownloadSuccess(channel: Int, pkgName: String, extra: Int) {
                LogX.i(TAG, "onDownloadSuccess2, p0=$channel, p1=$pkgName, p2=$extra")
                onInstalling(pkgName)
            }

            override fun onDownloadFail(channel: Int, pkgName: String, errCode: Int, errMsg: String) {
                LogX.i(TAG, "onDownloadFail1, pkgName=$pkgName, errCode=$errCode, errMsg=$errMsg")
                onDownloadFail(pkgName, errCode, errMsg)

                // A failed download is terminal: the caller is told first, then the task and
                // listener for the reported package are released.
                cleanUp(pkgName)
            }

            override fun onDownloadFail(
                channel: Int,
                pkgName: String,
                errCode: Int,
                errMsg: String,
                extra: Int
            ) {
                LogX.i(TAG, "onDownloadFail2, pkgName=$pkgName, errCode=$errCode, errMsg=$errMsg")
                onDownloadFail(pkgName, errCode, errMsg)

                cleanUp(pkgName)
            }

            override fun onInstallStart(channel: Int, pkgName: String) {
                LogX.i(TAG, "onInstallStart, pkgName=$pkgName")
                // The same onInstalling callback as download success, so a caller may see it twice
                // for one package.
                onInstalling.invoke(pkgName)
            }

            override fun onInstallSuccess(channel: Int, pkgName: String) {
                LogX.i(TAG, "onInstallSuccess, pkgName=$pkgName")
                onSuccess.invoke(pkgName)
                // Cleanup runs after onSuccess, so the callback still runs while the listener is
                // registered.
                cleanUp(pkgName)
            }

            override fun onInstallFail(channel: Int, pkgName: String, errCode: Int, errMsg: String) {
                LogX.i(TAG, "onInstallFail, pkgName=$pkgName, errCode=$errCode, errMsg=$errMsg")
                onInstallFail.invoke(pkgName, errCode, errMsg)
                cleanUp(pkgName)
            }

            override fun onServiceShutdown() {
                LogX.e(TAG, "onServiceShutdown for pkg=$targetPkgName")
                // The shutdown event carries no package, so the captured targetPkgName is cleaned
                // up before the caller is notified.
                cleanUp(targetPkgName)
                onServiceShutdown?.invoke()
            }

            override fun onTrafficDownload(channel: Int, pkgName: String) {
                LogX.i(TAG, "onTrafficDownload, channel=$channel, pkgName=$pkgName")
                onTrafficDownload?.invoke(pkgName)
            }
        }

        // Clears any earlier task and listener for this package first, so a repeated start leaves
        // only one listener registered and events are not delivered twice.
        cleanUp(targetPkgName)
        listenerMap[targetPkgName] = listener
        // The listener is registered before the task is built and started, so events from the
        // first moments of the task are not missed.
        DownloadInstallClient.registerListener(listener)

        // 创建任务
        val task = DownloadInstallClient.newTaskBuilder(WalletContext.sContext, targetPkgName)
            .setChannel(0)
            .setUseDialogTip(true)
            .build()

        // Stored before start() so that pause or cancel called from an early callback can already
        // find the task.
        taskMap[targetPkgName] = task
        LogX.i(TAG, "startInstall: pkg=$targetPkgName, task=$task")
        task.start()
    }

    /**
     * 暂停下载
     * @param pkgName: 下载包名
     */
    fun pause(pkgName: String?) {
        LogX.i(TAG, "pause pkg=$pkgName, task=${taskMap[pkgName]}")
        // A null or unknown package finds no task and only logs. A found task is paused but kept
        // in the map, so it can be started again later.
        taskMap[pkgName]?.pause() ?: LogX.i(TAG, "pause task not exist")
    }

    /**
     * 取消下载
     * @param pkgName: 下载包名
     */
    fun cancel(pkgName: String) {
        LogX.i(TAG, "cancel pkg=$pkgName, task=${taskMap[pkgName]}")
        taskMap[pkgName]?.cancel() ?: LogX.i(TAG, "cancel task not exist")
        // Unlike pause, cancel always removes the task and listener, even when no task was found.
        cleanUp(pkgName)
    }

    private fun cleanUp(pkgName: String?) {
        // Lets the nullable pause path and the listener events call this without checks; a null
        // name changes nothing.
        if (pkgName == null) return
        LogX.i(TAG, "cleanUp for $pkgName")
        taskMap.remove(pkgName)
        // Unregisters only if a listener was stored, then removes the map entry whether or not one
        // existed.
        listenerMap[pkgName]?.let {
            DownloadInstallClient.unregisterListener(it)
        }
        listenerMap.remove(pkgName)
    }
    // endregion

    // ==================== 通过包名获取安装状态 ====================

    /**
     * 异步查询状态并通过回调返回
     *
     * @param context 上下文
     * @param pkgNames 待查询的包名列表
     * @param onNone 无状态Callback
     * @param onWaiting 等待下载Callback
     * @param onDownloading 正在下载Callback
     * @param onPaused 下载暂停Callback
     * @param onDownloadSuccess 下载成功Callback
     * @param onInstalling 正在安装Callback
     */
    suspend fun getStatusesWithCallback(
        context: Context,
        pkgNames: List<String>,
        onNone: ((String) -> Unit)?,
        onWaiting: ((String) -> Unit)?,
        onDownloading: ((String, Int) -> Unit)?,
        onPaused: ((String, Int) -> Unit)?,
        onDownloadSuccess: ((String) -> Unit)?,
        onInstalling: ((String) -> Unit)?
    ) {
        // Every failure, including one from the client call, is caught and logged, so callers get
        // no callback and no exception.
        try {
            // 如果入参为空，直接返回
            if (pkgNames.isNullOrEmpty()) {
                return
            }

            // 在IO线程调用同步API
            val statusList = withContext(Dispatchers.IO) {
                // The client call is synchronous, so it runs on the IO dispatcher to keep a
                // main-thread caller from blocking.
                DownloadInstallClient.getStatuses(context, pkgNames)
            }

            LogX.i(TAG, "getStatusesWithCallback $statusList, pkgNames=$pkgNames")

            // A null or empty result ends the query without invoking any callback.
            if (statusList.isNullOrEmpty()) {
                return
            }

            // 使用 withContext(Dispatchers.IO) 确保在 IO 线程执行
            // 遍历所有状态并依次回调
            withContext(Dispatchers.IO) {
                // Callbacks run on an IO thread, in the order the client returned the states; UI
                // work inside them must switch threads itself. States of any other type are
                // skipped.
                for (state in statusList) {
                    when (state) {
                        is DINoneState -> onNone?.invoke(state.pkgName)
                        is DIWaitingState -> onWaiting?.invoke(state.pkgName)
                        is DIDownloadingState -> {
                            // Same percent rule as the live listener, except a missing total
                            // reports 0 instead of skipping; 300 of 1200 bytes gives 25.
                            val progress = if (state.totalSize > 0) {
                                (state.currSize * 100 / state.totalSize).toInt()
                            } else {
                                0
                            }
                            onDownloading?.invoke(state.pkgName, progress)
                        }

                        is DIDownloadPausedState -> {
                            val progress = if (state.totalSize > 0) {
                                (state.currSize * 100 / state.totalSize).toInt()
                            } else {
                                0
                            }
                            onPaused?.invoke(state.pkgName, progress)
                        }

                        is DIDownloadSuccessState -> onDownloadSuccess?.invoke(state.pkgName)
                        is DIInstallingState -> onInstalling?.invoke(state.pkgName)
                    }
                }
            }
        } catch (e: Exception) {
            // Only the exception message is logged, so a failed query looks the same to callers as
            // an empty result.
            LogX.e(TAG, "getStatusesWithCallback e message:${e.message}")
        }
    }
}
