/*
 * Runs a prepared Room query and collects the first column of every row into a list of strings.
 * call and queryStrings enter through dispatch. Case 1 runs executeQuery, and every other case
 * dispatches again with queryStrings' constants and returns that list. The cursor is closed and
 * the query released once reading ends, whether or not it threw. When no row matches, the result
 * is an empty list, not null.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class SecondStringListQuery implements Callable {

    private SdsDaoImpl owner;

    /**
     * Released in executeQuery's finally block after the rows are read.
     */
    private RoomSQLiteQuery query;

    // Counters that feed the opaque branch checks below.
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    SecondStringListQuery(SdsDaoImpl owner, RoomSQLiteQuery query) {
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
        return dispatch(objArr, -1615566855 * 1339791851, 1615566855 * 1339791851, System.identityHashCode(this));
    }

    @NonNull
    private List<String> queryStrings() throws Exception {
        Object[] objArr = {this};
        return (List) dispatch(objArr, 1614246123 * -1994601945, -1614246123 * -130739612, System.identityHashCode(this));
    }

    private static Object executeQuery(Object[] objArr) {
        SecondStringListQuery secondStringListQuery = (SecondStringListQuery) objArr[0];
        int i = 2 % 2;
        // Passes false as the boolean flag and a null cancellation signal to DBUtil.query.
        Cursor cursor = DBUtil.query(secondStringListQuery.owner.database, secondStringListQuery.query, false, null);
        List<String> list;
        try {
            // Sizing the list from getCount avoids regrowth: 3 rows give an ArrayList with
            // capacity 3. A query with 0 rows still produces an empty list, which is returned.
            list = new ArrayList<>(cursor.getCount());
            int counter = secondaryCounter;
            int i2 = counter ^ ~101;
            int i3 = (counter & ~101 | 0x65 & ~counter) + ((counter & 0x65) << 1);
            primaryCounter = i3 % 128;
            int i4 = 2 % 2;
            // The cursor starts before the first row, so moveToNext visits each row once and stops
            // after the last.
            while (cursor.moveToNext()) {
                int counter2 = secondaryCounter;
                int i5 = ((counter2 ^ 0x47 | counter2 & 0x47) << 1) - (counter2 & ~71 | 0x47 & ~counter2);
                primaryCounter = i5 % 128;
                list.add(cursor.getString(0));
                int counter3 = secondaryCounter;
                int i6 = ((counter3 ^ 0x17 | counter3 & 0x17) << 1) - (counter3 & ~23 | 0x17 & ~counter3);
                primaryCounter = i6 % 128;
                int i7 = 2 % 2;
            }
        } finally {
            // The cursor is closed first and the query is released after it; both run on success
            // and on any exception.
            cursor.close();
            secondStringListQuery.query.release();
        }
        int counter4 = primaryCounter;
        int i8 = (counter4 | 0x5b) << 1;
        int i9 = -(~(counter4 & 0x5b) & (counter4 | 0x5b));
        int i10 = (i8 ^ i9) + ((i8 & i9) << 1);
        secondaryCounter = i10 % 128;
        if (i10 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return list;
    }

    // Routes to the handler selected by the encoded arguments.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        Object executeQuery;
        // Only a value of 1 runs executeQuery directly; the default branch re-enters dispatch with
        // queryStrings' constants.
        switch (141 * i + -139 * i2 + -280 * (~(~i | i2) | ~(~i | i3)) + 140 * (~(~i | i3) | ~(~i2 | i3))
                + 140 * (~(~i | ~i2 | i3) | ~(~i | ~i3 | i2) | ~(~i2 | ~i3 | i))) {
            case 1:
                executeQuery = executeQuery(objArr);
                break;
            default: {
                SecondStringListQuery secondStringListQuery = (SecondStringListQuery) objArr[0];
                int i4 = 2 % 2;
                int counter = secondaryCounter;
                int i5 = -41;
                int i6 = -i5;
                int i7 = counter ^ ~i6;
                int i8 = counter & i6;
                int i9 = -i5;
                int i10 = -(counter ^ i9 | counter & i9);
                int i11 = (i8 & -i10) + (i8 | -i10);
                primaryCounter = i11 % 128;
                // Casts whatever the nested dispatch returns to List and hands it back unchanged.
                executeQuery = (List) dispatch(new Object[]{secondStringListQuery}, 1614246123 * -1994601945,
                        -1614246123 * -130739612, System.identityHashCode(secondStringListQuery));
                int counter2 = secondaryCounter;
                int i12 = counter2 ^ ~25;
                int i13 = (~(counter2 & 0x19) & (counter2 | 0x19)) - ~((counter2 & 0x19) << 1) - 1;
                primaryCounter = i13 % 128;
                break;
            }
        }
        return executeQuery;
    }
}
