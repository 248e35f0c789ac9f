/*
 * Pins the hosts that ApiConfig hands out: the fixed dev and test URLs, and the settings-hall page
 * URL, whose host follows ApiConfig.env. env is shared state on ApiConfig, so a test may switch it
 * and tearDown puts it back to production.
 */
package com.hihonor.cloud.common.ext

import com.hihonor.cloud.common.api.ApiService
import com.hihonor.cloud.common.utils.WalletContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiConfigTest {
    @Before
    fun setUp() {
        // The context is set before any test reaches ApiConfig.instance.
        WalletContext.sContext = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // pageUrlsFollowTheEnvironment leaves env at UAT; without this reset, later tests would
        // read UAT hosts.
        ApiConfig.env = ApiConfig.APIEnv.ENV_PRODUCT
    }

    @Test
    fun devAndTestHostsAreDerivedFromTheProductionOnes() {
        val c = ApiConfig.instance
        assertEquals("http://wallet-dev-api.localhost:8080", c.getD1DevUrl())
        assertEquals("http://wallet-test-api.localhost:8080", ApiService.TEST_URL)
        assertEquals("http://wallet-web-test.localhost:8080", c.webTestUrl)
        assertEquals("https://content-test-prd.localhost:8080", c.contentTestUrlPrefix)
    }

    @Test
    fun pageUrlsFollowTheEnvironment() {
        val path = "/wallet-bussiness-web/pages/telecom-service/setting"
        // With env still at its default, the production host is expected; DEV and UAT swap only
        // the host and keep the path.
        assertEquals("http://wallet-web.localhost:8080$path", ApiConfig.instance.getSettingHallUrl())
        ApiConfig.env = ApiConfig.APIEnv.ENV_DEV
        assertEquals("http://wallet-web-dev.localhost:8080$path", ApiConfig.instance.getSettingHallUrl())
        ApiConfig.env = ApiConfig.APIEnv.ENV_UAT
        assertEquals("http://wallet-pre.localhost:8080$path", ApiConfig.instance.getSettingHallUrl())
    }
}
