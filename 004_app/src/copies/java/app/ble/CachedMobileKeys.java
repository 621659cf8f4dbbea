/*
 * Wraps BaseMobileKeys with a cached key list and endpoint info, loaded lazily on first read. When
 * the secure element reports a change, both values are fetched again and compared with the cached
 * ones. The result becomes a bitmask that is sent to the registered listeners on the executor. The
 * cached values are guarded by the instance monitor, while the listener set uses its own lock.
 * Shared-preference changes to a sync-time key push a fresh timestamp into the cached endpoint
 * info.
 */
package app.ble;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;

import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedMobileKeys extends BaseMobileKeys implements SecureElementListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final Logger log = LoggerFactory.getLogger(CachedMobileKeys.class);

    private final TimestampSource timestampSource;
    private final Executor executor;
    /**
     * Guarded by synchronizing on the set itself, not on this object, so listener registration
     * never waits on a cache refresh.
     */
    private final Set<MobileKeysListener> listeners = new HashSet<>();

    /**
     * Null means not yet loaded or cleared after a failed refresh; the next read loads it again.
     */
    private EndpointInfo cachedEndpointInfo;
    private List<MobileKey> cachedKeys;

    public CachedMobileKeys(SecureElementSessions sessions, MobileKeyStore keyStore, ApiConfiguration config, final Queue<Task> objects, final Tracker tracker, final TimestampSource timestampSource, Settings2 settings, SessionFactory sessionFactory, KeyLister keyLister, EndpointInfoLoader endpointInfoLoader, Executor executor, Clock clock) {
        super(sessions, keyStore, config, objects, tracker, timestampSource, settings, sessionFactory, keyLister, endpointInfoLoader, clock);

        this.timestampSource = timestampSource;
        this.executor = executor;
    }

    @Override
    public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {
        // Only a null cache triggers a load, so every caller gets the same list instance until a
        // secure element change replaces it.
        if (cachedKeys == null) {
            cachedKeys = super.listMobileKeys();
        }

        return cachedKeys;
    }

    @Override
    public synchronized EndpointInfo getEndpointInfo() throws MobileKeysException {
        if (cachedEndpointInfo == null) {
            cachedEndpointInfo = super.getEndpointInfo();
        }

        return cachedEndpointInfo;
    }

    @Override
    public void addListener(final MobileKeysListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(final MobileKeysListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public synchronized void onSecureElementChange() {
        // Bit 1 marks changed endpoint info and bit 2 a changed key list; if both change the mask
        // is 3.
        int changeMask = 0;

        try {
            if (refreshEndpointInfo()) {
                // endpoint info changed
                changeMask |= 1;
            }

            if (refreshMobileKeys()) {
                // key list changed
                changeMask |= 2;
            }
        } catch (Exception e) {
            log.warn("Unable to update cache", e);
            return;
        } finally {
            // The finally block runs even after the early return in the catch, so a change already
            // recorded before a failure is still reported.
            if (changeMask != 0) {
                notifyListeners(changeMask);
            }
        }
    }

    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Reacts only to keys ending in lastSyncTime, and only when endpoint info is cached and
        // its Seos id is not "0"; the timestamp looked up for that id is passed into the cached
        // object.
        if (key.endsWith("lastSyncTime") && cachedEndpointInfo != null && !"0".equals(cachedEndpointInfo.getSeosId())) {
            cachedEndpointInfo.b0431б04310431бб(timestampSource.getTimestampFor(cachedEndpointInfo.getSeosId()));
        }
    }

    private void notifyListeners(final int changeMask) {
        class NotifyTask implements Runnable {

            @Override
            public void run() {
                synchronized (listeners) {
                    // Iterates a copy while holding the lock, so a listener that adds or removes
                    // listeners from its callback does not disturb the loop.
                    for (MobileKeysListener listener : new HashSet<>(listeners)) {
                        listener.onMobileKeysChanged(changeMask);
                    }
                }
            }
        }

        // Listeners run on the executor, so onSecureElementChange returns without waiting for
        // them.
        executor.execute(new NotifyTask());
    }

    private boolean refreshEndpointInfo() throws MobileKeysException {
        try {
            final EndpointInfo oldValue = cachedEndpointInfo;

            // fetch new value
            cachedEndpointInfo = super.getEndpointInfo();
            // A change counts only when the new value is non-null and not equal to the old one; a
            // first load from null therefore counts as a change.
            return cachedEndpointInfo != null && !cachedEndpointInfo.equals(oldValue);
        } catch (Exception e) {
            log.warn("Failed to update cache endpoint");
            // A failed fetch clears the cache so the next getEndpointInfo reloads, and it reports
            // no change.
            cachedEndpointInfo = null;
            return false;
        }
    }

    private boolean refreshMobileKeys() throws MobileKeysException {
        try {
            final List<MobileKey> oldValue = cachedKeys;

            // fetch new value
            cachedKeys = super.listMobileKeys();
            // Compares the lists with equals; a null old list counts as changed.
            return !cachedKeys.equals(oldValue);
        } catch (Exception e) {
            log.warn("Failed to update cached keys");
            cachedKeys = null;
            return false;
        }
    }

}
