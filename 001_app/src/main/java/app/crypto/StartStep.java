package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * First step of a start-up or a setup: tells the analytics listener that a transaction starts,
 * and ends the chain through the callback when the store is marked as set up but holds no
 * endpoint address.
 */
public class StartStep implements TaskProvider {

    private final MobileKeysCallback callback;
    private final ProfileEventListener listener;
    private final SessionStore sessionStore;

    public StartStep(MobileKeysCallback callback, ProfileEventListener listener, SessionStore sessionStore) {
        this.callback = callback;
        this.listener = listener;
        this.sessionStore = sessionStore;
    }

    @Override
    public StatusSource createAction() {
        listener.onStart();
        if (sessionStore.isActivated() && sessionStore.getServerAddress() == null) {
            return new CallbackNotifier(callback, new ApiException(InternalErrorCode.ENDPOINT_ERROR));
        }
        return new FixedStatus(true);
    }
}
