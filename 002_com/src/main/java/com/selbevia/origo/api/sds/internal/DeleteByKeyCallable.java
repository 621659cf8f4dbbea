/*
 * Deletes the rows that match one string key in a single database transaction, packaged as a
 * Callable returning Unit. Both call() and deleteCall() hand this instance to the static dispatch,
 * which computes a selector from its three int keys. That selector either runs deleteByKey or
 * re-enters dispatch with deleteCall's keys. The owner DAO's prepared delete statement is
 * acquired, bound, run and released inside that one handler.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteByKeyCallable implements Callable<Object> {

    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Supplies the database and the reusable removeStatement that deleteByKey reads on each call.
     */
    private OrigoSdsDaoImpl owner;
    private String key;

    DeleteByKeyCallable(OrigoSdsDaoImpl daoImpl, String str) {
        this.owner = daoImpl;
        this.key = str;
    }

    @NonNull
    private Unit deleteCall() throws Exception {
        // The cast means the branch reached with these keys must yield a Unit.
        return (Unit) dispatch(new Object[]{this}, 1485695237 * -84233749, -1485695237 * -84233749, System.identityHashCode(this));
    }

    @Override
    @NonNull
    public final Object call() throws Exception {
        return dispatch(new Object[]{this}, -1969438823 * -106452791, 1969438823 * -588020704, System.identityHashCode(this));
    }

    private static Object deleteByKey(Object[] objArr) {
        DeleteByKeyCallable deleteByKeyCallable = (DeleteByKeyCallable) objArr[0];
        int i = 2 % 2;
        int i2 = stateA;
        int i3 = ~(i2 & 55) & (i2 | 55);
        int i4 = -((i2 & 55) << 1);
        int i5 = ((i3 | -i4) << 1) - (i3 ^ -i4);
        stateB = i5 % 128;
        if (i5 % 2 == 0) {
        }
        // The acquired statement is shared through the DAO, so it is handed back in the outer
        // finally whether the delete commits or fails.
        SupportSQLiteStatement acquire = deleteByKeyCallable.owner.removeStatement.acquire();
        acquire.bindString(1, deleteByKeyCallable.key);
        Unit unit;
        try {
            deleteByKeyCallable.owner.database.beginTransaction();
            // endTransaction runs before release, so the statement is returned only after the
            // transaction is closed.
            try {
                acquire.executeUpdateDelete();
                // If executeUpdateDelete throws, this mark is skipped and endTransaction rolls the
                // delete back instead of committing.
                deleteByKeyCallable.owner.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                deleteByKeyCallable.owner.database.endTransaction();
            }
        } finally {
            deleteByKeyCallable.owner.removeStatement.release(acquire);
        }
        int i6 = stateB;
        int i7 = -(~(1 & ~0) & (1 | 0xffffffff));
        int i8 = (i6 ^ i7) + ((i6 & i7) << 1);
        int i9 = (i8 ^ -1) + ((i8 & -1) << 1);
        stateA = i9 % 128;
        if (i9 % 2 != 0) {
            ((Object) null).hashCode();
        }
        return unit;
    }

    // Picks the handler from the key arguments: 1 wraps the delete, anything else runs it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object result;
        switch (829 * i + 829 * i2 + -828 * (~(~i | ~i2) | ~(~i3 | i | i2)) + -828 * (i | i2 | ~i3) + 828 * ~(i | i2)) {
            case 1: {
                DeleteByKeyCallable deleteByKeyCallable = (DeleteByKeyCallable) objArr[0];
                int i4 = 2 % 2;
                int i5 = stateA;
                int i6 = ((i5 | 63) << 1) - (i5 ^ 63);
                stateB = i6 % 128;
                if (i6 % 2 == 0) {
                }
                // This branch does no database work: it runs dispatch again with deleteCall's keys
                // and returns that result.
                result = (Unit) dispatch(new Object[]{deleteByKeyCallable}, 1485695237 * -84233749, -1485695237 * -84233749, System.identityHashCode(deleteByKeyCallable));
                int i7 = stateB;
                int i8 = i7 & ~75 | 75 & ~i7;
                int i9 = (i7 & 75) << 1;
                int i10 = ((i8 | i9) << 1) - (i8 ^ i9);
                stateA = i10 % 128;
                if (i10 % 2 != 0) {
                }
                break;
            }
            default:
                result = deleteByKey(objArr);
                break;
        }
        return result;
    }
}
