package com.hihonor.hm.plugin.service.ktx

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO
import com.hihonor.hm.plugin.service.gson.ListPluginVersionResultDTOAdapter
import com.hihonor.hm.plugin.service.gson.PluginVersionResultDTOAdapter

/**
 * Built once on first use and shared by the network layer.
 */
val gsonInstance: Gson by lazy { buildGson() }

/**
 * The single type and the list type each need an adapter, because Gson matches adapters registered
 * this way by exact type.
 */
internal fun buildGson(): Gson = GsonBuilder()
    .registerTypeAdapter(
        object : TypeToken<PluginVersionResultDTO<*>>() {}.type,
        PluginVersionResultDTOAdapter()
    )
    .registerTypeAdapter(
        object : TypeToken<List<PluginVersionResultDTO<*>>>() {}.type,
        ListPluginVersionResultDTOAdapter()
    )
    .create()
