/*
 * Checks that the account-removal broadcast makes CloudAccountReceiver clear the signed-in user
 * id, the access token, the session id and that user's agreement flag. Any other action leaves the
 * user in place. The clearing may finish after onReceive returns, so the tests wait for it.
 */
package com.hihonor.wallet.user.util

import android.content.Intent
import com.hihonor.cloud.common.CommonModule
import com.hihonor.cloud.common.network.model.BaseHeader
import com.hihonor.cloud.common.network.model.DeviceInfo
import com.hihonor.cloud.common.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CloudAccountReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SPUtil.init(app)
        CommonModule.init(app, true, BaseHeader("1.0", "session-1", DeviceInfo("dev", "model", "15")), false)
        CommonModule.userId = "user-1"
        CommonModule.accessToken = "token-1"
        // The agreement flag is keyed by user id, here user-1.
        SPUtil.put("wallet_agree_user_user-1", true)
    }

    private fun waitCleared() {
        val end = System.currentTimeMillis() + 3000
        // Polls for up to three seconds for the user id to become empty.
        while (CommonModule.userId.isNotEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun accountRemovalClearsSignedInUser() {
        CloudAccountReceiver().onReceive(app, Intent("com.hihonor.id.ACTION_REMOVE_ACCOUNT"))
        waitCleared()
        assertEquals("", CommonModule.userId)
        assertEquals("", CommonModule.accessToken)
        assertEquals("", CommonModule.baseHeader().sessionId)
        assertEquals(false, SPUtil.get("wallet_agree_user_user-1", false))
    }

    @Test
    fun otherActionKeepsUser() {
        CloudAccountReceiver().onReceive(app, Intent("com.hihonor.id.ACTION_OTHER"))
        // A short pause gives any late clearing time to happen before the check.
        Thread.sleep(200)
        assertEquals("user-1", CommonModule.userId)
    }
}
