/*
 * Passes events from the shared event bus to one listener through a callback. registerReceiver
 * stores the listener and subscribes this adapter for eventClass. onEvent hands each event, with
 * the current listener, to the callback. unregisterReceiver clears the listener and unsubscribes.
 */
package com.assaabloy.mobilekeys.api.internal

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver
import com.assaabloy.mobilekeys.api.internal.event.EventBus

/**
 * Mechanism for receiving events from the event bus.
 */
open class EventReceiverAdapter<ListenerType> constructor(context: Context, private val eventClass: Class<*>, private val eventReceivedCallback: EventReceivedCallback<ListenerType>) : EventReceiver {
	private var connectionListener: ListenerType? = null
	private val broadcaster: EventBus = EventBus.getInstance(context.applicationContext)

	interface EventReceivedCallback<T> {
		fun eventReceived(listener: T, event: Any)
	}

	override fun onEvent(event: Any) {
		// The field is read once into a local, so a concurrent unregister cannot clear it between
		// the check and the call; events that arrive with no listener are dropped.
		val listener: ListenerType? = this.connectionListener

		listener?.let {
			eventReceivedCallback.eventReceived(it, event)
		}
	}

	open fun registerReceiver(connectionListener: ListenerType) {
		this.connectionListener = connectionListener
		EventBus.register(arrayOf<Any>(this, eventClass), 403615511 * 1649846082, -403615511 * 1649846082, System.currentTimeMillis().toInt())
	}

	open fun unregisterReceiver() {
		this.connectionListener = null
		EventBus.unregister(this, eventClass)
	}
}
