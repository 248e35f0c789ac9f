/*
 * Reads once, from a system property with true as its default, whether Korean smart dial search is
 * on.
 */
package com.hihonor.contacts.standardlib.manager

import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF

/***
 * 功能描述:读取韩语智能检索配置
 *
 */
class SmartSearchFeatureManager {

    companion object {

        /**
         * 功能：读取韩语智能检索配置，默认为true
         */
        val isSmartSearchForKorean: Boolean = SystemPropertiesF.getBoolean(
            "msc.config.ko_smart_dial", true
        )
    }
}
