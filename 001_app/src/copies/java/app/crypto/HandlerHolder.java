package app.crypto;

import android.os.Handler;

public class HandlerHolder extends HandlerTaskQueue {
    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
