/*
 * Serializes and parses a JSON array of plugin version results with Gson's streaming API. read and
 * write walk the array and hand each element to the private single-object helpers. When reading,
 * pluginType decides whether the nested info is parsed as UpdatePluginVersionInfo or
 * DirectRequestPluginInfo. When writing, whatever info object the result holds is emitted.
 */
package com.hihonor.hm.plugin.service.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.hihonor.hm.plugin.service.bean.PluginInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO
import com.hihonor.hm.plugin.service.enums.PluginType

class ListPluginVersionResultDTOAdapter : TypeAdapter<List<PluginVersionResultDTO<*>>>() {

    /**
     * A null list is written as an empty array, not as JSON null.
     */
    override fun write(out: JsonWriter, value: List<PluginVersionResultDTO<*>>?) {
        out.beginArray()
        value?.forEach { dto ->
            writePluginVersionResultDTO(out, dto)
        }
        out.endArray()
    }

    /**
     * Expects the input to start with an array, and reads elements in order until the array ends.
     */
    override fun read(input: JsonReader): List<PluginVersionResultDTO<*>> {
        val result = ArrayList<PluginVersionResultDTO<*>>()
        input.beginArray()
        while (input.hasNext()) {
            result.add(readPluginVersionResultDTO(input))
        }
        input.endArray()
        return result
    }

    private fun writePluginVersionResultDTO(out: JsonWriter, dto: PluginVersionResultDTO<*>) {
        out.beginObject()
            .name("pluginNO").value(dto.pluginNO)
            .name("pluginType").value(dto.pluginType)
            .name("pluginName").value(dto.pluginName)
            .name("resultCode").value(dto.resultCode)

        // A null info leaves the key out entirely. Otherwise a new Gson serializes it by its
        // runtime class, and the text is inserted as raw JSON.
        dto.updatePluginVersionInfo?.let {
            out.name("updatePluginVersionInfo")
                .jsonValue(Gson().toJson(it))
        }



        out.endObject()
    }

    @Suppress("UnknownNullness")
    private fun readPluginVersionResultDTO(input: JsonReader): PluginVersionResultDTO<*> {
        var pluginNO: String? = null
        // Stays 0 when the key is absent. No PluginType uses 0, so the result takes the non-H5
        // branch with null info.
        var pluginType: Int = 0
        var pluginName: String? = null
        var resultCode = 0
        var updatePluginVersionInfo: PluginInfo.UpdatePluginVersionInfo? = null
        var h5UpdatePluginVersionInfo: PluginInfo.DirectRequestPluginInfo? = null

        input.beginObject()
        while (input.hasNext()) {
            when (input.nextName()) {
                "pluginNO" -> pluginNO = input.nextString()
                "pluginType" -> pluginType = input.nextInt()
                "pluginName" -> pluginName = input.nextString()
                "resultCode" -> resultCode = input.nextInt()
                "updatePluginVersionInfo" -> {
                    // pluginType must come before this key in the object. Otherwise it is still 0
                    // here, the value is skipped, and the info stays null.
                    if (pluginType == PluginType.APK.value || pluginType == PluginType.PROTOCOL.value || pluginType == PluginType.RN.value) {
                        updatePluginVersionInfo =
                            Gson().fromJson(input, PluginInfo.UpdatePluginVersionInfo::class.java)
                    } else if (pluginType == PluginType.H5.value) {
                        h5UpdatePluginVersionInfo =
                            Gson().fromJson(input, PluginInfo.DirectRequestPluginInfo::class.java)
                    } else {
                        // 未知或尚未读取的插件类型，跳过该值以保持读取位置正确
                        input.skipValue()
                    }
                }

                else -> input.skipValue()
            }
        }
        input.endObject()

        // For example, {"pluginType":2,"updatePluginVersionInfo":{...}} yields a result holding
        // DirectRequestPluginInfo, while type 1, 3 or 4 yields UpdatePluginVersionInfo.
        return if (pluginType == PluginType.H5.value) {
            PluginVersionResultDTO(
                pluginNO,
                pluginType,
                pluginName,
                resultCode,
                h5UpdatePluginVersionInfo
            )
        } else {
            PluginVersionResultDTO(
                pluginNO,
                pluginType,
                pluginName,
                resultCode,
                updatePluginVersionInfo
            )

        }
    }
}
