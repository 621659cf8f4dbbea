package app.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An in-memory primitive event bus implementation targeting Android.
 */

public class EventBus {

    private static final Logger LOG = LoggerFactory.getLogger(EventBus.class);

    private static final Object LOCK = new Object();
    private static final Map<Class<?>, Set<Receiver>> receiversByType = new HashMap<Class<?>, Set<Receiver>>();

    private static EventBus instance;

    // Handler on the main looper delivering the events
    private final Handler handler;

    // Private constructor for SingleTon pattern
    private EventBus(Context ctx) {
        this.handler = new Handler(ctx.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Fall back to the default handling if no receiver took the event
                if (!dispatchEvent((EventEnvelope) msg.obj)) {
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Fetches the event bus instance, creating it on first use
     *
     * @param ctx = an Android context; its application context is used
     * @return an Event Bus
     */
    public static EventBus getInstance(Context ctx) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new EventBus(ctx.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * This is basically the core emitter of the event bus
     */
    public void post(Object event, Class<?> eventType) {
        synchronized (receiversByType) {
            // Dispatch if and only if there are receivers interested in the type of this call
            if (receiversByType.get(eventType) != null) {
                EventEnvelope envelope = new EventEnvelope();
                envelope.payload = event;
                envelope.eventType = eventType;
                Message childMessage = this.handler.obtainMessage(0, envelope);
                handler.sendMessage(childMessage);
            }
        }
    }


    /**
     * Add a receiver interested in a certain event type.
     * Will only start receiving event after subscribing
     */
    public void register(Receiver receiver, Class<?> type) {
        synchronized (receiversByType) {
            LOG.debug("Registered receiver {}", receiver);
            Set<Receiver> receivers = receiversByType.get(type);
            if (receivers == null) {
                receivers = new HashSet<Receiver>();
                receiversByType.put(type, receivers);
            }
            receivers.add(receiver);
        }
    }

    public void unregister(Receiver receiver, Class<?> type) {
        synchronized (receiversByType) {
            LOG.debug("Unregistered receiver {}", receiver);
            Set<Receiver> receivers = receiversByType.get(type);
            if (receivers != null) {
                receivers.remove(receiver);
                if (receivers.isEmpty()) {
                    receiversByType.remove(type);
                }
            }
        }
    }

    /**
     * An event payload together with its type
     */
    private static class EventEnvelope {
        public Object payload;
        public Class<?> eventType;
    }


    /**
     * Dispatch an event of certain type to only registered receivers in the local thread
     *
     * @param msg = a message object envelope with an object and type
     */
    private boolean dispatchEvent(EventEnvelope msg) {

        boolean dispatched = false;

        // Make a copy of the receiver list so that the handler methods can modify the contents safely
        synchronized (receiversByType) {
            Set<Receiver> receivers = receiversByType.get(msg.eventType);
            // If anyone is subscribed to our topic, send the payload
            if (receivers != null && !receivers.isEmpty()) {
                // Iterate over a copy of the receivers
                List<Receiver> receiverArray = new ArrayList<Receiver>(receivers);

                LOG.trace("Sending callback {} to {} receivers",
                        msg.eventType.getSimpleName(), receiverArray.size());

                for (Receiver receiver : receiverArray) {
                    dispatched = true;
                    receiver.onEvent(msg.payload);
                }
            }
        }
        return dispatched;
    }

    /**
     * EventBus Receiver interface
     */
    public interface Receiver {
        void onEvent(Object event);
    }
}
