package app.crypto;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs tasks on a single background thread.
 */
public class TaskScheduler implements ListenerRegistry {
    private static final Logger logger = LoggerFactory.getLogger(TaskScheduler.class);
    private final ScheduledExecutorService scheduler;
    private OnceRunnable currentTask;

    private final Executor callbackExecutor;

    public TaskScheduler(Executor callbackExecutor) {
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, ObfuscatedStrings.decodeString("", (char) 146, '\u0003'));
            }
        });
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public synchronized boolean isActive() {
        return currentTask != null && !currentTask.isStarted();
    }

    @Override
    public synchronized void addListener(TaskProvider statusListener) {
        statusListener.getClass().getSimpleName();
        if (isActive()) {
            throw new ApiException(InternalErrorCode.SDK_BUSY);
        }
        currentTask = new OnceRunnable(statusListener, callbackExecutor);
        scheduler.execute(currentTask);
    }

    @Override
    public synchronized void removeListener(TaskProvider statusListener) {
        statusListener.getClass().getSimpleName();
        scheduler.execute(new OnceRunnable(statusListener, callbackExecutor));
    }

    @Override
    public void notifyListeners(TaskProvider newTask) {
        newTask.getClass().getSimpleName();
        scheduler.execute(new RetryingTask(scheduler, new TaskCallable(this, newTask), ClientConfig.defaults()));
    }
}
