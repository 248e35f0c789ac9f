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
    // By class, so that every PluginVersionResultDTO<T> (the service's List<PluginVersionResultDTO<PluginInfo>>
    // included) is read with its plugin type; a TypeToken of <*> matches only that exact type.
    .registerTypeHierarchyAdapter(
        PluginVersionResultDTO::class.java,
        PluginVersionResultDTOAdapter()
    )
    .registerTypeAdapter(
        object : TypeToken<List<PluginVersionResultDTO<*>>>() {}.type,
        ListPluginVersionResultDTOAdapter()
    )
    .create()
