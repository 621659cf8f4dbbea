/*
 * Holds at most one ModeChangeListener and forwards reset and mode-change events to it; setting a
 * listener replaces the previous one, and events fired while none is set are dropped.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

open class ScanConfigurationBase {
    interface ModeChangeListener {
        fun onReset()

        fun onModeChanged(prev: BluetoothMode, next: BluetoothMode)
    }

    private var listener: ModeChangeListener? = null
    
    fun setListener(listener: ModeChangeListener) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    fun fireReset() {
        listener?.onReset()
    }

    fun fireModeChanged(prev: BluetoothMode, next: BluetoothMode) {
        listener?.onModeChanged(prev, next)
    }
}
