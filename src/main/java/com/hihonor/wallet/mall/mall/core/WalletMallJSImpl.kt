/*
 * Exposes native phone, SIM, data-usage, SMS, settings and navigation operations to the mall's web
 * pages as bridge methods in the "LoanWeb" group. Each public method reads its arguments from a
 * JSONObject and reports to the page through callbackSuccess or callbackFailure, and many also
 * return the same result. Data-usage figures come from an INetAssistantService bound lazily
 * through ServiceManagerEx. Balance and flow queries send SMS commands and hand the waiting state
 * to SmsAwarenessManager, SmsLocalDataManager and TimerUtil. Switch states, low-balance limits and
 * saved query commands persist in SPUtil under fixed keys that setSwitch, getSwitch, saveCommand,
 * queryCommands, closeHall and stopService share, while account and token work goes to a lazily
 * created WalletMallCore.
 */
package com.hihonor.wallet.mall.mall.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.provider.Settings
import android.provider.Telephony
import android.text.TextUtils
import android.text.format.DateUtils
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.hihonor.android.os.ServiceManagerEx
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.ext.ApiConfig
import com.hihonor.cloud.common.ext.TAG
import com.hihonor.cloud.common.ext.TransparencyBarConfig
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.log.SensitiveLog
import com.hihonor.cloud.common.utils.AESUtil
import com.hihonor.cloud.common.utils.HnActivityManager
import com.hihonor.cloud.common.utils.JsonUtil
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.cloud.common.utils.catchStartActivity
import com.hihonor.cloud.common.utils.checkAppInstalled
import com.hihonor.cloud.common.utils.getAppVersionCode
import com.hihonor.cloud.common.utils.getPx2dp
import com.hihonor.cloud.common.utils.getScreenHeight
import com.hihonor.cloud.common.utils.getScreenWidth
import com.hihonor.cloud.common.utils.isHonor
import com.hihonor.cloud.common.utils.toJson
import com.hihonor.hm.h5.container.annotation.TargetJsGroup
import com.hihonor.hm.h5.container.js.BaseJsMethod
import com.hihonor.netassistant.service.INetAssistantService
import com.hihonor.wallet.mall.mall.SmsAwarenessManager
import com.hihonor.wallet.mall.mall.SmsLocalDataManager
import com.hihonor.wallet.mall.mall.WalletMallSDK
import com.hihonor.wallet.mall.mall.infra.bean.NetworkTemplateBean
import com.hihonor.wallet.mall.mall.infra.bean.ParcelableDailyTrafficItem
import com.hihonor.wallet.mall.mall.infra.bean.ScreenBean
import com.hihonor.wallet.mall.mall.infra.utils.DateUtil
import com.hihonor.wallet.mall.mall.infra.utils.MallUtils
import com.hihonor.wallet.mall.mall.infra.utils.SdkActivityManager
import com.hihonor.wallet.mall.mall.infra.web.MallCookieManager
import com.hihonor.wallet.mall.mall.utils.PersistentWebViewHolder
import com.hihonor.wallet.mall.mall.utils.TimerUtil
import com.hihonor.wallet.mall.mall.utils.VersionCheckUtil
import com.hihonor.wallet.mall.mall.utils.getFontScale
import com.hihonor.wallet.mall.mall.utils.getPackageSize
import com.hihonor.wallet.mall.mall.utils.removeInvalidZeros
import com.hihonor.wallet.mall.mall.utils.getSimList
import com.hihonor.wallet.mall.mall.utils.getSimInfo
import com.hihonor.wallet.mall.mall.utils.getSubscriptionIdBySlotId
import com.hihonor.wallet.mall.mall.utils.sendSms
import com.hihonor.wallet.mall.mall.views.activity.AgreementActivity
import com.hihonor.wallet.mall.mall.views.activity.MallMainActivity
import com.hihonor.wallet.mall.mall.views.activity.MallSubWebActivity
import com.hihonor.wallet.mall.mall.views.activity.TransparentWebActivity
import com.hihonor.wallet.mall.mall.views.activity.getNavigationBarHeight
import com.hihonor.wallet.mall.mall.views.activity.getStatusBarHeight
import com.hihonor.wallet.mall.mall.views.fragment.MallWebFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@Keep
@TargetJsGroup("LoanWeb")
class WalletMallJSImpl() : BaseJsMethod() {

    /**
     * Created on first use by any of onEvent, openWebActivity, openContainer, getUserId, doLogin
     * or refreshToken, then reused for the life of this bridge instance.
     */
    private val loanCore: WalletMallCore by lazy {
        WalletMallCore()
    }

    /**
     * Stays null until bindNetAssistantService finds the service. While it is null, every traffic
     * query below falls back to 0 bytes instead of failing.
     */
    private var netAssistantService: INetAssistantService? = null

    private var smsObserver: ContentObserver? = null

    /**
     * Forwards a page event to WalletMallCore. eventData must be a JSON object string; if JsonUtil
     * cannot turn it into a map, the event is dropped, but the page still gets a success callback.
     */
    fun onEvent(data: JSONObject) {
        val eventId = data.optString("eventId")
        val eventData = data.optString("eventData")
        LogX.i(TAG, "onEvent eventId = $eventId")
        JsonUtil.toAny(eventData, LinkedHashMap::class.java)?.let {
            @Suppress("UNCHECKED_CAST")
            loanCore.onEvent(eventId, it as LinkedHashMap<String, String>)
        }
        callbackSuccess()
    }

    /**
     * Idempotent: once a binder has been wrapped, later calls return at once. If getService yields
     * null or throws, the field stays null, so the next getUsedFlow call tries again.
     */
    private fun bindNetAssistantService() {
        if (netAssistantService != null) {
            return
        }
        try {
            ServiceManagerEx.getService("com.hihonor.netassistant.service.netassistantservice")?.let {
                netAssistantService = INetAssistantService.Stub.asInterface(it)
                LogX.i(TAG, "success to bind NetAssistantService")
            }
        } catch (e: Exception) {
            LogX.e(TAG, "Failed to bind NetAssistantService", e)
        }
    }

    /**
     * The elvis turns a missing service into 0. The apply block logs the raw value first, so a log
     * line of "null" means the service was not bound. Only RemoteException is caught here.
     */
    private fun getTodayMobileDataUsage(imsi: String): Long {
        return try {
            netAssistantService?.getTodayMobileTotalBytes(imsi).apply {
                LogX.i(TAG, "get getTodayMobileDataUsage result: $this")
            } ?: 0L
        } catch (e: RemoteException) {
            LogX.e(TAG, "Failed to getTodayMobileDataUsage", e)
            0L
        }
    }

