package app.ble;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class for handling Bluetooth session operations. Contains high level implementation of BLE logic.
 */

public abstract class BleSessionManager {
    private static final Logger LOG = LoggerFactory.getLogger(BleSessionManager.class);
    private final TaskQueue taskScheduler;
    private final SessionListener2 stateHolder;
    private final Context context;
    private final AdvertisementConfig transport;

    private final Runnable timeoutTask;
    private final Runnable retryTask;

    /**
     * Both task runnables are created once, so the same instances can later be removed from the
     * scheduler.
     */
    public BleSessionManager(TaskQueue taskScheduler, Context context, SessionListener2 stateHolder, AdvertisementConfig transport) {
        this.taskScheduler = taskScheduler;
        this.context = context;
        this.stateHolder = stateHolder;
        this.transport = transport;
        this.timeoutTask = new TimeoutTask();
        this.retryTask = new RetryTask();
    }

    /**
     * Method is invoked when idle timeout is reported by task scheduler.
     */

    public abstract boolean onTimeout();

    /**
     * Method is invoked when retry task has been reported by task scheduler.
     */

    public abstract boolean onRetry();

    /**
    * Class that wraps timeout task.
    */

    private final class TimeoutTask implements Runnable {
        private TimeoutTask() {
        }

        @Override
        public void run() {
            onTimeout();
        }
    }

    /**
     * Class that wraps retry task.
     */

    private final class RetryTask implements Runnable {
        private RetryTask() {
        }

        @Override
        public void run() {
            onRetry();
        }
    }

    /**
     * Posts timeout task to scheduler.
     */

    public void postTimeout() {
        // The timeout is posted with time 0, so the scheduler runs it as soon as it can and not
        // after a delay.
        taskScheduler.postAtTime(timeoutTask, 0);
    }

    /**
     * Removes all tasks maintained as instance variable, such as timeout task and retry task.
     */

    public void cancelTasks() {
        taskScheduler.cancel(timeoutTask);
        taskScheduler.removeAllCallbacks(retryTask);
    }

    public void start() {
        LOG.debug("Create");
        postTimeout();
    }

    /**
     * Clears scheduler tasks.
     */

    public void stop() {
        LOG.debug("Destroy");
        cancelTasks();
    }

    /**
     * Re-enable timeout.
     */

    public void destroy() {
        LOG.debug("Destroy");
        cancelTasks();
        postTimeout();
    }

    /**
     * Invoked on state changes of Bluetooth adapter.
     * @param enabled Set to true is Bluetooth adapter is enabled.
     */

    public abstract void onAdapterStateChanged(boolean enabled);

    public abstract boolean onMessage(String type, byte[] data);

    public TaskQueue getTaskScheduler() {
        return taskScheduler;
    }

    public SessionListener2 getStateHolder() {
        return stateHolder;
    }

    public Context getContext() {
        return context;
    }

    public AdvertisementConfig getTransport() {
        return transport;
    }

    /**
     * The manager is looked up on every call and not cached.
     */
    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
}
