/*
 * Supplies Room's open-helper delegate for schema version 1 of the owning database. It creates and
 * drops tables, runs the owner's registered callbacks at create, open and destructive migration,
 * and checks one expected table against the table read from the live database. Every SQL
 * statement, table name, column name and message fragment is built at run time by decodeChars or
 * decodeTable. Each decoder writes its string into a one-element Object array, which the caller
 * then reads, casts and interns. Both decoders resolve helper methods through
 * ReflectionHelper.ReflectiveBridge, cache the Method objects under integer keys, and rethrow
 * failures with their cause unwrapped. Two pairs of static counters, one for the delegate methods
 * and one for the decoders, are stepped modulo 128, and their parity selects between branches.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.selvarel.stream.Bounds;
import com.selvarel.stream.Range;
import com.selvarel.stream.ReflectionHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Room calls these overrides while it opens the database. The owner reference reaches the
 * database's callback lists and open-time hooks only through its synthetic access$ methods.
 */
final class MelSdsDatabase_Impl$3 extends RoomOpenHelper.Delegate {
    /**
     * Set once by the constructor. Every callback loop and open hook below reads its list or state
     * from this object, so it must be the database instance that created the delegate.
     */
    private MelSdsDatabase_Impl owner;
    /**
     * Mask folded into every per-character value in decodeChars. One branch adds a constant to it
     * and the other combines it by exclusive-or, depending on the decoder counter's parity.
     */
    private static long charMask;
    /**
     * Source table for decodeTable. Each call converts it into a fresh copy and reads characters
     * from that copy, so the static array itself keeps its contents between calls.
     */
    private static char[] charTable;
    /**
     * Argument passed to the reflective int method in decodeTable. The integer that method returns
     * is the delta subtracted from every looked-up character.
     */
    private static int tableKey;
    /**
     * Chooses between the char-array path and the int-index path of decodeTable, but only when
     * byteMode is false.
     */
    private static boolean charMode;
    /**
     * While true, decodeTable decodes from its byte argument and returns before either of the
     * other two paths is considered.
     */
    private static boolean byteMode;
    /**
     * Parity counters for the delegate methods and dispatch. Each update writes (other counter +
     * constant) % 128 into one of the pair, so both stay within 0..127 as long as they start
     * non-negative.
     */
    private static int flowCounter;
    private static int flowIndex;
    /**
     * Same scheme as the flow counters, used only inside decodeChars and decodeTable.
     */
    private static int decodeCounter;
    private static int decodeIndex;
    /**
     * Byte table that decodeName reads from when a name needs more than one output byte.
     */
    private static byte[] nameBytes;
    private static int nameShift;

    static {
        // Fills the name table before the other statics are assigned, so it is in place before any
        // later code can call decodeName.
        initNameTable();
        // The counters start at 0 and 1, and every later value comes from the modulo-128 updates.
        decodeCounter = 0;
        decodeIndex = 1;
        flowCounter = 0;
        flowIndex = 1;
        charMask = -195926902737874981L;
        charTable = new char[]{};
        tableKey = 1585975856;
        charMode = true;
        byteMode = true;
    }

    MelSdsDatabase_Impl$3(MelSdsDatabase_Impl melsdsdatabase_impl) {
        // Passes 1 as the schema version. Room compares it with the version stored in the database
        // to decide between creating, opening and migrating.
        super(1);
        this.owner = melsdsdatabase_impl;
    }

