/*
 * Deletes the rows matching one string key through the owner's reusable clear statement, inside a
 * database transaction, and returns Kotlin's Unit. call and runDelete each wrap the instance in a
 * one-element array and pass it to dispatch with a fixed pair of constants and the identity hash.
 * dispatch turns those three ints into a case number and runs either executeDelete, which does the
 * database work, or invokeUnit, which calls dispatch again with runDelete's constants and returns
 * that result. The static counters are shared by every instance and rewritten on each pass.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByKeyCallable implements Callable {

    /**
     * Supplies both the reusable clearStatement and the database that the transaction runs on.
     */
    private SdsDaoImpl owner;

    /**
     * Bound as the statement's first parameter before the update runs.
     */
    private String key;

    // Counters that feed the opaque branch checks below.
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    DeleteByKeyCallable(SdsDaoImpl owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public final Object call() throws Exception {
        Object[] objArr = {this};
        return dispatch(objArr, -1525921855 * 31645544, 1525921855 * 31645544, System.identityHashCode(this));
    }

    @NonNull
    private Unit runDelete() throws Exception {
        Object[] objArr = {this};
        return (Unit) dispatch(objArr, -55262357 * 72167869, 55262357 * -1330061190, System.identityHashCode(this));
    }

    private static Object executeDelete(Object[] objArr) {
        DeleteByKeyCallable deleteByKeyCallable = (DeleteByKeyCallable) objArr[0];
        int i = 2 % 2;
        int counter = primaryCounter;
        int i2 = -(-83);
        int i3 = -(~(i2 & ~0) & (i2 | 0xffffffff));
        int i4 = ((counter | i3) << 1) - (counter ^ i3);
        int i5 = (i4 & -1) + (i4 | -1);
        secondaryCounter = i5 % 128;
        // The statement comes from the owner and is handed back in the outer finally, so it
        // returns to the owner even when the update or the transaction throws.
        SupportSQLiteStatement statement = deleteByKeyCallable.owner.clearStatement.acquire();
        statement.bindString(1, deleteByKeyCallable.key);
        Unit unit;
        try {
            // endTransaction in the inner finally commits only if setTransactionSuccessful ran
            // first; if executeUpdateDelete throws, the transaction is rolled back and the
            // exception propagates past the release.
            deleteByKeyCallable.owner.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                deleteByKeyCallable.owner.database.setTransactionSuccessful();
                // Unit is assigned only on the success path, after the transaction has been marked
                // successful.
                unit = Unit.INSTANCE;
            } finally {
                deleteByKeyCallable.owner.database.endTransaction();
            }
        } finally {
            deleteByKeyCallable.owner.clearStatement.release(statement);
        }
        int counter2 = primaryCounter;
        int i6 = (counter2 ^ 0x43 | counter2 & 0x43) << 1;
        int i7 = -(counter2 & ~67 | 0x43 & ~counter2);
        int i8 = (i6 & i7) + (i6 | i7);
        secondaryCounter = i8 % 128;
        if (i8 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return unit;
    }

    private static Object invokeUnit(Object[] objArr) {
        DeleteByKeyCallable deleteByKeyCallable = (DeleteByKeyCallable) objArr[0];
        int i = 2 % 2;
        int counter = primaryCounter;
        int i2 = -9;
        int i3 = counter & -i2;
        int i4 = -i2;
        int i5 = -(counter ^ i4 | counter & i4);
        int i6 = ((i3 | -i5) << 1) - (i3 ^ -i5);
        secondaryCounter = i6 % 128;
        Unit unit = (Unit) dispatch(new Object[]{deleteByKeyCallable}, -55262357 * 72167869, 55262357 * -1330061190,
                System.identityHashCode(deleteByKeyCallable));
        if (i6 % 2 == 0) {
            ((Object) null).hashCode();
        }
        int counter2 = primaryCounter;
        int i7 = -43;
        int i8 = (counter2 | -i7) << 1;
        int i9 = -i7;
        int i10 = counter2 & ~i9 | i9 & ~counter2;
        int i11 = (i8 & -i10) + (i8 | -i10);
        secondaryCounter = i11 % 128;
        if (i11 % 2 == 0) {
            int i12 = 25 / 0;
        }
        return unit;
    }

    // Routes to the handler selected by the encoded arguments.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object executeDelete;
        // The switch value is a fixed arithmetic mix of the three arguments. Only a result of 1
        // reaches executeDelete; every other value falls to invokeUnit.
        switch (-1335 * i + -667 * i2 + -668 * (~i2 | ~(i | i3)) + 1336 * (i | ~(~i2 | i3)) + 668 * (i | i3 | ~i2)) {
            case 1:
                executeDelete = executeDelete(objArr);
                break;
            default:
                executeDelete = invokeUnit(objArr);
                break;
        }
        return executeDelete;
    }
}
