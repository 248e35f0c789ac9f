/*
 * Fills a caller's parameter map with common tracking fields taken from CommonModule, overwriting
 * most keys the caller set.
 */
@file:JvmName("ExtsKt")

package com.hihonor.cloud.common.ext

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.utils.NetUtil
import com.hihonor.cloud.common.utils.nowWithZone
import java.util.LinkedHashMap

/**
 * Process common params 通用参数填充
 *
 * @param map MutableMap 请求必须参数
 * @param eventId String 事件id
 */

fun processCommonParams(map: LinkedHashMap<String, String> , eventId: String) {


    // The id value depends on whether CommonModule reports a debug environment.
    if (CommonModule.debugEnv()){
        map["id"] = "900000171"
    }else {
        map["id"] = "100000094"
    }
    map["t"] = nowWithZone()
    map["p"] = "wallet"
    map["version"] = CommonModule.baseHeader().versionName
    map["s"] = eventId
    map["network"] = NetUtil.NETWORK_TYPE
    map["model"] = CommonModule.baseHeader().deviceInfo.deviceModel
    map.put("uid", CommonModule.userId)
    map.put("device_id", CommonModule.baseHeader().deviceInfo.devideId)
    map["udid"] = CommonModule.baseHeader().deviceInfo.devideId
    map["cid"] = CommonModule.cid
    map["sub_cid"] = CommonModule.subCid
    map["location"] =CommonModule.x_location
    // The caller's diversionMethod and reActive values win, while the other keys above are always
    // overwritten.
    if (!map.containsKey("diversionMethod")){
        map["diversionMethod"] = CommonModule.diversionMethod.toString()
    }
    if (!map.containsKey("reActive")){
        map["reActive"] = CommonModule.reActive.toString()
    }
    // putIfAbsent likewise keeps a supplierId the caller already supplied.
    map.putIfAbsent("supplierId", CommonModule.cp)
}

/**
 * Uses the runtime class, so a subclass returns its own simple name.
 */
fun Any.getTAG(): String = this::class.java.simpleName
