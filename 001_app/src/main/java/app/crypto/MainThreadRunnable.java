/*
 * Splits a task into a part run by whichever thread calls run, and a follow-up posted to the main
 * looper, where a shared handler calls onPostExecute.
 */
package app.crypto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs runInBackground on the calling thread, then onPostExecute on the main thread.
 */
public abstract class MainThreadRunnable implements Runnable {
    private static final MainHandler mainHandler = new MainHandler();

    @Override
    public final void run() {
        runInBackground();
        // This message is posted only after runInBackground returns normally; if it throws,
        // onPostExecute is never called.
        mainHandler.sendMessage(mainHandler.obtainMessage(MainHandler.WHAT_FINISH, this));
    }

    public abstract void runInBackground();

    public abstract void onPostExecute();

    private static class MainHandler extends Handler {
        private static final int WHAT_FINISH = 0;

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            final Object obj = msg.obj;
            // Messages without a MainThreadRunnable payload are ignored.
            if (obj instanceof MainThreadRunnable) {
                final MainThreadRunnable task = (MainThreadRunnable) obj;

                switch (msg.what) {
                    case WHAT_FINISH:
                        task.onPostExecute();
                        break;
                }
            }
        }
    }
}
