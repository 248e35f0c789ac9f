/*
 * Keeps two per-phone-number records, each mirrored as a JSON string in SPUtil: the latest parsed
 * SMS values per info type under "smsLocalCacheJson", and mall red-dot flags under
 * "mallRedDotRecord". Writers load the persisted map when the in-memory copy is empty, change it,
 * then serialize the whole map back. addRedDot passes through checkRedDotCondition, which uses
 * calendar dates and the shown flag to decide whether storeRedDotInfo records a dot and whether
 * WalletMallSDK.notifyDotUpdate pushes it at once. showRedDot, clearRedDot and deleteRedDot read
 * and reset the same records. Each push of a dot (value 1) requires PeopleActivity on top and the
 * mall fragment hidden.
 */
package com.hihonor.wallet.mall.mall

import android.annotation.SuppressLint
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.HnActivityManager
import com.hihonor.cloud.common.utils.JsonUtil
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.wallet.mall.mall.bean.RedDotBean
import com.hihonor.wallet.mall.mall.bean.SmsInfoBean
import com.hihonor.wallet.mall.mall.infra.bean.RedDotSource
import com.hihonor.wallet.mall.mall.views.fragment.MallWebFragment
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicBoolean

object SmsLocalDataManager {

    var isClickedMall: Boolean = false

    val isWaitingForBalanceParsingAns = AtomicBoolean(false)

    val isWaitingForFlowParsingAns = AtomicBoolean(false)

    val isAutoBalance = AtomicBoolean(false)

    val isAutoFlow = AtomicBoolean(false)

    /**
     * Outer key is the phone number and inner key is the info type, so each number holds one
     * SmsInfoBean per type and a newer one replaces the older.
     */
    private var localSmsInfoMap = mutableMapOf<String, MutableMap<String, SmsInfoBean>>()

    /**
     * Keyed by phone number; an entry stays after clearRedDot marks it shown, which lets
     * checkRedDotCondition suppress repeat dots on the same day.
     */
    private var localRedDotInfoMap = mutableMapOf<String, RedDotBean>()

    private val oneDayMillis = 30 * 1000L

    val defaultBalanceLimit = "10"

    val defaultFlowLimit = 100

    val defaultFlowUnit = "MB"

    fun getLocalSmsInfoMap(): MutableMap<String, MutableMap<String, SmsInfoBean>> {
        // Returns the live map rather than a copy; changes made through it reach SPUtil only on
        // the next storeSmsInfoToCache.
        return localSmsInfoMap
    }


    fun storeSmsInfoToCache(
        currentRecord: Int,
        infoType: String,
        amount: String,
        phoneNumber: String,
        unit: String,
        timestamp: Long,
        totalFlow: String
    ) {
        LogX.i("SmsLocalDataManager", "storeSmsInfoToCache")
        // An empty map is treated as not yet loaded, so the persisted entries are merged in before
        // this write instead of being overwritten by a single-entry map.
        if (localSmsInfoMap.isEmpty()) {
            loadSmsInfoFromCache()
        }
        val smsInfoBean =
            SmsInfoBean(infoType, amount, phoneNumber, unit, timestamp, totalFlow)
        localSmsInfoMap.getOrPut(phoneNumber) { mutableMapOf() }[infoType] = smsInfoBean
        // A null serialization is stored as an empty string, which loadSmsInfoFromCache reads back
        // as an empty map.
        val json = JsonUtil.toJson(localSmsInfoMap) ?: ""
        LogX.i("SmsLocalDataManager", "storeSmsInfo json: $json")
        SPUtil.put("smsLocalCacheJson", json)
    }

    fun loadSmsInfoFromCache() {
        LogX.i("SmsLocalDataManager", "loadSmsInfoFromCache")
        val json = SPUtil.get("smsLocalCacheJson", "")
        LogX.i("SmsLocalDataManager", "loadSmsInfoFromCache json: $json")
        // A null result leaves the current map untouched, while a blank string or a parse failure
        // resets it to empty.
        if (json != null) {
            if (json.isNotBlank()) {
                var parsedMap: MutableMap<String, MutableMap<String, SmsInfoBean>>? = null
                try {
                    val type = object : TypeToken<MutableMap<String, MutableMap<String, SmsInfoBean>>>() {}.type
                    parsedMap = Gson().fromJson(json, type)
                } catch (e: Exception) {
                    LogX.e("JsonUtil", "fromJson error: ${e.message}")
                }
                // The whole map is replaced rather than merged, so unsaved in-memory changes are
                // lost on reload.
                localSmsInfoMap = parsedMap ?: mutableMapOf()
                LogX.i("SmsLocalDataManager", "loadSmsInfoFromCache success: $localSmsInfoMap")
            } else {
                localSmsInfoMap = mutableMapOf()
                LogX.i("SmsLocalDataManager", "loadSmsInfoFromCache empty cache")
            }
        }
    }

