/*
 * Serializes and parses a single plugin version result as one JSON object, with the same field
 * handling as the list adapter's per-element helpers. Reading chooses the nested info class from
 * the pluginType already read. The returned result is built with whichever info matches that type.
 */
package com.hihonor.hm.plugin.service.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.hihonor.hm.plugin.service.bean.PluginInfo
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO
import com.hihonor.hm.plugin.service.enums.PluginType

class PluginVersionResultDTOAdapter : TypeAdapter<PluginVersionResultDTO<*>>() {

    /**
     * A null value is written as an empty object {} rather than JSON null.
     */
    override fun write(out: JsonWriter, value: PluginVersionResultDTO<*>?) {
        out.beginObject()
        value?.let { dto ->
            out.name("pluginNO").value(dto.pluginNO)
                .name("pluginType").value(dto.pluginType)
                .name("pluginName").value(dto.pluginName)
                .name("resultCode").value(dto.resultCode)

            // The key is omitted when info is null. Otherwise a new Gson serializes the info by
            // its runtime class, and the text is inserted as raw JSON.
            dto.updatePluginVersionInfo?.let {
                out.name("updatePluginVersionInfo")
                    .jsonValue(Gson().toJson(it))
            }
        }
        out.endObject()
    }

    @Suppress("UnknownNullness")
    override fun read(input: JsonReader): PluginVersionResultDTO<*> {
        var pluginNO: String? = null
        // Defaults to 0, a code no PluginType uses, when the key is missing.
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
                    // Works only if pluginType came before this key. If pluginType comes later,
                    // this value has already been skipped.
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

        // For example, an object with pluginType 2 returns its DirectRequestPluginInfo. Any other
        // type, including one never read, returns UpdatePluginVersionInfo or null.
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
