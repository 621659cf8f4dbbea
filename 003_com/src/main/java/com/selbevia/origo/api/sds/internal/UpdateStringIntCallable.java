/*
 * Runs the owner's update statement with a string key and an int count bound as its two
 * parameters, inside one transaction, and returns Unit. call and runUpdate pass the instance to
 * dispatch with a fixed pair of constants and the identity hash. dispatch runs executeUpdate for
 * case 1; any other case goes to invokeUnit, which dispatches again with runUpdate's constants.
 * The statement is borrowed from the owner and always handed back.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class UpdateStringIntCallable implements Callable {

    /**
     * Supplies updateStatement and the database whose transaction wraps the update.
     */
    private OrigoSdsDaoImpl owner;

    private String key;

    /**
     * Bound at position 2 through bindLong; widening an int to long keeps its value.
     */
    private int count;

    // Counters that feed the opaque branch checks below.
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    UpdateStringIntCallable(OrigoSdsDaoImpl owner, String key, int count) {
        this.owner = owner;
        this.key = key;
        this.count = count;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public final Object call() throws Exception {
        Object[] objArr = {this};
        return dispatch(objArr, 542967883 * -299943749, -542967883 * -299943749, System.identityHashCode(this));
    }

    @NonNull
    private Unit runUpdate() throws Exception {
        Object[] objArr = {this};
        return (Unit) dispatch(objArr, 508777203 * -1095057385, -508777203 * -497964580, System.identityHashCode(this));
    }

    private static Object executeUpdate(Object[] objArr) {
        UpdateStringIntCallable updateStringIntCallable = (UpdateStringIntCallable) objArr[0];
        int i = 2 % 2;
        int counter = secondaryCounter;
        int i2 = -17;
        int i3 = -i2;
        int i4 = counter ^ ~i3;
        int i5 = (counter & i3) + (counter | -i2);
        primaryCounter = i5 % 128;
        // Acquired before binding and released in the outer finally, so the owner gets it back
        // even if the transaction throws.
        SupportSQLiteStatement statement = updateStringIntCallable.owner.updateStatement.acquire();
        statement.bindString(1, updateStringIntCallable.key);
        statement.bindLong(2, updateStringIntCallable.count);
        Unit unit;
        try {
            // The update commits only if setTransactionSuccessful runs. A throw from
            // executeUpdateDelete skips that call, so endTransaction rolls the change back.
            updateStringIntCallable.owner.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                updateStringIntCallable.owner.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                updateStringIntCallable.owner.database.endTransaction();
            }
        } finally {
            updateStringIntCallable.owner.updateStatement.release(statement);
        }
        int counter2 = primaryCounter;
        int i6 = -53;
        int i7 = -i6;
        int i8 = (counter2 & -i6) - ~(counter2 ^ i7 | counter2 & i7) - 1;
        secondaryCounter = i8 % 128;
        if (i8 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return unit;
    }

    /**
     * Forwards through dispatch with runUpdate's constants and casts the result to Unit.
     */
    private static Object invokeUnit(Object[] objArr) {
        UpdateStringIntCallable updateStringIntCallable = (UpdateStringIntCallable) objArr[0];
        int i = 2 % 2;
        int counter = primaryCounter;
        int i2 = (counter & 5) + (counter | 5);
        secondaryCounter = i2 % 128;
        Unit unit = (Unit) dispatch(new Object[]{updateStringIntCallable}, 508777203 * -1095057385,
                -508777203 * -497964580, System.identityHashCode(updateStringIntCallable));
        if (i2 % 2 == 0) {
            int i3 = 10 / 0;
        }
        return unit;
    }

    // Routes to the handler selected by the encoded arguments.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object executeUpdate;
        // Only a result of 1 runs executeUpdate; every other value reaches invokeUnit.
        switch (-381 * i + 192 * i2 + -191 * ~i + 191 * (i | ~(i2 | i3)) + 191 * (~(~i | i2) | ~(~i3 | i2))) {
            case 1:
                executeUpdate = executeUpdate(objArr);
                break;
            default:
                executeUpdate = invokeUnit(objArr);
                break;
        }
        return executeUpdate;
    }
}
