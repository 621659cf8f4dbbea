/*
 * A Closeable session whose close() throws no checked exception, plus an open-state query.
 */
package com.assaabloy.mobilekeys.api.session;

import java.io.Closeable;

public interface SessionBase extends Closeable {

    @Override
    void close();

    boolean isSessionOpen();
}
