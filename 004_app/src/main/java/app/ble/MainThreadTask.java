/*
 * Runs background work on whichever thread executes run, then posts the task itself to a handler
 * bound to the main looper, so onMainThread runs on the main thread afterward. All tasks share one
 * static handler. If onBackground throws, no message is sent and onMainThread is never called.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MainThreadTask implements Runnable {

    private static final MainHandler mainHandler = new MainHandler();

    public abstract void onBackground();

    public abstract void onMainThread();

    @Override
    public final void run() {
        onBackground();
        mainHandler.sendMessage(mainHandler.obtainMessage(MainHandler.MSG_COMPLETE, this));
    }

    private static class MainHandler extends Handler {
        private static final int MSG_COMPLETE = 0;

        public MainHandler() {
            // Binding to the main looper lets this handler be created on any thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that do not carry a task are ignored.
            if (msg.obj instanceof MainThreadTask) {
                MainThreadTask observer = (MainThreadTask) msg.obj;
                switch (msg.what) {
                    case MSG_COMPLETE:
                        observer.onMainThread();
                        break;
                }
            }
        }
    }
}
