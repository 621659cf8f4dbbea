/*
 * Defers Bluetooth GATT callbacks by wrapping each one in a GattOperation that is offered to a
 * task scheduler. When the scheduler runs that operation, execute forwards the captured arguments
 * to the GattEventHandler. The handler is also passed to each operation as its GattSession. Each
 * task is a local class that reads the callback's final parameters, so the values seen by the
 * handler are the ones the callback received.
 */
package app.crypto;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.lang.ref.WeakReference;

/**
 * Gatt callback that hands each callback over to a task scheduler.
 */
public class GattCallback extends GattCallbackHandler {
  /**
   * Held weakly, so this callback does not by itself keep the scheduler reachable.
   */
  private final WeakReference<TaskScheduler2> scheduler;
  private final GattEventHandler handler;

  public GattCallback(TaskScheduler2 scheduler, GattEventHandler callback) {
    this.scheduler = new WeakReference<>(scheduler);
    this.handler = callback;
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
    // The superclass sees the state change at once, on the calling thread. The handler sees it
    // only when the queued task runs.
    super.onConnectionStateChange(gatt, status, newState);
    class ConnectionStateChangeTask extends GattOperation {
      public ConnectionStateChangeTask(BluetoothGatt gatt, GattSession gattSession) {
        super(gatt, gattSession);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.this.handler.onConnectionStateChange(gatt, status, newState);
      }
    }

    scheduler.get().offer(new ConnectionStateChangeTask(gatt, this.handler));
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt btGatt, final int status)
  {
    class ServicesDiscoveredTask extends GattOperation {
      public ServicesDiscoveredTask(BluetoothGatt gatt, GattSession gattSession) {
        super(gatt, gattSession);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        // Here the superclass is notified inside the task, unlike the connection-state case, so it
        // and the handler see the event in the same scheduled step, superclass first.
        GattCallback.super.onServicesDiscovered(gatt, status);
        GattCallback.this.handler.onServicesDiscovered(gatt, status);
      }
    }

    scheduler.get().offer(new ServicesDiscoveredTask(btGatt, this.handler));
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt btGatt,
                                    BluetoothGattCharacteristic characteristic,
                                    final int status)
  {
    class CharacteristicWriteTask extends GattOperation {
      public CharacteristicWriteTask(BluetoothGatt gatt, GattSession gattSession) {
        super(gatt, gattSession);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.super.onCharacteristicWrite(gatt, characteristic, status);
        // Characteristic writes and descriptor writes both end in onWriteComplete, so this call
        // alone does not tell the handler which kind of write finished.
        GattCallback.this.handler.onWriteComplete(gatt);
      }
    }

    scheduler.get().offer(new CharacteristicWriteTask(btGatt, this.handler));
  }

  @Override
  public void onMtuChanged(BluetoothGatt btGatt, final int mtu, final int status)
  {
    class MtuChangedTask extends GattOperation {
      public MtuChangedTask(BluetoothGatt gatt, GattSession gattSession) {
        super(gatt, gattSession);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.super.onMtuChanged(gatt, mtu, status);
        GattCallback.this.handler.onMtuChanged(gatt, mtu, status);
      }
    }

    scheduler.get().offer(new MtuChangedTask(btGatt, this.handler));
  }

  @Override
  public void onCharacteristicChanged(BluetoothGatt btGatt,
                                      final BluetoothGattCharacteristic characteristic)
  {
    super.onCharacteristicChanged(btGatt, characteristic);
    // Read before queuing, because the characteristic object may hold a different value by the
    // time the task runs.
    final byte[] value = characteristic.getValue();
    class CharacteristicChangedTask extends GattOperation {
      public CharacteristicChangedTask(BluetoothGatt gatt, GattSession gattSession) {
        super(gatt, gattSession);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.this.handler.onValueChanged(gatt, value);
      }
    }

    scheduler.get().offer(new CharacteristicChangedTask(btGatt, this.handler));
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt btGatt,
                                BluetoothGattDescriptor descriptor,
                                final int status)
  {
    class DescriptorWriteTask extends GattOperation {
      public DescriptorWriteTask(BluetoothGatt gatt, GattSession gattSession) {
        super(gatt, gattSession);
      }

      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.super.onDescriptorWrite(gatt, descriptor, status);
        GattCallback.this.handler.onWriteComplete(gatt);
      }
    }

    scheduler.get().offer(new DescriptorWriteTask(btGatt, this.handler));
  }
}
