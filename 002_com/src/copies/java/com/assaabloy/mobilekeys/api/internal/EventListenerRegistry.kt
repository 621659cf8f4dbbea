/*
 * Holds at most one listener and forwards each event of one class to it through a callback.
 * Registering stores the listener and subscribes this receiver to the event class on EventBus.
 * Unregistering clears the listener and unsubscribes.
 */
package com.assaabloy.mobilekeys.api.internal

import android.content.Context

import com.assaabloy.mobilekeys.api.EventReceiver
import com.assaabloy.mobilekeys.api.internal.event.EventBus

open class EventListenerRegistry<ListenerType>(
    context: Context,
    private val eventClass: Class<*>,
    private val eventReceivedCallback: EventCallback<ListenerType>
) : EventReceiver {
    private var connectionListener: ListenerType? = null

    private val broadcaster: EventBus =
        EventBus.resolveInstance(
            arrayOf<Any?>(context.applicationContext),
            -702227643 * 214394838, 702227643 * 214394838, System.currentTimeMillis().toInt()
        ) as EventBus

    override fun onEvent(event: Any) {
        // A local copy means the null check and the callback see the same listener, even if
        // unregistering clears the field meanwhile.
        val listener = connectionListener
        listener?.let { eventReceivedCallback.eventReceived(it, event) }
    }

    open fun registerReceiver(listener: ListenerType) {
        // Replaces any earlier listener, because only one is kept.
        connectionListener = listener

        EventBus.register(this, eventClass)
    }

    open fun unregisterReceiver() {
        connectionListener = null

        EventBus.unregister(this, eventClass)
    }

    fun interface EventCallback<T> {
        fun eventReceived(listener: T, event: Any)
    }
}
