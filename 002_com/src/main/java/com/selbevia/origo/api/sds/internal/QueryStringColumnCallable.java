/*
 * Runs a prepared Room query and gathers the first column of every result row into a list of
 * strings, packaged as a Callable. call() and collectStrings() pass this instance to the static
 * dispatch with different keys. One branch runs queryStrings, which does the query; the other runs
 * fetchStrings, which re-enters dispatch with collectStrings' keys. The query is released when
 * reading ends, on success or failure.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class QueryStringColumnCallable implements Callable<Object> {

    private static int stateA = 0;
    private static int stateB = 1;
    private OrigoSdsDaoImpl owner;
    /**
     * Released at the end of queryStrings, on both the success and the failure path.
     */
    private RoomSQLiteQuery query;

    QueryStringColumnCallable(OrigoSdsDaoImpl daoImpl, RoomSQLiteQuery roomQuery) {
        this.owner = daoImpl;
        this.query = roomQuery;
    }

    @NonNull
    private List<String> collectStrings() throws Exception {
        // The cast requires the branch reached with these keys to return a List.
        return (List<String>) dispatch(new Object[]{this}, -402254267 * 111956444, 402254267 * -996948657, System.identityHashCode(this));
    }

    @Override
    @NonNull
    public final Object call() throws Exception {
        return dispatch(new Object[]{this}, 2084347149 * -1384981014, -2084347149 * -1384981014, System.identityHashCode(this));
    }

    private static Object fetchStrings(Object[] objArr) {
        QueryStringColumnCallable queryStringColumnCallable = (QueryStringColumnCallable) objArr[0];
        int i = 2 % 2;
        int i2 = stateB;
        int i3 = (i2 & 95) + (i2 ^ 95 | i2 & 95);
        stateA = i3 % 128;
        List<String> list;
        // Both branches issue the same re-entrant dispatch call; this handler reads no rows
        // itself.
        if (i3 % 2 != 0) {
            list = (List<String>) dispatch(new Object[]{queryStringColumnCallable}, -402254267 * 111956444, 402254267 * -996948657, System.identityHashCode(queryStringColumnCallable));
            int i4 = 36 / 0;
        } else {
            list = (List<String>) dispatch(new Object[]{queryStringColumnCallable}, -402254267 * 111956444, 402254267 * -996948657, System.identityHashCode(queryStringColumnCallable));
        }
        int i5 = stateB;
        int i6 = (i5 & 51) - ~-(-(i5 ^ 51 | i5 & 51)) - 1;
        stateA = i6 % 128;
        if (i6 % 2 == 0) {
            return list;
        }
        int length = ((Object[]) null).length;
        return list;
    }

    private static Object queryStrings(Object[] objArr) {
        QueryStringColumnCallable queryStringColumnCallable = (QueryStringColumnCallable) objArr[0];
        int i = 2 % 2;
        // The false argument asks DBUtil not to copy the cursor into memory, and the null means no
        // cancellation signal.
        Cursor query = DBUtil.query(queryStringColumnCallable.owner.database, queryStringColumnCallable.query, false, null);
        ArrayList<String> arrayList;
        try {
            // The row count presizes the list; a query with no rows yields an empty list, not
            // null.
            arrayList = new ArrayList<>(query.getCount());
            int i2 = stateB;
            int i3 = ((i2 ^ 79 | i2 & 79) << 1) - ~-(i2 ^ 79) - 1;
            stateA = i3 % 128;
            if (i3 % 2 != 0) {
            }
            while (query.moveToNext()) {
                int i4 = stateB;
                int i5 = (i4 | 23) << 1;
                int i6 = -(~(i4 & 23) & (i4 | 23));
                int i7 = ((i5 | i6) << 1) - (i5 ^ i6);
                stateA = i7 % 128;
                if (i7 % 2 != 0) {
                }
                // Only column 0 is read, so any extra selected columns are ignored; rows keep the
                // cursor's order.
                arrayList.add(query.getString(0));
                int i8 = stateA - ~-(-79) - 1;
                stateB = i8 % 128;
                if (i8 % 2 == 0) {
                }
                int i9 = 2 % 2;
            }
        } catch (Throwable th) {
            // Cursor and query are freed before the exception is rethrown, mirroring the success
            // path below.
            query.close();
            queryStringColumnCallable.query.release();
            throw th;
        }
        query.close();
        queryStringColumnCallable.query.release();
        int i10 = stateA;
        int i11 = ~(i10 & 119) & (i10 | 119);
        int i12 = -((i10 & 119) << 1);
        int i13 = (i11 ^ -i12) + ((i11 & -i12) << 1);
        stateB = i13 % 128;
        if (i13 % 2 == 0) {
        }
        return arrayList;
    }

    // Picks the handler from the key arguments: 1 runs the query, anything else wraps it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object result;
        // The selector uses only the three int keys; since the third is an identity hash, the
        // outcome depends on the instance's hash as well as the two constants.
        switch (399 * i + 399 * i2 + 398 * (~(~i | i2) | ~(~i2 | i) | ~(~i2 | i3)) + -1194 * (i | i2)
                + 398 * (~(~i2 | ~i3) | ~(~i | i2) | ~(~i2 | i))) {
            case 1:
                result = queryStrings(objArr);
                break;
            default:
                result = fetchStrings(objArr);
                break;
        }
        return result;
    }
}
