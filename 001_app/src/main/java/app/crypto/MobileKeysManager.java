package app.crypto;

import app.ble.EndpointInfoLoader;
import app.ble.Clock;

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

public class MobileKeysManager extends MobileKeysImpl implements  SecureElementListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(MobileKeysManager.class);
    private final SessionStore sessionStore;
    private final Executor executor;
    private final Set<MobileKeysListener> listeners = new HashSet();
    private EndpointInfo endpointInfo;
    private List<MobileKey> mobileKeys;

    public MobileKeysManager(SeosSessionManager seosSessionManager, ListenerRegistry listenerRegistry, ApiConfiguration configuration, Queue<SessionKey> sessionKeys, ProfileEventListener profileEventListener, SessionStore sessionStore, Channel channel, SessionFactory sessionFactory, MobileKeyLoader mobileKeyLoader, EndpointInfoLoader endpointInfoLoader, Executor executor, Clock httpConfig, AccessGuard accessGuard) {
        super(seosSessionManager, listenerRegistry, configuration, sessionKeys, profileEventListener, sessionStore, channel, sessionFactory, mobileKeyLoader, endpointInfoLoader, httpConfig, accessGuard);
        this.sessionStore = sessionStore;
        this.executor = executor;
    }

    private void notifyListeners(final int flags) {
        class ListenerNotifier implements Runnable {
            @Override
            public void run() {
                synchronized (getListeners(MobileKeysManager.this)) {
                    for (MobileKeysListener listener : new HashSet<MobileKeysListener>(getListeners(MobileKeysManager.this))) {
                        listener.onMobileKeysChanged(flags);
                    }
                }
            }
        }
        executor.execute(new ListenerNotifier());
    }

    private boolean refreshEndpointInfo() {
        try {
            boolean bl = false;
            EndpointInfo endpointInfo = MobileKeysManager.this.endpointInfo;
            MobileKeysManager.this.endpointInfo = super.getEndpointInfo();

            if (MobileKeysManager.this.endpointInfo == null) {

                bl = false;
                return bl;
            }

            if (!MobileKeysManager.this.endpointInfo.equals(endpointInfo)) {

                bl = true;
                return bl;
            }
            bl = false;
            return bl;

        } catch (Exception e) {
            MobileKeysManager.this.endpointInfo = null;

        }
        return false;
    }

    private boolean refreshMobileKeys() {
        try {
            List<MobileKey> tmp = MobileKeysManager.this.mobileKeys;
            MobileKeysManager.this.mobileKeys = super.listMobileKeys();

            if (!MobileKeysManager.this.mobileKeys.equals(tmp)) {
                return true;
            }
        } catch (Exception e) {
            MobileKeysManager.this.mobileKeys = null;
            return false;
        }
        return false;
    }

    public static Set getListeners(MobileKeysManager that) {
        return that.listeners;
    }

    @Override
    public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {
        if (this.mobileKeys == null) {
            this.mobileKeys = super.listMobileKeys();
        }

        return this.mobileKeys;
    }

    @Override
    public synchronized EndpointInfo getEndpointInfo() throws MobileKeysException {
        if (this.endpointInfo == null) {
            this.endpointInfo = super.getEndpointInfo();
        }

        return this.endpointInfo;
    }

    @Override
    public void addListener(MobileKeysListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(MobileKeysListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public synchronized void onSecureElementChange() {
        int flags = 0;
        try {
            if (refreshEndpointInfo()) {
                flags |= 1;
            }
            if (refreshMobileKeys()) {
                flags |= 2;
            }
        } catch (Exception e) {
            if (flags != 0) {
                notifyListeners(flags);
            }
            return;
        } catch (Throwable b) {
            if (flags != 0) {
                notifyListeners(flags);
            }
            throw b;
        }
        if (flags == 0) {
            return;
        }
        notifyListeners(flags);
    }

    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.endsWith(ObfuscatedStrings.decodeWithKey("", 'C', '\u008b', '\u0001')) && this.endpointInfo != null) {
            String seosId = this.endpointInfo.getSeosId();
            if (!ObfuscatedStrings.decodeWithKey("", 'J', '5', '\u0003').equals(seosId)) {
                this.endpointInfo.setLastServerSyncTime(this.sessionStore.getTimestamp(this.endpointInfo.getSeosId()));
            }
        }
    }
}
