package app.crypto;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.List;
import java.util.Queue;

/** Builds the step chains: the storage migration, and the checks run at application start-up. */
public interface SessionFactory {
    TaskProvider createDefaultSession();

    TaskProvider createTask(MobileKeysCallback callback, HttpClient httpClient, TransactionContext transactionContext,
                            SessionStore sessionStore, Queue<SessionKey> queue, List<ApplicationProperty> list);
}
