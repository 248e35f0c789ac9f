/*
 * Tests that a red dot recorded by SmsLocalDataManager reaches the WalletMallSDK dot listener as 1
 * when PeopleActivity resumes, and as 0 after clearRedDot. setUp grants every permission the app's
 * manifest requests. awaitDot polls for up to 5 s, idling the main looper between sleeps, and the
 * dot values are kept in a CopyOnWriteArrayList so a listener call from another thread can add to
 * it safely.
 */
package com.hihonor.wallet.mall.mall

import android.content.pm.PackageManager
import com.android.contacts.activities.PeopleActivity
import com.hihonor.cloud.common.utils.SPUtil
import com.hihonor.wallet.mall.mall.infra.bean.RedDotSource
import com.hihonor.wallet.mall.mall.listener.WalletMallDotListener
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A low-balance red dot recorded in the background shows on the launcher's tab when it resumes, until seen. */
@RunWith(RobolectricTestRunner::class)
class SmsLocalDataManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dots = CopyOnWriteArrayList<Int>()

    @Before
    fun setUp() {
        stubs.Providers.register(app)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        // requestedPermissions is spread into grantPermissions' varargs so all of the app's
        // requested permissions are granted at once.
        shadowOf(app).grantPermissions(*info.requestedPermissions)
    }

    private fun awaitDot(expected: Int) {
        val end = System.currentTimeMillis() + 5000
        while (dots.lastOrNull() != expected && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If no dot arrived within 5 s, dots.last() throws instead of comparing.
        assertEquals(expected, dots.last())
    }

    @Test
    fun redDotShowsOnResumeUntilTheMallIsOpened() {
        val controller = Robolectric.buildActivity(PeopleActivity::class.java).setup()
        // The agreement flag is set before the dot is added and before the resume that reports it.
        SPUtil.put("isSingAgreement", true)
        SmsLocalDataManager.addRedDot(System.currentTimeMillis(), "13800000000", RedDotSource.FROM_BALANCE)
        WalletMallSDK.setDotListener(object : WalletMallDotListener {
            override fun onDotUpdate(dot: Int) {
                dots.add(dot)
            }
        })

        controller.pause().resume()
        awaitDot(1)

        SmsLocalDataManager.clearRedDot()
        // Old values are cleared so the 0 that awaitDot waits for must come from the second
        // resume.
        dots.clear()
        controller.pause().resume()
        awaitDot(0)
    }
}
