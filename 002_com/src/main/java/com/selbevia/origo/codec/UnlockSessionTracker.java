package com.selbevia.origo.codec;

import java.util.Collections;
import java.util.List;

/**
 * The reader entries (the vendor-specific scan-response structures of the BLE reader, see
 * UnlockMelEvent) that the unlock statistics report with an opening. Its one caller is the HCE
 * (NFC) session: that opening has no BLE reader and no scan response behind it (it also reports no
 * reader and no opening type), so there are no entries to report.
 */
public final class UnlockSessionTracker {

    private UnlockSessionTracker() {
    }

    public static List<String> getEntries() {
        return Collections.emptyList();
    }
}
