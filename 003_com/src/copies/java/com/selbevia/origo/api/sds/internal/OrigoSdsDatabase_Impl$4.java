/*
 * Backs the Room open helper for a database with one table. It runs the create and drop
 * statements, passes create, open and destructive-migration events to the owning database's
 * callback lists, and checks the live schema against an expected TableInfo. Every SQL statement,
 * column name, table name and message is built at runtime by decodeBlocks or decodeChars. Each of
 * those writes its string into a one-element Object array, which the caller casts and interns.
 * Both decoders look up helper methods reflectively through ReflectionBridge and keep the found
 * Method in its registry under fixed int keys, so each lookup happens once per process. Static
 * counters advance on every call and are shared by all instances.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.stream.cipher.BlockTables;
import com.stream.cipher.IntBox;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * All fields except databaseImpl are static, so decoding state and the running counters are common
 * to every delegate in the process.
 */
final class OrigoSdsDatabase_Impl$4 extends RoomOpenHelper.Delegate {
    /**
     * The owning database; its static access$ accessors hand out the callback lists that this
     * delegate notifies.
     */
    private OrigoSdsDatabase_Impl databaseImpl;
    /**
     * Each entry is passed through a reflected int-to-int method in decodeBlocks to build that
     * method's round-key table.
     */
    private static int[] keyData;
    /**
     * The four mix keys feed decodeChars. Keys A and C are XORed with a 64-bit constant and cut
     * back to 16 bits by the char cast; keys B and D go to the reflected step unchanged.
     */
    private static char mixKeyA;
    private static char mixKeyB;
    private static char mixKeyC;
    private static char mixKeyD;
    /**
     * cursor and phase are counters used by the Room callbacks; each update adds a constant to one
     * and stores the sum modulo 128 in the other, keeping both in 0..127.
     */
    private static int cursor;
    private static int phase;
    /**
     * counterA and counterB play the same role inside the two decoders, with the same modulo-128
     * update.
     */
    private static int counterA;
    private static int counterB;
    /**
     * Byte source read by resolveName; its first byte is used as both the offset and the count
     * argument for every method-name lookup.
     */
    private static byte[] stringBytes;
    private static int stringSeed;

    static {
        // Runs first so that stringBytes exists before any decoder resolves a method name through
        // resolveName.
        initStringBytes();
        // Starting counter values; for example, the first createAllTables call computes 1 + 25 =
        // 26 and stores 26 in cursor.
        counterA = 0;
        counterB = 1;
        cursor = 0;
        phase = 1;
        keyData = new int[]{};
        mixKeyA = '\u8ee4';
        mixKeyB = '\u0a93';
        mixKeyC = '\u6fc7';
        mixKeyD = '\uc216';
    }

