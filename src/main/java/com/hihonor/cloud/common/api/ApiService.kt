/*
 * Exposes the backend and web base URLs for each environment, read from ApiConfig.instance once,
 * when the companion object is first initialized.
 */
package com.hihonor.cloud.common.api

import com.hihonor.cloud.common.ext.ApiConfig

interface ApiService {
    companion object {
        /**
         * These are vals, so later changes in ApiConfig are not seen here.
         */
        val RELEASE_DOMAIN = ApiConfig.instance.d1ProUrl

        val DEV_URL = ApiConfig.instance.getD1DevUrl()

        val TEST_URL = ApiConfig.instance.getD1TestUrl()

        val WEB_RELEASE_DOMAIN = ApiConfig.instance.webProUrl

        val WEB_DEV_URL = ApiConfig.instance.webDevUrl

        val WEB_TEST_URL = ApiConfig.instance.webTestUrl

        val PRE_ENV_URL= ApiConfig.instance.getPreUrl()

        //网络请求的基础地址，默认生产环境
        var BASE_URL: String = RELEASE_DOMAIN
    }
}
