/*
 * Runs one parameterised delete on the owner's database as a Callable that returns Unit. Both call
 * and invokeDelete go through the static dispatch method, which computes a selector from three int
 * arguments and passes the wrapped instance to executeDelete or resolveResult; resolveResult calls
 * dispatch again with a different constant pair. executeDelete binds the three stored values to
 * the owner's shared delete statement, runs it inside a transaction and releases the statement.
 * The static lastState and nextSeed are shared by every instance and rewritten on each pass; they
 * only steer branch choices and are never returned.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteRecordCallable implements Callable {
    /**
     * Static, so every instance and thread reads and writes the same pair; starting from 0 and 1
     * with positive additions, the % 128 keeps both in 0..127.
     */
    private static int lastState = 0;
    private static int nextSeed = 1;

    /**
     * Supplies the database, the reusable delete statement and its pool; executeDelete reads all
     * three through this reference.
     */
    private SdsDaoImpl owner;
    private String firstValue;
    private long recordId;
    private String secondValue;

    /**
     * Bound later at positions 1, 2 and 3 in the order firstValue, recordId, secondValue.
     */
    DeleteRecordCallable(final SdsDaoImpl owner, final String firstValue, final long recordId, final String secondValue) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.recordId = recordId;
        this.secondValue = secondValue;
    }

    @NonNull
    @Override
    public final Object call() throws Exception {
        // The first two arguments are constant int products that wrap on overflow; the third is
        // the identity hash, so all three feed the selector in dispatch.
        return DeleteRecordCallable.dispatch(new Object[]{this}, -636529171 * -2122862597, 636529171 * -2122862597, System.identityHashCode(this));
    }

    private static Object resolveResult(Object[] objects) {
        DeleteRecordCallable callable = (DeleteRecordCallable) objects[0];
        Unit retVal;
        int i = 2 % 2;
        // Example: with nextSeed at its initial 1, i2 is 42, lastState becomes 42 and the even
        // value selects case 30.
        int i2 = nextSeed + 41;
        lastState = i2 % 128;
        switch (i2 % 2 != 0 ? (char) 31 : 30) {
            case 30:
                DeleteRecordCallable callable2 = callable;
                // Uses a different constant pair from call and casts the outcome to Unit, so a
                // non-Unit result would fail with a ClassCastException.
                retVal = (Unit) DeleteRecordCallable.dispatch(new Object[]{callable2}, 1163152401 * 790299273, -1163152401 * 1665719704, System.identityHashCode(callable2));
                break;
            default:
                DeleteRecordCallable callable3 = callable;
                retVal = (Unit) DeleteRecordCallable.dispatch(new Object[]{callable3}, 1163152401 * 790299273, -1163152401 * 1665719704, System.identityHashCode(callable3));
                Object obj = null;
                try {
                    obj.hashCode();
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
        int i3 = nextSeed + 113;
        lastState = i3 % 128;
        switch (i3 % 2 != 0 ? (char) 6 : 'Y') {
            case 'Y':
                return retVal;
            default:
                int i4 = 55 / 0;
                return retVal;
        }
    }

    /**
     * Uses the same argument pair as resolveResult, so both reach dispatch with matching first and
     * second keys.
     */
    @NonNull
    private Unit invokeDelete() throws Exception {
        return (Unit) DeleteRecordCallable.dispatch(new Object[]{this}, 1163152401 * 790299273, -1163152401 * 1665719704, System.identityHashCode(this));
    }

    private static Object executeDelete(Object[] objects) {
        DeleteRecordCallable callable = (DeleteRecordCallable) objects[0];
        int i = 2 % 2;
        int i2 = lastState;
        // The shifts and masks reduce to nextSeed = (lastState + 91) % 128; for example, lastState
        // 42 gives 133 % 128 = 5.
        int i3 = (i2 | 91) << 1;
        int i4 = -(i2 ^ 91);
        nextSeed = (((i3 | i4) << 1) - (i3 ^ i4)) % 128;
        // The statement belongs to the owner and is shared, so it is released in the outer finally
        // even when the transaction throws.
        SupportSQLiteStatement statement = callable.owner.deleteStatement.acquire();
        statement.bindString(1, callable.firstValue);
        statement.bindLong(2, callable.recordId);
        statement.bindString(3, callable.secondValue);
        Unit unit;
        try {
            // Nothing is committed unless setTransactionSuccessful runs; if executeUpdateDelete
            // throws, endTransaction in the inner finally rolls the delete back. The count of
            // deleted rows is discarded.
            callable.owner.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                callable.owner.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                callable.owner.database.endTransaction();
            }
        } finally {
            callable.owner.deleteStatement.release(statement);
        }
        int i5 = nextSeed;
        // Equals nextSeed + 59; for example, 5 gives 64, so lastState is 64.
        int i6 = (i5 ^ 59) + ((i5 & 59) << 1);
        lastState = i6 % 128;
        switch (i6 % 2 != 0 ? (char) 20 : 'K') {
            case 20:
                try {
                    Object obj = null;
                    obj.hashCode();
                    return unit;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return unit;
        }
    }

    // Selects the worker from the key arguments.
    public static Object dispatch(Object[] objects, int i, int i2, int i3) {
        // A selector value of 1 runs executeDelete; every other value falls through to
        // resolveResult.
        switch (450 * i + -448 * i2 + 449 * (~(~i | i2) | ~(~i2 | i | i3)) + -1347 * ~(~i | i2)
                + 449 * (~(~i | i2) | ~(~i2 | ~i3 | i))) {
            case 1:
                return executeDelete(objects);
            default:
                return resolveResult(objects);
        }
    }
}
