/*
 * Reads the device's SIM cards through the platform telephony services and the
 * HwTelephonyManager/TelephonyManagerEx extensions, fills in carrier name, phone number, home
 * location and a data-SIM flag, and also sends text messages and checks a theme drawable.
 * getSimList is the entry point: it takes the raw cards from getSimInfo, then for each card
 * resolves the number's location through getLocation's content-provider query and compares the
 * slot's subscription id with the default data subscription. Phone numbers come from the
 * subscription record or line-1 number first, then the IMPU lookup, with a leading +86 stripped.
 * sendSms runs getSimList first and refuses to send when it is empty. Most failures are logged and
 * turned into empty lists, empty strings or null instead of being thrown.
 */
package com.hihonor.wallet.mall.mall.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.telephony.SmsManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.hihonor.android.content.res.ResourcesEx
import com.hihonor.android.telephony.HwTelephonyManager
import com.hihonor.android.telephony.TelephonyManagerEx
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.utils.WalletContext

@SuppressLint("MissingPermission")
fun getSubscriptionIdBySlotId(context: Context, slotId: Int): Int {
    // The !! throws when the service is missing; inside getSimList that lands in its catch and
    // yields an empty list. A slot with no active subscription returns -1.
    val subscriptionManager = context.getSystemService(SubscriptionManager::class.java)!!
    // 获取指定SIM卡的信息
    val subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId)
    // 获取对应的 subscriptionId
    return subscriptionInfo?.subscriptionId ?: -1
}

/**
 * 读取sim列表
 */
fun getSimList(context: Context): List<SimCard> {
    val time1 = System.currentTimeMillis()
    LogX.i("SystemExts", "getSimList time1 = $time1")
    try {
        val originalSimInfo = getSimInfo(context)
        val simInfos = mutableListOf<SimCard>()
        originalSimInfo.forEach {
            LogX.i("SystemExts", "originalSimInfo mobileNo: ${it.mobileNo}")
            // Blank or null numbers become "", which fails getLocation's format check, so such
            // cards end up with an empty location.
            val mobileNo = it.mobileNo.takeIf { _mobileNo ->
                _mobileNo.isNullOrBlank().not()
            } ?: ""
            LogX.i("SystemExts", "mobileNo: $mobileNo")
            val location = getLocation(mobileNo)?.geoLocation.orEmpty()
            // Keeps only the text before the first space, so a geolocation of "A B C" yields "A";
            // an empty string stays empty.
            val locationTemp = location.split(' ', limit = 2)[0]
            LogX.i("SystemExts", "location: $locationTemp")
            val simInfo = it.copy(
                location = locationTemp
            )
            LogX.i("SystemExts", "originalSimInfo slotId: ${it.slotId}")
            val subscriptionId = getSubscriptionIdBySlotId(context, it.slotId)
            val flowCardSubId = getFlowCardSubId()
            // This can only raise isDefault to true for the default data subscription. A card
            // already marked in getSimInfo is the same default data card, so at most one card is
            // flagged.
            val newSimInfo = if (subscriptionId == flowCardSubId) {
                simInfo.copy(isDataSim = true)
            } else {
                simInfo
            }
            simInfos.add(newSimInfo)
        }
        val time5 = System.currentTimeMillis()
        LogX.i("SystemExts", "getSimList time5-time1 = ${time5 - time1}")
        LogX.i("SystemExts", "getSimList simInfos: $simInfos")
        return simInfos
    } catch (e: Exception) {
        LogX.e("SystemExts", "getSimList e msg: ${e.message}")
        return emptyList()
    }
}

