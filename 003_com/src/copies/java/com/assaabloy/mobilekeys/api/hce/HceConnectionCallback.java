package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.EventReceiverAdapter;

/**
 * A subscription to HCE connection events.
 * <p>
 * Events are passed on to the registered {@link HceConnectionListener}.
 *
 * @see HceConnectionListener
 */
public class HceConnectionCallback extends EventReceiverAdapter<HceConnectionListener> {

    /**
     * Constructs a subscription to HCE connection events on the provided {@code context}.
     *
     * @param context the application context.
     */
    public HceConnectionCallback(Context context) {
        super(context, HceConnectionEvent.class, (l, e) -> {
            HceConnectionEvent he = (HceConnectionEvent) e;

            switch (he.getEventType()) {
                case OPENED:
                    l.onHceSessionOpened();
                    break;

                case CLOSED:
                    l.onHceSessionClosed(he.getStatus());
                    break;

                case INFO:
                    l.onHceSessionInfo(he.getInfo());
                    break;
            }
        });
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
    }

    @Override
    public void registerReceiver(HceConnectionListener receiver) {
        super.registerReceiver(receiver);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }
}
