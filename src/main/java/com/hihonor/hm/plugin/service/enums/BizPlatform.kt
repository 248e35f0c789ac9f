/*
 * Enumerates the business platforms. Each holds a public platformName identifier and a private
 * Chinese display name, which can only be read from inside the enum.
 */
package com.hihonor.hm.plugin.service.enums

enum class BizPlatform(
    val platformName: String,
    private val zhName: String,
) {
    // 智慧空间
    MAGIC_HOME("MagicHome", "智慧空间"),
    MAGIC_HOME_DEBUG("MagicHomeDebug", "智慧空间Debug"),
    HONOR_HEALTH("HonorHealth", "运动健康"),
    MAGIC_MOBILE_SERVICE("MagicMobileService", "荣耀基础服务"),
    MAGIC_QUICK_GAME("QuickGame", "荣耀小游戏"),
    HN_PC_ENGINE_CLIENT("HnPcEngineClient", "Pc引擎"),
    CLOUD_MARKET_PLATFORM("CloudMarketPlatform", "云服务营销平台"),
    CEM_SDK("CemSDK", "用户体验调研平台"),
    HONOR_RESEARCH("HonorResearch", "荣耀健康创新研究"),
    HONOR_CLOUD_GAME("HonorCloudGame", "荣耀云游戏"),
}
