/*
 * Builds an action on demand: each call first syncs keys through the shared session manager, then
 * wraps the stored callback in a notifier.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class ActionFactory implements TaskProvider {
    private final SeosSessionManager sessionFactory;
    private final MobileKeysCallback callback;

    public ActionFactory(SeosSessionManager sessionFactory, MobileKeysCallback callback) {
        this.sessionFactory = sessionFactory;
        this.callback = callback;
    }

    @Override
    public StatusSource createAction() {
        // The sync runs to completion before the notifier is created and returned.
        new KeyReadbackSync(sessionFactory).syncKeys();
        return new CallbackNotifier(callback);
    }
}
