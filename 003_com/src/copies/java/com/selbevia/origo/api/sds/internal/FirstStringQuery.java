/*
 * Runs a prepared Room query and returns the first column of the first row as a string, or null
 * when there is no row or that value is SQL NULL. call and queryFirstString both enter through
 * dispatch. Case 1 dispatches again with queryFirstString's constants and returns that result, and
 * any other case runs executeQuery directly. executeQuery closes the cursor and releases the query
 * on every outcome, so the query is given up once it has run.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

final class FirstStringQuery implements Callable {

    private SdsDaoImpl owner;

    /**
     * Owned by this callable: executeQuery releases it in its finally block when reading ends.
     */
    private RoomSQLiteQuery query;

    // Counters that feed the opaque branch checks below.
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    FirstStringQuery(SdsDaoImpl owner, RoomSQLiteQuery query) {
        this.owner = owner;
        this.query = query;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final Object call() throws Exception {
        Object[] objArr = {this};
        return dispatch(objArr, 184478999 * -654208281, -184478999 * 1648916544, System.identityHashCode(this));
    }

    @Nullable
    private String queryFirstString() throws Exception {
        Object[] objArr = {this};
        return (String) dispatch(objArr, 1234244317 * -1319174733, -1234244317 * -1319174733, System.identityHashCode(this));
    }

    private static Object executeQuery(Object[] objArr) {
        String str;
        FirstStringQuery firstStringQuery = (FirstStringQuery) objArr[0];
        int i = 2 % 2;
        int i2 = primaryCounter - ~-~-(-99) - 1;
        int i3 = (i2 ^ -1) + ((i2 & -1) << 1);
        secondaryCounter = i3 % 128;
        Cursor cursor;
        // The parity of i3 chooses only the boolean third argument to DBUtil.query. The database
        // and query are the same on both branches, and neither branch passes a cancellation
        // signal.
        if (i3 % 2 == 0) {
            cursor = DBUtil.query(firstStringQuery.owner.database, firstStringQuery.query, true, null);
        } else {
            cursor = DBUtil.query(firstStringQuery.owner.database, firstStringQuery.query, false, null);
        }
        try {
            // Both checks are needed. moveToFirst is false on an empty result, and isNull catches
            // a SQL NULL in the first column, so either case yields null instead of reading a
            // value.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                int counter = secondaryCounter;
                int i4 = ~(counter & 0x15) & (counter | 0x15);
                int i5 = counter ^ ~21;
                int i6 = -((counter & 0x15) << 1);
                int i7 = (i4 ^ -i6) + ((i4 & -i6) << 1);
                primaryCounter = i7 % 128;
                if (i7 % 2 != 0) {
                    str = cursor.getString(1);
                } else {
                    str = cursor.getString(0);
                }
                int counter2 = secondaryCounter;
                int i8 = ((counter2 | 0xb) << 1) - (counter2 ^ 0xb);
                primaryCounter = i8 % 128;
                int i9 = 2 % 2;
            } else {
                str = null;
                int i10 = secondaryCounter + 93;
                primaryCounter = i10 % 128;
            }
        } finally {
            // The cursor is closed before the query is released, and both steps run even when the
            // read throws.
            cursor.close();
            firstStringQuery.query.release();
        }
        int counter3 = secondaryCounter;
        int i11 = -(~(0x19 & ~0) & (0x19 | 0xffffffff));
        int i12 = (counter3 ^ i11) + ((counter3 & i11) << 1);
        int i13 = ((i12 | -1) << 1) - (i12 ^ -1);
        primaryCounter = i13 % 128;
        return str;
    }

    // Routes to the handler selected by the encoded arguments.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object executeQuery;
        // Only a result of 1 takes the nested path that calls dispatch again; every other value
        // runs executeQuery.
        switch (-947 * i + 949 * i2 + -948 * (~i | ~(~i2 | i3)) + -948 * ~(~i | ~i2 | ~i3) + 948 * (i | ~i2)) {
            case 1: {
                FirstStringQuery firstStringQuery = (FirstStringQuery) objArr[0];
                int i4 = 2 % 2;
                int i5 = primaryCounter + 47;
                secondaryCounter = i5 % 128;
                // Re-enters dispatch with queryFirstString's constants and casts the result to
                // String, so the handler those constants select decides the value returned.
                executeQuery = (String) dispatch(new Object[]{firstStringQuery}, 1234244317 * -1319174733,
                        -1234244317 * -1319174733, System.identityHashCode(firstStringQuery));
                int counter = primaryCounter;
                int i6 = counter ^ ~49;
                int i7 = counter & 0x31;
                int i8 = -(counter ^ 0x31 | counter & 0x31);
                int i9 = (i7 & -i8) + (i7 | -i8);
                secondaryCounter = i9 % 128;
                break;
            }
            default:
                executeQuery = executeQuery(objArr);
                break;
        }
        return executeQuery;
    }
}