@SuppressLint("MissingPermission")
fun getSimInfo(context: Context): List<SimCard> {
    val telMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    val subMgr = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager

    if (telMgr == null || subMgr == null) {
        LogX.e("SystemExts", "Telephony or SubscriptionManager service is not available")
        return emptyList()
    }

    return try {
        val modemCount = telMgr.activeModemCount
        LogX.i("SystemExts", "Modem count: $modemCount")
        // Only a count above one enumerates subscriptions; a count of 0 or 1 takes the else
        // branch, which always returns exactly one card in slot 0 flagged as the data SIM.
        if (modemCount > 1) {
            // 双卡设备，遍历所有激活的SIM卡
            val subInfoList = subMgr.activeSubscriptionInfoList ?: emptyList()
            subInfoList.map { subInfo ->
                SimCard(
                    slotId = subInfo.simSlotIndex,
                    carrier = fromCode(getMccMnc(subInfo)),
                    realCarrier = getSimCarrier(subInfo),
                    mobileNo = getPhoneNumberFromHwTelephonyManager(
                        subInfo,
                        subInfo.subscriptionId,
                        subInfo.simSlotIndex
                    ),
                    imsi = TelephonyManagerEx.getSubscriberId(telMgr, subInfo.subscriptionId),
                    isDataSim = SubscriptionManager.getDefaultDataSubscriptionId() == subInfo.subscriptionId
                )
            }
        } else {
            // 单卡设备，直接从 TelephonyManager 读取
            listOf(
                SimCard(
                    slotId = 0,
                    carrier = telMgr.simOperatorName ?: "",
                    realCarrier = telMgr.simOperatorName ?: "",
                    mobileNo = telMgr.getPhoneNumber(),
                    imsi = TelephonyManagerEx.getSubscriberId(telMgr, Int.MAX_VALUE),
                    isDataSim = true
                )
            )
        }
    } catch (e: Exception) {
        // 捕获可能的异常，如权限不足
        LogX.e("SystemExts", "Failed to read SIM card info", e)
        emptyList()
    }
}

/**
 * 获取运营商名称
 */
private fun getSimCarrier(subInfo: SubscriptionInfo): String {
    var carrierName = subInfo.carrierName?.toString() ?: ""
    LogX.i("SystemExts", "getSimCarrier from SubscriptionInfo: $carrierName")
    // Uses the same table lookup as the carrier field, so both fields agree when the subscription
    // reports no name.
    if (carrierName.isEmpty()) {
        // 名称为空时通过 Mcc/Mnc 推断运营商名称
        carrierName = fromCode(getMccMnc(subInfo))
        LogX.i("SystemExts", "getSimCarrier from MccMnc: $carrierName")
    }
    LogX.i("SystemExts", "getSimCarrier final carrierName: $carrierName")
    return carrierName
}

private fun getFlowCardSubId(): Int {
    return SubscriptionManager.getDefaultDataSubscriptionId()
}

private fun getMccMnc(subInfo: SubscriptionInfo): String {
    // A missing part becomes "Unknown", and the joined string then matches no entry in fromCode,
    // which gives the default name.
    val mccStr = subInfo.mccString ?: "Unknown"
    LogX.i("SystemExts", "get mcc:$mccStr")
    val mncStr = subInfo.mncString ?: "Unknown"
    LogX.i("SystemExts", "get mnc:$mncStr")
    return "$mccStr$mncStr"
}

private fun fromCode(mccMnc: String): String {
    // Exact string match against fixed code lists; any string not listed falls to the final
    // default name.
    return when(mccMnc){
        "46000","46002","46004","46007","46008","46013","46020" -> "中国移动"
        "46001","46006","46009","46010" -> "中国联通"
        "46003","46005","46011","46012" -> "中国电信"
        "46015" -> "中国广电"
        else -> "其他"
    }
}

private fun getPhoneNumberFromHwTelephonyManager(
    subInfo: SubscriptionInfo,
    subId: Int,
    slotId: Int
): String? {
    LogX.i("SystemExts", "getPhoneNumberFromHwTelephonyManager")
    // The subscription's own number is tried first with +86 removed; only when that leaves nothing
    // is the IMPU lookup for the slot queried. Blank results become "", so null comes back only
    // when the outer try fails.
    return try {
        (subInfo.number?.removePrefix("+86")?.takeIf { it.isNotEmpty() }
            ?: run {
                LogX.i("SystemExts", "subId: $subId, slotId: $slotId, getLine1NumberFromImpu")
                try {
                    // Errors here are swallowed so a failed lookup falls through to the empty
                    // string instead of aborting the outer call.
                    HwTelephonyManager.getDefault().getLine1NumberFromImpu(slotId)?.removePrefix("+86")
                } catch (e: Exception) {
                    LogX.e("SystemExts", "HwTelephonyManager failed", e)
                    null
                }
            })?.takeIf { it.isNotBlank() }
            .orEmpty()
            .also {
                LogX.i("SystemExts", "subId: $subId, slotId: $slotId, mobileNo: $it")
            }
    } catch (e: Exception) {
        LogX.e("SystemExts", "Failed to get getPhoneNumberFromHwTelephonyManager for subId=$subId", e)
        null
    }
}

