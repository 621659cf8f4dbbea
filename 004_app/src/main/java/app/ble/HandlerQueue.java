/*
 * Stores the given Android Handler in the handler field inherited from BaseHandlerQueue and adds
 * nothing else.
 */
package app.ble;

import android.os.Handler;

public class HandlerQueue extends BaseHandlerQueue {

    public HandlerQueue(Handler handler) {
        this.handler = handler;
    }
}
