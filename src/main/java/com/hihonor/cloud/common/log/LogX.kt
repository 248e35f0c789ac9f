/*
 * Wraps Android logging with a shared tag prefix and a level filter, and copies info and error
 * lines into a daily diagnostic file under the app's external files folder. The i and e methods
 * mask messages outside the debug environment. They then format lines with a timestamp and hand
 * them to saveLogToFile, which queues them on a channel. One IO coroutine, started when the object
 * is first used, drains the channel, appends to the current day's file and switches files when a
 * line's date differs from logDate. Old files are pruned at start-up and on each switch.
 */
package com.hihonor.cloud.common.log

import android.util.Log
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.utils.WalletContext
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import okhttp3.internal.immutableListOf

object LogX {
    /**
     * Decouples callers from file IO: producers only queue strings, and the single writer
     * coroutine is the only consumer.
     */
    private val logChannel: Channel<String> = Channel(Integer.MAX_VALUE)

    private val logFolderPath: String =
        WalletContext.sContext.getExternalFilesDir(null)?.canonicalPath?.plus("/Log/") ?: ""

    /**
     * Holds the yyyyMMdd stamp of the file currently open; it is written by getLogFileByDay and
     * read by the writer loop to detect a day change.
     */
    private var logDate = ""

    /**
     * Counts exceptions in the writer loop; it is read and changed only by the writer coroutine.
     */
    private var failTimes = 0

    private val saveTags = immutableListOf(
        "http", "BtCom", "transcardActive", "transCardMoveActive",
        "transcardDetail", "transcardRecharge", "transcardRefund", "UploadUtil",
        "WalletService", "WalletExtService", "cardEntry", "transCardList",
        "addCard", "refundConfig", "refund", "refundEntry",
        "CardEntryViewModel", "WalletModuleService", "WalletHome", "WalletEntry",
    )

