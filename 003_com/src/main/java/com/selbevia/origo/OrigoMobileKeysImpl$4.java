/*
 * Forwards the library's transaction outcome to the caller's OrigoMobileKeysCallback by routing
 * both handlers through the static dispatch method. dispatch picks the failure or completion body
 * from two selector ints and the instance's identity hash. The failure body wraps the
 * MobileKeysException in an OrigoMobileKeysException, while the completion body forwards with no
 * argument. The two static counters each feed the other's next value.
 */
package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;

final class OrigoMobileKeysImpl$4 implements MobileKeysCallback {
    private static int completedState = 0;

    private static int failedState = 1;

    private OrigoMobileKeysImpl impl;

    /**
     * Sole target of every forwarded outcome.
     */
    private OrigoMobileKeysCallback callback;

    OrigoMobileKeysImpl$4(OrigoMobileKeysImpl origoMobileKeysImpl, OrigoMobileKeysCallback origoMobileKeysCallback) {
        this.impl = origoMobileKeysImpl;
        this.callback = origoMobileKeysCallback;
    }

    @Override // com.assaabloy.mobilekeys.api.MobileKeysCallback
    public final void handleMobileKeysTransactionCompleted() {
        // args[0] is always the wrapper; the failure path adds the exception at args[1], which
        // onFailedDispatch reads.
        dispatch(new Object[]{this}, 491425123 * -588980793, -491425123 * -588980793, System.identityHashCode(this));
    }

    @Override // com.assaabloy.mobilekeys.api.MobileKeysCallback
    public final void handleMobileKeysTransactionFailed(MobileKeysException mobileKeysException) {
        dispatch(new Object[]{this, mobileKeysException}, 1497152589 * 1966771348, -1497152589 * -317083633, System.identityHashCode(this));
    }

    private static Object onCompletedDispatch(Object[] args) {
        OrigoMobileKeysImpl$4 origoMobileKeysImpl$4 = (OrigoMobileKeysImpl$4) args[0];
        int unused = 2 % 2;
        int state = OrigoMobileKeysImpl$4.completedState;
        int increment = -55;
        int negated = -increment;
        // Together these lines compute state + 55: carry is 2 * (state | 55), difference is
        // -(state ^ 55), and (a & b) + (a | b) equals a + b. From the initial 0 this stores 55 in
        // failedState.
        int carry = (state ^ negated | state & negated) << 1;
        int negatedAgain = -increment;
        int difference = -(state & ~negatedAgain | negatedAgain & ~state);
        int next = (carry & difference) + (carry | difference);
        failedState = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1:
                // Both branches forward completion the same way; the counter only chooses between
                // them.
                origoMobileKeysImpl$4.callback.handleMobileKeysTransactionCompleted();
                try {
                    int trap = 5 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                origoMobileKeysImpl$4.callback.handleMobileKeysTransactionCompleted();
                break;
        }
        return null;
    }

    private static Object onFailedDispatch(Object[] args) {
        OrigoMobileKeysImpl$4 origoMobileKeysImpl$4 = (OrigoMobileKeysImpl$4) args[0];
        MobileKeysException mobileKeysException = (MobileKeysException) args[1];
        int unused = 2 % 2;
        // The caller is notified first; the counter work after it never touches the callback.
        origoMobileKeysImpl$4.callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(mobileKeysException));
        int state = OrigoMobileKeysImpl$4.failedState;
        int increment = -35;
        int negated = -increment;
        int negatedAgain = -increment;
        int mixed = state ^ ~negatedAgain;
        // The expression reduces to state + 35, so a failedState still at its initial 1 yields 36
        // for completedState.
        int next = (state & ~negated | negated & ~state) - ~-(-((state & negatedAgain) << 1)) - 1;
        completedState = next % 128;
        switch (next % 2 != 0 ? 75 : 55) {
            case 55:
                return null;
            default:
                try {
                    int trap = ((Object[]) null).length;
                    return null;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns whatever the chosen body returns, which is null on both paths.
     */
    public static Object dispatch(Object[] args, int selectorA, int selectorB, int seed) {
        Object result;
        // the mixed expression evaluates to 1 for the failure path, anything else for completion
        switch (-515 * selectorA + 517 * selectorB + -516 * (~(~selectorB | seed) | ~(~seed | selectorA) | ~(~seed | selectorB))
                + 516 * (~(~selectorA | ~selectorB | seed) | ~(~selectorA | ~seed | selectorB)) + 516 * (~(~selectorA | selectorB) | ~(~seed | selectorB))) {
            case 1:
                result = onFailedDispatch(args);
                break;
            default:
                result = onCompletedDispatch(args);
                break;
        }
        return result;
    }
}
