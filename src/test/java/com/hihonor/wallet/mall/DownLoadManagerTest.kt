/*
 * Tests DownLoadManager in a test context that has no app market. startInstall for the first
 * package of smsServiceList reports failure code -1 through its failure callback on each call, and
 * it never calls its start callback. getStatusesWithCallback reports every listed package, in list
 * order, to its first callback. WalletContext.sContext is set before each test so the manager has
 * a context.
 */
package com.hihonor.wallet.mall

import com.hihonor.cloud.common.utils.WalletContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownLoadManagerTest {
    private val pkg = DownLoadManager.smsServiceList[0]

    @Before
    fun setUp() {
        WalletContext.sContext = RuntimeEnvironment.getApplication()
    }

    @Test
    fun startInstallWithoutMarketReportsDownloadFailureOnce() {
        val failures = mutableListOf<String>()
        val started = mutableListOf<String>()
        // startInstall takes its callbacks by position: the third argument records starts and the
        // eighth records failures as "package:code".
        repeat(2) {
            DownLoadManager.startInstall(
                pkg, null, { started.add(it) }, null, { _, _ -> }, {}, {},
                { p, code, _ -> failures.add("$p:$code") }, { _, _, _ -> }, null, null
            )
        }
        // the failed task's listener is unregistered, so the second start is reported only to its own
        assertEquals(listOf("$pkg:-1", "$pkg:-1"), failures)
        // Neither attempt reaches the start callback.
        assertEquals(emptyList<String>(), started)
    }

    @Test
    fun statusesOfPackagesNothingDownloadedAreNone() = runBlocking {
        val none = mutableListOf<String>()
        DownLoadManager.getStatusesWithCallback(
            RuntimeEnvironment.getApplication(), DownLoadManager.smsServiceList,
            { none.add(it) }, null, null, null, null, null
        )
        // Every package is reported to the first callback in the same order as smsServiceList,
        // since nothing was downloaded.
        assertEquals(DownLoadManager.smsServiceList, none)
    }
}
