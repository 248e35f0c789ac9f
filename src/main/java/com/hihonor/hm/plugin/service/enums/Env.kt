package com.hihonor.hm.plugin.service.enums

/**
 * SG_ and EU_ entries are the overseas and European variants of staging and production.
 */
enum class Env {
    DEV, //开发
    SIT, //测试
    UAT, //验收
    STG, //预发
    SG_STG, //海外预发
    EU_STG, //欧洲预发
    PRO, // 生产
    SG_PRO, //海外生产
    EU_PRO; //欧洲生产
}