    /**
     * Builds per-day mobile traffic buckets from the week-ago start up to the day containing now.
     * A blank imsi gives an empty list, which getUsedFlow serializes as its weekFlow field.
     */
    private fun getWeekFlow(imsi: String) =
        if (TextUtils.isEmpty(imsi)) emptyList() else {
            NetworkTemplateBean.buildTemplateMobileAll(imsi)
            // Each item pairs the bucket's start millis, as a string, with that day's usage in MB
            // formatted to two decimals by getPeriodMobileTotalBytes.
            val list = ArrayList<ParcelableDailyTrafficItem>()
            val currentTime = DateUtil.getCurrentTimeMills()
            var startTime =
                DateUtil.getWeekAgoTimeMills(currentTime)
            var endTime = startTime + DateUtils.DAY_IN_MILLIS
            // The bound lets the last bucket run past now. Example, with D one day and a start S
            // exactly 7D before now N: the end times S+D through S+8D all satisfy end <= N+D, so
            // the loop makes 8 buckets and the last one covers [N, N+D).
            while (endTime <= currentTime + DateUtils.DAY_IN_MILLIS) {
                val dailyItem = ParcelableDailyTrafficItem(
                    startTime.toString(),
                    getPeriodMobileTotalBytes(imsi, startTime, endTime)
                )
                startTime = endTime
                endTime += DateUtils.DAY_IN_MILLIS
                list.add(dailyItem)
            }
            list
        }

    /**
     * Returns megabytes as text, not bytes. For example, 5242880 bytes gives 5242880 / 1024 / 1024
     * = 5.0, formatted as "5.00". Any exception, not just RemoteException, yields "0.00".
     */
    private fun getPeriodMobileTotalBytes(
        imsi: String,
        startTimeMillis: Long,
        endTimeMillis: Long
    ): String {
        return try {
            val result =
                netAssistantService?.getPeriodMobileTotalBytes(
                    imsi,
                    startTimeMillis,
                    endTimeMillis
                )
                    ?: 0L
            LogX.i(TAG, "get getPeriodMobileTotalBytes result: $result")
            String.format("%.2f", result / 1024.0 / 1024.0)
        } catch (e: Exception) {
            LogX.e(TAG, "Failed to getPeriodMobileTotalBytes", e)
            "0.00"
        }
    }

    /**
     * Same pattern as the daily query: a null service or a RemoteException gives 0. getUsedFlow
     * subtracts getMonthMobileTotalBytes from this value.
     */
    private fun getMonthlyTotalBytes(imsi: String): Long {
        return try {
            netAssistantService?.getMonthlyTotalBytes(imsi).apply {
                LogX.i(TAG, "get getMonthlyTotalBytes result: $this")
            } ?: 0L
        } catch (e: RemoteException) {
            LogX.e(TAG, "Failed to getMonthlyTotalBytes", e)
            0L
        }
    }


    /**
     * Gives the figure that getUsedFlow reports as monthUsage and scales into KB, MB or GB.
     */
    private fun getMonthMobileTotalBytes(imsi: String): Long {
        return try {
            netAssistantService?.getMonthMobileTotalBytes(imsi).apply {
                LogX.i(TAG, "get getMonthMobileTotalBytes result: $this")
            } ?: 0L
        } catch (e: RemoteException) {
            LogX.e(TAG, "Failed to getMonthMobileTotalBytes", e)
            0L
        }
    }

    /**
     * Matches when the url appears inside the configured user-agreement or privacy-policy string,
     * or contains "agreement" together with either of the two agrNo query values. Note the
     * direction: the config string must contain the url.
     */
    private fun isAgreementUrl(url: String): Boolean {
        return ApiConfig.instance.getUserAgreement().contains(url)
                || ApiConfig.instance.getPrivacyPolicy().contains(url)
                || (url.contains("agreement") && url.contains("agrNo=1662"))
                || (url.contains("agreement") && url.contains("agrNo=1663"))
    }

