/*
 * Runs the owner DAO's clearStatement with three bound values inside one transaction, packaged as
 * a Callable returning Unit. The static dispatch computes a selector from three int keys. It
 * either runs updateEntry, which binds and executes the statement, or runUpdate, which re-enters
 * dispatch with updateCall's keys. call() and updateCall() supply different key pairs, and the
 * statement goes back to the DAO after the transaction ends.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class UpdateEntryCallable implements Callable<Object> {

    private static int stateA = 0;
    private static int stateB = 1;
    private OrigoSdsDaoImpl owner;
    /**
     * data, timestamp and type are bound at parameter indices 1, 2 and 3 in that order; reordering
     * these binds changes what the SQL receives.
     */
    private String data;
    private long timestamp;
    private String type;

    UpdateEntryCallable(OrigoSdsDaoImpl daoImpl, String str, long j, String str2) {
        this.owner = daoImpl;
        this.data = str;
        this.timestamp = j;
        this.type = str2;
    }

    @NonNull
    private Unit updateCall() throws Exception {
        // The Unit cast requires the branch reached with these keys to return Unit.
        return (Unit) dispatch(new Object[]{this}, -1682722853 * 1744777300, 1682722853 * -382305279, System.identityHashCode(this));
    }

    @Override
    @NonNull
    public final Object call() throws Exception {
        return dispatch(new Object[]{this}, -1546219283 * -1344915587, 1546219283 * -1344915587, System.identityHashCode(this));
    }

    private static Object runUpdate(Object[] objArr) {
        UpdateEntryCallable updateEntryCallable = (UpdateEntryCallable) objArr[0];
        int i = 2 % 2;
        int i2 = stateB;
        int i3 = ~(i2 & 103) & (i2 | 103);
        int i4 = (i2 & 103) << 1;
        int i5 = (i3 & i4) + (i3 | i4);
        stateA = i5 % 128;
        Unit unit;
        // Both branches make the same re-entrant dispatch call and return its Unit; no statement
        // work happens here.
        if (i5 % 2 != 0) {
            unit = (Unit) dispatch(new Object[]{updateEntryCallable}, -1682722853 * 1744777300, 1682722853 * -382305279, System.identityHashCode(updateEntryCallable));
            int length = ((Object[]) null).length;
        } else {
            unit = (Unit) dispatch(new Object[]{updateEntryCallable}, -1682722853 * 1744777300, 1682722853 * -382305279, System.identityHashCode(updateEntryCallable));
        }
        return unit;
    }

    private static Object updateEntry(Object[] objArr) {
        UpdateEntryCallable updateEntryCallable = (UpdateEntryCallable) objArr[0];
        int i = 2 % 2;
        int i2 = stateB;
        int i3 = i2 & 67;
        int i4 = -(i2 ^ 67 | i2 & 67);
        int i5 = (i3 ^ -i4) + ((i3 & -i4) << 1);
        stateA = i5 % 128;
        if (i5 % 2 != 0) {
        }
        // The acquired statement belongs to the DAO and is handed back in the outer finally after
        // the transaction closes.
        SupportSQLiteStatement acquire = updateEntryCallable.owner.clearStatement.acquire();
        acquire.bindString(1, updateEntryCallable.data);
        acquire.bindLong(2, updateEntryCallable.timestamp);
        acquire.bindString(3, updateEntryCallable.type);
        Unit unit;
        try {
            updateEntryCallable.owner.database.beginTransaction();
            try {
                // Executes within the transaction; if it throws, setTransactionSuccessful is
                // skipped and endTransaction rolls the change back.
                acquire.executeUpdateDelete();
                updateEntryCallable.owner.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                updateEntryCallable.owner.database.endTransaction();
            }
        } finally {
            updateEntryCallable.owner.clearStatement.release(acquire);
        }
        int i6 = stateB;
        int i7 = i6 & 29;
        int i8 = -(i6 | 29);
        int i9 = (i7 & -i8) + (i7 | -i8);
        stateA = i9 % 128;
        if (i9 % 2 != 0) {
        }
        return unit;
    }

    // Picks the handler from the key arguments: 1 runs the update, anything else wraps it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object result;
        // Only the three int keys feed the selector, so the handler depends on the caller's
        // constants and the instance's identity hash, not on its fields.
        switch (868 * i + 868 * i2 + -867 * (~(~i | ~i3) | ~(~i2 | ~i3))
                + -1734 * (~(~i | ~i2) | ~(~i | i3) | ~(~i2 | i3))
                + 867 * (~(~i | ~i2 | ~i3) | ~(~i | i2 | i3) | ~(~i2 | i | i3))) {
            case 1:
                result = updateEntry(objArr);
                break;
            default:
                result = runUpdate(objArr);
                break;
        }
        return result;
    }
}
