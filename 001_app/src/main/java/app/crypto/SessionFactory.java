/*
 * Declares how sessions are made: one no-argument default session, and a task built from a
 * callback, HTTP client, transaction context, session store, key queue and application properties,
 * all returned as TaskProvider.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory {

    TaskProvider createDefaultSession();

    @NotNull
    TaskProvider createTask(@NotNull MobileKeysCallback callback,
                                             @NotNull HttpClient apiContext,
                                             @NotNull TransactionContext endpointContext,
                                             @NotNull SessionStore deviceStatus,
                                             @NotNull Queue<SessionKey> lookupKeys,
                                             @NotNull List<? extends ApplicationProperty> properties);
}