    /**
     * Any accountType other than 0 skips navigation, yet still reports success and returns true.
     * Agreement urls open AgreementActivity with only the url; all other urls go to
     * MallUtils.toNewWebActivity along with the page's flags.
     */
    fun openWebActivity(data: JSONObject): Boolean {
        if (loanCore.accountType() != 0) {
            LogX.i(TAG, "openWebActivity Abnormal account")
            callbackSuccess(true)
            return true
        }
        val url = data.optString("url")
        if (isAgreementUrl(url)) {
            val intent = Intent(context, AgreementActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        } else {
            // Missing flags default to false, except allowBack, which defaults to true.
            val showTitle = data.optBoolean("showTitle")
            val clearTask = data.optBoolean("clearTask")
            val forceDark = data.optBoolean("forceDark")
            val backEvent = data.optBoolean("isBack", false)
            val allowBack = data.optBoolean("allowBack", true)
            val bundle = Bundle()
            bundle.putString("url", url)

            // A url not listed as supporting a transparent bar always gets a title, whatever
            // showTitle the page asked for. Only supported urls honour the requested value.
            if (!TransparencyBarConfig.getInstance().urlIsSupportTransparencyBar(url)) {
                LogX.i(TAG, "show title url:${SensitiveLog.hideMarkLog(url)}")
                bundle.putBoolean("showTitle", true)
            } else {
                bundle.putBoolean("showTitle", showTitle)
            }
            bundle.putBoolean("clearTask", clearTask)
            bundle.putBoolean("forceDark", forceDark)
            bundle.putBoolean("isBack", backEvent)
            bundle.putBoolean("allowBack", allowBack)

            LogX.i(TAG, "openWebActivity data = $data")
            MallUtils.toNewWebActivity(activity, bundle)
        }
        callbackSuccess(true)
        return true
    }

    /**
     * runCatching is inline, so the return inside it leaves openContainer directly. When
     * isFragmentVisible yields false, the method answers at once. Otherwise TransparentWebActivity
     * starts, but only for accountType 0. A failed cast of activity is logged and still answered
     * with success.
     */
    fun openContainer(data: JSONObject): Boolean {
        runCatching {
            val isHidden = HnActivityManager.isFragmentVisible(
                (activity as FragmentActivity).supportFragmentManager,
                MallWebFragment::class.java,
                "tab-pager-business-hall"
            )
            LogX.i(TAG, "openContainer isHidden = $isHidden")
            if (!isHidden) {
                callbackSuccess(true)
                return true
            }
            if (loanCore.accountType() == 0) {
                context.catchStartActivity(Intent(context, TransparentWebActivity::class.java))
            }
        }.onFailure {
            LogX.i(TAG, "openContainer onFailure: ${it.message}")
        }
        callbackSuccess(true)
        return true
    }

    /**
     * Checks are ordered. A TransparentWebActivity on top of the stack is finished first.
     * Otherwise the bridge's own activity decides: the main and sub web pages go back, a null
     * activity falls back to the holder's current activity, and anything else is finished. Errors
     * are swallowed, and success is reported in every case.
     */
    fun back(data: JSONObject) {
        runCatching {
            LogX.i(
                TAG,
                "back data = $data activity=$activity flag=${activity is MallMainActivity} top=${HnActivityManager.getTopActivity()}"
            )
            if (HnActivityManager.getTopActivity() is TransparentWebActivity) {
                HnActivityManager.getTopActivity()?.finish()
            } else when (activity) {
                is MallMainActivity, is MallSubWebActivity -> {
                    (activity as MallMainActivity).goBack()
                }

                null -> {
                    // With no activity attached to the bridge, the remembered activity from
                    // PersistentWebViewHolder is used. goBack is posted to the main looper so that
                    // it runs on the main thread.
                    val currentActivity = PersistentWebViewHolder.currentActivity
                    LogX.i(TAG, "currentActivity : $currentActivity")
                    currentActivity?.let {
                        Handler(Looper.getMainLooper()).post {
                            (currentActivity as TransparentWebActivity).goBack()
                        }
                    }
                }

                else -> {
                    activity?.finish()
                }
            }
        }.onFailure {
            LogX.i(TAG, "onFailure ${it.message}")
        }
        callbackSuccess()
    }

    /**
     * Serializes the SIM list with Gson and wraps it in a JSONArray under "simCards". The two
     * timestamps exist only to log how long the lookup took.
     */
    fun getCardSlotInfo(data: JSONObject): JSONObject {
        LogX.i(TAG, "getCardSlotInfo")
        val time1 = System.currentTimeMillis()
        LogX.i(TAG, "getCardSlotInfo time1: $time1")
        val simList = getSimList(context)
        val result = JSONObject()
        result.put("simCards", JSONArray(Gson().toJson(simList)))
        LogX.i(TAG, "getCardSlotInfo result: $result")
        callbackSuccess(result)
        val time2 = System.currentTimeMillis()
        LogX.i(TAG, "getCardSlotInfo time2-time1: ${time2 - time1}")
        return result
    }



    /**
     * Sends a balance SMS and a data-usage SMS on the SIM in slotId, then arms the parsing flags
     * and a reply timer. The page only learns that sending started (success value 1); parsed
     * results arrive through the SMS managers. The mobileNo read here is only logged; the number
     * given to the timer is looked up from slotId further down.
     */
    fun getBalance(data: JSONObject) {
        LogX.i(TAG, "getBalance")
        val isManual = data.optInt("isManual", -1)
        val mobileNo = data.optInt("mobileNo", -1)
        val slotId = data.optInt("slotId", -1)
        val balanceInquiryNumber = data.optString("balanceInquiryNumber", "")
        val balanceInquiryCommand = data.optString("balanceInquiryCommand", "")
        val dataUsageNumber = data.optString("dataUsageNumber", "")
        val dataUsageCommand = data.optString("dataUsageCommand", "")
        val timeOut = data.optInt("timeout", -1)

        LogX.i(
            TAG,
            "getBalance isManual: $isManual, mobileNo:$mobileNo, slotId:$slotId, balanceInquiryNumber:$balanceInquiryNumber, balanceInquiryCommand:$balanceInquiryCommand, dataUsageNumber:$dataUsageNumber, dataUsageCommand:$dataUsageCommand, timeOut:$timeOut"
        )
        // Fields are checked in a fixed order, and only the first bad one is reported. Each
        // failure returns before any shared SMS state is touched.
        if (isManual == -1) {
            LogX.i(TAG, "isManual错误")
            callbackFailure("isManual错误")
            return
        }
        if (slotId == -1) {
            LogX.i(TAG, "slotId错误")
            callbackFailure("slotId错误")
            return
        }
        if (balanceInquiryNumber.isBlank()) {
            LogX.i(TAG, "余额查询号码不能为空")
            callbackFailure("余额查询号码不能为空")
            return
        }
        if (balanceInquiryCommand.isBlank()) {
            LogX.i(TAG, "余额查询指令不能为空")
            callbackFailure("余额查询指令不能为空")
            return
        }
        if (dataUsageNumber.isBlank()) {
            LogX.i(TAG, "dataUsageNumber错误")
            callbackFailure("dataUsageNumber错误")
            return
        }
        if (dataUsageCommand.isBlank()) {
            LogX.i(TAG, "dataUsageCommand错误")
            callbackFailure("dataUsageCommand错误")
            return
        }
        if (timeOut == -1) {
            LogX.i(TAG, "timeOut错误")
            callbackFailure("timeOut错误")
            return
        }
        // receiveNum is reset to 2 at the start of every query that passes validation.
        SmsAwarenessManager.receiveNum.set(2)
        LogX.i(
            TAG,
            "isBalanceAwarenessRegistered: ${SmsAwarenessManager.isBalanceAwarenessRegistered.get()}, isFlowAwarenessRegistered: ${SmsAwarenessManager.isFlowAwarenessRegistered.get()}"
        )
        // Awareness is registered when either of the two registrations is missing. isManual 1
        // passes false; every other value passes true.
        if (!SmsAwarenessManager.isBalanceAwarenessRegistered.get() || !SmsAwarenessManager.isFlowAwarenessRegistered.get()) {
            if (isManual == 1) {
                SmsAwarenessManager.startRegisterSmsAwareness(context, false)
            } else {
                SmsAwarenessManager.startRegisterSmsAwareness(context, true)
            }
        }
        try {
            LogX.i(TAG, "start send sms")
            val subscriptionId = getSubscriptionIdBySlotId(activity, slotId)
            // sendTime is stamped before either message goes out; sendFinishTime is set only after
            // at least one send succeeds.
            SmsAwarenessManager.sendTime.set(System.currentTimeMillis())
            var isSendSuccess = false
            // The two sends are tried independently, and isSendSuccess becomes true if either one
            // works. So a failed balance SMS does not stop the data-usage SMS, and the query goes
            // on with a single message.
            try {
                sendSms(activity, balanceInquiryNumber, balanceInquiryCommand, subscriptionId)
                isSendSuccess = true
            } catch (e: Exception) {
                LogX.e(TAG, "发送余额查询短信失败：${e.message}", e)
            }

            try {
                sendSms(activity, dataUsageNumber, dataUsageCommand, subscriptionId)
                isSendSuccess = true
            } catch (e: Exception) {
                LogX.e(TAG, "发送流量查询短信失败：${e.message}", e)
            }
            if (isSendSuccess) {
                SmsAwarenessManager.sendFinishTime.set(System.currentTimeMillis())
                // isManual 0 launches sendSmSEventTrue; any other accepted value, such as 1,
                // launches sendSmSEventFalse. Both run on the application scope, so the callback
                // below does not wait for them.
                if (isManual == 0) {//自动查询
                    CommonModule.applicationCoroutineScope().launch {
                        sendSmSEventTrue()
                    }
                } else {//手动查询
                    CommonModule.applicationCoroutineScope().launch {
                        sendSmSEventFalse()
                    }
                }
            } else {
                // Reached only when both sends threw. It returns before the waiting flags and the
                // timer are set.
                callbackFailure("发送短信失败")
                return
            }
            //重置
            SmsAwarenessManager.isParsingFail.set(false)
            // Both answers are marked as awaited, and both auto flags are forced to true, after
            // the messages are dispatched.
            SmsLocalDataManager.isWaitingForBalanceParsingAns.set(true)
            SmsLocalDataManager.isWaitingForFlowParsingAns.set(true)
            SmsLocalDataManager.isAutoBalance.set(true)
            SmsLocalDataManager.isAutoFlow.set(true)
            LogX.i(
                TAG,
                "isAutoBalance: ${SmsLocalDataManager.isAutoBalance.get()}, isAutoFlow: ${SmsLocalDataManager.isAutoFlow.get()}"
            )
            //根据slotId获取mobileNo
            val simCardInfo = getSimInfo(WalletContext.sContext)
            LogX.i(TAG, "slotId: $slotId, simCardInfo: $simCardInfo")
            // If several SIM entries share the slot, the last match wins. If none matches, the
            // timer is keyed by an empty string. The timeout arrives in seconds and is multiplied
            // by 1000, so a timeout of 30 arms the timer for 30000 ms.
            var mobileNo = ""
            for (simCard in simCardInfo) {
                if (simCard.slotId == slotId) {
                    mobileNo = simCard.mobileNo.toString()
                }
            }
            //启动定时器
            TimerUtil.startOrRefreshTimer(mobileNo, timeOut * 1000L)

        } catch (e: Exception) {
            // Catches failures from the subscription lookup, the SIM lookup and the timer, not
            // from the individual sends, which are handled above.
            LogX.e(TAG, "发送短信失败：" + e.message, e)
            callbackFailure("发送短信失败")
            return
        }
        callbackSuccess(1)
    }

    /**
     * Binds the traffic service if needed, then gathers today's, this month's and the past week's
     * mobile usage for one IMSI. A blank imsi is rejected both through callbackFailure and through
     * an "error" field in the returned object.
     */
    fun getUsedFlow(data: JSONObject): JSONObject {
        LogX.i(TAG, "getUsedFlow")
        val time1 = System.currentTimeMillis()
        LogX.i(TAG, "getUsedFlow time1: $time1")
        val imsi = data.optString("imsi", "")
        if (imsi.isBlank()) {
            callbackFailure("imsi不能为空")
            return JSONObject().apply {
                put("error", "imsi不能为空")
            }
        }
        LogX.i(TAG, "getUsedFlow imsi:$imsi")
        bindNetAssistantService() //绑定流量查询服务
        val usedFlow = getTodayMobileDataUsage(imsi) //当天总用量
        val (monthly, monthMobile) = getMonthlyTotalBytes(imsi) to getMonthMobileTotalBytes(imsi)//月度总用量
        val weekFlows = getWeekFlow(imsi).toJson()
        val result = JSONObject()
        val monthUsageText: String
        val unitLabel: String

        // Picks the unit by size. At 1073741824 bytes or more it uses GB; below 1048576 bytes it
        // uses KB; anything else uses MB. For example, 1610612736 bytes gives "1.50" GB, and
        // 524288 bytes gives "512.00" KB before removeInvalidZeros trims the text.
        if (monthMobile >= 1073741824L) {
            monthUsageText = String.format("%.2f", monthMobile / 1073741824.0)
            unitLabel = "GB"
        } else if (monthMobile < 1048576L) {
            monthUsageText = String.format("%.2f", monthMobile / 1024.0)
            unitLabel = "KB"
        } else {
            monthUsageText = String.format("%.2f", monthMobile / 1048576.0)
            unitLabel = "MB"
        }
        // usedFlow is the monthly total minus the monthly mobile figure, clamped at 0. For
        // example, 3145728 - 2097152 = 1048576 bytes is reported as "1.00" MB.
        var usedFlowBytes = monthly - monthMobile
        if (usedFlowBytes < 0) {
            //差值为负时显示为0
            usedFlowBytes = 0
        }
        result.put("monthUsage", removeInvalidZeros(monthUsageText))
        result.put("monthUsageUnit", unitLabel)
        result.put("usedFlow", String.format("%.2f", usedFlowBytes / 1024.0 / 1024.0))
        // Today's usage is always reported in MB with two decimals, unlike monthUsage, which
        // carries its own unit.
        result.put("todayFlow", String.format("%.2f", (usedFlow / 1024.0 / 1024.0)))
        result.put("weekFlow", weekFlows)
        LogX.i(TAG, "getUsedFlow result: $result")
        callbackSuccess(result)
        val time2 = System.currentTimeMillis()
        LogX.i(TAG, "getUsedFlow time2-time1: ${time2 - time1}")
        return result
    }

    /**
     * Dispatches on type. Both type and param must be non-blank. JSON errors in param and launch
     * failures end in the catch block, which reports a generic failure.
     */
    fun jumpTo(data: JSONObject) {
        LogX.i(TAG, "jumpTo")
        try {
            val type = data.optString("type", "")
            if (type.isBlank()) {
                callbackFailure("type不能为空")
                return
            }
            val param = data.optString("param", "")
            if (param.isBlank()) {
                callbackFailure("param不能为空")
                return
            }
            LogX.i(TAG, "jumpTo type:$type, param:$param")
            when (type) {
                "BALANCE" -> {
                    // param is parsed as JSON holding the carrier number, the command text and
                    // slotId. slotId -1 is passed on unchanged when it is absent.
                    val json = JSONObject(param)
                    val carrier = json.optString("carrier", "")
                    val cmd = json.optString("cmd", "")
                    val slotId = json.optInt("slotId", -1)
                    LogX.i(TAG, "carrier=$carrier, cmd=$cmd, slotId=$slotId")
                    val subscriptionId = getSubscriptionIdBySlotId(activity, slotId)
                    // SENDTO with an smsto: uri opens a message composer addressed to the carrier,
                    // with the command prefilled as sms_body and the SIM's subscription id as an
                    // extra. Component and selector are cleared so that the uri decides the
                    // handler.
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data =
                        Uri.parse("smsto:${carrier}")
                    intent.putExtra("sms_body", cmd)
                    intent.putExtra("subscription_id", subscriptionId)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    // When a default SMS app is set, the intent is pinned to it; otherwise the
                    // system chooses among the apps that handle smsto.
                    val sendPackge = Telephony.Sms.getDefaultSmsPackage(context)
                    LogX.i(intent.TAG, "system sms application = $sendPackge")
                    if (sendPackge != null) {
                        intent.setPackage(sendPackge)
                    }
                    context.catchStartActivity(intent)
                }

                "Flow" -> {
                    val json = JSONObject(param)
                    val slotId = json.optInt("slotId", -1)
                    val intent = Intent()
                    // Explicit component in the system manager package. slotId travels as
                    // "destination", and NEW_TASK with CLEAR_TASK starts the target in a fresh
                    // task.
                    intent.setClassName(
                        "com.hihonor.systemmanager",
                        "com.hihonor.netassistant.ui.NetAssistantMainActivity"
                    )
                    intent.putExtra("destination", slotId)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.catchStartActivity(intent)
                }

                "Permission" -> {
                    // Here param is the package name itself, not JSON. context.startActivity is
                    // called directly, so a missing settings screen throws into the catch below
                    // instead of being absorbed by catchStartActivity.
                    val packageName = param
                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }

                else -> {
                    callbackFailure("type类型错误")
                    return
                }
            }
            callbackSuccess()
        } catch (e: Exception) {
            LogX.e(TAG, "jumpTo e msg: ${e.message}")
            callbackFailure("jumpTo失败")
        }
    }

    /**
     * Types 1 to 6 each persist one switch. Every type except 5 stores the state as 1 or 0; type 5
     * stores the Boolean itself. getSwitch reads these same keys back.
     */
    fun setSwitch(data: JSONObject) {
        LogX.i(TAG, "setSwitch param: $data")
        val type = data.optInt("type", -1)
        val state = data.optBoolean("state", false)
        val switchState = if (state) 1 else 0
        val d = data.optString("data", "")
        LogX.i(TAG, "setSwitch switch type=$type, state=$state, data =$d")
        when (type) {
            // Success is reported before the awareness work. Turning the switch on registers or
            // unregisters depending on VersionCheckUtil.checkSwitchCondition, and launches
            // sendSwitch either way. Turning it off always unregisters.
            1 -> {//营业厅开关
                SPUtil.put("mallSwitch", switchState)
                LogX.i(TAG, "营业厅开关，设置${state}")
                callbackSuccess()
                //开启短信感知
                if (state) {
                    if (VersionCheckUtil.checkSwitchCondition()) {
                        LogX.i(TAG, "setSwitch 1 startRegisterSmsAwareness")
                        SmsAwarenessManager.startRegisterSmsAwareness(context, true)
                    } else {
                        LogX.i(TAG, "setSwitch 1 startRegisterSmsAwareness1")
                        SmsAwarenessManager.unRegisterSMSAwareness()
                    }
                    CommonModule.applicationCoroutineScope().launch {
                        sendSwitch()
                    }
                } else {
                    // 关闭则取消注册短信感知
                    LogX.i(TAG, "setSwitch 1 unRegisterSMSAwareness2")
                    SmsAwarenessManager.unRegisterSMSAwareness()
                }
            }

            2 -> {//自动查询
                SPUtil.put("autoSwitch", switchState)
                LogX.i(TAG, "自动查询，设置${state}")
                // Types 2, 3 and 6 re-evaluate registration from checkSwitchCondition whether the
                // switch was turned on or off.
                if (VersionCheckUtil.checkSwitchCondition()) {
                    LogX.i(TAG, "setSwitch 2 startRegisterSmsAwareness")
                    SmsAwarenessManager.startRegisterSmsAwareness(context, true)
                } else {
                    LogX.i(TAG, "setSwitch 2 unRegisterSMSAwareness")
                    SmsAwarenessManager.unRegisterSMSAwareness()
                }
                callbackSuccess()
            }

            3 -> {//低额提醒
                SPUtil.put("lowSwitch", switchState)
                LogX.i(TAG, "低额提醒，设置${state}")
                if (VersionCheckUtil.checkSwitchCondition()) {
                    LogX.i(TAG, "setSwitch 3 startRegisterSmsAwareness")
                    SmsAwarenessManager.startRegisterSmsAwareness(context, true)
                } else {
                    LogX.i(TAG, "setSwitch 3 unRegisterSMSAwareness")
                    SmsAwarenessManager.unRegisterSMSAwareness()
                }
                // Limits are saved only when the switch is on and the page sent data. Turning it
                // off keeps the last saved limits. A flowLimit missing from data is stored as 0.
                if (state) {
                    if (d.isNotEmpty()) {
                        val dataJSON = JSONObject(d)
                        val balanceLimit = dataJSON.optString("balanceLimit", "")
                        val flowLimit = dataJSON.optInt("flowLimit", 0)
                        val flowUnit = dataJSON.optString("flowUnit", "")
                        LogX.i(
                            TAG,
                            "balanceLimit: $balanceLimit, flowLimit: $flowLimit, flowUnit: $flowUnit, "
                        )
                        SPUtil.put("lowSwitch:balanceLimit", balanceLimit)
                        SPUtil.put("lowSwitch:flowLimit", flowLimit)
                        SPUtil.put("lowSwitch:flowUnit", flowUnit)
                    }
                }
                callbackSuccess()
            }

            4 -> {//HA开关
                SPUtil.put("haSwitch", switchState)
                LogX.i(TAG, "HA开关，设置${state}")
                callbackSuccess()
            }

            5 -> {//用户体验
                SPUtil.put("userExperienceSwitch", state)
                LogX.i(TAG, "用户体验，设置${state}")
                callbackSuccess()
            }

            6 -> {//云侧开关
                SPUtil.put("cloudSwitch", switchState)
                LogX.i(TAG, "云侧开关，设置${state}")
                if (VersionCheckUtil.checkSwitchCondition()) {
                    LogX.i(TAG, "setSwitch 6 startRegisterSmsAwareness")
                    SmsAwarenessManager.startRegisterSmsAwareness(context, true)
                } else {
                    LogX.i(TAG, "setSwitch 6 unRegisterSMSAwareness")
                    SmsAwarenessManager.unRegisterSMSAwareness()
                }
                callbackSuccess()

            }

            else -> {
                LogX.e(TAG, "错误type")
                callbackFailure("type is error")
            }
        }
    }

    /**
     * Types 1 to 4 treat an unset key, read as -1, as on, so a fresh install reports these
     * switches open until they are written. Type 5 defaults to true. Any other type reports
     * failure and returns an empty object.
     */
    fun getSwitch(data: JSONObject): JSONObject {
        val type = data.optInt("type", -1)
        LogX.i(TAG, "getSwitch switch type=$type")
        when (type) {
            1 -> {
                val isOpen = SPUtil.get("mallSwitch", -1).let { it == 1 || it == -1 }
                LogX.i(TAG, "营业厅开关，获取$isOpen")
                val res = JSONObject()
                res.put("state", isOpen)
                callbackSuccess(res)
                return res
            }

            2 -> {
                val isOpen = SPUtil.get("autoSwitch", -1).let { it == 1 || it == -1 }
                LogX.i(TAG, "自动校准开关，获取$isOpen")
                val res = JSONObject()
                res.put("state", isOpen)
                callbackSuccess(res)
                return res
            }

            3 -> {
                val isOpen = SPUtil.get("lowSwitch", -1).let { it == 1 || it == -1 }
                LogX.i(TAG, "低额提醒，获取$isOpen")
                val res = JSONObject()
                res.put("state", isOpen)
                // Limits fall back to the SmsLocalDataManager defaults when the page has never
                // stored its own values.
                val data = JSONObject()
                data.put(
                    "balanceLimit",
                    SPUtil.get(
                        "lowSwitch:balanceLimit",
                        SmsLocalDataManager.defaultBalanceLimit
                    )
                )
                data.put(
                    "flowLimit",
                    SPUtil.get(
                        "lowSwitch:flowLimit",
                        SmsLocalDataManager.defaultFlowLimit
                    )
                )
                data.put(
                    "flowUnit",
                    SPUtil.get(
                        "lowSwitch:flowUnit",
                        SmsLocalDataManager.defaultFlowUnit
                    )
                )
                res.put("data", data)
                LogX.i(TAG, "低额提醒 result: $res")
                callbackSuccess(res)
                return res
            }

            4 -> {
                val isOpen = SPUtil.get("haSwitch", -1).let { it == 1 || it == -1 }
                LogX.i(TAG, "HA开关，获取$isOpen")
                val res = JSONObject()
                res.put("state", isOpen)
                callbackSuccess(res)
                return res
            }

            5 -> {
                val isOpen = SPUtil.get("userExperienceSwitch", true)
                LogX.i(TAG, "用户体验，获取$isOpen")
                val res = JSONObject()
                res.put("state", isOpen)
                callbackSuccess(res)
                return res
            }

            else -> {
                LogX.e(TAG, "错误type")
                callbackFailure("type is error")
            }
        }
        return JSONObject()
    }

    fun getAppInfo(data: JSONObject): JSONObject {
        val time1 = System.currentTimeMillis()
        LogX.i(TAG, "getAppInfo time1: $time1")
        val packageName = data.optString("packageName", "")
        LogX.i(TAG, "getAppInfo packageName = $packageName")
        // checkAppInstalled and getAppVersionCode are both given the raw packageName, even when it
        // is empty. The timestamps only measure each step for the logs.
        var isInstall = checkAppInstalled(packageName)
        LogX.i(TAG, "getAppInfo checkAppInstalled = $isInstall")
        val time2 = System.currentTimeMillis()
        LogX.i(TAG, "getAppInfo time2-time1: ${time2 - time1}")
        var version = getAppVersionCode(packageName)
        LogX.i(TAG, "getAppInfo versionCode = $version")
        val time3 = System.currentTimeMillis()
        LogX.i(TAG, "getAppInfo time3-time2: ${time3 - time2}")
        val result = JSONObject()
        result.put("isInstalled", isInstall)
        result.put("versionCode", version)
        LogX.i(TAG, "getAppInfo result: $result")
        callbackSuccess(result)
        val time4 = System.currentTimeMillis()
        LogX.i(TAG, "getAppInfo time5-time1: ${time4 - time1}")
        return result
    }

    fun getAppSizeFromMarket(data: JSONObject) {
        LogX.i(TAG, "getAppSizeFromMarket")
        val time1 = System.currentTimeMillis()
        val packageName = data.optString("packageName", "")
        LogX.i(TAG, "getAppSizeFromMarket time1: $time1")
        // Runs on a new IO-dispatcher scope, so the method returns before the size is known and
        // the callback fires from a background thread. A null size is reported as an empty
        // packageSize string.
        CoroutineScope(Dispatchers.IO).launch {
            var appSizeFormatted = ""
            val size = getPackageSize(context, packageName)
            if (size != null) {
                appSizeFormatted = String.format("%.2f", size)
            }
            LogX.i(
                TAG,
                "getAppInfo packageName: $packageName, appSizeFormatted = $appSizeFormatted"
            )
            val result = JSONObject().apply {
                put("packageSize", appSizeFormatted)
            }
            LogX.i(TAG, "getAppSizeFromMarket packageName: $packageName, result: $result")
            callbackSuccess(result)
            val time2 = System.currentTimeMillis()
            LogX.i(TAG, "getAppSizeFromMarket time2-time1: ${time2 - time1}")
        }
    }

    /**
     * 获取应用市场版本号
     */
    fun getReleaseVersionFromMarket(data: JSONObject) {
        LogX.i(TAG, "getReleaseVersionFromMarket")
        // releaseVersionFromMarket receives this bridge so that it can call back into the page
        // once the version is fetched on the IO thread.
        CoroutineScope(Dispatchers.IO).launch {//子线程
            releaseVersionFromMarket(data, this@WalletMallJSImpl)
        }
    }

    fun experienceEnable(data: JSONObject): Boolean {
        // Reads the persisted flag that setExperience writes, defaulting to true when it has never
        // been set.
        val enable = SPUtil.get("COLLECT_FLAG", true)
        LogX.i(TAG, "experienceEnable enable=$enable")
        callbackSuccess(enable)
        return enable
    }

    fun setExperience(data: JSONObject) {
        val enable = data.optBoolean("enable")
        LogX.i(TAG, "setExperience enable=$enable")
        // The in-memory switch and the persisted COLLECT_FLAG are updated together, so
        // experienceEnable and CommonModule agree until the next change.
        CommonModule.userExperienceImproveSwitch = enable
        SPUtil.put("COLLECT_FLAG", enable)
        callbackSuccess()
    }

    fun encrypt(data: JSONObject): String {
        val content = data.optString("content")
        // data.length() counts the keys of the JSON object, not the characters of content; only
        // sizes are logged here, never the text.
        LogX.i(TAG, "encrypt content=${data.length()}")
        val res = AESUtil.encrypt(content)
        LogX.i(TAG, "encrypt res=${res.length}")
        callbackSuccess(res)
        return res
    }

    /**
     * Mirrors encrypt: the decrypted string is both sent to the page and returned.
     */
    fun decrypt(data: JSONObject): String {
        val content = data.optString("content")
        LogX.i(TAG, "decrypt content=${data.length()}")
        val res = AESUtil.decrypt(content)
        LogX.i(TAG, "decrypt res=${res.length}")
        callbackSuccess(res)
        return res
    }

    fun callPhone(data: JSONObject) {
        LogX.i(TAG, "callPhone")
        val phone = data.optString("phoneNum")
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call. Clearing selector and component leaves handler choice to the tel: uri.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            val uri = Uri.parse("tel:${phone}")
            setData(uri)
            selector = null
            component = null
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        activity.catchStartActivity(intent)
        callbackSuccess()
    }

    /**
     * Has no effect unless the bridge's activity is a MallMainActivity. enable defaults to true
     * when absent.
     */
    fun enableBackPress(data: JSONObject) {
        LogX.i(TAG, "enableBackPress param=${data}")
        (activity as? MallMainActivity)?.enableBackPress(data.optBoolean("enable", true))
        callbackSuccess()
    }

    fun getUserId(data: JSONObject) {
        LogX.i(TAG, "getUserId")
        // The page receives whatever WalletMallCore.getUserId returns, with no check for an empty
        // value.
        callbackSuccess(loanCore.getUserId())
    }

    fun doLogin(data: JSONObject) {
        LogX.i(TAG, "H5 doLogin start")
        // Success is reported right after autoLogin is called, not after any login result.
        loanCore.autoLogin()
        callbackSuccess()
    }

    fun refreshToken(data: JSONObject) {
        LogX.i(TAG, "refreshToken")
        loanCore.refreshToken()
        callbackSuccess()
    }

    /**
     * Upserts one query command into the JSON array stored under "queryCmd", keyed by the carrier
     * and location pair. For example, saving the same carrier and location twice replaces the
     * first entry in place, while a new location is appended. Missing numbers or commands are
     * stored as empty strings.
     */
    fun saveCommand(data: JSONObject) {
        LogX.i(TAG, "saveCommand")
        val carrier = data.optString("carrier", "")
        if (carrier.isNullOrBlank()) {
            callbackFailure("carrier cannot be blank")
            return
        }
        val location = data.optString("location", "")
        if (location.isNullOrBlank()) {
            callbackFailure("location cannot be blank")
            return
        }
        val balanceInquiryCommand = data.optString("balanceInquiryCommand", "")
        val balanceInquiryNumber = data.optString("balanceInquiryNumber", "")
        val dataUsageCommand = data.optString("dataUsageCommand", "")
        val dataUsageNumber = data.optString("dataUsageNumber", "")
        val newOne = JSONObject().apply {
            put("carrier", carrier)
            put("location", location)
            put("balanceInquiryCommand", balanceInquiryCommand)
            put("dataUsageCommand", dataUsageCommand)
            put("balanceInquiryNumber", balanceInquiryNumber)
            put("dataUsageNumber", dataUsageNumber)
        }
        val jsonArrayStr = SPUtil.get("queryCmd", "[]")
        val jsonArray = JSONArray(jsonArrayStr)
        var isOverlay = false
        // Only the first entry with the same carrier and location is overwritten; the loop breaks
        // there.
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(i)
            if (item.getString("carrier") == newOne.getString("carrier") && item.getString("location") == newOne.getString(
                    "location"
                )
            ) {
                jsonArray.put(i, newOne)
                isOverlay = true
                break
            }
        }
        if (!isOverlay) {
            jsonArray.put(newOne)
        }
        SPUtil.put("queryCmd", jsonArray.toString())
        LogX.i(TAG, "Command saved: $newOne")
        callbackSuccess()
    }

