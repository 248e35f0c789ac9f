/*
 * Drives MallWebViewModel against the mall server that Phone.setUp starts and checks what reaches
 * that server. A local agreement flag of 1 makes syncAgreement post the signing, the entry status
 * and the personal setting, and leaves the flag at 3. A flag already at 3 sends nothing.
 * awaitRequests pumps the main looper until the expected paths appear in the server's recorded
 * bodies.
 */
package com.hihonor.wallet.mall.mall.views.viewmodels

import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.hihonor.cloud.common.result.Result
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.wallet.mall.mall.MallConfigBuilder
import com.hihonor.wallet.mall.mall.WalletMallSDK
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Phone
import java.util.Locale

/** Signing the mall agreement syncs it to the mall server (the phone's stand-in, at the app's own setting) through the real Retrofit client. */
@RunWith(RobolectricTestRunner::class)
class MallWebViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter because property initialisers run before setUp, and setUp is where the
     * server is started.
     */
    private val server get() = Phone.mall()

    @Before
    fun setUp() {
        Phone.setUp(app)
        WalletMallSDK.init(app, MallConfigBuilder())
    }

    private fun awaitRequests(vararg paths: String) {
        val end = System.currentTimeMillis() + 10000
        // Gives up after ten seconds; the asserts that follow then report whatever request is
        // missing.
        while (!paths.all { server.lastBodies.containsKey(it) } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more pass delivers any main-thread work posted after the last request arrived.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun locallySignedAgreementIsSyncedToTheServer() {
        SPUtil.put("isLocalSingAgreement", 1)
        SPUtil.put("individuationSwitch", false)
        val model = MallWebViewModel()
        val results = mutableListOf<Result<Boolean>>()
        // Collecting starts before syncAgreement, so the collector is already in place when the
        // result is emitted.
        model.viewModelScope.launch { model.signAgreementSucceedFlow.collect { results.add(it) } }

        model.syncAgreement()
        awaitRequests("/general/api/ams/guest/signAgreement", "/telecom/api/app/entryStatus", "/config/api/app/setting/save")

        val sign = server.lastBodies["/general/api/ams/guest/signAgreement"]!!
        // Reads the agreement types of the first two sign infos, in the order they were sent.
        val types = (0 until 2).map { sign.getJSONArray("signInfos").getJSONObject(it).getInt("agrType") }
        assertEquals(listOf(1663, 1662), types)
        assertEquals(true, server.store["agreement:" + sign.getString("signId")])
        assertEquals(1, server.store["entryStatus"])
        // With the individuation switch off, the saved setting carries personalRecommendation 2.
        assertEquals("{\"personalRecommendation\":2}", server.store["setting"])
        assertEquals(3, SPUtil.get("isLocalSingAgreement", 0))
        val end = System.currentTimeMillis() + 5000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf(Result.success(true)), results)
    }

    @Test
    fun aBritishEnglishPhoneSendsItsOwnLanguage() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.UK)
        try {
            MallWebViewModel().entryStatus(1)
            awaitRequests("/telecom/api/app/entryStatus")
            assertEquals("en-GB", server.lastBodies["/telecom/api/app/entryStatus"]!!.getString("language"))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun nothingIsSentOnceSynced() {
        SPUtil.put("isLocalSingAgreement", 3)
        MallWebViewModel().syncAgreement()
        // There is no request path to wait for, so a fixed pause comes before checking that the
        // recorded bodies, which Phone.setUp cleared, stay empty.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.lastBodies.isEmpty())
    }
}
