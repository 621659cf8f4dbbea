package com.selbevia.origo.api.ble.calibration;

import com.selbevia.origo.api.ble.calibration.data.Calibration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the read range calibrations of the readers: one per reader address, and one that applies
 * to every reader without its own. While calibration mode is on, the tap trigger sees no reader in
 * range.
 */
public final class OrigoReaderCalibrationManager {

    /** The read range that a calibration selects; CUSTOM uses the calibration's own offset. */
    public enum ReadRange {
        DEFAULT(0),
        CUSTOM(0);

        private final int rangeOffset;

        ReadRange(int rangeOffset) {
            this.rangeOffset = rangeOffset;
        }

        public int getRangeOffset() {
            return rangeOffset;
        }
    }

    public static volatile boolean isCalibrationMode;

    private static final Map<String, Calibration> CALIBRATIONS = new ConcurrentHashMap<>();
    private static volatile Calibration commonReadersCalibration;

    private OrigoReaderCalibrationManager() {
    }

    /** Stores a calibration for its reader, or for all readers when it says so. */
    public static void saveCalibration(Calibration calibration) {
        if (calibration.isApplyToAllReaders()) {
            commonReadersCalibration = calibration;
        } else {
            CALIBRATIONS.put(calibration.getReaderAddress(), calibration);
        }
    }

    public static Calibration getCommonReadersCalibration() {
        return commonReadersCalibration;
    }

    public static Calibration getCalibrationIfPresent(String readerAddress) {
        return readerAddress == null ? null : CALIBRATIONS.get(readerAddress);
    }
}
