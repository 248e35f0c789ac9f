/*
 * Keeps one cancellable timeout per phone number. Each call cancels that number's pending job and
 * launches a new IO coroutine that waits the given time. If SmsLocalDataManager still flags a
 * pending balance or flow parsing answer when the wait ends, the coroutine emits a
 * ParsingFailEvent for that number on the application scope and clears both auto flags. Callers
 * and the jobs themselves both change timerJobs, so each access is made under a lock on the map.
 */
package com.hihonor.wallet.mall.mall.utils

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.log.LogX
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.event.ParsingFailEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object TimerUtil {
    /**
     * Maps a phone number to its live timer job; each job removes its own entry when it ends.
     */
    private val timerJobs = mutableMapOf<String, Job>()

    /**
     * 启动或刷新定时器
     *
     * @param phoneNumber 手机号码
     * @param timeoutMillis 超时时间（毫秒）
     */
    fun startOrRefreshTimer(phoneNumber: String, timeoutMillis: Long) {
        LogX.i(TAG, "startOrRefreshTimer phoneNumber: $phoneNumber, timeoutMillis: $timeoutMillis")
        synchronized(timerJobs) {
        // 取消已有的Job
        timerJobs[phoneNumber]?.cancel()

        // 启动新的定时任务
        timerJobs[phoneNumber] = CoroutineScope(Dispatchers.IO).launch {
            try {
                // A refresh cancels this delay, which throws a CancellationException that the
                // catch below logs, so a replaced timer never reaches the check.
                delay(timeoutMillis)
                if (conditionCheck()) {
                    LogX.e(TAG, "startOrRefreshTimer wait sms rsp timeout")
                    CommonModule.applicationCoroutineScope().launch {
                        // setOf(false, false) holds one entry, so only the non-sticky flow (the one
                        // the mall page collects) gets the event and no stale failure is replayed.
                        val event = ParsingFailEvent(phoneNumber)
                        val eventName = event.javaClass.name
                        setOf(false, false)
                            .map { EventHub.eventFlow(eventName, it) }
                            .forEach { it.emit(event) }
                    }
                    SmsLocalDataManager.isAutoBalance.set(false)
                    SmsLocalDataManager.isAutoFlow.set(false)
                }
            } catch (e: Exception) {
                LogX.e(TAG, "startOrRefreshTimer eMsg:${e.message}")
            } finally {
                // Drops this job's map entry whether it finished, timed out or was cancelled.
                synchronized(timerJobs) {
                    // Compares identity with this coroutine's own job, so an older job that ends
                    // late keeps the newer job that replaced it in the map.
                    if (timerJobs[phoneNumber] === coroutineContext[Job]) {
                        timerJobs.remove(phoneNumber)
                    }
                }
            }
        }
        }
    }

    private fun conditionCheck(): Boolean {
        LogX.i(
            TAG,
            "isWaitingForBalanceParsingAns:${SmsLocalDataManager.isWaitingForBalanceParsingAns}, " +
                "isWaitingForFlowParsingAns:${SmsLocalDataManager.isWaitingForFlowParsingAns}"
        )
        // True while either parsing answer is still awaited, so a timeout after both answers
        // arrived does nothing.
        return SmsLocalDataManager.isWaitingForBalanceParsingAns.get()
            || SmsLocalDataManager.isWaitingForFlowParsingAns.get()
    }

}
