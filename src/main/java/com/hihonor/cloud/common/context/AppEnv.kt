/*
 * Enumerates the app environments, each with a fixed integer type code.
 */
package com.hihonor.cloud.common.context

/**
 * app关联不同的环境，正式，测试，开发
 */
enum class AppEnv(val type:Int) {
    RELEASE(0),
    DEV(1),
    TEST(2)
}