    /**
     * Same load rules as loadSmsInfoFromCache: null keeps the map, blank or unparsable JSON
     * empties it.
     */
    fun loadRedDotInfoCache() {
        val json = SPUtil.get("mallRedDotRecord", "")
        LogX.i("SmsLocalDataManager", "loadRedDotInfoCache json: $json")
        if (json != null) {
            if (json.isNotBlank()) {
                var parsedMap: MutableMap<String, RedDotBean>? = null
                try {
                    val type = object : TypeToken<MutableMap<String, RedDotBean>>() {}.type
                    parsedMap = Gson().fromJson(json, type)
                } catch (e: Exception) {
                    LogX.e("JsonUtil", "fromJson error: ${e.message}")
                }
                localRedDotInfoMap = parsedMap ?: mutableMapOf()
                LogX.i("SmsLocalDataManager", "loadRedDotInfoCache success: $localRedDotInfoMap")
            } else {
                localRedDotInfoMap = mutableMapOf()
                LogX.i("SmsLocalDataManager", "loadRedDotInfoCache empty cache")
            }
        }
    }

    private fun storeRedDotInfo(
        phoneNumber: String,
        timestamp: Long,
        source: RedDotSource,
    ) {
        LogX.i("SmsLocalDataManager", "storeRedDotInfo")
        if (localRedDotInfoMap.isEmpty()) {
            loadRedDotInfoCache()
        }
        val oldRedDotBean = localRedDotInfoMap[phoneNumber]
        LogX.i("SmsLocalDataManager", "storeRedDotInfo oldInfo: $oldRedDotBean")
        // For a known number the timestamp moves forward, the flag for this source is set while
        // the other source's flag is kept, and hasShowed is reset so the dot counts as pending
        // again; other RedDotSource values change only the timestamp and hasShowed.
        oldRedDotBean?.let { redDotBean ->
            redDotBean.timestamp = timestamp
            when (source) {
                RedDotSource.FROM_BALANCE -> {
                    redDotBean.isBalanceRedDot = true
                }

                RedDotSource.FROM_FLOW -> {
                    redDotBean.isFlowRedDot = true
                }

                else -> {}
            }
            redDotBean.hasShowed = false
            localRedDotInfoMap[phoneNumber] = redDotBean
        } ?: run {
            // A new entry starts with both source flags false, and only the flag matching the
            // source is then set.
            val newRedDotBean = RedDotBean(timestamp, false, false, false)
            when (source) {
                RedDotSource.FROM_BALANCE -> {
                    newRedDotBean.isBalanceRedDot = true
                }

                RedDotSource.FROM_FLOW -> {
                    newRedDotBean.isFlowRedDot = true
                }

                else -> {}
            }
            localRedDotInfoMap[phoneNumber] = newRedDotBean
        }
        // The whole map is written back on each call, so the stored JSON always matches memory
        // after a store.
        val json = JsonUtil.toJson(localRedDotInfoMap) ?: ""
        LogX.i("SmsLocalDataManager", "storeRedDotInfo json: $json")
        SPUtil.put("mallRedDotRecord", json)

    }

    fun addRedDot(timestamp: Long, phoneNumber: String, source: RedDotSource) {
        LogX.i(
            "SmsLocalDataManager",
            "addRedDot timestamp: $timestamp, phoneNumber: $phoneNumber, source: $source"
        )
        val isAppInForeground =
            HnActivityManager.isAppInForeground(WalletContext.sContext)
        val topActivity = HnActivityManager.getTopActivity()
        val isPeopleActivity = topActivity?.javaClass?.simpleName == "PeopleActivity"
        val mallFragmentVisible = SmsLocalDataManager.isMallFragmentVisible()
        // While the user is already on the visible mall fragment, nothing is recorded, so the SMS
        // leaves no pending dot behind.
        if (isAppInForeground && mallFragmentVisible) {
            LogX.i("SmsLocalDataManager", "addRedDot mall fragment is visible")
            return
        }
        checkRedDotCondition(
            timestamp,
            phoneNumber,
            isAppInForeground,
            isPeopleActivity,
            source
        )
    }

