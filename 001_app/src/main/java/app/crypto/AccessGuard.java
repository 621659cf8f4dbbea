package app.crypto;

import android.os.Looper;

/**
 * The SDK's guard against instrumentation. Its static init is looked up by names that are hidden
 * strings (see ReflectiveContextLauncher); the per-call checks below run before the keys and
 * secure element operations.
 */
public interface AccessGuard {

    void callStaticInitWithContext();

    /** Runs before every secure element session or script; the guard adds no check of its own here. */
    default void checkAccess() {
    }

    /** Keys operations are called from the application's main thread. */
    default void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread");
        }
    }
}
