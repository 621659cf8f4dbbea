/*
 * Deletes through the DAO's string-keyed prepared statement inside a transaction and yields
 * Kotlin's Unit. The statement's first argument is one String, or SQL NULL when the string is
 * null. call() and invokeUnit() both pass this instance to dispatch. Its switch value either runs
 * deleteByValue directly or takes case 1, which updates the counters and calls dispatch again with
 * invokeUnit's inputs. guardState and resultState are static and shared by all instances, and each
 * write to them stores a sum % 128.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByStringCall implements Callable {
    /**
     * May be null, in which case deleteByValue binds NULL instead of text.
     */
    private String value;
    private MelSdsDaoImpl owner;
    private static int guardState = 0;
    private static int resultState = 1;

    DeleteByStringCall(MelSdsDaoImpl dao, String value) {
        owner = dao;
        this.value = value;
    }

    private Unit invokeUnit() throws Exception {
        return (Unit) dispatch(new Object[]{this}, -1038546641 * -1995307226, 1038546641 * -1995307226,
                System.identityHashCode(this));
    }

    @Override
    public final Object call() throws Exception {
        return (Object) dispatch(new Object[]{this}, -476765249 * -1059144439, 476765249 * -1297223478,
                System.identityHashCode(this));
    }

    // Binds the value (or null) and runs the delete statement inside a transaction.
    private static Object deleteByValue(Object[] args) {
        DeleteByStringCall self = (DeleteByStringCall) args[0];
        int i = 2 % 2;
        int guard = guardState;
        // The outer shift gives twice the OR, and subtracting the XOR leaves the sum; the -1
        // folded into the complement and the trailing -1 cancel. The result is guardState + 97, so
        // guardState 0 makes resultState 97.
        int i1 = ((guard ^ 0x61 | guard & 0x61) << 1) - ~-(~(guard & 0x61) & (guard | 0x61)) - 1;
        resultState = i1 % 128;
        if (i1 % 2 == 0) {}
        SupportSQLiteStatement statement = self.owner.deleteByStringStatement.acquire();
        // A non-null value maps to 0 and is bound as text; null maps to 83, which has no case of
        // its own and so goes to default.
        switch (self.value == null ? 83 : 0) {
            case 0:
                {
                    statement.bindString(1, self.value);
                    int guard2 = guardState;
                    int i2 = -67;
                    // AND plus OR of two ints equals their sum, so resultState becomes guardState
                    // + 67.
                    int i3 = (guard2 & -i2) + (guard2 | -i2);
                    resultState = i3 % 128;
                    if (i3 % 2 == 0) {}
                    int i4 = 2 % 2;
                    break;
                }
            default:
                {
                    // resultState + 3 is stored into guardState, and its parity selects the branch
                    // below.
                    int i2 = resultState + 3;
                    guardState = i2 % 128;
                    switch (i2 % 2 != 0 ? 0 : 1) {
                        case 1:
                            statement.bindNull(1);
                            break;
                        default:
                            statement.bindNull(0);
                            break;
                    }
                    int i3 = 2 % 2;
                    break;
                }
        }
        // The argument is already bound on both branches. The transaction begins outside the try
        // so the endTransaction in finally is paired with it.
        self.owner.database.beginTransaction();
        Unit unit;
        try {
            statement.executeUpdateDelete();
            // Only reached when the delete did not throw; a failing delete ends the transaction
            // without the success mark.
            self.owner.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            self.owner.database.endTransaction();
            // The statement goes back to the owner after the transaction ends, on success and on
            // failure alike.
            self.owner.deleteByStringStatement.release(statement);
        }
        int guard2 = guardState;
        int i2 = -9;
        // Twice the OR minus the XOR is the sum, so this evaluates to guardState + 9 for
        // resultState.
        int i3 = ((guard2 | -i2) << 1) - (guard2 ^ -i2);
        resultState = i3 % 128;
        switch (i3 % 2 == 0 ? 5 : 94) {
            case 94:
                return unit;
            default:
                try {
                    ((Object) null).hashCode();
                    return unit;
                } catch (Throwable error) {
                    throw error;
                }
        }
    }

    // Selects the target body from the mixed selector arguments.
    public static Object dispatch(Object[] args, int selector, int salt, int hash) {
        Object result;
        // Only a value of exactly 1 selects case 1; every other value, wrapped by int overflow or
        // not, runs deleteByValue.
        switch (193 * selector + 193 * salt + -192 * (~hash | ~(~selector | salt)) + -384 * (~(~selector | ~salt) | ~(~salt | ~hash))
                + 192 * (~(~selector | ~salt | hash) | ~(~salt | ~hash | selector) | ~(selector | salt | hash))) {
            case 1:
                {
                    DeleteByStringCall self = (DeleteByStringCall) args[0];
                    int i3 = 2 % 2;
                    int guard = guardState;
                    // XOR plus twice the AND is the sum, so resultState becomes guardState + 29
                    // before the nested dispatch.
                    int i4 = ~(guard & 0x1d) & (guard | 0x1d);
                    int i5 = guard ^ ~29;
                    int i6 = (guard & 0x1d) << 1;
                    int i7 = (i4 & i6) + (i4 | i6);
                    resultState = i7 % 128;
                    if (i7 % 2 == 0) {}
                    DeleteByStringCall selfRef = self;
                    // Calls dispatch again with invokeUnit's inputs, and the Unit it returns
                    // becomes this call's result.
                    result = (Unit) dispatch(new Object[]{selfRef}, -1038546641 * -1995307226, 1038546641 * -1995307226,
                            System.identityHashCode(selfRef));
                    int state = resultState;
                    int i8 = -105;
                    int i9 = -i8;
                    // Twice the OR minus the XOR is the sum, so guardState becomes resultState +
                    // 105 after the nested call.
                    int i10 = (state ^ i9 | state & i9) << 1;
                    int i11 = -i8;
                    int i12 = -(state & ~i11 | i11 & ~state);
                    int i13 = (i10 ^ i12) + ((i10 & i12) << 1);
                    guardState = i13 % 128;
                    if (i13 % 2 != 0) {}
                    break;
                }
            default:
                result = deleteByValue(args);
                break;
        }
        return result;
    }
}
