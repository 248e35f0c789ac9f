/*
 * Sends debug and error lines to one ModuleLogger for "PluginService"; messages must be non-null,
 * since !! throws on null.
 */
package com.hihonor.hm.plugin.service.log

import com.hihonor.hm.common.log.ModuleLogger

/**
 * 日志输出工具
 */
object PSLogger {
    private val sLogger = ModuleLogger("PluginService")

    fun d(tag: String, s: String?) {
        sLogger.d(tag, s!!)
    }

    fun e(tag: String, s: String?) {
        sLogger.e(tag, s!!)
    }

    fun e(tag: String, s: String?, e: Throwable?) {
        sLogger.e(tag, s!!, e)
    }
}