    fun queryCommands(data: JSONObject): JSONObject {
        LogX.i(TAG, "queryCommands")
        // Returns the stored array as is, or an empty array when nothing has been saved.
        val jsonArrayStr = SPUtil.get("queryCmd", "[]")
        val result = JSONObject().apply {
            put("data", JSONArray(jsonArrayStr))
        }
        LogX.i(TAG, "queryCommands:$result")
        callbackSuccess(result)
        return result
    }

    fun updateSessionId(data: JSONObject) {
        LogX.i(TAG, "updateSessionId")
        val sessionId = data.optString("sessionId", "")
        // A blank sessionId is rejected before any state changes. Otherwise the shared request
        // header is updated first and the cookies are set afterwards.
        if (sessionId.isNullOrBlank()) {
            callbackFailure("sessionId cannot be blank")
            return
        }
        CommonModule.baseHeader().sessionId = sessionId
        MallCookieManager.setCookies()
        callbackSuccess()
    }

    fun setNetwork(data: JSONObject) {
        LogX.i(TAG, "setNetwork")
        val intent = Intent()
        // On isHonor devices this opens the wireless settings with the use_magic_ui extra;
        // elsewhere it opens the general settings screen.
        if (isHonor) {
            intent.action = Settings.ACTION_WIRELESS_SETTINGS
            intent.putExtra("use_magic_ui", true)
        } else {
            intent.action = Settings.ACTION_SETTINGS
        }
        intent.selector = null
        intent.component = null
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        activity.catchStartActivity(intent)
        callbackSuccess()
    }