/**
 * 获取本机号码
 * 先读取 TelephonyManager.getLine1Number，
 * 为空时读取 HwTelephonyManager.getDefault().getLine1NumberFromImpu
 */
@SuppressLint("MissingPermission", "HardwareIds")
private fun TelephonyManager.getPhoneNumber(): String? {
    return try {
        (this.line1Number?.takeIf { it.isNotBlank() }?.removePrefix("+86")?.takeIf { it.isNotEmpty() }
        //卡ims注册成功之后可以读取到：HwTelephonyManager.getDefault().getLine1NumberFromImpu
            ?: try {
                // Slot 0 is used because this helper serves only the single-modem branch of
                // getSimInfo.
                HwTelephonyManager.getDefault().getLine1NumberFromImpu(0)?.removePrefix("+86")
            } catch (e: Exception) {
                LogX.e("SystemExts", "HwTelephonyManager failed", e)
                null
            })?.takeIf { it.isNotBlank() }.orEmpty()
    } catch (e: Exception) {
        LogX.e("SystemExts", "Failed to get phone number", e)
        null
    }
}

private fun isValidPhoneNumber(number: String): Boolean {
    // Accepts exactly eleven digits starting with 1 and then 3 to 9, so "", numbers with a country
    // prefix or with separators are rejected.
    return Regex("^1[3-9]\\d{9}$").matches(number)
}

private fun Cursor.getStringSafe(columnName: String): String {
    val columnIndex = getColumnIndex(columnName)
    // A missing column (index -1) and a null cell both read as "".
    return if (columnIndex != -1) getString(columnIndex).orEmpty() else ""
}

/**
 * 获取手机号码归属地
 */
fun getLocation(number: String): NumberLocation? {
    if (!isValidPhoneNumber(number)) {
        LogX.e("SystemExts", "无效的手机号码格式: $number")
        return null
    }
    return try {
        val uri = Uri.parse("content://com.hihonor.numberlocation/numberlocation")
        val selection = "number = ?"
        val selectionArgs = arrayOf(number)
        // Matches the number exactly and reads only the first row; a null cursor or no rows give
        // null, and use closes the cursor on every path.
        WalletContext.sContext.contentResolver.query(uri, null, selection, selectionArgs, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // 提取字段数据
                    NumberLocation(
                        number = cursor.getStringSafe("number"),
                        geoLocation = cursor.getStringSafe("geolocation"),
                        areaCode = cursor.getStringSafe("areacode"),
                        isVirtual = cursor.getStringSafe("isVirtual"),
                    )
                } else null
            }
    } catch (e: SecurityException) {
        LogX.e("SystemExts", "权限不足，请检查READ_PHONE_STATE权限", e)
        null
    } catch (e: Exception) {
        LogX.e("SystemExts", "查询归属地失败", e)
        null
    }
}

@Suppress("TooGenericExceptionCaught")
@Throws(Exception::class)
fun sendSms(context: Context, phoneNumber: String, message: String, simcardId: Int) {
    // The list only proves that some card exists; the send itself uses simcardId, which
    // createForSubscriptionId treats as a subscription id.
    val simList = getSimList(context)
    if (simList.isEmpty()) {
        LogX.e("SystemExts", "短信发送失败，没有sim卡")
        throw Exception("sim card not exist")
    }
    try {
        val smsManager = context.getSystemService(SmsManager::class.java)
        val finalSmsManager = smsManager!!.createForSubscriptionId(simcardId)
        finalSmsManager.sendTextMessage(phoneNumber, null, message, null, null)
        LogX.i("SystemExts", "短信发送成功（使用SIM卡ID: $simcardId）")
    } catch (e: Exception) {
        LogX.e("SystemExts", "短信发送失败: ${e.message}")
        throw e
    }
}

/**
 * 查询当前主题是否包含该图标资源
 */
fun isDrawableInThemes(resources: Resources?): Boolean {
    if (resources == null) {
        LogX.i("SystemExts", "isDrawableInThemes: resources is null")
        return false
    }
    // The answer comes straight from ResourcesEx for one fixed drawable; a null Resources returns
    // false before this call.
    val res = ResourcesEx.isDrawableInThemes(
        resources,
        com.hihonor.wallet.mall.R.drawable.wallet_ic_inspire_qr
    )
    LogX.i("SystemExts", "isDrawableInThemes: resources res=$res")
    return res
}
