package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class ActionFactory implements TaskProvider {
    private final KeyStore2 sessionFactory;
    private final MobileKeysCallback callback;

    public ActionFactory(KeyStore2 sessionFactory, MobileKeysCallback callback) {
        this.sessionFactory = sessionFactory;
        this.callback = callback;
    }

    @Override
    public StatusSource createAction() {
        new KeyReadbackSync(sessionFactory).syncKeys();
        return new CallbackNotifier(callback);
    }
}