    OrigoSdsDatabase_Impl$4(OrigoSdsDatabase_Impl origoSdsDatabase_Impl) {
        // The 1 given to the Delegate constructor is the schema version that Room compares with
        // the stored version to choose between create, migrate and open.
        super(1);
        this.databaseImpl = origoSdsDatabase_Impl;
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void createAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
        // Advances the shared counters; for example, phase 1 gives step 26 and cursor 26.
        int step = phase + 25;
        cursor = step % 128;
        Object[] firstStatement = new Object[1];
        // A platform value shifted right by 16 adds 0 whenever it is below 65536, which leaves a
        // decoded length of 145 characters.
        decodeBlocks(new int[]{}, 145 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), firstStatement);
        // The three statements run in this fixed order on the same database; intern returns the
        // pooled copy of each decoded string.
        supportSQLiteDatabase.execSQL(((String) firstStatement[0]).intern());
        Object[] secondStatement = new Object[1];
        decodeChars("", 88 + View.MeasureSpec.getMode(0), secondStatement);
        supportSQLiteDatabase.execSQL(((String) secondStatement[0]).intern());
        Object[] thirdStatement = new Object[1];
        decodeBlocks(new int[]{}, 106 + (ViewConfiguration.getPressedStateDuration() >> 16), thirdStatement);
        supportSQLiteDatabase.execSQL(((String) thirdStatement[0]).intern());
        // Updates the counters on the way out, after all three statements have run.
        step = cursor + 3;
        phase = step % 128;
        if (step % 2 == 0) {
            int trap = 76 / 0;
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void dropAllTables(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
        // Advances the shared counters, for example cursor 26 gives 133 and phase 5.
        int step = cursor + 107;
        phase = step % 128;
        Object[] dropStatement = new Object[1];
        // A packed position of 0 has group 0, so the drop statement is decoded at 34 characters.
        decodeBlocks(new int[]{}, 34 - ExpandableListView.getPackedPositionGroup(0L), dropStatement);
        // The drop runs before any callback is told, so callbacks see the database after the table
        // is gone.
        supportSQLiteDatabase.execSQL(((String) dropStatement[0]).intern());
        // A null list skips notification entirely; otherwise every callback is told in list order.
        List list = OrigoSdsDatabase_Impl.access$600(this.databaseImpl);
        if (list != null) {
            Iterator it = list.iterator();
            step = phase + 85;
            cursor = step % 128;
            // Each registered callback gets onDestructiveMigration with the same database handle.
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onCreate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
        // The switch in dispatch has only a default branch, so whatever the three ints work out to
        // (the products overflow int), control reaches dispatchOnCreate with this delegate and the
        // database.
        dispatch(new Object[]{this, supportSQLiteDatabase}, 112250187 * 1391953676, -112250187 * 1391953676, System.identityHashCode(this));
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onOpen(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
        // Both accessor calls run with the new database before any callback's onOpen, so callbacks
        // observe whatever state they set up.
        OrigoSdsDatabase_Impl.access$800(this.databaseImpl, supportSQLiteDatabase);
        OrigoSdsDatabase_Impl.access$900(this.databaseImpl, supportSQLiteDatabase);
        // A null list means no callback is notified.
        List list = OrigoSdsDatabase_Impl.access$1000(this.databaseImpl);
        if (list != null) {
            int step = cursor + 43;
            phase = step % 128;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                step = phase + 111;
                cursor = step % 128;
                // The parity of step chooses a branch, and both branches pass the same database to
                // the next callback's onOpen.
                if (step % 2 != 0) {
                    ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
                    int trap = ((Object[]) null).length;
                } else {
                    ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
                }
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPreMigrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
        // Counter update; its parity picks between two branches that each drop the FTS sync
        // triggers.
        int step = cursor + 123;
        phase = step % 128;
        if (step % 2 == 0) {
            // Room's DBUtil removes the FTS sync triggers before migration steps run.
            DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            ((Object) null).hashCode();
        } else {
            DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
        }
        // Second counter update after the triggers are gone.
        step = phase + 63;
        cursor = step % 128;
        if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPostMigrate(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
        // Only advances the shared counters; no work is done after migration.
        int step = phase + 99;
        cursor = step % 128;
        if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    @NonNull
    public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase supportSQLiteDatabase) {
        // Sized for the three expected column entries put below.
        HashMap hashMap = new HashMap(3);
        Object[] firstKeyOut = new Object[1];
        // Each length is a constant adjusted by a platform call or a sign test, so it can be -1, 0
        // or +1 away from the constant.
        decodeBlocks(new int[]{}, 7 - android.os.Process.getGidForName(""), firstKeyOut);
        String firstKey = ((String) firstKeyOut[0]).intern();
        Object[] firstNameOut = new Object[1];
        decodeBlocks(new int[]{}, 8 - KeyEvent.getDeadChar(0, 0), firstNameOut);
        String firstName = ((String) firstNameOut[0]).intern();
        // The sign of the minimum volume, as -1, 0 or 1, is added to 7 to give the length of the
        // first column's type name.
        float minVolume = AudioTrack.getMinVolume();
        Object[] firstTypeOut = new Object[1];
        decodeChars("", 7 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), firstTypeOut);
        // The first column is not-null, has primary-key position 1 and no default value, with
        // created-from flag 1; the other two use position 0, so the first column forms the whole
        // primary key.
        hashMap.put(firstKey, new TableInfo.Column(firstName, ((String) firstTypeOut[0]).intern(), true, 1, null, 1));
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] secondKeyOut = new Object[1];
        decodeBlocks(new int[]{}, 8 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), secondKeyOut);
        String secondKey = ((String) secondKeyOut[0]).intern();
        Object[] secondNameOut = new Object[1];
        decodeBlocks(new int[]{}, 7 - KeyEvent.keyCodeFromString(""), secondNameOut);
        String secondName = ((String) secondNameOut[0]).intern();
        Object[] secondTypeOut = new Object[1];
        decodeBlocks(new int[]{}, 4 + (ViewConfiguration.getTapTimeout() >> 16), secondTypeOut);
        hashMap.put(secondKey, new TableInfo.Column(secondName, ((String) secondTypeOut[0]).intern(), true, 0, null, 1));
        // The length of vector (0, 0) is 0, so the third key decodes with length 7.
        float pointLength = PointF.length(0.0F, 0.0F);
        Object[] thirdKeyOut = new Object[1];
        decodeBlocks(new int[]{}, 7 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), thirdKeyOut);
        String thirdKey = ((String) thirdKeyOut[0]).intern();
        Object[] thirdNameOut = new Object[1];
        decodeBlocks(new int[]{}, 7 - (android.os.Process.myTid() >> 22), thirdNameOut);
        String thirdName = ((String) thirdNameOut[0]).intern();
        Object[] thirdTypeOut = new Object[1];
        decodeBlocks(new int[]{}, 4 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), thirdTypeOut);
        hashMap.put(thirdKey, new TableInfo.Column(thirdName, ((String) thirdTypeOut[0]).intern(), true, 0, null, 1));
        // The expected table declares no foreign keys and no indices.
        HashSet foreignKeys = new HashSet(0);
        HashSet indices = new HashSet(0);
        Object[] tableNameOut = new Object[1];
        // Table name for the expected TableInfo; the name used for reading is decoded separately
        // below.
        decodeChars("", 11 - TextUtils.indexOf("", ""), tableNameOut);
        TableInfo tableInfo = new TableInfo(((String) tableNameOut[0]).intern(), hashMap, foreignKeys, indices);
        Object[] readNameOut = new Object[1];
        decodeChars("", 11 + (ViewConfiguration.getTouchSlop() >> 8), readNameOut);
        // TableInfo.read queries the schema that actually exists in the opened database under the
        // decoded name.
        TableInfo readTableInfo = TableInfo.read(supportSQLiteDatabase, ((String) readNameOut[0]).intern());
        // On a mismatch the message is built as prefix, expected table, separator, found table.
        if (!tableInfo.equals(readTableInfo)) {
            StringBuilder builder = new StringBuilder();
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] prefixOut = new Object[1];
            decodeBlocks(new int[]{}, 72 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), prefixOut);
            builder.append(((String) prefixOut[0]).intern()).append(tableInfo);
            Object[] separatorOut = new Object[1];
            decodeChars("", 9 + ExpandableListView.getPackedPositionType(0L), separatorOut);
            // Reports failure with the message, so Room does not accept the schema.
            RoomOpenHelper.ValidationResult validationResult = new RoomOpenHelper.ValidationResult(false,
                    builder.append(((String) separatorOut[0]).intern()).append(readTableInfo).toString());
            // Counter update on the failure path only.
            int step = cursor + 51;
            phase = step % 128;
            return validationResult;
        }
        // A match gives a passing result with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    /**
     * Unpacks the arguments array built in onCreate: index 0 is the delegate and index 1 the
     * database.
     */
    private static Object dispatchOnCreate(Object[] args) {
        OrigoSdsDatabase_Impl$4 delegate = (OrigoSdsDatabase_Impl$4) args[0];
        SupportSQLiteDatabase database = (SupportSQLiteDatabase) args[1];
        int step = cursor + 43;
        phase = step % 128;
        List list;
        // Counter parity selects a branch; both branches fetch the same create-callback list and
        // return early when it is null.
        if (step % 2 == 0) {
            list = OrigoSdsDatabase_Impl.access$700(delegate.databaseImpl);
            int trap = ((Object[]) null).length;
            if (list == null) {
                return null;
            }
        } else {
            list = OrigoSdsDatabase_Impl.access$700(delegate.databaseImpl);
            if (list == null) {
                return null;
            }
        }
        step = phase + 65;
        cursor = step % 128;
        Iterator it;
        // Both branches take an iterator over the same list.
        if (step % 2 != 0) {
            it = list.iterator();
            int trap = 14 / 0;
        } else {
            it = list.iterator();
        }
        // Each callback's onCreate gets the new database in list order; the counter update inside
        // decides the branch, and both branches call the same method.
        while (it.hasNext()) {
            step = cursor + 83;
            phase = step % 128;
            if (step % 2 == 0) {
                ((RoomDatabase.Callback) it.next()).onCreate(database);
                int trap = 4 / 0;
                continue;
            }
            ((RoomDatabase.Callback) it.next()).onCreate(database);
        }
        // Returns null; onCreate ignores dispatch's result.
        return null;
    }

    /**
     * Entry point that takes the arguments as an Object array plus three ints.
     */
    public static Object dispatch(Object[] args, int seed, int mask, int hash) {
        // The switch has no case labels, so the mixed expression only decides which label matches,
        // and default always matches; any seed, mask and hash lead to dispatchOnCreate.
        switch (-1975 * seed + 989 * mask + 988 * (hash | ~(~seed | mask)) + -1976 * (~(~mask | seed) | ~(~hash | seed))
                + 988 * (~(~seed | mask) | ~(~mask | hash) | ~(~hash | mask))) {
            default:
                return dispatchOnCreate(args);
        }
    }

    // Decodes a string packed as pairs of ints through a 16-round block routine.
    private static void decodeBlocks(int[] data, int length, Object[] out) {
        // Errors from the reflected helpers are routed to the failed block and rethrown unchecked
        // by the outer catch.
        try {
            // BlockTables carries the index and the left and right halves; it is passed to the
            // reflected helpers so they can read and change that state.
            BlockTables blockTables = new BlockTables();
            char[] block = new char[4];
            // Two chars come out of every input int, and the result is cut to length characters at
            // the end, so length must not exceed data.length * 2.
            char[] decoded = new char[data.length * 2];
            int[] keys = keyData;
            Throwable failure;
            failed:
            {
                // First pass: each key goes through the reflected int method; the converted array
                // only fixes the table size below.
                if (keys != null) {
                    int step = counterB + 59;
                    counterA = step % 128;
                    int[] source = keys;
                    int count = source.length;
                    int[] converted = new int[count];
                    for (int index = 0; index < count; index++) {
                        step = counterA + 103;
                        counterB = step % 128;
                        int value = source[index];
                        int result;
                        try {
                            Object[] callArgs = {value};
                            // Looks for the cached Method first; on a miss the class comes from
                            // ReflectionBridge.invokeWithArgs and the name from resolveName, and
                            // the result is stored under the same key.
                            Object cached = ReflectionBridge.registry.get(625950219);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class type = (Class) ReflectionBridge.invokeWithArgs(1126 + View.combineMeasuredStates(0, 0),
                                        (char) (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                        19 + (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                byte first = stringBytes[0];
                                Method found = type.getMethod(resolveName((byte) 17, first, first), int.class);
                                ReflectionBridge.registry.put(625950219, found);
                                method = found;
                            }
                            // Static method, so the receiver is null; the boxed Integer result is
                            // unboxed into result.
                            result = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable error) {
                            // Any failure, including an InvocationTargetException from the invoked
                            // method, ends the whole decode through the failed block.
                            failure = error;
                            break failed;
                        }
                        converted[index] = result;
                    }
                    keys = converted;
                }
                // The round-key table has one slot per key; the 16 rounds plus table[16] and
                // table[17] need at least 18 entries.
                int[] table = new int[keys.length];
                int[] staticKeys = keyData;
                // Second pass converts keyData again, this time to fill the table itself.
                if (staticKeys != null) {
                    int[] source = staticKeys;
                    int count = source.length;
                    int[] converted = new int[count];
                    int index = 0;
                    while (index < count) {
                        int step = counterA + 59;
                        counterB = step % 128;
                        // The counter parity chooses a branch; both branches run the same
                        // reflected conversion and store the result at the current position.
                        if (step % 2 == 0) {
                            int position = index;
                            int value = source[index];
                            int result;
                            try {
                                Object[] callArgs = {value};
                                Object cached = ReflectionBridge.registry.get(625950219);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class type = (Class) ReflectionBridge.invokeWithArgs(1126 - Color.argb(0, 0, 0, 0),
                                            (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            19 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                    byte first = stringBytes[0];
                                    Method found = type.getMethod(resolveName((byte) 17, first, first), int.class);
                                    ReflectionBridge.registry.put(625950219, found);
                                    method = found;
                                }
                                result = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable error) {
                                failure = error;
                                break failed;
                            }
                            converted[position] = result;
                            index /= 0;
                            continue;
                        }
                        int position = index;
                        int value = source[index];
                        int result;
                        try {
                            Object[] callArgs = {value};
                            Object cached = ReflectionBridge.registry.get(625950219);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class type = (Class) ReflectionBridge.invokeWithArgs(1126 + (android.os.Process.myTid() >> 22),
                                        (char) TextUtils.getOffsetAfter("", 0),
                                        19 + (ViewConfiguration.getScrollBarSize() >> 8));
                                byte first = stringBytes[0];
                                Method found = type.getMethod(resolveName((byte) 17, first, first), int.class);
                                ReflectionBridge.registry.put(625950219, found);
                                method = found;
                            }
                            result = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable error) {
                            failure = error;
                            break failed;
                        }
                        converted[position] = result;
                        index++;
                    }
                    staticKeys = converted;
                }
                // Copies exactly table.length converted keys into the working table.
                System.arraycopy(staticKeys, 0, table, 0, table.length);
                // Input is consumed from the start; the reflected calls that receive blockTables
                // are the only place index changes.
                blockTables.index = 0;
                int step = counterB + 17;
                counterA = step % 128;
                // Nothing in this method increments index; the loop ends only through the advance
                // call at the bottom of each block.
                while (blockTables.index < data.length) {
                    // Each int is split into two unsigned 16-bit chars and joined again, for
                    // example 0x12345678 becomes 0x1234 and 0x5678, then 0x12345678 again.
                    block[0] = (char) (data[blockTables.index] >> 16);
                    block[1] = (char) data[blockTables.index];
                    block[2] = (char) (data[blockTables.index + 1] >> 16);
                    block[3] = (char) data[blockTables.index + 1];
                    blockTables.left = (block[0] << 16) + block[1];
                    blockTables.right = (block[2] << 16) + block[3];
                    // Reordered before the rounds and again after them, so the key order seen by
                    // the next block depends on both calls.
                    BlockTables.reorderKeys(table);
                    // In each of 16 rounds the left half is XORed with that round's key and passed
                    // through roundFunction, and the reflected helper gives the new right half;
                    // the halves then swap.
                    for (int round = 0; round < 16; round++) {
                        blockTables.left ^= table[round];
                        int mixed = BlockTables.roundFunction(blockTables.left);
                        int result;
                        try {
                            Object[] callArgs = new Object[4];
                            callArgs[3] = blockTables;
                            callArgs[2] = blockTables;
                            callArgs[1] = mixed;
                            callArgs[0] = blockTables;
                            // Round helper cache; resolveName(16, ...) names a static method
                            // taking (Object, int, Object, Object).
                            Object cached = ReflectionBridge.registry.get(689941950);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class type = (Class) ReflectionBridge.invokeWithArgs(1086 - (degrees > 0.0 ? 1
                                                : degrees == 0.0 ? 0 : -1),
                                        (char) (28590 + TextUtils.lastIndexOf("", '0')),
                                        20 + (ViewConfiguration.getScrollBarSize() >> 8));
                                byte first = stringBytes[0];
                                Method found = type.getMethod(resolveName((byte) 16, first, first), Object.class,
                                        int.class, Object.class, Object.class);
                                ReflectionBridge.registry.put(689941950, found);
                                method = found;
                            }
                            result = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable error) {
                            failure = error;
                            break failed;
                        }
                        blockTables.left = blockTables.right;
                        blockTables.right = result;
                    }
                    // Undoes the last round's swap, then XORs the halves with keys 16 and 17.
                    int swap = blockTables.left;
                    blockTables.left = blockTables.right;
                    blockTables.right = swap;
                    blockTables.right ^= table[16];
                    blockTables.left ^= table[17];
                    int[] halves = {blockTables.left, blockTables.right};
                    // The unsigned shift >>> keeps the high char free of sign extension.
                    block[0] = (char) (blockTables.left >>> 16);
                    block[1] = (char) blockTables.left;
                    block[2] = (char) (blockTables.right >>> 16);
                    block[3] = (char) blockTables.right;
                    BlockTables.reorderKeys(table);
                    // Four chars are written from position index * 2, so each two-int block fills
                    // its own four-char slot.
                    decoded[blockTables.index * 2] = block[0];
                    decoded[blockTables.index * 2 + 1] = block[1];
                    decoded[blockTables.index * 2 + 2] = block[2];
                    decoded[blockTables.index * 2 + 3] = block[3];
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = blockTables;
                        callArgs[0] = blockTables;
                        // Advance helper cache; this call receives blockTables twice and moves the
                        // loop on.
                        Object cached = ReflectionBridge.registry.get(-2049194186);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class type = (Class) ReflectionBridge.invokeWithArgs(460 - (zoomControlsTimeout < 0L ? -1
                                            : zoomControlsTimeout == 0L ? 0 : 1),
                                    (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                    20 + TextUtils.lastIndexOf("", '0'));
                            byte first = stringBytes[0];
                            Method found = type.getMethod(resolveName((byte) 19, first, first), Object.class,
                                    Object.class);
                            ReflectionBridge.registry.put(-2049194186, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable error) {
                        failure = error;
                        break failed;
                    }
                }
                // Only the first length decoded chars become the string.
                out[0] = new String(decoded, 0, length);
                return;
            }
            // Unwraps a wrapped cause, such as the target exception of a reflective call, so the
            // underlying error is the one thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Decodes a string stored as char pairs through a 16-round mixing routine.
    private static void decodeChars(String source, int length, Object[] out) {
        try {
            // A null source skips the conversion to a char array.
            Object text = source;
            int step = counterA + 61;
            counterB = step % 128;
            converted:
            {
                // Counter parity chooses a branch; both then turn a non-null source into a char
                // array.
                if (step % 2 == 0) {
                    ((Object) null).hashCode();
                    if (text == null) {
                        break converted;
                    }
                } else if (text == null) {
                    break converted;
                }
                text = ((String) text).toCharArray();
            }
            char[] chars = (char[]) text;
            // IntBox holds the shared read index that the reflected advance call updates.
            IntBox intBox = new IntBox();
            // Output has the input's length and is later cut to length; chars are read in pairs at
            // index and index + 1, so the input length is expected to be even.
            char[] decoded = new char[chars.length];
            intBox.index = 0;
            char[] pair = new char[2];
            Throwable failure;
            failed:
            {
                while (intBox.index < chars.length) {
                    step = counterB + 71;
                    counterA = step % 128;
                    pair[0] = chars[intBox.index];
                    pair[1] = chars[intBox.index + 1];
                    // The round constant starts at 58224 and drops by 40503 per round: 58224,
                    // 17721, -22782 and so on, reaching -589824 after 16 rounds.
                    int sum = 58224;
                    for (int round = 0; round < 16; round++) {
                        step = counterA + 101;
                        counterB = step % 128;
                        char right = pair[1];
                        // Since + binds tighter than ^, this is (left + sum) XOR ((left << 4) +
                        // key C cut to 16 bits).
                        int mixedLeft = pair[0] + sum ^ (pair[0] << 4) + (char) (int) (mixKeyC ^ 0x59a4745414ae3cfeL);
                        int shiftedLeft = pair[0] >>> 5;
                        char keyD = mixKeyD;
                        char newRight;
                        try {
                            Object[] callArgs = new Object[4];
                            // Arguments go in the order right char, mixed term, left shifted right
                            // by 5, key D, all as ints.
                            callArgs[3] = (int) keyD;
                            callArgs[2] = shiftedLeft;
                            callArgs[1] = mixedLeft;
                            callArgs[0] = (int) right;
                            // Both half-steps share one cached helper under this key, so it is
                            // resolved once.
                            Object cached = ReflectionBridge.registry.get(-2015971093);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 281 + TextUtils.indexOf("", '0', 0);
                                char classKey = (char) (48638 + TextUtils.indexOf("", '0', 0, 0));
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class type = (Class) ReflectionBridge.invokeWithArgs(classId, classKey,
                                        18 + (zoomControlsTimeout < 0L ? -1
                                                : zoomControlsTimeout == 0L ? 0 : 1));
                                byte first = stringBytes[0];
                                Method found = type.getMethod(resolveName(first, first, first), int.class, int.class,
                                        int.class, int.class);
                                ReflectionBridge.registry.put(-2015971093, found);
                                method = found;
                            }
                            newRight = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable error) {
                            failure = error;
                            break failed;
                        }
                        // The right half is updated first, and the left-half step below reads this
                        // new value.
                        pair[1] = newRight;
                        char left = pair[0];
                        // Same form as the first half-step, built from the updated right half and
                        // key A.
                        int mixedRight = pair[1] + sum ^ (pair[1] << 4) + (char) (int) (mixKeyA ^ 0x59a4745414ae3cfeL);
                        int shiftedRight = pair[1] >>> 5;
                        char keyB = mixKeyB;
                        char newLeft;
                        try {
                            Object[] callArgs = new Object[4];
                            callArgs[3] = (int) keyB;
                            callArgs[2] = shiftedRight;
                            callArgs[1] = mixedRight;
                            callArgs[0] = (int) left;
                            Object cached = ReflectionBridge.registry.get(-2015971093);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class type = (Class) ReflectionBridge.invokeWithArgs(280 + (android.os.Process.myPid() >> 22),
                                        (char) (48637 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                        19 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                byte first = stringBytes[0];
                                Method found = type.getMethod(resolveName(first, first, first), int.class, int.class,
                                        int.class, int.class);
                                ReflectionBridge.registry.put(-2015971093, found);
                                method = found;
                            }
                            newLeft = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable error) {
                            failure = error;
                            break failed;
                        }
                        pair[0] = newLeft;
                        // The constant changes only after both halves have been updated for this
                        // round.
                        sum -= 40503;
                    }
                    // The finished pair goes back to the same two positions it was read from.
                    decoded[intBox.index] = pair[0];
                    decoded[intBox.index + 1] = pair[1];
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = intBox;
                        callArgs[0] = intBox;
                        // Advance helper cache; the call receives intBox twice and is the only
                        // place the read index moves.
                        Object cached = ReflectionBridge.registry.get(1430898957);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class type = (Class) ReflectionBridge.invokeWithArgs(224 - (byte) KeyEvent.getModifierMetaStateMask(),
                                    (char) (33537 + (ViewConfiguration.getEdgeSlop() >> 16)),
                                    19 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                            byte first = stringBytes[0];
                            Method found = type.getMethod(resolveName((byte) 51, first, first), Object.class,
                                    Object.class);
                            ReflectionBridge.registry.put(1430898957, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable error) {
                        failure = error;
                        break failed;
                    }
                }
                // Cuts the output to length characters before it is stored in out[0].
                String result = new String(decoded, 0, length);
                step = counterA + 45;
                counterB = step % 128;
                out[0] = result;
                return;
            }
            // Same unwrapping as in decodeBlocks: a present cause is thrown instead of its
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initStringBytes() {
        // Fills the byte source used by resolveName and sets the seed; runs from the static
        // initializer.
        stringBytes = new byte[]{};
        stringSeed = 37;
    }

    // Builds a method name from the bytes in stringBytes.
    private static String resolveName(short start, byte offset, int count) {
        // The first output byte is 122 - start, and later bytes subtract stringBytes entries read
        // from position 5 - 3 * offset onward; the result has 3 * count + 1 bytes, for example 7
        // bytes when count is 2.
        int value = 122 - start;
        int size = 3 * count;
        size++;
        int position = 5 - 3 * offset;
        int written = 0;
        byte[] source = stringBytes;
        byte[] result = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            base = size;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        // Alternates between writing the current value and reading the next difference, so each
        // output byte is the previous one minus a source byte.
        while (true) {
            if (emit != 0) {
                int slot = written;
                written++;
                result[slot] = (byte) value;
                if (written == size) {
                    // The hibyte argument 0 turns each byte into a char in the range 0 to 255.
                    return new String(result, 0);
                }
                base = value;
                delta = source[position];
                emit = 0;
                continue;
            }
            position++;
            // Moves the read position forward and subtracts the next source byte from the last
            // written value.
            value = base + -delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without being
     * declared; the RuntimeException return type lets callers write throw rethrow(...), though the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
