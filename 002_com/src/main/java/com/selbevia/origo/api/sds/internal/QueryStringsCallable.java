/*
 * Collects the strings in the first column of a prepared Room query's results, packaged as a
 * Callable returning a List. The static dispatch picks a handler from its three int keys.
 * queryStrings opens the cursor, fills the list and frees both cursor and query, while
 * fetchStrings only re-enters dispatch with collectStrings' keys. call() and collectStrings()
 * reach dispatch with different key pairs.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class QueryStringsCallable implements Callable<Object> {

    private static int stateA = 0;
    private static int stateB = 1;
    private OrigoSdsDaoImpl owner;
    /**
     * Owned by this callable and released once the cursor has been read, whether reading succeeds
     * or throws.
     */
    private RoomSQLiteQuery query;

    QueryStringsCallable(OrigoSdsDaoImpl daoImpl, RoomSQLiteQuery roomQuery) {
        this.owner = daoImpl;
        this.query = roomQuery;
    }

    @NonNull
    private List<String> collectStrings() throws Exception {
        return (List<String>) dispatch(new Object[]{this}, 1937292275 * -640458965, -1937292275 * -640458965, System.identityHashCode(this));
    }

    @Override
    @NonNull
    public final Object call() throws Exception {
        // Returns dispatch's result uncast, so callers of call() receive an Object holding the
        // list.
        return dispatch(new Object[]{this}, -2140442541 * 1648373102, 2140442541 * 1360779667, System.identityHashCode(this));
    }

    private static Object queryStrings(Object[] objArr) {
        QueryStringsCallable queryStringsCallable = (QueryStringsCallable) objArr[0];
        int i = 2 % 2;
        // Runs on the owner DAO's database without copying the cursor and with no cancellation
        // signal.
        Cursor query = DBUtil.query(queryStringsCallable.owner.database, queryStringsCallable.query, false, null);
        ArrayList<String> arrayList;
        try {
            // getCount sizes the list up front; zero rows give an empty list.
            arrayList = new ArrayList<>(query.getCount());
            int i2 = stateA;
            int i3 = ((i2 | 99) << 1) - (i2 ^ 99);
            stateB = i3 % 128;
            if (i3 % 2 == 0) {
            }
            int i4 = 2 % 2;
            while (query.moveToNext()) {
                int i5 = stateA;
                int i6 = (i5 & 15) - ~(i5 ^ 15 | i5 & 15) - 1;
                stateB = i6 % 128;
                // Both branches append column 0 of the current row; columns past the first are
                // never read.
                if (i6 % 2 == 0) {
                    arrayList.add(query.getString(0));
                } else {
                    arrayList.add(query.getString(0));
                }
                int i7 = stateB;
                int i8 = ((i7 & 87) ^ (i7 | 87)) + (((i7 & 87) & (i7 | 87)) << 1);
                stateA = i8 % 128;
                if (i8 % 2 != 0) {
                }
                int i9 = 2 % 2;
            }
        } catch (Throwable th) {
            // Closing and releasing here before the rethrow means a failed read still frees the
            // cursor and returns the query.
            query.close();
            queryStringsCallable.query.release();
            throw th;
        }
        query.close();
        queryStringsCallable.query.release();
        int i10 = stateA;
        int i11 = ((i10 | 119) << 1) - (i10 ^ 119);
        stateB = i11 % 128;
        if (i11 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return arrayList;
    }

    private static Object fetchStrings(Object[] objArr) {
        QueryStringsCallable queryStringsCallable = (QueryStringsCallable) objArr[0];
        int i = 2 % 2;
        int i2 = stateA;
        int i3 = (i2 ^ 2) + ((i2 & 2) << 1);
        int i4 = ((i3 | -1) << 1) - (i3 ^ -1);
        stateB = i4 % 128;
        List<String> list;
        // Same re-entrant call in both branches: the list comes from dispatch with collectStrings'
        // keys, not from this handler.
        if (i4 % 2 == 0) {
            list = (List<String>) dispatch(new Object[]{queryStringsCallable}, 1937292275 * -640458965, -1937292275 * -640458965, System.identityHashCode(queryStringsCallable));
            int i5 = 90 / 0;
        } else {
            list = (List<String>) dispatch(new Object[]{queryStringsCallable}, 1937292275 * -640458965, -1937292275 * -640458965, System.identityHashCode(queryStringsCallable));
        }
        int i6 = stateB;
        int i7 = ((i6 | 3) << 1) - (i6 ^ 3);
        stateA = i7 % 128;
        if (i7 % 2 != 0) {
        }
        return list;
    }

    // Picks the handler from the key arguments: 1 wraps the query, anything else runs it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object result;
        // Only the three int keys enter the selector, which is then matched against case 1; every
        // other value falls to the default.
        switch (-919 * i + -919 * i2 + 920 * (~(~i | ~i2 | i3) | ~(~i2 | ~i3 | i)) + 920 * (~(~i | ~i2) | ~(~i | ~i3))
                + 920 * (~(~i | ~i2 | ~i3) | ~(~i | i2 | i3) | ~(~i2 | i | i3))) {
            case 1:
                result = fetchStrings(objArr);
                break;
            default:
                result = queryStrings(objArr);
                break;
        }
        return result;
    }
}
