/*
 * Turns the system's Bluetooth adapter state broadcasts into calls on a listener for enabled,
 * turning-off and disabled. register and unRegister attach and detach this receiver on the context
 * given to the constructor, and a flag makes repeated calls to either do nothing.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BluetoothStateChangeReceiver extends BroadcastReceiver {

    public interface BluetoothStateChangedListener {
        void onBluetoothEnabled();
        void onBluetoothDisabled();

        /**
         * Has a no-op default, so implementers need handle only the enabled and disabled states.
         */
        default void onBluetoothDisabling(){}
    }

    private final BluetoothStateChangedListener listener;
    private final Context context;
    private boolean registered;

    public BluetoothStateChangeReceiver(BluetoothStateChangedListener listener, Context context)
    {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Create a filter for listening to Bluetooth state changes
     *
     * @return IntentFilter for changes in state
     */
    private IntentFilter getFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        return filter;
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A broadcast without the state extra yields -1 and matches no branch; states such as
        // turning on are ignored as well.
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON)
        {
            listener.onBluetoothEnabled();
        }
        else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF)
        {
            listener.onBluetoothDisabling();
        }
        else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF)
        {
            listener.onBluetoothDisabled();
        }
    }

    public void register()
    {
        if ( !registered)
        {
            // The flag is set before registering, so even after a failed registration unRegister
            // still tries to unregister, and that failure is caught too.
            registered = true;

            try
            {
                context.registerReceiver(this, getFilter());
            }
            catch (IllegalArgumentException ex)
            {
                // Registration failure is ignored
            }
        }
    }

    public void unRegister()
    {
        if (registered)
        {
            registered = false;

            try
            {
                context.unregisterReceiver(this);
            }
            catch (IllegalArgumentException ex)
            {
                // Receiver was not registered; ignored
            }
        }
    }

}
