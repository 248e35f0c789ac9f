/*
 * Holds the mall environment setting, which defaults to ENV_PRODUCT, and setEnv returns the
 * builder itself so calls can be chained.
 */
package com.hihonor.wallet.mall.mall

class MallConfigBuilder {
    private var mIsGray: Boolean = false

    private var mMallEnv = MallEnv.ENV_PRODUCT

    fun setEnv(env: MallEnv): MallConfigBuilder {
        mMallEnv = env
        return this
    }

    fun getEnv(): MallEnv {
        return mMallEnv
    }

    fun isGray(): Boolean {
        return mIsGray
    }

    enum class MallEnv {
        ENV_PRODUCT,
        ENV_TEST,
        ENV_DEV,
        ENV_UAT,
    }
}