    fun closeHall(data: JSONObject) {
        LogX.i(TAG, "closeHall:$data")
        val closeAgreement = data.optBoolean("closeAgreement", false)
        // With closeAgreement, the agreement flag and mall switch are written as false and 0 and
        // the other mall keys are deleted. Because mallSwitch is written rather than deleted,
        // getSwitch type 1 then reads it as off instead of the default on.
        if (closeAgreement) {
            SPUtil.put("isSingAgreement",false)
            SPUtil.put("mallSwitch",0)
            SPUtil.delete("queryCmd")
            SPUtil.delete("autoSwitch")
            SPUtil.delete("lowSwitch")
            SPUtil.delete("lowSwitch:balanceLimit")
            SPUtil.delete("lowSwitch:flowLimit")
            SPUtil.delete("lowSwitch:flowUnit")
            SPUtil.delete("haSwitch")
            SPUtil.delete("userExperienceSwitch")
            SPUtil.delete("individuationSwitch")
        }
        // returnToContact is posted and runs on a later turn of the main loop, after
        // finishAllActivities has already been called synchronously below.
        Handler(Looper.getMainLooper()).post {
            WalletMallSDK.returnToContact()
        }

        CommonModule.applicationCoroutineScope().launch {
            closeHallEvents()
        }
        SdkActivityManager.finishAllActivities()
        callbackSuccess()
    }

