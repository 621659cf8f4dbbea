package com.guard.runtime.loader.callbacks;

/** Callbacks that the native device checks call back into. */
public final class NativeCallbacks {
    private NativeCallbacks() {
    }

    /** Receives the two values a native check reports; DynamicGuards reads them as unequal = detected. */
    public interface ResultListener {
        void onResult(int first, int second);
    }
}
