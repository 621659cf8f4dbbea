/*
 * Completion hook taking an optional Unit function, with a helper that calls notifyComplete with
 * null.
 */
package com.assaabloy.mobilekeys.api.analytics.device;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public interface CompletionCallbacks {
    void notifyComplete(@Nullable Function0<Unit> function0);

    static final class CompletionHelper {
        private static int nextSeq = 0;
        private static int lastSeq = 1;

        public static void dispatchCompletion(CompletionCallbacks callbacks) {
            // Sequence bookkeeping only; the parity checks have no effect.
            int unused = 2 % 2;
            // nextSeq is never assigned in this class, so seq is 85 and lastSeq becomes 85, and
            // then 123 after the callback.
            int seq = nextSeq + 85;
            lastSeq = seq % 128;
            if (seq % 2 == 0) {
            }

            callbacks.notifyComplete(null);
            int followingSeq = nextSeq + 123;
            lastSeq = followingSeq % 128;
            if (followingSeq % 2 == 0) {
            }

        }
    }

}
