/*
 * Forwards GATT callbacks from the platform to a GattConnectionHandler. Each callback is wrapped
 * in a GattTask and posted to a TaskQueue, so the handler runs from the queue rather than on the
 * thread that delivered the callback. For connection changes and characteristic changes, the base
 * class's handling runs directly on the callback thread. For the other events it runs inside the
 * posted task, just before the handler, so its order relative to the handler depends on the event.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.lang.ref.WeakReference;

public class GattCallback extends GattCallbackHandler {

  /**
   * Held weakly so that this callback does not keep the queue reachable; every callback
   * dereferences it when it posts.
   */
  private final WeakReference<TaskQueue> ownerRef;

  private final GattConnectionHandler eventHandler;

  public GattCallback(TaskQueue taskQueue, GattConnectionHandler eventHandler) {
    this.ownerRef = new WeakReference<TaskQueue>(taskQueue);
    this.eventHandler = eventHandler;
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {

    // The base class handles the change before the task is posted, so it sees the new connection
    // state before the handler does.
    super.onConnectionStateChange(gatt, status, newState);
    GattTask callbackTask = new GattTask(gatt, eventHandler) {
      @Override
      public void execute(BluetoothGatt gatt) {
        eventHandler.onConnectionStateChange(gatt, status, newState);
      }
    };

    ownerRef.get().post(callbackTask);
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
    GattTask callbackTask = new GattTask(gatt, eventHandler) {
      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.super.onServicesDiscovered(gatt, status);
        // A finished service discovery goes to onServicesDiscovered2, not to a method named after
        // the platform callback.
        eventHandler.onServicesDiscovered2(gatt, status);
      }
    };

    ownerRef.get().post(callbackTask);
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
      int status) {

    // Characteristic writes and descriptor writes both end in onWriteComplete; the status reaches
    // only the base class, not the handler.
    GattTask callbackTask = new GattTask(gatt, eventHandler) {
      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.super.onCharacteristicWrite(gatt, characteristic, status);
        eventHandler.onWriteComplete(gatt);
      }
    };

    ownerRef.get().post(callbackTask);
  }

  @Override
  public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    GattTask callbackTask = new GattTask(gatt, eventHandler) {
      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.super.onMtuChanged(gatt, mtu, status);
        eventHandler.onMtuChanged(gatt, mtu, status);
      }
    };

    ownerRef.get().post(callbackTask);
  }

  @Override
  public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    super.onCharacteristicChanged(gatt, characteristic);

    // The value is fetched here, while the platform callback is running, rather than later when
    // the task executes.
    final byte[] value = characteristic.getValue();

    GattTask callbackTask = new GattTask(gatt, eventHandler) {
      @Override
      public void execute(BluetoothGatt gatt) {
        eventHandler.onCharacteristicChanged(gatt, value);
      }
    };

    ownerRef.get().post(callbackTask);
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
      int status) {
    GattTask callbackTask = new GattTask(gatt, eventHandler) {
      @Override
      public void execute(BluetoothGatt gatt) {
        GattCallback.super.onDescriptorWrite(gatt, descriptor, status);
        eventHandler.onWriteComplete(gatt);
      }
    };

    ownerRef.get().post(callbackTask);
  }
}
