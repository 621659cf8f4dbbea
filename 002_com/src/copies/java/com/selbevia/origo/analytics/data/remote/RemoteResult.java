/*
 * Holds a status code and an optional body string from a remote call. Each public accessor packs
 * its receiver into an Object array and hands it to dispatch. Dispatch works a selector out of
 * three int arguments and switches to one of five private helpers. The helpers read or test the
 * fields and update two static counters shared by every instance.
 */
package com.selbevia.origo.analytics.data.remote;

import org.jetbrains.annotations.Nullable;

public final class RemoteResult {
    /**
     * Fixed at construction; readCode returns it and readFlag passes it to isCodeValid.
     */
    private final int code;
    /**
     * May be null; readBody returns it as is, and isBodyEmpty tests it for null and zero length.
     */
    @Nullable
    private final String body;

    public RemoteResult(int code, @Nullable String body) {
        this.code = code;
        this.body = body;
    }

    public final int getCode() {
        // The Object from dispatch is cast to int, so the helper chosen here must return an
        // Integer or the cast throws ClassCastException.
        return (int) dispatch(new Object[]{this}, -220267885 * 59952301, 220267885 * -1114767807,
                System.identityHashCode(this));
    }

    @Nullable
    public final String getBody() {
        return (String) dispatch(new Object[]{this}, -1452332095 * 893544604, 1452332095 * -772570021,
                System.identityHashCode(this));
    }

    public final boolean isPresent() {
        // The cast to boolean needs a Boolean from the chosen helper, such as the result of
        // isBodyEmpty, readFlag or checkStatus.
        return (boolean) dispatch(new Object[]{this}, 1033956001 * 627493766, -1033956001 * 627493766,
                System.identityHashCode(this));
    }

    public final boolean isBlank() {
        return (boolean) dispatch(new Object[]{this}, -1182945729 * 810472195, 1182945729 * 516444037,
                System.identityHashCode(this));
    }

    private static boolean isCodeValid(int code) {
        // Unlike the instance accessors, this passes a boxed Integer in args and the code itself
        // as the last argument.
        return (boolean) dispatch(new Object[]{Integer.valueOf(code)}, 1108087051 * -1971792595,
                -1108087051 * -483181244, code);
    }

    // Obfuscation counters; their values never change any result.
    private static int lastState = 0;
    /**
     * Each helper stores step % 128 from non-negative sums, so both counters stay within 0 to 127.
     */
    private static int nextState = 1;

    // The selected accessor depends only on the sum of the first two selector arguments.
    public static Object dispatch(Object[] args, int field, int receiver, int cond) {
        // Mixes the three arguments with bitwise and arithmetic terms; only selectors 1 to 4 reach
        // a named helper, and every other value falls to readFlag.
        int state = -665 * field + 334 * receiver + -333 * ~field
                + 333 * (~(~field | ~cond) | ~(receiver | cond))
                + 333 * (~(~field | cond) | ~(~cond | receiver));
        Object result;
        switch (state) {
            case 1: {
                result = readBody(args);
                break;
            }
            case 2: {
                result = isBodyEmpty(args);
                break;
            }
            case 3: {
                result = checkStatus(args);
                break;
            }
            case 4: {
                result = readCode(args);
                break;
            }
            default: {
                result = readFlag(args);
                break;
            }
        }
        return result;
    }

    private static Object readFlag(Object[] args) {
        RemoteResult receiver = (RemoteResult) args[0];
        int step = nextState + 89;
        lastState = step % 128;
        // Calls back into dispatch, this time with an Integer in args[0] instead of a
        // RemoteResult.
        boolean valid = isCodeValid(receiver.code);
        if (step % 2 != 0) {
            int d = 75 / 0;
        }
        return valid;
    }

    private static Object readBody(Object[] args) {
        RemoteResult receiver = (RemoteResult) args[0];
        int step = lastState + 123;
        nextState = step % 128;
        // Returned unchanged, including null.
        String body = receiver.body;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return body;
    }

    // True when the body is neither null nor empty.
    private static Object isBodyEmpty(Object[] args) {
        RemoteResult receiver = (RemoteResult) args[0];
        int step = lastState + 77;
        nextState = step % 128;
        String body = receiver.body;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
        }
        // Starts true and is cleared only for a non-null body of positive length, so a null body
        // returns false and a body of "ok" returns true.
        boolean empty = true;
        if (body != null) {
            step = lastState + 21;
            nextState = step % 128;
            if (body.length() != 0) {
                empty = false;
                step = nextState + 113;
                lastState = step % 128;
            }
        }
        if (empty) {
            step = nextState + 21;
            lastState = step % 128;
            step = lastState + 45;
            nextState = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return false;
        }
        step = lastState + 61;
        nextState = step % 128;
        step = lastState + 35;
        nextState = step % 128;
        return true;
    }

    // Accepts the status codes 200, 201, 202 and 204.
    private static Object checkStatus(Object[] args) {
        // Reads args[0] as a Number, so this expects the boxed code from isCodeValid, not a
        // RemoteResult.
        int code = ((Number) args[0]).intValue();
        int step = lastState + 21;
        nextState = step % 128;
        // Parity of lastState + 21 picks the literal: with lastState 0, step is 21 (odd), so the
        // code is compared with 200. A code of 201 passes whatever the parity.
        boolean matched = step % 2 == 0 ? code == 30244 : code == 200;
        if (!matched && code != 201) {
            step = lastState + 21;
            nextState = step % 128;
            // lastState has not changed since the first check, so step has the same parity here.
            // Odd compares with 202, and 204 passes either way.
            boolean accepted = step % 2 != 0 ? code == 202 : code == 9312;
            if (!accepted && code != 204) {
                step = lastState + 1;
                nextState = step % 128;
                if (step % 2 == 0) {
                    ((Object) null).hashCode();
                }
                return false;
            }
        }
        step = nextState + 109;
        lastState = step % 128;
        return true;
    }

    /**
     * Returns the code field boxed as an Integer, which matches the int cast in getCode.
     */
    private static Object readCode(Object[] args) {
        RemoteResult receiver = (RemoteResult) args[0];
        int step = nextState + 31;
        lastState = step % 128;
        int code = receiver.code;
        step = lastState + 9;
        nextState = step % 128;
        if (step % 2 == 0) {
            int d = 86 / 0;
        }
        return code;
    }
}
