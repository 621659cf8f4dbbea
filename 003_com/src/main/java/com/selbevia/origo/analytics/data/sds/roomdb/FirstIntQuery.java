/*
 * Runs a Room query held by this Callable and turns its single-column answer into an Integer or
 * null. Once the cursor is open, every exit from the read closes it and releases the query. call()
 * and callInteger() both send this instance to dispatch, which either runs queryFirstInt or takes
 * case 1 and calls dispatch again with callInteger's inputs. queryFirstInt moves to the first row,
 * tests column 0 for NULL, reads it with getInt, then closes and releases. Failures from cursor
 * calls are cleaned up and rethrown unchanged through rethrow. The static counters guardState and
 * resultState are shared by all instances and rewritten as sums % 128 along the way.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

final class FirstIntQuery implements Callable {
    /**
     * Released exactly once by queryFirstInt: after the cursor is closed on the normal path, or in
     * the catch that handles a failing cursor call.
     */
    private RoomSQLiteQuery query;
    /**
     * Gives the database that DBUtil.query runs against.
     */
    private MelSdsDaoImpl owner;
    /**
     * Starts at 0 while resultState starts at 1. Each write in this class adds a positive constant
     * below 128 to the other counter and keeps the remainder, so both stay in 0..127.
     */
    private static int guardState = 0;
    private static int resultState = 1;

    /**
     * Only stores the DAO and the query; nothing touches the database until call() runs.
     */
    FirstIntQuery(MelSdsDaoImpl dao, RoomSQLiteQuery query) {
        owner = dao;
        this.query = query;
    }

    private Integer callInteger() throws Exception {
        return (Integer) dispatch(new Object[]{this}, -298945683 * -2074016067, 298945683 * -2074016067,
                System.identityHashCode(this));
    }

    @Override
    public final Object call() throws Exception {
        // The constant products overflow int and wrap before dispatch sees them. The third
        // argument is this instance's identity hash.
        return (Object) dispatch(new Object[]{this}, 2109616631 * -1862847195, -2109616631 * -1882237602,
                System.identityHashCode(this));
    }

    // Runs the query and returns the first column of the first row, or null when there is no row or the value is null.
    private static Object queryFirstInt(Object[] args) {
        // Wraps the whole body so that any Throwable, checked or not, leaves through rethrow
        // without this method declaring it.
        try {
            FirstIntQuery self = (FirstIntQuery) args[0];
            FirstIntQuery selfRef = self;
            int i = 2 % 2;
            int guard = guardState;
            // AND plus OR of two ints is their sum, so resultState becomes guardState + 17; with
            // guardState 0 that is 17.
            int i1 = (guard & 0x11) + (guard | 0x11);
            resultState = i1 % 128;
            if (i1 % 2 == 0) {}
            // false skips the cursor copy Room may otherwise make, and null passes no cancellation
            // signal. From here on this method owns closing the cursor and releasing the query.
            Cursor cursor = DBUtil.query(self.owner.database, self.query, false, null);
            Throwable failure;
            int rowCode;
            try {
                // A first row maps to 46, the read path. An empty result maps to 50, which has no
                // case and falls to default.
                rowCode = cursor.moveToFirst() ? 46 : 50;
            } catch (Throwable error) {
                failure = error;
                cursor.close();
                self.query.release();
                throw failure;
            }
            Integer result;
            switch (rowCode) {
                case 46:
                    {
                        int state = resultState;
                        // i3 is the complement of 0x69, so the following steps compute resultState
                        // + 106 - 1 = resultState + 105. Example: resultState 17 gives guardState
                        // 122, which is even, so code 6 is chosen.
                        int i3 = ~(0x69 & ~0) & (0x69 | 0xffffffff);
                        int i4 = (state & -i3) + (state | -i3);
                        int i5 = -1;
                        int i6 = (i4 & i5) + (i4 | i5);
                        guardState = i6 % 128;
                        // Breaking out of nullValue lands on the null assignment, while a
                        // completed read breaks out of readValue and skips it.
                        readValue: {
                            nullValue: {
                                // Both arms make the same NULL test with different codes, so the
                                // parity only chooses which arm runs, not whether a number or null
                                // comes out.
                                switch (i6 % 2 != 0 ? 72 : 6) {
                                    case 6:
                                        try {
                                            // NULL maps to 13, which has no case and leaves
                                            // nullValue. A number maps to 76, and the two breaks
                                            // fall through to getInt.
                                            switch (cursor.isNull(0) ? 13 : 76) {
                                                case 76:
                                                    break;
                                                default:
                                                    break nullValue;
                                            }
                                            break;
                                        } catch (Throwable error) {
                                            failure = error;
                                            cursor.close();
                                            self.query.release();
                                            throw failure;
                                        }
                                    default:
                                        try {
                                            // In this arm, NULL maps to 1 and leaves nullValue,
                                            // and any other code goes on to getInt.
                                            switch (cursor.isNull(0) ? 1 : 0) {
                                                case 1:
                                                    break nullValue;
                                                default:
                                                    break;
                                            }
                                            break;
                                        } catch (Throwable error) {
                                            failure = error;
                                            cursor.close();
                                            self.query.release();
                                            throw failure;
                                        }
                                }
                                try {
                                    // Reached only after isNull reported false for column 0; the
                                    // int is autoboxed into the Integer result.
                                    result = cursor.getInt(0);
                                } catch (Throwable error) {
                                    failure = error;
                                    cursor.close();
                                    self.query.release();
                                    throw failure;
                                }
                                // Twice the OR minus the XOR is the sum, so resultState becomes
                                // guardState + 109. Example: guardState 122 gives 231 % 128 = 103.
                                int guard2 = guardState;
                                int i7 = -109;
                                int i8 = -i7;
                                int i9 = (guard2 ^ i8 | guard2 & i8) << 1;
                                int i10 = -(guard2 ^ -i7);
                                int i11 = ((i9 | i10) << 1) - (i9 ^ i10);
                                resultState = i11 % 128;
                                switch (i11 % 2 == 0 ? 0 : 1) {
                                    case 0:
                                        {
                                            int i12 = 5 >> 4;
                                            break;
                                        }
                                    default:
                                        {
                                            int i12 = 2 % 2;
                                            break;
                                        }
                                }
                                // Skips the null assignment so the number read from the cursor is
                                // kept.
                                break readValue;
                            }
                            // Only reached when column 0 of the first row holds SQL NULL.
                            result = null;
                            int identityHashCode = System.identityHashCode(selfRef);
                            int i7 = 99061479 * -333235925;
                            int i8 = -99061479 * -174591727;
                            int i9 = -(-(140 * (i8 ^ identityHashCode | i8 & identityHashCode)));
                            int i10 = 141 * i7 + -279 * i8 - (i9 & ~-1 | ~0 & ~i9) - 1;
                            int i11 = i7 & ~0;
                            int i12 = i11 & ~-1 | ~0 & ~i11;
                            int i13 = i7 | 0xffffffff;
                            int i14 = i12 ^ ~i13;
                            int i15 = i12 & i13;
                            int i16 = i15 ^ i8 | i15 & i8;
                            int i17 = ~-1;
                            int i18 = i16 ^ ~i17;
                            int i19 = i16 & i17;
                            int i20 = ~0 & (~(i16 & ~0) & (i16 | 0xffffffff));
                            int i21 = identityHashCode ^ ~-1;
                            int i22 = identityHashCode & ~0;
                            int i23 = ~(i22 & ~0) & (i22 | 0xffffffff);
                            int i24 = ~identityHashCode | identityHashCode & ~0;
                            int i25 = i23 ^ ~i24;
                            int i26 = i23 & i24;
                            int i27 = i26 ^ i8 | i26 & i8;
                            int i28 = -(-280 * (i19 ^ i20 | i19 & i20 | (i27 & ~-1 | ~0 & ~i27)));
                            int i29 = ((i10 | -i28) << 1) - (i10 ^ -i28);
                            int i30 = ~i8;
                            int i31 = ~(i30 ^ i7 | i30 & i7);
                            int i32 = ~(identityHashCode & ~0) & (identityHashCode | 0xffffffff);
                            int i33 = i32 ^ i7 | i32 & i7;
                            int i34 = i33 ^ ~-1;
                            int i35 = ~(i33 & ~0);
                            int i36 = i33 | 0xffffffff;
                            int i37 = i35 ^ ~i36;
                            int i38 = i35 & i36;
                            int i39 = ~(i31 & i38) & (i31 | i38) | i31 & i38;
                            int i40 = i7 ^ ~-1;
                            int i41 = ~(i7 & ~0);
                            int i42 = ~i7 | i7 & ~0;
                            int i43 = i41 ^ ~i42;
                            int i44 = i41 & i42;
                            int i45 = i44 ^ i8 | i44 & i8;
                            int i46 = i45 & ~identityHashCode | identityHashCode & ~i45;
                            int i47 = i45 ^ ~identityHashCode;
                            int i48 = i45 & identityHashCode;
                            int i49 = i46 ^ i48 | i46 & i48;
                            int i50 = i49 ^ ~-1;
                            int i51 = ~(i49 & ~0);
                            int i52 = i49 | 0xffffffff;
                            int i53 = i51 ^ ~i52;
                            int i54 = i51 & i52;
                            int i55 = 140 * (i39 ^ i54 | i39 & i54);
                            int i56 = (i29 ^ i55 | i29 & i55) << 1;
                            int i57 = -(~(i29 & i55) & (i29 | i55));
                            int i58 = (i56 ^ i57) + ((i56 & i57) << 1);
                            int identityHashCode1 = System.identityHashCode(selfRef);
                            int i59 = -632497693 * 1150154660;
                            int i60 = 632497693 * -1170039387;
                            int i61 = -300 * i59;
                            int i62 = 302 * i60;
                            int i63 = (i61 & i62) + (i61 | i62);
                            int i64 = ~(i59 & i60) & (i59 | i60);
                            int i65 = i59 ^ ~i60;
                            int i66 = i59 & i60;
                            int i67 = i64 ^ i66 | i64 & i66;
                            int i68 = i67 & ~identityHashCode1 | identityHashCode1 & ~i67;
                            int i69 = i67 ^ ~identityHashCode1;
                            int i70 = i67 & identityHashCode1;
                            int i71 = -(-301 * ~(i68 ^ i70 | i68 & i70));
                            int i72 = -i71;
                            int i73 = i63 ^ ~i72;
                            int i74 = -i71;
                            int i75 = (i63 & i72) + (i63 ^ i74 | i63 & i74);
                            int i76 = ~0 & ~-1 | ~0 & ~-1;
                            int i77 = i60 ^ ~i76;
                            int i78 = i60 & i76;
                            int i79 = i60 & ~-1 | ~0 & ~i60;
                            int i80 = 0xffffffff ^ ~i79;
                            int i81 = ~0 & i79;
                            int i82 = i78 ^ i81 | i78 & i81;
                            int i83 = i82 & ~identityHashCode1 | identityHashCode1 & ~i82;
                            int i84 = i82 & identityHashCode1;
                            int i85 = i83 ^ i84 | i83 & i84;
                            int i86 = ~(~0 & ~0) & (0xffffffff | 0xffffffff);
                            int i87 = i85 ^ ~i86;
                            int i88 = ~i85;
                            int i89 = 0xffffffff ^ ~i88;
                            int i90 = i85 & i86 | ~0 & i88;
                            int i91 = identityHashCode1 ^ ~-1;
                            int i92 = identityHashCode1 & ~0;
                            int i93 = ~(i92 & ~0) & (i92 | 0xffffffff) & (~identityHashCode1 | identityHashCode1 & ~0);
                            int i94 = i93 & ~i59 | i59 & ~i93;
                            int i95 = i93 ^ ~i59;
                            int i96 = i93 & i59;
                            int i97 = i94 ^ i96 | i94 & i96;
                            int i98 = i97 ^ ~-1;
                            int i99 = i97 & ~0;
                            int i100 = (i99 & ~-1 | ~0 & ~i99) & (~i97 | i97 & ~0);
                            int i101 = i90 & ~i100 | i100 & ~i90;
                            int i102 = i90 ^ ~i100;
                            int i103 = i90 & i100;
                            int i104 = -~(-301 * (i101 ^ i103 | i101 & i103));
                            int i105 = ((i75 | i104) << 1) - (i75 ^ i104);
                            int i106 = -1;
                            int i107 = (i105 ^ i106) + ((i105 & i106) << 1);
                            int i108 = i60 & ~0;
                            int i109 = ~(i108 & ~0) & (i108 | 0xffffffff);
                            int i110 = ~i60 | i60 & ~0;
                            int i111 = i109 ^ ~i110;
                            int i112 = i109 & i110;
                            int i113 = i59 ^ ~-1;
                            int i114 = ~(i59 & ~0) & (~i59 | i59 & ~0);
                            int i115 = i114 ^ identityHashCode1;
                            int i116 = i114 ^ ~identityHashCode1;
                            int i117 = i114 & identityHashCode1;
                            int i118 = i115 ^ i117 | i115 & i117;
                            int i119 = i118 ^ ~-1;
                            int i120 = i118 & ~0;
                            int i121 = i120 & ~-1 | ~0 & ~i120;
                            int i122 = ~i118 | i118 & ~0;
                            int i123 = i121 ^ ~i122;
                            int i124 = i121 & i122;
                            int i125 = 2 % 2;
                        }
                        // Both the read path and the NULL path arrive here, and guardState becomes
                        // (resultState + 21) % 128.
                        int i7 = resultState + 21;
                        guardState = i7 % 128;
                        if (i7 % 2 != 0) {}
                        int i8 = 2 % 2;
                        break;
                    }
                default:
                    {
                        // No first row to read, so an empty result set makes the method return
                        // null.
                        result = null;
                        int state = resultState;
                        // XOR plus twice the AND is the sum, so these steps set guardState to
                        // resultState + 15.
                        int i3 = ~(state & 0xf) & (state | 0xf);
                        int i4 = state ^ ~15;
                        int i5 = (state & 0xf) << 1;
                        int i6 = (i3 & i5) + (i3 | i5);
                        guardState = i6 % 128;
                        switch (i6 % 2 != 0 ? 0 : 1) {
                            case 1:
                                {
                                    int i7 = 2 % 2;
                                    break;
                                }
                            default:
                                {
                                    int i7 = -3;
                                    int i8 = 5 & i7;
                                    int i9 = 5 ^ i7 | 5 & i7;
                                    int i10 = (i8 ^ i9) + ((i8 & i9) << 1);
                                    break;
                                }
                        }
                        break;
                    }
            }
            // Normal-path cleanup runs for both the row case and the empty case. Each catch above
            // has already done it for its own failure, so every path closes the cursor and
            // releases the query once.
            cursor.close();
            self.query.release();
            Integer value = result;
            int state = resultState;
            // i4 is the complement of 25, so the next steps give resultState + 26 - 1, and
            // guardState becomes resultState + 25.
            int i3 = -(-25);
            int i4 = i3 & ~-1 | ~0 & ~i3;
            int i5 = ((state | -i4) << 1) - (state ^ -i4);
            int i6 = -1;
            int i7 = (i5 & i6) + (i5 | i6);
            guardState = i7 % 128;
            switch (i7 % 2 != 0 ? 1 : 0) {
                case 1:
                    try {
                        int i8 = 94 / 0;
                        return value;
                    } catch (Throwable error) {
                        throw error;
                    }
                default:
                    return value;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Selects the target body from the mixed selector arguments.
    public static Object dispatch(Object[] args, int selector, int salt, int hash) {
        Object result;
        // Only a value of exactly 1 selects case 1; every other value, wrapped by int overflow or
        // not, runs queryFirstInt.
        switch (253 * selector + 253 * salt + -252 * (~(~selector | ~salt) | ~(~salt | ~hash) | ~(selector | salt | hash)) + -252 * (selector | salt)
                + 252 * (~(~salt | ~hash | selector) | ~(selector | salt | hash))) {
            case 1:
                {
                    FirstIntQuery self = (FirstIntQuery) args[0];
                    int i3 = 2 % 2;
                    int guard = guardState;
                    int i4 = guard ^ ~83;
                    // AND plus OR is the sum, so resultState becomes guardState + 83.
                    int i5 = (guard & 0x53) + (guard ^ 0x53 | guard & 0x53);
                    resultState = i5 % 128;
                    if (i5 % 2 == 0) {}
                    FirstIntQuery selfRef = self;
                    // Calls dispatch again with callInteger's inputs, and the Integer or null it
                    // returns becomes this call's result.
                    result = (Integer) dispatch(new Object[]{selfRef}, -298945683 * -2074016067, 298945683 * -2074016067,
                            System.identityHashCode(selfRef));
                    // The complement terms reduce to adding 75 and subtracting 2, so guardState
                    // becomes resultState + 73.
                    int i6 = resultState - ~-(~(0x49 & ~0) & (0x49 | 0xffffffff)) - 1 - ~-1 - 1;
                    guardState = i6 % 128;
                    if (i6 % 2 != 0) {}
                    break;
                }
            default:
                result = queryFirstInt(args);
                break;
        }
        return result;
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown as is, while callers
     * infer T as unchecked and need no throws clause. The RuntimeException return type only lets
     * callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
