/*
 * Deletes rows through a prepared statement held by the DAO, with one long bound as its only
 * argument, and hands Kotlin's Unit back to whoever runs this Callable. Both call() and
 * callInternal() pass this instance to dispatch, whose switch value picks deleteRow, which does
 * the database work, or runDelete, which calls dispatch again with callInternal's inputs. The
 * static counters guardState and resultState are shared by all instances. Before and after its
 * work, each helper reads one counter, adds a constant and stores the sum % 128 into the other.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByLongCall implements Callable {
    /**
     * Bound to placeholder 1 of the owner's delete statement when call() eventually runs.
     */
    private long value;
    /**
     * Supplies both the shared delete statement and the database whose transaction wraps it.
     */
    private MelSdsDaoImpl owner;
    /**
     * Starts at 0 while resultState starts at 1. Every write in this class adds a positive
     * constant below 128 to a value already in 0..127 and keeps the remainder, so both counters
     * stay in 0..127.
     */
    private static int guardState = 0;
    private static int resultState = 1;

    DeleteByLongCall(MelSdsDaoImpl dao, long value) {
        owner = dao;
        this.value = value;
    }

    private Unit callInternal() throws Exception {
        return (Unit) dispatch(new Object[]{this}, 839635461 * -1206727777, -839635461 * -1206727777,
                System.identityHashCode(this));
    }

    @Override
    public final Object call() throws Exception {
        return (Object) dispatch(new Object[]{this}, 1945896021 * 1172533907, -1945896021 * 1924831638,
                System.identityHashCode(this));
    }

    // Binds the value and runs the delete statement inside a transaction.
    private static Object deleteRow(Object[] args) {
        DeleteByLongCall self = (DeleteByLongCall) args[0];
        int i = 2 % 2;
        int state = guardState;
        int i1 = -105;
        int i2 = -i1;
        // Twice the OR minus the XOR equals the sum, so this is guardState + 105; with guardState
        // 0, resultState becomes 105.
        int i3 = ((state | -i1) << 1) - (state & ~i2 | i2 & ~state);
        resultState = i3 % 128;
        if (i3 % 2 == 0) {}
        SupportSQLiteStatement statement;
        (statement = self.owner.deleteByLongStatement.acquire()).bindLong(1, self.value);
        // Begun before the try so the endTransaction in finally always pairs with exactly this
        // begin.
        self.owner.database.beginTransaction();
        Unit unit;
        try {
            statement.executeUpdateDelete();
            // Reached only when executeUpdateDelete returns; if it throws, endTransaction runs
            // without the success mark.
            self.owner.database.setTransactionSuccessful();
            // The count of deleted rows from executeUpdateDelete is dropped, and callers get only
            // Unit.
            unit = Unit.INSTANCE;
        } finally {
            // The transaction is ended before the statement is released.
            self.owner.database.endTransaction();
            self.owner.deleteByLongStatement.release(statement);
        }
        int state2 = resultState;
        int i4 = -65;
        int i5 = -i4;
        int i6 = -i4;
        int i7 = state2 ^ ~i6;
        // XOR plus twice the AND is the sum, so guardState becomes resultState + 65; resultState
        // 105 gives 170 % 128 = 42.
        int i8 = (state2 & ~i5 | i5 & ~state2) + ((state2 & i6) << 1);
        guardState = i8 % 128;
        if (i8 % 2 != 0) {}
        return unit;
    }

    // Routes back through the dispatcher with the selector of callInternal().
    private static Object runDelete(Object[] args) {
        DeleteByLongCall self = (DeleteByLongCall) args[0];
        int i = 2 % 2;
        int state = resultState;
        int i1 = -(0x31 & ~-1 | ~0 & ~49);
        // The mask steps make i1 equal to 50, and the next two steps add 50 and then subtract 1,
        // so guardState becomes (resultState + 49) % 128.
        int i2 = (state ^ i1) + ((state & i1) << 1);
        int i3 = (i2 ^ -1) + ((i2 & -1) << 1);
        guardState = i3 % 128;
        Unit unit;
        switch (i3 % 2 != 0 ? 0 : 1) {
            case 1:
                {
                    DeleteByLongCall selfRef = self;
                    unit = (Unit) dispatch(new Object[]{selfRef}, 839635461 * -1206727777, -839635461 * -1206727777,
                            System.identityHashCode(selfRef));
                    break;
                }
            default:
                {
                    DeleteByLongCall selfRef = self;
                    unit = (Unit) dispatch(new Object[]{selfRef}, 839635461 * -1206727777, -839635461 * -1206727777,
                            System.identityHashCode(selfRef));
                    try {
                        int i4 = 67 / 0;
                        break;
                    } catch (Throwable error) {
                        throw error;
                    }
                }
        }
        int i4 = resultState + 97;
        guardState = i4 % 128;
        if (i4 % 2 != 0) {}
        return unit;
    }

    // Selects the target body from the mixed selector arguments.
    public static Object dispatch(Object[] args, int selector, int salt, int hash) {
        Object result;
        // Only a switch value of exactly 1 runs runDelete; any other value, including one wrapped
        // by int overflow, runs deleteRow.
        switch (714 * selector + -712 * salt + -713 * (~(~selector | ~hash) | ~(~selector | salt) | ~(~salt | selector | hash)) + 1426 * ~(~salt | selector | hash)
                + 713 * ~(~salt | ~hash)) {
            case 1:
                result = runDelete(args);
                break;
            default:
                result = deleteRow(args);
                break;
        }
        return result;
    }
}