    /**
     * Runs three statements, in this order, on a newly created database. Each statement is decoded
     * into a one-element array and interned before execSQL. If a decode or a statement fails, the
     * exception propagates and the later statements do not run.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void createAllTables(SupportSQLiteDatabase supportsqlitedatabase) {
        int i = 2 % 2;
        // Only moves the counter. The branch body is empty, so the statement sequence is the same
        // for either parity.
        int step = flowCounter + 91;
        flowIndex = step % 128;
        if (step % 2 == 0) {}
        Object[] firstSql;
        // The decoders return through the out-array rather than a return value. The cast of
        // element 0 to String therefore depends on the decoder having stored a String there before
        // it returned normally.
        decodeChars("",
                58099 + AndroidCharacter.getMirror('0'), firstSql = new Object[1]);
        supportsqlitedatabase.execSQL(((String) firstSql[0]).intern());
        Object[] secondSql;
        decodeChars("",
                31319 - Color.argb(0, 0, 0, 0), secondSql = new Object[1]);
        supportsqlitedatabase.execSQL(((String) secondSql[0]).intern());
        Object[] thirdSql;
        // The third statement comes from the table-based decoder instead of the char-based one.
        decodeTable(null, 127 + View.resolveSize(0, 0), null,
                "",
                thirdSql = new Object[1]);
        supportsqlitedatabase.execSQL(((String) thirdSql[0]).intern());
        // Moves the counter back for the next delegate call. The result does not affect this
        // method.
        int next = flowIndex + 5;
        flowCounter = next % 128;
        if (next % 2 != 0) {}
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void dropAllTables(SupportSQLiteDatabase supportsqlitedatabase) {
        // Hands the work to dispatch, with this delegate and the database packed into an Object
        // array. The first two int arguments are the same product with opposite signs, and
        // identityHashCode supplies the third. dispatch reaches the same code whatever these
        // values are.
        dispatch(new Object[]{this, supportsqlitedatabase}, -1735440573 * -699884044, 1735440573 * -699884044,
                System.identityHashCode(this));
    }

    /**
     * Called after Room has created the tables on a fresh database. It forwards the event to every
     * registered callback, and it does nothing when the owner holds no callback list.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onCreate(SupportSQLiteDatabase supportsqlitedatabase) {
        int i = 2 % 2;
        // Counter parity selects which form of the null check on the owner's callback list runs.
        int step = flowIndex + 73;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            List list = MelSdsDatabase_Impl.access$900(owner);
            int branch;
            try {
                int length = ((Object[]) null).length;
                branch = list != null ? 0 : 1;
            } catch (Throwable e) {
                throw e;
            }
            switch (branch) {
                case 1:
                    return;
                default:
                    break;
            }
        } else {
            // 74 means the list from access$900 exists, and execution falls through to the loop.
            // 47 means it is null, and the method returns.
            switch (MelSdsDatabase_Impl.access$900(owner) != null ? 74 : 47) {
                case 47:
                    return;
                default:
                    break;
            }
        }
        // The loop bound comes from access$1000 and the elements from access$1100. The index runs
        // from 0 to size - 1, so an empty list calls nothing.
        int index = 0;
        int size = MelSdsDatabase_Impl.access$1000(owner).size();
        int padding = 2 % 2;
        while (index < size) {
            ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$1100(owner).get(index)).onCreate(supportsqlitedatabase);
            index++;
            // The counter update does not change the loop. Both switch cases continue with the
            // next index.
            int next = flowCounter + 109;
            flowIndex = next % 128;
            switch (next % 2 == 0 ? 60 : 30) {
                case 30:
                    {
                        int filler = 2 % 2;
                        continue;
                    }
                default:
                    {
                        int filler = 2 >> 3;
                        continue;
                    }
            }
        }
    }

    /**
     * Called each time the database is opened, after creation or migration has finished.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onOpen(SupportSQLiteDatabase supportsqlitedatabase) {
        int i = 2 % 2;
        // The two owner hooks run before any callback, in this fixed order, on every open.
        MelSdsDatabase_Impl.access$1200(owner, supportsqlitedatabase);
        MelSdsDatabase_Impl.access$1300(owner, supportsqlitedatabase);
        // A null result from access$1400 skips the callbacks entirely. Otherwise the loop takes
        // its count from access$1500 and its elements from access$1600.
        if (MelSdsDatabase_Impl.access$1400(owner) != null) {
            int step = flowIndex + 75;
            flowCounter = step % 128;
            int index;
            int size;
            // Both cases set the same start index and bound. Only the counter update differs
            // between parities.
            switch (step % 2 != 0 ? 0 : 1) {
                case 1:
                    index = 0;
                    size = MelSdsDatabase_Impl.access$1500(owner).size();
                    break;
                default:
                    index = 0;
                    size = MelSdsDatabase_Impl.access$1500(owner).size();
                    break;
            }
            while (true) {
                // 86 runs the callback at the current index. 31 ends the method once index reaches
                // size, so an empty list returns at once.
                switch (index < size ? 86 : 31) {
                    case 31:
                        return;
                    default:
                        {
                            int next = flowCounter + 25;
                            flowIndex = next % 128;
                            if (next % 2 == 0) {}
                            ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$1600(owner).get(index))
                                    .onOpen(supportsqlitedatabase);
                            // The index is advanced after the call. An exception from a callback
                            // leaves the remaining callbacks unnotified.
                            index++;
                            continue;
                        }
                }
            }
        }
    }

    /**
     * Runs before Room applies migration steps to an existing database whose version differs.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPreMigrate(SupportSQLiteDatabase supportsqlitedatabase) {
        int i = 2 % 2;
        int step = flowIndex + 9;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        // Room's helper drops its FTS content-sync triggers so that migration statements can
        // change tables without those triggers firing.
        DBUtil.dropFtsSyncTriggers(supportsqlitedatabase);
        int next = flowCounter + 117;
        flowIndex = next % 128;
        // Case 20, chosen when the counter is odd, returns normally after the triggers are
        // dropped.
        switch (next % 2 == 0 ? 53 : 20) {
            case 20:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Counterpart called after migration steps finish.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPostMigrate(SupportSQLiteDatabase supportsqlitedatabase) {
        int i = 2 % 2;
        int step = flowIndex + 67;
        flowCounter = step % 128;
        // Apart from the counter step, no post-migration work is done here. Case 11, chosen when
        // the counter is even, returns directly.
        switch (step % 2 != 0 ? 51 : 11) {
            case 11:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Checks that the live schema matches the columns this version expects. Room treats a false
     * result as a failed schema check.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportsqlitedatabase) {
        int i = 2 % 2;
        // Capacity 4 matches the four columns added below.
        HashMap<String, TableInfo.Column> hashMap = new HashMap<>(4);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] firstColumnKey;
        // Each column needs three decoded strings: the map key, the name stored in the Column, and
        // its declared type. The key and the name come from separate decoder calls.
        decodeTable(null, 126 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), null,
                "", firstColumnKey = new Object[1]);
        String firstKey = ((String) firstColumnKey[0]).intern();
        Object[] firstColumnName;
        decodeTable(null, 127 + View.getDefaultSize(0, 0), null, "",
                firstColumnName = new Object[1]);
        String firstName = ((String) firstColumnName[0]).intern();
        Object[] firstColumnType;
        decodeTable(null, 127 + (ViewConfiguration.getKeyRepeatDelay() >> 16), null, "",
                firstColumnType = new Object[1]);
        // Column arguments: not-null is true, primary-key position 0 means the column is not part
        // of the key, there is no default value, and the created-from value is 1.
        hashMap.put(firstKey, new TableInfo.Column(firstName, ((String) firstColumnType[0]).intern(), true, 0, null, 1));
        Object[] secondColumnKey;
        decodeTable(null, 126 - TextUtils.indexOf("", '0', 0, 0), null,
                "",
                secondColumnKey = new Object[1]);
        String secondKey = ((String) secondColumnKey[0]).intern();
        Object[] secondColumnName;
        decodeTable(null, 127 - (ViewConfiguration.getTouchSlop() >> 8), null,
                "",
                secondColumnName = new Object[1]);
        String secondName = ((String) secondColumnName[0]).intern();
        Object[] secondColumnType;
        decodeTable(null, 127 + View.MeasureSpec.makeMeasureSpec(0, 0), null, "", secondColumnType = new Object[1]);
        // Same shape as the first column. It is not null and not part of the primary key.
        hashMap.put(secondKey, new TableInfo.Column(secondName, ((String) secondColumnType[0]).intern(), true, 0, null, 1));
        Object[] thirdColumnKey;
        // The third column's strings come from the char-based decoder instead of the table one.
        decodeChars("",
                5166 - android.os.Process.getGidForName(""), thirdColumnKey = new Object[1]);
        String thirdKey = ((String) thirdColumnKey[0]).intern();
        Object[] thirdColumnName;
        decodeChars("",
                5168 + MotionEvent.axisFromString(""), thirdColumnName = new Object[1]);
        String thirdName = ((String) thirdColumnName[0]).intern();
        Object[] thirdColumnType;
        decodeChars("", 62851 + Color.blue(0), thirdColumnType = new Object[1]);
        // Primary-key position 1 makes this the only key column among the four. The live table
        // must declare the same key for validation to pass.
        hashMap.put(thirdKey, new TableInfo.Column(thirdName, ((String) thirdColumnType[0]).intern(), true, 1, null, 1));
        Object[] fourthColumnKey;
        decodeChars("", 6522 + TextUtils.indexOf("", '0', 0), fourthColumnKey = new Object[1]);
        String fourthKey = ((String) fourthColumnKey[0]).intern();
        Object[] fourthColumnName;
        decodeChars("", 6522 + TextUtils.lastIndexOf("", '0', 0, 0),
                fourthColumnName = new Object[1]);
        String fourthName = ((String) fourthColumnName[0]).intern();
        Object[] fourthColumnType;
        decodeTable(null, 127 - (android.os.Process.myTid() >> 22), null, "", fourthColumnType = new Object[1]);
        // The fourth column is again not null and not part of the key. Its type string comes from
        // the table decoder, while its key and name come from the char decoder.
        hashMap.put(fourthKey, new TableInfo.Column(fourthName, ((String) fourthColumnType[0]).intern(), true, 0, null, 1));
        // Empty sets state that the expected table declares no foreign keys and no indices.
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        Object[] tableName;
        decodeTable(null, 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null, "",
                tableName = new Object[1]);
        // The expected schema, built from the decoded table name and the four columns in the map.
        TableInfo tableInfo = new TableInfo(((String) tableName[0]).intern(), hashMap, foreignKeys, indices);
        Object[] readName;
        decodeTable(null, 127 - ExpandableListView.getPackedPositionGroup(0L), null, "",
                readName = new Object[1]);
        TableInfo read = TableInfo.read(supportsqlitedatabase, ((String) readName[0]).intern());
        // On a mismatch the result carries a message made of a prefix, the expected TableInfo, a
        // second prefix and the found TableInfo. Room reports this message when validation fails.
        if (!tableInfo.equals(read)) {
            StringBuilder sb = new StringBuilder();
            Object[] expectedPrefix;
            decodeTable(null, 127 - KeyEvent.getDeadChar(0, 0), null,
                    "",
                    expectedPrefix = new Object[1]);
            StringBuilder message = sb.append(((String) expectedPrefix[0]).intern()).append(tableInfo);
            Object[] foundPrefix;
            decodeChars("", 57714 + MotionEvent.axisFromString(""),
                    foundPrefix = new Object[1]);
            RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false,
                    message.append(((String) foundPrefix[0]).intern()).append(read).toString());
            // Moves the counter before returning. Case 18, chosen when the counter is odd, returns
            // the failed result.
            int step = flowCounter + 37;
            flowIndex = step % 128;
            switch (step % 2 == 0 ? 98 : 18) {
                case 18:
                    return result;
                default:
                    try {
                        int length = ((Object[]) null).length;
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }
        // A matching schema yields a valid result with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    // Performs the work of dropAllTables; args holds this delegate and the database.
    public static Object dispatch(Object[] args, int first, int second, int identity) {
        // The switch has only a default label. The arithmetic value built from first, second and
        // identity is therefore evaluated and discarded, and every call runs the drop path.
        switch (989 * first + -987 * second + 988 * (~(~second | ~identity | first) | ~(first | second | identity))
                + -988 * (first | ~second)
                + 988 * (~(~first | ~second) | ~(~second | identity) | ~(~identity | first | second))) {
            default:
                {
                    Object[] params = args;
                    // args[0] must be a delegate of this class and args[1] the database. Any other
                    // types fail with ClassCastException before anything is executed.
                    MelSdsDatabase_Impl$3 delegate = (MelSdsDatabase_Impl$3) params[0];
                    SupportSQLiteDatabase supportsqlitedatabase = (SupportSQLiteDatabase) params[1];
                    int padding = 2 % 2;
                    int step = flowIndex + 29;
                    flowCounter = step % 128;
                    // Both cases run one decoded statement on the database. They differ in the
                    // decoder offset and in how the null check on the callback list is written.
                    switch (step % 2 != 0 ? 24 : 99) {
                        case 99:
                            {
                                Object[] dropSql;
                                decodeTable(null, 127 + ExpandableListView.getPackedPositionGroup(0L), null,
                                        "",
                                        dropSql = new Object[1]);
                                supportsqlitedatabase.execSQL(((String) dropSql[0]).intern());
                                // A null callback list from access$600 ends the method after the
                                // drop, without notifying anyone.
                                if (MelSdsDatabase_Impl.access$600(delegate.owner) != null) {
                                    break;
                                }
                                return null;
                            }
                        default:
                            {
                                Object[] dropSql;
                                decodeTable(null, 126 + ExpandableListView.getPackedPositionGroup(0L), null,
                                        "",
                                        dropSql = new Object[1]);
                                supportsqlitedatabase.execSQL(((String) dropSql[0]).intern());
                                // 5 means callbacks exist and execution falls through to the
                                // notification loop. 17 returns null.
                                switch (MelSdsDatabase_Impl.access$600(delegate.owner) != null ? 5 : 17) {
                                    case 17:
                                        return null;
                                    default:
                                        break;
                                }
                                break;
                            }
                    }
                    // Counter step only. The result does not change the loop that follows.
                    int next = flowCounter + 9;
                    flowIndex = next % 128;
                    if (next % 2 == 0) {}
                    int index = 0;
                    // The count comes from access$700 and the elements from access$800. Each
                    // callback's onDestructiveMigration runs in list order after the drop, and the
                    // method returns null when the loop ends.
                    int size = MelSdsDatabase_Impl.access$700(delegate.owner).size();
                    while (true) {
                        switch (index < size ? 32 : 66) {
                            case 66:
                                return null;
                            default:
                                ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$800(delegate.owner).get(index))
                                        .onDestructiveMigration(supportsqlitedatabase);
                                index++;
                                continue;
                        }
                    }
                }
        }
    }

    // Decodes an encoded string with the given seed and stores it in result[0].
    private static void decodeChars(String encoded, int seed, Object[] result) {
        // Any Throwable, checked or not, reaches rethrow at the bottom. Callers therefore receive
        // the original exception type without this method declaring it.
        try {
            Object source = encoded;
            Object[] output = result;
            int padding = 2 % 2;
            // A null input skips the conversion. The later read of chars.length then throws
            // NullPointerException, which rethrow passes on.
            if (source != null) {
                int step = decodeIndex + 123;
                decodeCounter = step % 128;
                switch (step % 2 != 0 ? 32 : 48) {
                    case 32:
                        source = ((String) source).toCharArray();
                        try {
                            int length = ((Object[]) null).length;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                    default:
                        source = ((String) source).toCharArray();
                        break;
                }
            }
            char[] chars = (char[]) source;
            int key = seed;
            // Bounds carries the seed and the current position into the reflective helpers. Its
            // position field is the loop counter for both passes.
            Bounds bounds = new Bounds();
            bounds.seed = key;
            // One long per input character holds the intermediate value before it is narrowed to
            // char.
            long[] values = new long[chars.length];
            bounds.position = 0;
            while (true) {
                Throwable failure;
                // Case 1 is reached once the position has passed the last character, and it runs
                // the second pass. The default case processes one character per iteration.
                decoding: switch (bounds.position < chars.length ? 0 : 1) {
                    case 1:
                        {
                            // The second pass writes decoded[i] as the low 16 bits of values[i].
                            // The narrowing cast drops the upper 48 bits.
                            char[] decoded = new char[values.length];
                            // Resetting the position makes the second pass walk from index 0 again
                            // over the same length.
                            bounds.position = 0;
                            int filler = 2 % 2;
                            while (true) {
                                switch (bounds.position < chars.length ? 1 : 0) {
                                    case 1:
                                        decoded[bounds.position] = (char) (int) values[bounds.position];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = bounds;
                                            args[0] = bounds;
                                            // Method objects are kept in a shared map under fixed
                                            // integer keys, so getMethod runs only on a cache
                                            // miss. Every advance call in this method uses this
                                            // same key.
                                            Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(1049858680);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(19
                                                        + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                        (char) (22311 - TextUtils.indexOf("", '0', 0, 0)),
                                                        1278 + TextUtils.lastIndexOf("", '0'));
                                                byte nameSeed = (byte) 0;
                                                byte nameIndex = (byte) (nameSeed - 1);
                                                Method method = bridgeClass.getMethod(
                                                        decodeName(nameSeed, nameIndex, (byte) (nameIndex + 1)),
                                                        Object.class, Object.class);
                                                ReflectionHelper.ReflectiveBridge.cacheByKey.put(1049858680, method);
                                                resolved = method;
                                            }
                                            ((Method) resolved).invoke(null, args);
                                            continue;
                                        } catch (Throwable thrown) {
                                            // The failure is recorded, and control leaves the
                                            // labeled switch for the unwrap-and-throw code below.
                                            failure = thrown;
                                            break decoding;
                                        }
                                    default:
                                        // The completed string is published through the caller's
                                        // array, and the method returns normally.
                                        output[0] = new String(decoded);
                                        return;
                                }
                            }
                        }
                    default:
                        {
                            // Counter parity decides how the mask combines with the reflective
                            // result. Case 53 adds a constant sum, and the default case uses
                            // exclusive-or.
                            int step = decodeCounter + 113;
                            decodeIndex = step % 128;
                            switch (step % 2 == 0 ? 53 : 22) {
                                case 53:
                                    {
                                        int position = bounds.position;
                                        char current = chars[bounds.position];
                                        long longValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = bounds;
                                            args[1] = bounds;
                                            // The character is boxed as an Integer to match the
                                            // int.class parameter the method is looked up with.
                                            args[0] = (int) current;
                                            Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(3800629);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                                Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(
                                                        27 + (complexToFraction > 0.0F ? 1
                                                                : complexToFraction == 0.0F ? 0 : -1),
                                                        (char) (29744 + TextUtils.lastIndexOf("", '0')),
                                                        996 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                                byte nameSeed = (byte) 0;
                                                byte nameIndex = (byte) (nameSeed - 1);
                                                Method method = bridgeClass.getMethod(
                                                        decodeName(nameSeed, nameIndex, (byte) (nameIndex & 5)),
                                                        int.class, Object.class, Object.class);
                                                ReflectionHelper.ReflectiveBridge.cacheByKey.put(3800629, method);
                                                resolved = method;
                                            }
                                            // The reflective result is unboxed as a Long. Any
                                            // other return type fails with ClassCastException and
                                            // is handled as a failure.
                                            longValue = (Long) ((Method) resolved).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        // Long addition wraps on overflow. Only the low 16 bits
                                        // survive the char cast in the second pass.
                                        values[position] = longValue + (charMask + 4065002681423154965L);
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = bounds;
                                            args[0] = bounds;
                                            Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(1049858680);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(
                                                        18 - ImageFormat.getBitsPerPixel(0),
                                                        (char) (22312 - TextUtils.getCapsMode("", 0, 0)),
                                                        1277 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                                byte nameSeed = (byte) 0;
                                                byte nameIndex = (byte) (nameSeed - 1);
                                                Method method = bridgeClass.getMethod(
                                                        decodeName(nameSeed, nameIndex, (byte) (nameIndex + 1)),
                                                        Object.class, Object.class);
                                                ReflectionHelper.ReflectiveBridge.cacheByKey.put(1049858680, method);
                                                resolved = method;
                                            }
                                            ((Method) resolved).invoke(null, args);
                                            continue;
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                    }
                                default:
                                    {
                                        int position = bounds.position;
                                        char current = chars[bounds.position];
                                        long longValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = bounds;
                                            args[1] = bounds;
                                            args[0] = (int) current;
                                            Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(3800629);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(
                                                        27 + (KeyEvent.getMaxKeyCode() >> 16),
                                                        (char) (-16747473 - Color.rgb(0, 0, 0)), 996 - Color.blue(0));
                                                byte nameSeed = (byte) 0;
                                                byte nameIndex = (byte) (nameSeed - 1);
                                                Method method = bridgeClass.getMethod(
                                                        decodeName(nameSeed, nameIndex, (byte) (nameIndex & 5)),
                                                        int.class, Object.class, Object.class);
                                                ReflectionHelper.ReflectiveBridge.cacheByKey.put(3800629, method);
                                                resolved = method;
                                            }
                                            longValue = (Long) ((Method) resolved).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                        // Exclusive-or form of the same step. The mask is combined
                                        // with a fixed constant before being applied to the
                                        // helper's value.
                                        values[position] = longValue ^ (charMask ^ 0x3869ca66c53ccf15L);
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = bounds;
                                            args[0] = bounds;
                                            Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(1049858680);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(
                                                        20 + TextUtils.indexOf("", '0', 0),
                                                        (char) (22312 + TextUtils.indexOf("", "", 0, 0)),
                                                        1277 + View.MeasureSpec.makeMeasureSpec(0, 0));
                                                byte nameSeed = (byte) 0;
                                                byte nameIndex = (byte) (nameSeed - 1);
                                                Method method = bridgeClass.getMethod(
                                                        decodeName(nameSeed, nameIndex, (byte) (nameIndex + 1)),
                                                        Object.class, Object.class);
                                                ReflectionHelper.ReflectiveBridge.cacheByKey.put(1049858680, method);
                                                resolved = method;
                                            }
                                            ((Method) resolved).invoke(null, args);
                                            continue;
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break;
                                        }
                                    }
                            }
                            break;
                        }
                }
                // Method.invoke wraps the target's exception in InvocationTargetException.
                // Throwing the cause surfaces the original exception, and a failure with no cause
                // is thrown as it is.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // Converts the caught Throwable into a throw without a throws clause. The returned
            // RuntimeException is never produced.
            throw rethrow(undeclared);
        }
    }

    // Decodes a string through the character table and stores it in result[0].
    private static void decodeTable(String chars, int offset, int[] indices, String bytes, Object[] result) {
        try {
            Object byteSource = bytes;
            Object charSource = chars;
            Object[] output = result;
            int padding = 2 % 2;
            // A null byte source stays null. The byte branch below would then fail when it reads
            // input.length.
            switch (byteSource != null ? 0 : 1) {
                case 0:
                    {
                        byteSource = ((String) byteSource).getBytes("");
                        int filler = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            byte[] byteData = (byte[]) byteSource;
            // The char and index arguments feed only the char and int branches. They can be null
            // whenever the byte branch handles the call.
            if (charSource != null) {
                int step = decodeIndex + 113;
                decodeCounter = step % 128;
                switch (step % 2 != 0 ? 52 : 2) {
                    case 2:
                        charSource = ((String) charSource).toCharArray();
                        break;
                    default:
                        charSource = ((String) charSource).toCharArray();
                        try {
                            int length = ((Object[]) null).length;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                }
            }
            char[] charData = (char[]) charSource;
            int shift = offset;
            int[] indexData = indices;
            byte[] byteInput = byteData;
            // Range holds the position and length for the reflective advance method, just as
            // Bounds does in decodeChars.
            Range range = new Range();
            char[] table = charTable;
            Throwable failure;
            decoding: {
                // A null table skips the conversion, and lookup stays null, so any lookup below
                // throws NullPointerException.
                if (table != null) {
                    int step = decodeIndex + 65;
                    decodeCounter = step % 128;
                    char[] source;
                    int length;
                    char[] copy;
                    int pos;
                    // Both parities prepare the same empty copy and start index. Only the counter
                    // update differs.
                    switch (step % 2 != 0 ? 1 : 0) {
                        case 1:
                            source = table;
                            length = source.length;
                            copy = new char[length];
                            pos = 0;
                            break;
                        default:
                            source = table;
                            length = source.length;
                            copy = new char[length];
                            pos = 0;
                            break;
                    }
                    while (true) {
                        switch (pos < length ? 0 : 1) {
                            case 1:
                                // From here on, lookup uses the converted copy, while charTable
                                // keeps its original contents for the next call.
                                table = copy;
                                break;
                            default:
                                {
                                    char[] target = copy;
                                    int slot = pos;
                                    char current = source[pos];
                                    char charValue;
                                    try {
                                        // Each table entry is passed as an int to a cached
                                        // single-argument method. The Character it returns is
                                        // stored at the same index of the copy.
                                        Object[] args = {(int) current};
                                        Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(-682636429);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            int classSeed = 19 + Color.green(0);
                                            float minVolume = AudioTrack.getMinVolume();
                                            Method method = ((Class) ReflectionHelper.ReflectiveBridge.dispatchInt(classSeed,
                                                    (char) (35112 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                                                    1394 - View.resolveSizeAndState(0, 0, 0))).getMethod("", int.class);
                                            ReflectionHelper.ReflectiveBridge.cacheByKey.put(-682636429, method);
                                            resolved = method;
                                        }
                                        charValue = (Character) ((Method) resolved).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decoding;
                                    }
                                    target[slot] = charValue;
                                    pos++;
                                    int filler = 2 % 2;
                                    continue;
                                }
                        }
                        break;
                    }
                }
                char[] lookup = table;
                // The delta is fetched once per call from tableKey and applied to every output
                // character.
                int key = tableKey;
                int intValue;
                try {
                    Object[] args = {key};
                    Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(-1269009082);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(20 + View.getDefaultSize(0, 0),
                                (char) (-16777216 - Color.rgb(0, 0, 0)), 1101 - Color.blue(0));
                        byte nameSeed = (byte) 0;
                        byte nameIndex = (byte) (nameSeed - 1);
                        Method method = bridgeClass.getMethod(decodeName(nameSeed, nameIndex, (byte) (nameIndex & 6)),
                                int.class);
                        ReflectionHelper.ReflectiveBridge.cacheByKey.put(-1269009082, method);
                        resolved = method;
                    }
                    intValue = (Integer) ((Method) resolved).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decoding;
                }
                int delta = intValue;
                // byteMode is only assigned true, in the static block, so this branch handles
                // every decodeTable call made from this class.
                if (byteMode) {
                    int step = decodeCounter + 9;
                    decodeIndex = step % 128;
                    byte[] input;
                    char[] decoded;
                    if (step % 2 == 0) {
                        input = byteInput;
                        range.length = input.length;
                        decoded = new char[range.length];
                        range.position = 1;
                    } else {
                        input = byteInput;
                        range.length = input.length;
                        decoded = new char[range.length];
                        range.position = 0;
                    }
                    int next = decodeCounter + 45;
                    decodeIndex = next % 128;
                    if (next % 2 == 0) {}
                    int filler = 2 % 2;
                    // This loop never touches range.position itself. It ends only if the
                    // reflective call advances the position up to range.length.
                    while (range.position < range.length) {
                        // Output is built in reverse: position p reads input[length - 1 - p], adds
                        // shift to get a table index, and subtracts delta. For length 3 and shift
                        // 127, position 0 uses lookup[input[2] + 127] - delta. Bytes are signed,
                        // so an input byte of -1 indexes entry 126.
                        decoded[range.position] = (char) (lookup[input[range.length - 1 - range.position] + shift] - delta);
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(1793570052);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(19
                                        + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        (char) (2983 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                        1221 - Color.blue(0));
                                byte nameSeed = (byte) 0;
                                byte nameIndex = (byte) (nameSeed - 1);
                                Method method = bridgeClass.getMethod(decodeName(nameSeed, nameIndex, (byte) (nameIndex & 9)),
                                        Object.class, Object.class);
                                ReflectionHelper.ReflectiveBridge.cacheByKey.put(1793570052, method);
                                resolved = method;
                            }
                            ((Method) resolved).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                    }
                    // The decoded characters become the result string, and the method returns
                    // without reaching the other branches.
                    output[0] = new String(decoded);
                    return;
                }
                // Reached only when byteMode is false. charMode picks the char input, and
                // otherwise the int index array is used.
                switch (charMode ? 25 : 91) {
                    case 25:
                        {
                            char[] input = charData;
                            range.length = input.length;
                            char[] decoded = new char[range.length];
                            range.position = 0;
                            while (true) {
                                if (range.position >= range.length) {
                                    output[0] = new String(decoded);
                                    return;
                                }
                                int step = decodeCounter + 21;
                                decodeIndex = step % 128;
                                if (step % 2 == 0) {
                                    decoded[range.position] = (char) (lookup[input[range.length >> 1 >>> range.position] >> shift] / delta);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = range;
                                        args[0] = range;
                                        Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(1793570052);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(
                                                    19 - Color.argb(0, 0, 0, 0),
                                                    (char) (2982 - TextUtils.getCapsMode("", 0, 0)),
                                                    1221 - Color.red(0));
                                            byte nameSeed = (byte) 0;
                                            byte nameIndex = (byte) (nameSeed - 1);
                                            Method method = bridgeClass.getMethod(
                                                    decodeName(nameSeed, nameIndex, (byte) (nameIndex & 9)),
                                                    Object.class, Object.class);
                                            ReflectionHelper.ReflectiveBridge.cacheByKey.put(1793570052, method);
                                            resolved = method;
                                        }
                                        ((Method) resolved).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break;
                                    }
                                } else {
                                    // Odd-parity form: the same reversed walk as the byte branch,
                                    // except that shift is subtracted from the index instead of
                                    // added.
                                    decoded[range.position] = (char) (lookup[input[range.length - 1 - range.position] - shift] - delta);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = range;
                                        args[0] = range;
                                        Object cached = ReflectionHelper.ReflectiveBridge.cacheByKey.get(1793570052);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            int classSeed = 19 - View.resolveSize(0, 0);
                                            char classChar = (char) (2982 - TextUtils.getCapsMode("", 0, 0));
                                            float pointLength = PointF.length(0.0F, 0.0F);
                                            Class bridgeClass = (Class) ReflectionHelper.ReflectiveBridge.dispatchInt(
                                                    classSeed, classChar,
                                                    1221 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                                            byte nameSeed = (byte) 0;
                                            byte nameIndex = (byte) (nameSeed - 1);
                                            Method method = bridgeClass.getMethod(
                                                    decodeName(nameSeed, nameIndex, (byte) (nameIndex & 9)),
                                                    Object.class, Object.class);
                                            ReflectionHelper.ReflectiveBridge.cacheByKey.put(1793570052, method);
                                            resolved = method;
                                        }
                                        ((Method) resolved).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    default:
                        {
                            // This path advances range.position itself, unlike the other branches.
                            // For indices {10, 20} with shift 5, position 0 reads input[1] and
                            // gives lookup[15] - delta, and position 1 reads input[0] and gives
                            // lookup[5] - delta.
                            int[] input = indexData;
                            range.length = input.length;
                            char[] decoded = new char[range.length];
                            range.position = 0;
                            while (true) {
                                switch (range.position < range.length ? 1 : 0) {
                                    case 1:
                                        {
                                            decoded[range.position] = (char) (lookup[input[range.length - 1 - range.position] - shift] - delta);
                                            range.position++;
                                            int step = decodeCounter + 99;
                                            decodeIndex = step % 128;
                                            if (step % 2 == 0) {
                                                int filler = 5 % 2;
                                                continue;
                                            }
                                            int filler = 2 % 2;
                                            continue;
                                        }
                                    default:
                                        output[0] = new String(decoded);
                                        return;
                                }
                            }
                        }
                }
            }
            // Same unwrapping as decodeChars: a reflective failure's cause is thrown when present,
            // and otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the byte table read by decodeName. The static initializer calls this before any other
     * static field is assigned.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameShift = 110;
    }

    // Builds a reflective method name from the name byte table.
    private static String decodeName(short lengthSeed, int index, byte base) {
        // index is raised by 4 here and again before each read, so the first byte read from the
        // table is source[index + 5].
        index += 4;
        byte[] source = nameBytes;
        // The output length is 1 - 4 * lengthSeed. Every call in this class passes 0, which gives
        // one byte. A positive seed gives a negative length and a NegativeArraySizeException.
        int length = 1 - 4 * lengthSeed;
        // The first output byte is 121 - base. For base 5 that is 116, and for base 0 it is 121.
        int value = 121 - base;
        int pos = 0;
        byte[] out = new byte[length];
        // length now holds the last valid output index, which the loop uses as its stop test.
        length--;
        int previous = 0;
        int delta = 0;
        int state;
        // With a null table, the first pass subtracts length from value before writing. With a
        // length of one that subtracts 0, so the written byte is unchanged.
        if (source == null) {
            previous = value;
            delta = length;
            state = 0;
        } else {
            state = 1;
        }
        // The loop alternates between two states. State 1 writes the current value and reads the
        // next delta, and state 0 subtracts that delta from the previous value. With one output
        // byte it writes once and returns before reading the table.
        while (true) {
            if (state != 0) {
                out[pos] = (byte) value;
                if (pos == length) {
                    // The two-argument String constructor uses 0 as the high byte of every char,
                    // so each output byte becomes one char in the range 0..255.
                    return new String(out, 0);
                }
                pos++;
                previous = value;
                index++;
                // Each delta is a signed table byte. The arithmetic runs in int, and the result is
                // narrowed to a byte only when it is stored.
                delta = source[index];
                state = 0;
                continue;
            }
            value = previous + -delta;
            state = 1;
        }
    }

    /**
     * The unchecked cast to the inferred type parameter lets a checked Throwable escape without a
     * throws clause. Callers write throw rethrow(x) so the compiler sees the path end, and no
     * value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
