/*
 * Writes a batch of entities through the owner DAO's insertion adapter in one transaction,
 * packaged as a Callable returning Unit. call() and insertCall() each pass this instance to the
 * static dispatch. One switch branch runs insertInTransaction; the other runs insertAll, which
 * re-enters dispatch with insertCall's keys. Nothing is committed unless the adapter's insert
 * returns normally.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class InsertEntitiesCallable implements Callable<Object> {

    private static int stateA = 0;
    private static int stateB = 1;
    private OrigoSdsDaoImpl owner;
    /**
     * Handed to the adapter whole in one insert call, so every entity shares one transaction.
     */
    private OrigoSdsEntity[] entities;

    InsertEntitiesCallable(OrigoSdsDaoImpl daoImpl, OrigoSdsEntity[] origoSdsEntityArr) {
        this.owner = daoImpl;
        this.entities = origoSdsEntityArr;
    }

    @NonNull
    private Unit insertCall() throws Exception {
        return (Unit) dispatch(new Object[]{this}, 1014586673 * 882544665, -1014586673 * 398963784, System.identityHashCode(this));
    }

    @Override
    @NonNull
    public final Object call() throws Exception {
        return dispatch(new Object[]{this}, -654428143 * 50285872, 654428143 * 50285872, System.identityHashCode(this));
    }

    private static Object insertAll(Object[] objArr) {
        InsertEntitiesCallable insertEntitiesCallable = (InsertEntitiesCallable) objArr[0];
        int i = 2 % 2;
        int i2 = stateA;
        int i3 = i2 & 51;
        int i4 = i2 ^ 51 | i2 & 51;
        int i5 = (i3 & i4) + (i3 | i4);
        stateB = i5 % 128;
        // Both branches below make the same re-entrant dispatch call; this handler adds no
        // database work of its own.
        Unit unit;
        if (i5 % 2 == 0) {
            unit = (Unit) dispatch(new Object[]{insertEntitiesCallable}, 1014586673 * 882544665, -1014586673 * 398963784, System.identityHashCode(insertEntitiesCallable));
            int length = ((Object[]) null).length;
        } else {
            unit = (Unit) dispatch(new Object[]{insertEntitiesCallable}, 1014586673 * 882544665, -1014586673 * 398963784, System.identityHashCode(insertEntitiesCallable));
        }
        return unit;
    }

    private static Object insertInTransaction(Object[] objArr) {
        InsertEntitiesCallable insertEntitiesCallable = (InsertEntitiesCallable) objArr[0];
        int i = 2 % 2;
        int i2 = stateA;
        int i3 = -~-(-101);
        int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
        int i5 = (i4 ^ -1) + ((i4 & -1) << 1);
        stateB = i5 % 128;
        if (i5 % 2 != 0) {
            // Opening the transaction first groups all inserts into one commit: if any row fails,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row.
            insertEntitiesCallable.owner.database.beginTransaction();
            Unit unit;
            try {
                insertEntitiesCallable.owner.insertionAdapter.insert(insertEntitiesCallable.entities);
                insertEntitiesCallable.owner.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                // Running in finally keeps the transaction from staying open when insert throws.
                insertEntitiesCallable.owner.database.endTransaction();
            }
            return unit;
        }
        // Reached when the computed value is even; the database steps are the same as in the
        // branch above.
        insertEntitiesCallable.owner.database.beginTransaction();
        Unit unit2;
        try {
            insertEntitiesCallable.owner.insertionAdapter.insert(insertEntitiesCallable.entities);
            insertEntitiesCallable.owner.database.setTransactionSuccessful();
            unit2 = Unit.INSTANCE;
        } finally {
            insertEntitiesCallable.owner.database.endTransaction();
        }
        int length = ((Object[]) null).length;
        return unit2;
    }

    // Picks the handler from the key arguments: 1 runs the insert, anything else wraps it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object result;
        // Only the three int keys feed the selector, so the handler is chosen by the arguments
        // each caller passes, never by the entities or the DAO.
        switch (-112 * i + -112 * i2 + 226 * (i | ~(~i2 | ~i3)) + -113 * (~(~i | i2) | ~(~i | i3) | ~(~i2 | ~i3 | i))
                + 113 * ~(~i2 | i3)) {
            case 1:
                result = insertInTransaction(objArr);
                break;
            default:
                result = insertAll(objArr);
                break;
        }
        return result;
    }
}
