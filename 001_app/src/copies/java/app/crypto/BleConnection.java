package app.crypto;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BleConnection {
  private static final Logger LOGGER = LoggerFactory.getLogger(BleConnection.class);

  private final Context context;
  private final ConnectionSettings settings;
  private final ConnectionCallback callbacks;
  private final Runnable connectTask;
  private final Runnable disconnectTask;

  private boolean connected = false;
  private final TaskScheduler2 scheduler;

  public BleConnection(TaskScheduler2 scheduler, Context context, ConnectionSettings settings, ConnectionCallback callbacks) {
    this.scheduler = scheduler;
    this.context = context;
    this.settings = settings;
    this.callbacks = callbacks;
    this.connectTask = new ConnectTask();
    this.disconnectTask =  new DisconnectTask();
  }

  private final class ConnectTask implements Runnable {
    private final BleConnection owner = BleConnection.this;

    @Override
    public void run() {
      if (owner.isReady()) {
        owner.setConnected(owner.isStillConnected());
      } else if (!BleSupportHelper.hasBlePermission(owner.getContext())) {
        // Without BLE permission, retry ten times less often
        owner.scheduleConnect(owner.getSettings().getConnectTimeout() * 10L);
      } else {
        owner.scheduleConnect(owner.getSettings().getConnectTimeout());
      }
    }
  }

  private final class DisconnectTask implements Runnable {
    private final BleConnection owner = BleConnection.this;

    @Override
    public void run() {
      try {
        owner.disconnect();
      } catch (Exception ex) {
        // ignored, the connection is marked as closed below
      }
      owner.setConnected(false);
    }
  }

  public void close() {
    stop();
    connect();
  }

  public void connect() {
    scheduleConnect(0);
  }

  public void stop() {
    cancelPendingTasks();
  }

  public void cancelPendingTasks() {
    scheduler.cancel(connectTask);
    scheduler.postAtTime(disconnectTask);
  }

  public void scheduleConnect(long delayMs) {
    scheduler.postDelayed(connectTask, delayMs);
  }

  public void scheduleConnectNow() {
    scheduleConnect(0);
  }

  public BluetoothManager getBluetoothManager() {
    return (BluetoothManager) context.getSystemService(ObfuscatedStrings.decodeString("", '\u00D8', '\u0000'));
  }

  public synchronized boolean isConnected() {
    return connected;
  }

  private boolean setConnected(boolean connected) {
    return this.connected = connected;
  }


  public abstract boolean disconnect();

  public abstract boolean isStillConnected();

  public void notifyConnecting() {
    callbacks.onConnecting();
  }

  public void notifyConnected() {
    callbacks.onConnected();
  }

  public void notifyServicesFound() {
    callbacks.onServicesFound();
  }

  public void notifyDisconnecting() {
    callbacks.onDisconnecting();
  }

  public void notifyDisconnected() {
    callbacks.onDisconnected();
  }

  public void notifyAuthorized() {
    callbacks.onAuthorized();
  }

  public abstract boolean isReady();

  public ConnectionSettings getSettings() {
    return settings;
  }

  public Context getContext() {
    return context;
  }
}
