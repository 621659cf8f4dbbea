/*
 * Inserts an array of entities through the owner's insert adapter inside one database transaction,
 * as a Callable that returns Unit. Both call and invokeInsert go through the static dispatch
 * method, which evaluates a selector from its int arguments. dispatch runs resolveResult when the
 * selector is 1 and executeInsert otherwise. resolveResult calls dispatch again with another
 * constant pair. The static lastState and nextSeed are shared by every instance and only steer
 * branch choices.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class InsertEntitiesCallable implements Callable {
    private static int lastState = 0;
    private static int nextSeed = 1;

    /**
     * Holds the caller's array reference as given, so changes the caller makes before call runs
     * are the ones inserted.
     */
    private OrigoSdsEntity[] entities;
    private SdsDaoImpl owner;

    InsertEntitiesCallable(final SdsDaoImpl owner, final OrigoSdsEntity[] entities) {
        this.owner = owner;
        this.entities = entities;
    }

    @NonNull
    @Override
    public final Object call() throws Exception {
        return InsertEntitiesCallable.dispatch(new Object[]{this}, 1962569363 * 1549191588, -1962569363 * 1601628681, System.identityHashCode(this));
    }

    private static Object executeInsert(Object[] objects) {
        InsertEntitiesCallable callable = (InsertEntitiesCallable) objects[0];
        int i = 2 % 2;
        int i2 = nextSeed;
        // Reduces to (nextSeed + 115) % 128; from the initial 1 this gives 116.
        lastState = (((i2 | 115) << 1) - (i2 ^ 115)) % 128;
        // beginTransaction runs before the try, so all entities are inserted or none are: if the
        // adapter throws, endTransaction runs without the success flag and rolls back.
        callable.owner.database.beginTransaction();
        Unit unit;
        try {
            callable.owner.insertAdapter.insert(callable.entities);
            callable.owner.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            callable.owner.database.endTransaction();
        }
        int i3 = lastState;
        // Equals (lastState + 47) % 128; for example, 116 gives 163 % 128 = 35.
        nextSeed = ((i3 & 47) + (i3 | 47)) % 128;
        return unit;
    }

    private static Object resolveResult(Object[] objects) {
        InsertEntitiesCallable callable = (InsertEntitiesCallable) objects[0];
        int i = 2 % 2;
        int i2 = lastState;
        // Equals lastState + 15; its parity picks the branch and nextSeed keeps the value mod 128.
        int i3 = (i2 ^ 15) + ((i2 & 15) << 1);
        nextSeed = i3 % 128;
        switch (i3 % 2 == 0 ? 'T' : ',') {
            case ',':
                // Returned without a cast here, whereas invokeInsert casts the same call's result
                // to Unit.
                return InsertEntitiesCallable.dispatch(new Object[]{callable}, 290467311 * 291811529, -290467311 * 291811529, System.identityHashCode(callable));
            default:
                Object result = InsertEntitiesCallable.dispatch(new Object[]{callable}, 290467311 * 291811529, -290467311 * 291811529, System.identityHashCode(callable));
                try {
                    Object obj = null;
                    obj.hashCode();
                    return result;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    @NonNull
    private Unit invokeInsert() throws Exception {
        return (Unit) InsertEntitiesCallable.dispatch(new Object[]{this}, 290467311 * 291811529, -290467311 * 291811529, System.identityHashCode(this));
    }

    // Selects the worker from the key arguments.
    public static Object dispatch(Object[] objects, int i, int i2, int i3) {
        // A selector value of 1 runs resolveResult; every other value runs executeInsert.
        switch (-1939 * i + 971 * i2 + -970 * (~(~i2 | i) | ~(~i3 | i2)) + 1940 * ~(~i | i2)
                + 970 * (~(~i | ~i2) | ~(~i3 | i2))) {
            case 1:
                return resolveResult(objects);
            default:
                return executeInsert(objects);
        }
    }
}
