/*
 * Checks that SimStateListener turns a SIM_STATE_CHANGED broadcast into a SimEvent on the
 * EventHub. receive subscribes to the SimEvent flow before calling onReceive, then waits for one
 * event or gives up. setUp gives WalletContext the application and makes the shadow report a ready
 * SIM, which is the state the event must carry.
 */
package com.hihonor.wallet.mall.mall.listener

import android.content.Intent
import android.telephony.TelephonyManager
import com.hihonor.cloud.common.utils.WalletContext
import com.hihonor.wallet.eventhub.EventHub
import com.hihonor.wallet.mall.mall.event.SimEvent
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SimStateListenerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        WalletContext.sContext = app
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
    }

    /**
     * UNDISPATCHED runs the async block on this thread until it first suspends, so collection has
     * begun before onReceive emits. A wait longer than 1500 ms is caught by runCatching, and the
     * result is then null.
     */
    private fun receive(intent: Intent): Any? = runBlocking {
        val flow = EventHub.eventFlow(SimEvent::class.java.name, false)
        val got = async(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) {
            runCatching { withTimeout(1500) { flow.first() } }.getOrNull()
        }
        SimStateListener().onReceive(app, intent)
        got.await()
    }

    @Test
    fun simChangeSendsDefaultSimState() {
        val intent = Intent("android.intent.action.SIM_STATE_CHANGED")
            .putExtra("android.telephony.extra.SLOT_INDEX", 0)
        // Slot index 0 is given, and the event must carry the state the shadow reports,
        // SIM_STATE_READY.
        assertEquals(SimEvent(TelephonyManager.SIM_STATE_READY), receive(intent))
    }

    @Test
    fun missingSlotSendsNothing() {
        // Without the slot-index extra no event arrives within the 1500 ms, so receive returns
        // null.
        assertNull(receive(Intent("android.intent.action.SIM_STATE_CHANGED")))
    }
}
