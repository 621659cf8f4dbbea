package com.selbevia.origo.api.factory;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.api.ble.OrigoReader;

/**
 * Object converter can be used to convert to Origo's entities from OSS entities
 */
public final class OrigoObjectConverter {

    /**
     * Converts OSS's Reader Object to Origo's Reader Objects
     *
     * @param reader - reader object for which Origo Reader object is needed
     * @return OrigoReader Object, or null if reader is null
     */
    public static OrigoReader wrap(Reader reader) {
        // The cast holds because selfDestroy only returns what createReader builds, an OrigoReader
        // or null.
        return (OrigoReader) selfDestroy(
                new Object[] { reader },
                -2145484777 * -1798127142,
                2145484777 * -1798127142,
                (int) System.currentTimeMillis()
        );
    }

    private static Object createReader(Object[] argv) {
        // argv[0] must be a Reader or null, or the cast throws ClassCastException.
        Reader reader = (Reader) argv[0];

        // A null reader yields null, never a wrapper around null.
        if ((reader == null)) {
            return null;
        } else {
            return new OrigoReader(reader);
        }
    }

    public static Object selfDestroy(Object[] argv, int callingId, int thisMethodId, int thisMethodVar) {
        // The integer arguments do not change which conversion runs.
        switch (callingId) {
            default:
                return createReader(argv);
        }
    }
}
