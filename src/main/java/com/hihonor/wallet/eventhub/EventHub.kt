package com.hihonor.wallet.eventhub

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Process-wide event bus: one shared flow per event name, a sticky one replays its last event to
 * new collectors, a normal one only delivers to collectors already present.
 */
object EventHub {
    private val flows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()

    fun eventFlow(name: String, isSticky: Boolean): MutableSharedFlow<Any> =
        flows.getOrPut("$name:$isSticky") {
            MutableSharedFlow(
                replay = if (isSticky) 1 else 0,
                extraBufferCapacity = 64,
                onBufferOverflow = BufferOverflow.DROP_OLDEST
            )
        }

    @Suppress("UNCHECKED_CAST")
    @JvmName("typedEventFlow")
    fun <T> eventFlow(name: String, isSticky: Boolean): MutableSharedFlow<T> =
        eventFlow(name, isSticky) as MutableSharedFlow<T>
}
