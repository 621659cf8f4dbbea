/*
 * Forwards events from an EventBus to a callback, together with whichever listener is currently
 * bound. registerReceiver stores the listener and subscribes for eventClass, and
 * unregisterReceiver clears the listener and unsubscribes.
 */
package app.crypto

import android.content.Context

import com.assaabloy.mobilekeys.api.EventReceiver

open class EventBinding<ListenerType>(
    context: Context,
    private val eventClass: Class<*>,
    private val callback: EventCallback<ListenerType>
) : EventReceiver<Any> {
    private val registry: EventBus = EventBus.getInstance(context.applicationContext)
    private var listener: ListenerType? = null

    /**
     * Events that arrive while no listener is bound are dropped.
     */
    override fun onEvent(event: Any) {
        listener?.let {
            callback.eventReceived(it, event)
        }
    }

    open fun registerReceiver(listener: ListenerType) {
        this.listener = listener
        registry.register(this, eventClass)
    }

    open fun unregisterReceiver() {
        listener = null
        registry.unregister(this, eventClass)
    }

    interface EventCallback<T> {
        fun eventReceived(session: T, event: Any)
    }
}
