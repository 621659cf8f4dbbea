/*
 * Routes each event to the receivers registered for its exact class, delivering it on the main
 * thread. register and unregister maintain a map from class to receiver set. post queues a message
 * on a handler bound to the main looper, whose handleMessage calls deliver to invoke each
 * receiver's onEvent. The map is static and every access locks on it, so events can be posted from
 * any thread. Only one bus exists, created lazily under a separate lock.
 */
package app.crypto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.assaabloy.mobilekeys.api.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventBus {
    private static final Logger logger = LoggerFactory.getLogger(EventBus.class);

    private static final Object lock = new Object();
    private static EventBus instance;
    /**
     * Static, so it is shared by the single instance and outlives it; sets are removed once empty,
     * so a non-null entry means at least one receiver is registered.
     */
    private static final Map<Class<?>, Set<EventReceiver>> receiversByType = new HashMap<>();
    private final Handler handler;

    private EventBus(Context context) {
        this.handler = new MainLooperHandler(context.getMainLooper());
    }

    public static EventBus getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Built from the application context, whatever context the first caller passes in.
                instance = new EventBus(context.getApplicationContext());
            }
            return instance;
        }
    }

    private boolean deliver(EventWrapper eventWrapper) {
        boolean handled = false;
        synchronized (receiversByType) {
            // The lookup uses the event's exact runtime class, so a receiver registered for a
            // superclass or interface is not reached.
            final Set<EventReceiver> receivers = receiversByType.get(eventWrapper.event.getClass());
            if (receivers == null || receivers.isEmpty()) {
                //do nothing
            } else {
                // Iterates over a copy, so a receiver that registers or unregisters inside onEvent
                // on this thread (the lock is reentrant) does not disturb the loop.
                final List<EventReceiver> safeReceivers = new ArrayList<>(receivers);
                eventWrapper.event.getClass().getSimpleName();
                receiversByType.size();
                for (EventReceiver receiver : safeReceivers) {
                    handled = true;
                    receiver.onEvent(eventWrapper.event);
                }
            }
        }
        // False when every receiver unregistered between post and delivery; the handler then falls
        // back to the default handleMessage.
        return handled;
    }

    public static boolean dispatchEvent(EventBus eventBus, EventWrapper eventWrapper) {
        return eventBus.deliver(eventWrapper);
    }

    public void post(Object event) {
        synchronized (receiversByType) {
            // Events with no registered receiver are dropped here without queuing a message.
            if (receiversByType.get(event.getClass()) != null) {
                final EventWrapper eventWrapper = new EventWrapper();
                eventWrapper.event = event;

                final Message message = handler.obtainMessage(0, eventWrapper);
                handler.sendMessage(message);
            }
        }
    }

    public void register(EventReceiver eventReceiver, Class<?> eventClass) {
        synchronized (receiversByType) {
            Set<EventReceiver> receivers = receiversByType.get(eventClass);

            if (receivers == null) {
                receivers = new HashSet<>();
                receiversByType.put(eventClass, receivers);
            }

            receivers.add(eventReceiver);
        }
    }

    public void unregister(EventReceiver eventReceiver, Class<?> eventClass) {
        synchronized (receiversByType) {
            final Set<EventReceiver> receivers = receiversByType.get(eventClass);

            if (receivers != null) {
                receivers.remove(eventReceiver);
                if (receivers.isEmpty()) {
                    receiversByType.remove(eventClass);
                }
            }
        }
    }

    private static class EventWrapper {
        public Object event;
    }


    class MainLooperHandler extends Handler {

        public MainLooperHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!EventBus.dispatchEvent(EventBus.this, (EventWrapper) msg.obj)) {
                super.handleMessage(msg);
            }
        }
    }
}