    fun stopService(data: JSONObject) {
        LogX.i(TAG, "stopService:$data")
        // Clears the same keys as closeHall when closeAgreement is true; otherwise it only turns
        // mallSwitch off. Unlike closeHall, it leaves the activities in place.
        val closeAgreement = data.optBoolean("closeAgreement", false)
        if (closeAgreement) {
            SPUtil.put("isSingAgreement",false)
            SPUtil.put("mallSwitch",0)
            SPUtil.delete("queryCmd")
            SPUtil.delete("autoSwitch")
            SPUtil.delete("lowSwitch")
            SPUtil.delete("lowSwitch:balanceLimit")
            SPUtil.delete("lowSwitch:flowLimit")
            SPUtil.delete("lowSwitch:flowUnit")
            SPUtil.delete("haSwitch")
            SPUtil.delete("userExperienceSwitch")
            SPUtil.delete("individuationSwitch")
        }else{
            SPUtil.put("mallSwitch",0)
        }
    }

    fun fontScale(data: JSONObject): JSONObject {
        LogX.i(TAG, "fontScale")
        // The page receives the value from getFontScale under the key "fontSize".
        val fontSize = getFontScale(context)
        val res = JSONObject()
        res.put("fontSize", fontSize)
        callbackSuccess(res)
        return res
    }