    fun deleteRedDot(phoneNumber: String, source: RedDotSource) {
        LogX.i("SmsLocalDataManager", "deleteRedDot phoneNumber: $phoneNumber, source: $source")
        if (localRedDotInfoMap.isEmpty()) {
            loadRedDotInfoCache()
        }
        val oldRedDotBean = localRedDotInfoMap[phoneNumber]
        // Unknown numbers and entries already marked shown are left alone and nothing is written
        // to SPUtil.
        oldRedDotBean?.let {
            if (!it.hasShowed) {
                when (source) {
                    RedDotSource.FROM_BALANCE -> {
                        it.isBalanceRedDot = false
                    }

                    RedDotSource.FROM_FLOW -> {
                        it.isFlowRedDot = false
                    }

                    else -> {}
                }
                // The entry is dropped only when neither source flag is left; for example,
                // clearing FROM_FLOW while the balance flag is still true keeps the entry.
                if (!it.isBalanceRedDot && !it.isFlowRedDot) {
                    LogX.i(
                        "SmsLocalDataManager",
                        "deleteRedDot remove redDot of phnoeNumber: $phoneNumber"
                    )
                    localRedDotInfoMap.remove(phoneNumber)
                }
                val redDotJSon = JsonUtil.toJson(localRedDotInfoMap) ?: ""
                LogX.i("SmsLocalDataManager", "deleteRedDot redDotJson: $redDotJSon")
                SPUtil.put("mallRedDotRecord", redDotJSon)
            }
        }
    }

    private fun checkRedDotCondition(
        timestamp: Long,
        phoneNumber: String,
        inForeground: Boolean,
        isPeopleActivity: Boolean,
        source: RedDotSource
    ) {
        LogX.i(
            "SmsLocalDataManager",
            "checkRedDotCondition timestamp: $timestamp, phoneNumber: $phoneNumber, inForeground: $inForeground, isPeopleActivity: $isPeopleActivity}"
        )
        // Reloads unconditionally, unlike the store paths that load only when the map is empty, so
        // this decision always uses the persisted state.
        loadRedDotInfoCache()
        val murRedDot = localRedDotInfoMap[phoneNumber]
        murRedDot?.let {
            // Compares calendar dates, not elapsed time: a dot stored at 23:50 counts as older
            // than an SMS at 00:10 the next day, though the two are only 20 minutes apart.
            val isSecondTimestampDateStrictlyLater =
                SmsLocalDataManager.isSecondTimestampDateStrictlyLater(
                    localRedDotInfoMap[phoneNumber]?.timestamp ?: 0L,
                    timestamp
                )
            if (isSecondTimestampDateStrictlyLater) {
                LogX.i("SmsLocalDataManager", "checkRedDotCondition 2")
                // The dot is pushed immediately only when the wallet is in front on PeopleActivity
                // with the mall tab hidden; otherwise it is only stored for showRedDot to pick up
                // later.
                if (inForeground && isPeopleActivity && !isMallFragmentVisible()) {
                    // 发送缓存红点 log
                    LogX.i("SmsLocalDataManager", "checkRedDotCondition 21")
                    WalletMallSDK.notifyDotUpdate(1)
                }
                storeRedDotInfo(phoneNumber, timestamp, source)
            } else {
                LogX.i("SmsLocalDataManager", "checkRedDotCondition 3")
                // On the same day, a dot that is still pending is refreshed, but one already shown
                // (for example cleared at 09:00 with a new SMS at 18:00) is ignored until the next
                // calendar day.
                if (localRedDotInfoMap[phoneNumber]?.hasShowed == false) {
                    if (inForeground && isPeopleActivity && !isMallFragmentVisible()) {
                        // 发送缓存红点 log
                        LogX.i("SmsLocalDataManager", "checkRedDotCondition 31")
                        WalletMallSDK.notifyDotUpdate(1)
                    }
                    storeRedDotInfo(phoneNumber, timestamp, source)
                } else {
                    LogX.i("SmsLocalDataManager", "checkRedDotCondition redDot has showed in one day")
                }
            }
        } ?: run {
            // The first SMS for a number always records a dot.
            LogX.i("SmsLocalDataManager", "checkRedDotCondition 1")
            if (inForeground && isPeopleActivity && !isMallFragmentVisible()) {
                // 发送缓存红点 log
                LogX.i("SmsLocalDataManager", "checkRedDotCondition 11")
                WalletMallSDK.notifyDotUpdate(1)
            }
            storeRedDotInfo(phoneNumber, timestamp, source)
        }
    }

