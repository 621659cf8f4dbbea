package app.crypto;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Ensures that a requested runnable executes from the main thread.
 */
public class MainThreadExecutor implements Executor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
