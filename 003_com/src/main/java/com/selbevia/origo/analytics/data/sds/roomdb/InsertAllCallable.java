/*
 * Runs a bulk insert of an entity array through the DAO as a Callable. call() and runInsert() hand
 * the instance to dispatch, which routes to insertEntities when its expression equals 1 and
 * otherwise to insertWrapper, which calls dispatch again. insertEntities wraps the adapter insert
 * in a transaction. The static lastState and nextState counters are shared across instances and
 * advanced on each pass.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class InsertAllCallable implements Callable {

    /**
     * Rows handed to insertAdapter in a single call; the array reference is stored as passed.
     */
    private MelSdsEntity[] entities;
    private MelSdsDaoImpl dao;
    /**
     * Shared by all instances; its value after a pass feeds into routing arithmetic on later
     * passes.
     */
    private static int lastState = 0;
    private static int nextState = 1;

    InsertAllCallable(MelSdsDaoImpl dao, MelSdsEntity[] entities) {
        this.dao = dao;
        this.entities = entities;
    }

    private Unit runInsert() throws Exception {
        return (Unit) dispatch(new Object[]{this}, 57931909 * 2165327, -57931909 * 688376322,
                System.identityHashCode(this));
    }

    @Override
    public final Object call() throws Exception {
        return (Object) dispatch(new Object[]{this}, -599631061 * 713790735, 599631061 * 713790735,
                System.identityHashCode(this));
    }

    private static Unit insertWrapper(Object[] args) {
        InsertAllCallable copy = (InsertAllCallable) args[0];
        int currentMethodCount = 2 % 2;
        int state = lastState;
        int flipped = state ^ ~111;
        // (state & ~111 | 0x6f & ~state) is state ^ 111, and the rest adds 2(state & 111), so
        // counter is state + 111; for example state 1 gives 112.
        int counter = (state & ~111 | 0x6f & ~state) - ~-(-((state & 0x6f) << 1)) - 1;
        nextState = counter % 128;
        Unit unit;
        // An even counter takes case 67 and an odd one takes default; both call dispatch with the
        // same keys.
        switch (counter % 2 == 0 ? 67 : 32) {
            case 67:
                {
                    InsertAllCallable target = copy;
                    unit = (Unit) dispatch(new Object[]{target}, 57931909 * 2165327, -57931909 * 688376322,
                            System.identityHashCode(target));
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            default:
                {
                    InsertAllCallable target = copy;
                    unit = (Unit) dispatch(new Object[]{target}, 57931909 * 2165327, -57931909 * 688376322,
                            System.identityHashCode(target));
                    break;
                }
        }
        return unit;
    }

    private static Unit insertEntities(Object[] args) {
        InsertAllCallable copy = (InsertAllCallable) args[0];
        int currentMethodCount = 2 % 2;
        // The insert runs between beginTransaction and endTransaction so that all entities are
        // written together or none are.
        copy.dao.database.beginTransaction();
        Unit unit;
        try {
            copy.dao.insertAdapter.insert(copy.entities);
            // Reached only if insert did not throw; without it, endTransaction rolls the insert
            // back.
            copy.dao.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            copy.dao.database.endTransaction();
        }
        // Adds 71 to lastState and keeps the result % 128 in nextState.
        int counter = lastState + 71;
        nextState = counter % 128;
        switch (counter % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return unit;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return unit;
        }
    }

    // Selects the target method from the key arguments
    public static Object dispatch(Object[] args, int facContr, int methodID, int identType) {
        Object result;
        // The result depends on all three arguments, including the identity hash, and only a value
        // of exactly 1 selects insertEntities.
        switch (284 * facContr + -282 * methodID
                + -283 * (~(~facContr | methodID) | ~(~facContr | identType))
                + 283 * ~(~methodID | facContr)
                + 283 * ~(~facContr | ~methodID | identType)) {
            case 1:
                result = insertEntities(args);
                break;
            default:
                result = insertWrapper(args);
                break;
        }
        return result;
    }
}