    // 查询 商城子 fragment 是否显示 log
    fun isMallFragmentVisible(): Boolean {
        val activity = HnActivityManager.getTopActivity()
        LogX.i("SmsLocalDataManager", "isMallFragmentVisible activity: $activity")
        // Any top activity other than PeopleActivity, or no activity at all, counts as the mall
        // not being visible.
        if (activity == null || activity.javaClass.simpleName != "PeopleActivity") {
            LogX.e("SmsLocalDataManager", "refreshShowRedDot activity error")
            return false
        }
        // Visibility is looked up for MallWebFragment under the tag "tab-pager-business-hall" in
        // the top activity's support fragment manager.
        val mallFragmentVisible = HnActivityManager.isFragmentVisible(
            (activity as FragmentActivity).supportFragmentManager,
            MallWebFragment::class.java,
            "tab-pager-business-hall"
        )
        if (mallFragmentVisible) {
            // 商城fragment visible log
            LogX.e("SmsLocalDataManager", "mallFragmentVisible: true")
        } else {
            // 商城fragment invisible log
            LogX.e("SmsLocalDataManager", "mallFragmentVisible: false")
        }
        return mallFragmentVisible
    }

    // 展示红点
    fun showRedDot(activity: Activity) {
        LogX.i("SmsLocalDataManager", "showRedDot activity: $activity")
        if (activity.javaClass.simpleName != "PeopleActivity") {
            LogX.e("SmsLocalDataManager", "showRedDot activity error")
            return
        } else {
            loadRedDotInfoCache()
            val agreementSignStatus = SPUtil.get("isSingAgreement", false)
            // Without a signed agreement, SMS awareness is unregistered and every red-dot record
            // is wiped from memory and storage, so no dot can return until new ones are added.
            if (!agreementSignStatus) {
                LogX.i("SmsLocalDataManager", "mall sign is false, clear redDot info")
                SmsAwarenessManager.unRegisterSMSAwareness()
                localRedDotInfoMap = mutableMapOf()
                SPUtil.delete("mallRedDotRecord")
                return
            }
            // While the mall fragment is visible, no update is sent in either direction.
            if (!SmsLocalDataManager.isMallFragmentVisible()) {
                val lowSwitch = SPUtil.get("lowSwitch", -1)
                // A lowSwitch of -1 (never set) or 1 allows dots; any other value returns before
                // any update is sent.
                if (lowSwitch != -1 && lowSwitch != 1) {
                    // 展示红点前判断开关 log
                    LogX.i("SmsLocalDataManager", "showRedDot lowSwitch closed")
                    return
                }
                // One pending entry for any number is enough to show the dot; with none pending
                // the dot is explicitly hidden.
                val hasRedDot = localRedDotInfoMap.any { !it.value.hasShowed }
                if (hasRedDot) {
                    WalletMallSDK.notifyDotUpdate(1)
                } else {
                    WalletMallSDK.notifyDotUpdate(0)
                }
            }
        }
    }

    // 清除红点
    fun clearRedDot() {
        LogX.i("SmsLocalDataManager", "clearRedDot")
        loadRedDotInfoCache()
        // The dot is hidden before the switch check, so the UI is cleared even when the stored
        // records are left untouched.
        WalletMallSDK.notifyDotUpdate(0)
        val lowSwitch = SPUtil.get("lowSwitch", -1)
        if (lowSwitch != -1 && lowSwitch != 1) {
            // 清除红点前判断开关 log
            LogX.i("SmsLocalDataManager", "clearRedDot lowSwitch closed")
            return
        }
        // Entries are marked shown instead of removed, and their timestamp becomes now, so later
        // SMS on the same calendar day do not raise the dot again.
        for (redDot in localRedDotInfoMap.values) {
            if (!redDot.hasShowed) {
                redDot.timestamp = System.currentTimeMillis()
                redDot.hasShowed = true
                redDot.isBalanceRedDot = false
                redDot.isFlowRedDot = false
            }
        }
        val json = JsonUtil.toJson(localRedDotInfoMap) ?: ""
        LogX.i("SmsLocalDataManager", "clearRedDot redDotJson: $json")
        SPUtil.put("mallRedDotRecord", json)
    }

    /**
     * Compares the local dates of two epoch-millisecond times in zoneId and returns true only when
     * the second date is a later day. Examples: 23:59 followed by 00:01 the next day gives true;
     * 00:01 and 23:59 on the same day give false, as do equal or reversed dates. The annotation
     * only silences lint's API-level check for java.time.
     */
    @SuppressLint("NewApi")
    fun isSecondTimestampDateStrictlyLater(
        firstTimestamp: Long,
        secondTimestamp: Long,
        zoneId: ZoneId = ZoneId.systemDefault()
    ): Boolean {
        val firstInstant = Instant.ofEpochMilli(firstTimestamp)
        val secondInstant = Instant.ofEpochMilli(secondTimestamp)
        val firstDate = firstInstant.atZone(zoneId).toLocalDate()
        val secondDate = secondInstant.atZone(zoneId).toLocalDate()
        return secondDate.isAfter(firstDate)
    }
}
