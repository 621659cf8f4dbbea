/*
 * Runs a bulk delete for the DAO as a Callable. call() and runDelete() pass the instance to
 * dispatch, which evaluates an arithmetic and bitwise expression of its three int arguments and
 * runs deleteAll when the result is 1, otherwise runDeleteWrapper, which calls dispatch again.
 * deleteAll borrows the DAO's prepared delete statement and executes it inside a database
 * transaction. The static counters lastState and nextState are shared by every instance and
 * rewritten on each pass without locking.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class DeleteAllCallable implements Callable {

    /**
     * Source of the database and the reusable deleteAllStatement used by deleteAll; set once by
     * the constructor.
     */
    private MelSdsDaoImpl dao;
    /**
     * Static, so every instance and thread reads and writes the same value; each pass stores a
     * result taken % 128.
     */
    private static int lastState = 0;
    private static int nextState = 1;

    DeleteAllCallable(MelSdsDaoImpl melSdsDao) {
        this.dao = melSdsDao;
    }

    private Unit runDelete() throws Exception {
        // The identity hash of this instance is passed as the third key argument, so it feeds into
        // dispatch's routing expression.
        return (Unit) dispatch(new Object[]{this}, -326109113 * -530237211, 326109113 * -1167915154,
                System.identityHashCode(this));
    }

    @Override
    public final Object call() throws Exception {
        return (Object) dispatch(new Object[]{this}, 1441869457 * 1032787391, -1441869457 * 1032787391,
                System.identityHashCode(this));
    }

    private static Unit runDeleteWrapper(Object[] args) {
        DeleteAllCallable copy = (DeleteAllCallable) args[0];
        int currentMethodCount = 2 % 2;
        int state = nextState;
        int mask = -(0x71 & ~-1 | ~0 & ~113);
        // (a ^ b) + ((a & b) << 1) is addition written with bit operations, so mixed equals state
        // + mask.
        int mixed = (state ^ mask) + ((state & mask) << 1);
        int minusOne = -1;
        // x & -1 is x and x | -1 is -1, so counter is mixed - 1.
        int counter = (mixed & minusOne) + (mixed | minusOne);
        lastState = counter % 128;
        Unit unit;
        // An odd counter picks case 29 and an even one picks default; both issue the same dispatch
        // call for the target.
        switch (counter % 2 != 0 ? 29 : 94) {
            case 29:
                {
                    DeleteAllCallable target = copy;
                    unit = (Unit) dispatch(new Object[]{target}, -326109113 * -530237211, 326109113 * -1167915154,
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
                    DeleteAllCallable target = copy;
                    unit = (Unit) dispatch(new Object[]{target}, -326109113 * -530237211, 326109113 * -1167915154,
                            System.identityHashCode(target));
                    break;
                }
        }
        int current = lastState;
        int minusFive = -5;
        int plusFive = -minusFive;
        int plusFiveAgain = -minusFive;
        // (c ^ 5 | c & 5) is c | 5 and the subtracted term is c ^ 5, so advanced is 2(c | 5) - (c
        // ^ 5) = current + 5; for example current 3 gives 8.
        int advanced = ((current ^ plusFive | current & plusFive) << 1)
                - (~(current & plusFiveAgain) & (current | plusFiveAgain));
        nextState = advanced % 128;
        if (advanced % 2 == 0) {}
        return unit;
    }

    private static Unit deleteAll(Object[] args) {
        DeleteAllCallable copy = (DeleteAllCallable) args[0];
        int currentMethodCount = 2 % 2;
        int state = lastState;
        // ~-x equals x - 1, so the expression reduces to 2(state | 0x73) - (state ^ 0x73), which
        // is state + 115.
        int counter = ((state | 0x73) << 1) - ~-(~(state & 0x73) & (state | 0x73)) - 1;
        nextState = counter % 128;
        if (counter % 2 == 0) {}
        // The acquired statement must go back to the DAO; the finally block releases it even when
        // the delete throws.
        final SupportSQLiteStatement stmt = copy.dao.deleteAllStatement.acquire();
        copy.dao.database.beginTransaction();
        Unit unit;
        try {
            stmt.executeUpdateDelete();
            // Marking success before endTransaction makes the delete commit; if
            // executeUpdateDelete throws, this is skipped and endTransaction rolls the work back.
            copy.dao.database.setTransactionSuccessful();
            unit = Unit.INSTANCE;
        } finally {
            copy.dao.database.endTransaction();
            copy.dao.deleteAllStatement.release(stmt);
        }
        int current = nextState;
        int minusOffset = -87;
        int offset = -minusOffset;
        // Reduces to current + 87 by the same identities used above.
        int advanced = ((current | -minusOffset) << 1) - ~-(~(current & offset) & (current | offset)) - 1;
        lastState = advanced % 128;
        if (advanced % 2 != 0) {}
        return unit;
    }

    // Selects the target method from the key arguments
    public static Object dispatch(Object[] args, int facContr, int methodID, int identType) {
        Object result;
        // The switch value combines all three arguments, so the identity hash can change which
        // method runs.
        switch (-575 * facContr + -575 * methodID
                + 576 * (~(~facContr | ~methodID) | ~(~methodID | identType))
                + 576 * (~(~facContr | methodID) | ~(~methodID | ~identType | facContr))
                + 576 * ~(~facContr | ~methodID)) {
            case 1:
                result = deleteAll(args);
                break;
            default:
                result = runDeleteWrapper(args);
                break;
        }
        return result;
    }
}