    /**
     * 判断是否拥有权限
     * 0 ：拥有权限
     * 1 ：此应用程序之前请求过此权限但用户拒绝了请求
     * 2 ：此应用程序之前没有请求过此权限
     */
    fun hasPermission(data: JSONObject): JSONObject {
        LogX.i(TAG, "hasPermission")
        val permissionName = data.optString("permissionName")
        val isGranted = ContextCompat.checkSelfPermission(
            context,
            permissionName
        ) == PackageManager.PERMISSION_GRANTED

        val ans = if (isGranted) {
            0
        } else {
            // shouldShowRequestPermissionRationale returns false both when the permission was
            // never requested and when the user denied it with "don't ask again", so 2 covers both
            // cases.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
                1
            } else {
                2
            }
        }
        LogX.i(TAG, "permissionName: $permissionName, isGranted: $isGranted, ans: $ans")
        val res = JSONObject().apply {
            put("permissionName", permissionName)
            put("hasPermission", ans)
        }
        callbackSuccess(res)
        return res
    }

    /**
     * 刷新桌面圆点
     */
    fun refreshBadge(data: JSONObject) {
        LogX.i(TAG, "refreshBadge")
        // A missing count reads as 0 through optInt.
        val count = data.optInt("count")
        WalletMallSDK.notifyDotUpdate(count)
        callbackSuccess()
    }

    /**
     * 日志输出
     */
    fun h5Log(data: JSONObject) {
        val tag = data.optString("tag")
        val logStr = data.optString("log")
        // Page logs are written under "_H5_" plus the page's tag, which keeps them apart from
        // native log tags.
        LogX.i("_H5_$tag", logStr)
        callbackSuccess()
    }

    /**
     * 根据包名控制下载
     */
    fun controlDownload(data: JSONObject) {
        // The argument key is read exactly as spelled, "pacakage". A missing controlType becomes
        // 0. The event is launched on the application scope.
        val pacakage = data.optString("pacakage")
        val controlType = data.optInt("controlType")
        LogX.i(TAG, "packageName: $pacakage, controlType: $controlType")
        CommonModule.applicationCoroutineScope().launch {
            controlDownloadEvents(pacakage, controlType)
        }
    }

    /**
     * 查询AIBASE能力开关状态
     */
    fun checkAIBaseServiceStatus(data: JSONObject): Boolean {
        // The page receives the same Boolean that is returned.
        return if (VersionCheckUtil.isAIBaseServiceOpen()) {
            LogX.i(TAG, "checkAIBaseServiceStatus true")
            callbackSuccess(true)
            true
        } else {
            LogX.i(TAG, "checkAIBaseServiceStatus false")
            callbackSuccess(false)
            false
        }
    }

    /**
     * 拉起AIBASE服务开通页面
     */
    fun showAISignDialog(data: JSONObject) {
        LogX.i(TAG, "showAISignDialog")
        // The dialog request is launched on the application scope, and success value 1 is reported
        // at once without waiting for the dialog.
        CommonModule.applicationCoroutineScope().launch {
            sendShowAISignDialog()
        }
        callbackSuccess(1)
    }

    /**
     * 拉起获取余额页面
     */
    fun showGetBalanceDialog(data: JSONObject) {
        LogX.i(TAG, "showGetBalanceDialog")
        // Same pattern as showAISignDialog: the event is launched asynchronously and 1 is reported
        // immediately.
        CommonModule.applicationCoroutineScope().launch {
            sendShowGetBalanceDialog()
        }
        callbackSuccess(1)
    }

    /**
     * 动态申请权限
     */
    fun requestPermission(data: JSONObject) {
        // Only SEND_SMS is checked. If it is already granted, nothing is launched.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.SEND_SMS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            LogX.i(TAG, "requestPermission request permission send sms")
            CommonModule.applicationCoroutineScope().launch {
                sendRequestPermission()
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(data: JSONObject) {
        // Reports null when the bridge has no activity.
        val barHeight = activity?.getStatusBarHeight()
        LogX.i(TAG, "getStatusBarHeight barHeight=$barHeight")
        callbackSuccess(barHeight)
    }

    /**
     * 获取导航栏高度
     */
    fun getNavigationBarHeight(data: JSONObject) {
        // barHeight stays -1 if there is no activity, or if getNavigationBarHeight invokes its
        // lambda after this method has moved on. Whatever value it holds is passed through
        // getPx2dp.
        var barHeight = -1
        activity?.getNavigationBarHeight {
            barHeight = it
        }
        LogX.i(TAG, "getNavigationBarHeight barHeight=$barHeight")
        callbackSuccess(barHeight.getPx2dp())
    }

    /**
     * 获取屏幕宽高
     */
    fun getScreenSize(data: JSONObject) {
        // Width and height are nullable. ScreenBean receives null for both when the bridge has no
        // activity.
        val screenWidth = activity?.getScreenWidth()
        val screenHeight = activity?.getScreenHeight()
        val screenBean = ScreenBean(screenWidth, screenHeight)
        LogX.i(TAG, "getScreenSize screenWidth=$screenWidth screenHeight=$screenHeight")
        callbackSuccess(screenBean)
    }


    companion object {
        private const val TAG = "WalletLoanJSImpl"
    }
}
