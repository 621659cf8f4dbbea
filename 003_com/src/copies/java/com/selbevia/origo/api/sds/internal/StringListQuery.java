/*
 * Runs a prepared Room query and returns the first-column string of each row as a list. call and
 * queryStrings enter through dispatch. Case 1 goes to invokeList, which dispatches again with
 * queryStrings' constants, and any other case runs executeQuery, which reads the cursor. The
 * cursor is closed and the query released after reading, even on an exception. The static counters
 * are shared by all instances.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class StringListQuery implements Callable {

    private SdsDaoImpl owner;

    /**
     * Owned by this callable and released by executeQuery once its rows have been read.
     */
    private RoomSQLiteQuery query;

    // Counters that feed the opaque branch checks below.
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    StringListQuery(SdsDaoImpl owner, RoomSQLiteQuery query) {
        this.owner = owner;
        this.query = query;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public final Object call() throws Exception {
        Object[] objArr = {this};
        return dispatch(objArr, 1985935773 * -1445842423, -1985935773 * 582475092, System.identityHashCode(this));
    }

    @NonNull
    private List<String> queryStrings() throws Exception {
        Object[] objArr = {this};
        return (List) dispatch(objArr, 1063824165 * 240722559, -1063824165 * 240722559, System.identityHashCode(this));
    }

    private static Object executeQuery(Object[] objArr) {
        StringListQuery stringListQuery = (StringListQuery) objArr[0];
        int i = 2 % 2;
        // No cancellation signal is passed, and the boolean flag is fixed to false.
        Cursor cursor = DBUtil.query(stringListQuery.owner.database, stringListQuery.query, false, null);
        List<String> list;
        try {
            // The capacity matches the row count, so 5 rows need no regrowth. An empty result
            // still returns an empty list.
            list = new ArrayList<>(cursor.getCount());
            int counter = primaryCounter;
            int i2 = counter ^ ~21;
            int i3 = (counter & 0x15) + (counter ^ 0x15 | counter & 0x15);
            secondaryCounter = i3 % 128;
            int i4 = 2 % 2;
            // Advances from before the first row, adding each row's column 0 in cursor order.
            while (cursor.moveToNext()) {
                int counter2 = primaryCounter;
                int i5 = -(-1);
                int i6 = -(i5 & ~-1 | ~0 & ~i5);
                int i7 = (counter2 ^ i6) + ((counter2 & i6) << 1) - 1;
                secondaryCounter = i7 % 128;
                list.add(cursor.getString(0));
                int counter3 = primaryCounter;
                int i8 = (counter3 ^ 7) + ((counter3 & 7) << 1);
                secondaryCounter = i8 % 128;
                int i9 = 2 % 2;
            }
        } finally {
            // Both run whether the loop finished or threw; the cursor is closed before the query
            // is released.
            cursor.close();
            stringListQuery.query.release();
        }
        int counter4 = primaryCounter;
        int i10 = -69;
        int i11 = -i10;
        int i12 = (counter4 & ~i11 | i11 & ~counter4) - ~((counter4 & -i10) << 1) - 1;
        secondaryCounter = i12 % 128;
        if (i12 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return list;
    }

    /**
     * Adds no database work of its own. It forwards the instance through dispatch with
     * queryStrings' constants and returns the list it gets back.
     */
    private static Object invokeList(Object[] objArr) {
        StringListQuery stringListQuery = (StringListQuery) objArr[0];
        int i = 2 % 2;
        int counter = primaryCounter;
        int i2 = (counter & 1) - ~-(-(counter ^ 1 | counter & 1)) - 1;
        secondaryCounter = i2 % 128;
        List list = (List) dispatch(new Object[]{stringListQuery}, 1063824165 * 240722559, -1063824165 * 240722559,
                System.identityHashCode(stringListQuery));
        int counter2 = primaryCounter;
        int i3 = counter2 ^ ~101;
        int i4 = counter2 & 0x65;
        int i5 = counter2 ^ 0x65 | counter2 & 0x65;
        int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
        secondaryCounter = i6 % 128;
        if (i6 % 2 == 0) {
            int i7 = 84 / 0;
        }
        return list;
    }

    // Routes to the handler selected by the encoded arguments.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object executeQuery;
        // A result of 1 goes to invokeList; every other value runs executeQuery directly.
        switch (866 * i + -864 * i2 + -865 * (~i2 | ~(~i | ~i3)) + 865 * ~(i | i3) + 865 * (~(~i2 | ~i3) | ~(~i3 | i))) {
            case 1:
                executeQuery = invokeList(objArr);
                break;
            default:
                executeQuery = executeQuery(objArr);
                break;
        }
        return executeQuery;
    }
}