    init {
        GlobalScope.launch(Dispatchers.IO) {
            deleteOldLogFiles()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val logDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            while (true) {
                // After three failures the channel is closed, so later trySend calls fail and
                // lines reach only logcat.
                if (failTimes >= 3) {
                    Log.i(LogX.TAG, "failTimes >= 3, return from while loop!")
                    logChannel.close()
                    break
                }
                var raf: RandomAccessFile? = null
                try {
                    var logFile = getLogFileByDay()
                    raf = RandomAccessFile(logFile, "rw").apply {
                        // Moves to the end of the file, so reopening the same day's file appends
                        // rather than overwrites.
                        seek(logFile.length())
                    }
                    // This waits for new messages. The channel is closed only once the writer gives
                    // up, so the loop only ends through an exception.
                    for (content in logChannel) {
                        // Reads the yyyy-MM-dd prefix that saveLogToFile puts at the start of
                        // every line, then compares its year and day of year with logDate.
                        val parse = simpleDateFormat.parse(content.substring(0, 10))
                        var same = false
                        if (parse != null) {
                            val cal = Calendar.getInstance().apply {
                                time = parse
                            }
                            val nowCal = Calendar.getInstance().apply {
                                time = logDateFormat.parse(logDate)!!
                            }
                            same = (cal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) &&
                                    cal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR))
                        }
                        if (!same) {
                            runCatching {
                                raf?.close()
                            }
                            // Opens the file for the current date, not the line's date, and
                            // logDate changes with it.
                            logFile = getLogFileByDay()
                            raf = RandomAccessFile(logFile, "rw").apply {
                                seek(logFile.length())
                            }
                            deleteOldLogFiles()
                        }
                        raf?.apply {
                            write(content.toByteArray(Charsets.UTF_8))
                        }
                    }
                } catch (e: Exception) {
                    // An exception ends the inner for loop; the outer while then opens the day's
                    // file again, unless this was the third failure.
                    failTimes++
                    e.message?.let { Log.e(LogX.TAG, it) }
                } finally {
                    runCatching {
                        raf?.close()
                    }.onFailure {
                        e(LogX.TAG, "close error!")
                    }
                }
            }
        }
    }

    private val logLevel: Int by lazy {
        // Only two levels are possible, so d prints only in the debug environment, and i and e
        // never return early.
        if (CommonModule.debugEnv()) Log.DEBUG else Log.INFO
    }

    /**
     * 日志tag前缀（SDK名与版本号），用于区分日志来源
     */
    private val tagPrefix: String by lazy {
        // Falls back to the prefix without a version if reading the base header throws.
        runCatching {
            "HonorMallSDK_${CommonModule.baseHeader().versionName}_"
        }.getOrDefault("HonorMallSDK_")
    }

    /**
     * 装饰tag，添加前缀
     * @param tag String
     * @return String
     */
    private fun decorate(tag: String) = "$tagPrefix$tag"

    /**
     * debug日志
     * @param tag String
     * @param msg String
     * @param e Throwable?
     */
    fun d(
        tag: String,
        msg: String = "",
        e: Throwable? = null
    ) {
        // d never writes to the file, whatever the tag.
        if (logLevel > Log.DEBUG) {
            return
        }
        if (e != null) {
            Log.d(decorate(tag), msg, e)
        } else {
            Log.d(decorate(tag), msg)
        }
    }

    /**
     * info日志
     * @param tag String
     * @param msg String
     * @param e Throwable?
     */
    fun i(
        tag: String,
        msg: String = "",
        e: Throwable? = null,
        isSave: Boolean = true
    ) {
        if (logLevel > Log.INFO) {
            return
        }
        // Any exception here, including one from masking, is swallowed, so a call to i cannot
        // throw; e has no such guard.
        runCatching {
            val message = if (!CommonModule.debugEnv()) {
                SensitiveLog.hideMarkLog(msg)
            } else {
                msg
            }
            val decoratedTag = decorate(tag)
            if (e != null) {
                Log.i(decoratedTag, message, e)
                // Because isSave defaults to true, saveTags matter only when a caller passes
                // false. With a throwable, its message is appended to the saved text, while logcat
                // receives the full stack trace.
                if (isSave || saveTags.contains(tag)) {
                    saveLogToFile(decoratedTag, "$message ${e.message}", "I")
                }
            } else {
                Log.i(decoratedTag, message)
            }
            if (e == null && (isSave || saveTags.contains(tag))) {
                saveLogToFile(decoratedTag, message, "I")
            }
        }
    }

    /**
     * error日志
     * @param tag String
     * @param msg String
     * @param e Throwable?
     */
    fun e(
        tag: String,
        msg: String = "",
        e: Throwable? = null,
        isSave: Boolean = true
    ) {
        if (logLevel > Log.ERROR) {
            return
        }
        val message = if (!CommonModule.debugEnv()) SensitiveLog.hideMarkLog(msg) else msg
        val isSaveLog = saveTags.contains(tag)
        val decoratedTag = decorate(tag)
        if (e != null) {
            Log.e(decoratedTag, message, e)
            if (isSave || isSaveLog) {
                saveLogToFile(decoratedTag, "$message ${e.message}", "E")
            }
        } else {
            Log.e(decoratedTag, message)
        }
        if (e == null && (isSave || isSaveLog)) {
            saveLogToFile(decoratedTag, message, "E")
        }
    }

    private fun saveLogToFile(tag: String, msg: String, level: String) {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        val date = Date()
        val logContent = simpleDateFormat.format(date)
        // Lines look like "<timestamp> I/<decorated tag>: <msg>" ending in a newline; the trySend
        // result is ignored, so a rejected line is dropped silently.
        logChannel.trySend("$logContent $level/$tag: $msg\n")
    }

    private fun getLogFileByDay(): File {
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        logDate = dateFormat.format(Date())
        // The name must match the regex in deleteOldLogFiles so that pruning can find and date the
        // file.
        return File("$logFolderPath${"honor_wallet_diagnostic_log_"}$logDate${".log"}").apply {
            if (!exists()) {
                parentFile?.let {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }
                createNewFile()
            }
        }
    }

    /**
     * 每天首次写入日志&初始化时调用，删除7天前的日志文件
     */
    private fun deleteOldLogFiles() {
        val regex = Regex("honor_wallet_diagnostic_log_\\d{8}\\.log")
        // listFiles returns null when the folder does not exist, and the safe call then skips
        // pruning.
        val files = File(logFolderPath).listFiles { file: File ->
            regex.matches(file.name)
        }
        files?.forEach { file: File ->
            var date: Date?
            try {
                val sdf = SimpleDateFormat("yyyyMMdd", Locale.US)
                // Takes the eight digits between the last underscore and the final dot; a name
                // that fails to parse leaves date null, and the file is kept.
                date = sdf.parse(file.name.substringAfterLast("_").substringBeforeLast("."))
            } catch (e: Exception) {
                date = null
            }
            if (date != null) {
                val diff = Date().time - date.time
                // The conversion truncates: a file dated midnight seven days ago gives exactly 7
                // days and is deleted, while six days and 23 hours gives 6 and is kept.
                val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                if (days > 6) {
                    file.delete()
                }
            }
        }
    }
}
