/*
 * Checks silent sign-in through UserUtil.userImpl against the mall server. With an account signed
 * in, the server receives a verifyAuthCode request whose x-sign header matches the SHA-256 of
 * timestamp, nonce, path and body. The client's session id then maps to its user id in the
 * server's store. With no account, no request is sent and the session id stays empty.
 */
package com.hihonor.wallet.userimpl

import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.network.model.BaseHeader
import com.hihonor.cloud.common.network.model.DeviceInfo
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.cloudservice.honorid.api.CloudAccountManager
import com.hihonor.wallet.core.MessageDigestUtils
import com.hihonor.wallet.user.util.UserUtil
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Phone

@RunWith(RobolectricTestRunner::class)
class UserImplSignInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server get() = Phone.mall()
    private val verifyPath = "/general/api/auth/verifyAuthCode"

    @Before
    fun setUp() {
        Locale.setDefault(Locale.CHINA)
        Phone.setUp(app)
        SPUtil.init(app)
        CommonModule.init(app, true, BaseHeader("1.0", "", DeviceInfo("dev-1", "model", "15")), false)
        // Starting and ending each test signed out keeps an account from carrying over between
        // tests.
        CloudAccountManager.signOut()
    }

    @After
    fun tearDown() {
        CloudAccountManager.signOut()
    }

    @Test
    fun silentSignInVerifiesAuthCodeOnServerAndKeepsSession() {
        UserUtil.userImpl.login(false) // interactive request signs an account in on the stand-in
        UserUtil.userImpl.login(true)

        val body = server.lastBodies[verifyPath]!!
        val headers = server.lastHeaders[verifyPath]!!
        assertEquals(body.getString("code").isNotEmpty(), true)
        assertEquals("1", body.getString("clientPlatform"))
        // The signed text joins the timestamp and nonce headers, the path and the body's JSON
        // text, separated by |.
        val sign = MessageDigestUtils.sha256(
            "${headers["timestamp"]}|${headers["nonce"]}|$verifyPath|$body"
        )
        assertEquals(sign, headers["x-sign"])
        // The server's store maps the session id it issued to the signed-in user.
        assertEquals(server.store["session:" + CommonModule.baseHeader().sessionId], CommonModule.userId)
    }

    @Test
    fun silentSignInWithoutAccountNeverReachesServer() {
        UserUtil.userImpl.login(true)
        assertNull(server.lastBodies[verifyPath])
        assertEquals("", CommonModule.baseHeader().sessionId)
    }
}
