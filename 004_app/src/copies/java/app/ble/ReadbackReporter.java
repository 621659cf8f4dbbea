/*
 * Lists keys through KeyLister and, for each key with a non-null, non-empty readback URL, sends a
 * readback through a new ReadbackClient built from the key's external id and identifier value.
 * Exceptions are logged rather than thrown: a listing failure abandons the whole run, while a
 * per-key failure logs that key's OID and the loop moves on.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadbackReporter {
    private static final Logger LOG = LoggerFactory.getLogger(ReadbackReporter.class);

    private final SecureElementSessions context;

    public ReadbackReporter(SecureElementSessions context) {
        this.context = context;
    }

    /**
     * Synchronized, so overlapping calls on one reporter run one after another.
     */
    public synchronized void reportAll() {
        try {
            List<MobileKey> keys = new KeyLister(this.context).listAllKeys();
            reportKeys(keys);
        } catch (Exception e) {
            LOG.warn("Readback failed", e);
        }
    }

    private void reportKeys(List<MobileKey> keys) {
        for (MobileKey key : keys) {
            try {
                String readbackUrl = key.getReadbackURL();
                if (readbackUrl != null && readbackUrl.length() > 0) {
                    new ReadbackClient(this.context, key.getExternalId(), key.getIdentifier().value()).sendReadback(readbackUrl);
                }
            } catch (Exception e) {
                LOG.warn("Readback failed for OID: " + key.getIdentifier().value(), e);
            }
        }
    }
}
