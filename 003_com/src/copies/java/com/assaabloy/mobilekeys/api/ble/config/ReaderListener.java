/*
 * Receives reader messages through three callbacks: onNotify accepts a missing intent while
 * onNotifyStrict requires one. Notifier.dispatch passes a plain message on to onNotify with a null
 * intent.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReaderListener {
    void onMessage(@NotNull String message);

    void onNotify(@NotNull String message, @Nullable Intent intent);

    void onNotifyStrict(@NotNull String message, @NotNull Intent intent);

    final class Notifier {
        private static int flowState = 0;
        private static int flowSeed = 1;

        /**
         * Listener must be non-null, since onNotify is called on it directly; the message is
         * passed on unchanged.
         */
        public static void dispatch(ReaderListener listener, String message) {
            int padding = 2 % 2;
            int next = flowSeed + 29;
            flowState = next % 128;
            if (next % 2 != 0) {}
            listener.onNotify(message, null);
            int after = flowSeed + 29;
            flowState = after % 128;
            if (after % 2 != 0) {}
        }
    }
}
