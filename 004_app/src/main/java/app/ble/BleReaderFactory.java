/*
 * Scanner specialization that builds a BleReader per address, each with its own signal filter from
 * the SignalFilterCreator, and hands a snapshot of the reader to callers of adaptPeripheral
 * instead of the live object.
 */
package app.ble;

import app.crypto.ScanConfig;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

public class BleReaderFactory extends PeripheralScanner<Reader> {
    private final SignalFilterCreator filterCreator;

    public BleReaderFactory(ScanConfig scanConfiguration, TaskQueue scheduler, ReaderEventListener listener, LifecycleListener lifecycleListener, SignalFilterCreator filterCreator) {
        super(scanConfiguration, scheduler, listener, lifecycleListener);
        this.filterCreator = filterCreator;
    }

    @Override
    public BleReader createPeripheral(String address, LockInfo lockInfo) {
        return new BleReader(address, lockInfo.getDisplayName(), lockInfo, filterCreator.createFilter(address));
    }

    @Override
    public Reader adaptPeripheral(Reader reader) {
        // The cast holds only for readers built by createPeripheral; any other Reader type throws
        // ClassCastException.
        return ((BleReader) reader).snapshot();
    }
}
