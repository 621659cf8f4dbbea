/*
 * Backs a Room database with one DAO, building the SQLite open helper, the invalidation tracker
 * and the table-clearing routine that Room calls on it. Every SQL text, hash and table name it
 * passes to Room is produced at run time by decode, which runs a per-character keyed transform and
 * calls helper methods found by reflection and cached in ReflectionBridge. Static accessor methods
 * expose the inherited mCallbacks list, the mDatabase field and tracker setup to other code. Most
 * methods also advance the two shared static counters flipState and flipNext, which feed parity
 * checks around their work.
 */
package com.selbevia.origo.analytics.data.sds.roomdb;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.stream.cipher.Slot;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MelSdsDatabase_Impl extends MelSdsDatabase {
    /**
     * Holds the lazily built DAO; volatile so a thread that sees a non-null value in melSdsDao's
     * unlocked fast path also sees a fully constructed object.
     */
    private volatile EventDao dao;
    /**
     * Together with keyInt and keyChar, is XORed with a fixed 64-bit constant inside decode, and
     * the results are folded into every decoded character; none of the three changes after the
     * static initializer.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    /**
     * flipState and flipNext are static, so all instances share them; each method adds a constant
     * to one and stores the sum mod 128 in the other, keeping both in 0..127 from their starting
     * values 0 and 1.
     */
    static int flipState;
    static int flipNext;
    /**
     * Step counters for decode, updated the same way as flipState and flipNext but used only
     * inside decode.
     */
    private static int decodeState;
    private static int decodeNext;
    /**
     * Byte table read by methodName for every character after the first; nameSeed is set beside
     * it.
     */
    private static byte[] nameTable;
    private static int nameSeed;

    static {
        // Runs first so the name table is in place before any decode call can reach methodName.
        initNameTable();
        decodeState = 0;
        decodeNext = 1;
        flipState = 0;
        flipNext = 1;
        keyLong = -9213262169842999399L;
        keyInt = -671703143;
        keyChar = '\ub41e';
    }

    /**
     * Room calls this once when the database is built; the returned helper owns the SQLite file,
     * and RoomOpenHelper routes create, open and upgrade events to the delegate.
     */
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        int i = 2 % 2;
        // The delegate keeps a reference to this database so its callbacks can reach the static
        // accessors further down.
        MelSdsDatabase_Impl$2 delegate = new MelSdsDatabase_Impl$2(this);
        Object[] identityOut;
        // Writes the decoded identity hash into identityOut[0]; the shift and mask arguments are
        // platform call results combined with constants.
        decode("", "\0\0\0\0",
                "",
                ViewConfiguration.getWindowTouchSlop() >> 8, (char) (53754 + MeasureSpec.getMode(0)),
                identityOut = new Object[1]);
        String identityHash = ((String) identityOut[0]).intern();
        Object[] legacyOut;
        decode("", "\0\0\0\0",
                "",
                ExpandableListView.getPackedPositionType(0L), (char) (54857 + TextUtils.lastIndexOf("", '0', 0)),
                legacyOut = new Object[1]);
        // RoomOpenHelper compares the identity hash with the one stored in the database file on
        // open, and uses the second, legacy hash when the stored value matches neither.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, delegate, identityHash, ((String) legacyOut[0]).intern());
        // Passing the RoomOpenHelper as callback is what connects the framework's open and upgrade
        // events to Room's schema checks.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(helper).build();
        // The factory from the Room configuration creates the real SQLite helper; the database
        // file itself is opened when a readable or writable database is first requested.
        SupportSQLiteOpenHelper openHelper = configuration.sqliteOpenHelperFactory.create(helperConfiguration);
        int next = flipState + 29;
        flipNext = next % 128;
        if (next % 2 == 0) {}
        return openHelper;
    }

    /**
     * Builds the tracker that tells Room observers when tracked tables change.
     */
    protected final InvalidationTracker createInvalidationTracker() {
        int i = 2 % 2;
        // Both maps are empty, so no shadow tables or views are registered with the tracker.
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        String[] tableNames = new String[1];
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec(0, 0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] out;
        decode("", "\0\0\0\0", "", makeMeasureSpec,
                (char) (61232 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                out = new Object[1]);
        // The single tracked table name is decoded at run time and stored as the only entry of
        // tableNames.
        tableNames[0] = ((String) out[0]).intern();
        InvalidationTracker tracker = new InvalidationTracker(this, shadowTables, viewTables, tableNames);
        int next = flipNext + 69;
        flipState = next % 128;
        if (next % 2 != 0) {}
        return tracker;
    }

    /**
     * Clears the data under a transaction; on success and on failure it ends the transaction, runs
     * one decoded query whose cursor is closed at once, and runs a further decoded statement only
     * when no transaction is still open.
     */
    public final void clearAllTables() {
        int i = 2 % 2;
        int next = flipNext + 1;
        flipState = next % 128;
        if (next % 2 != 0) {}
        // Room rejects this call on the main thread unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        // The writable handle is fetched before the transaction begins, so both the catch path and
        // the normal path use the same handle.
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            Object[] out;
            decode("", "\0\0\0\0",
                    "",
                    1 + MotionEvent.axisFromString(""), (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                    out = new Object[1]);
            // Only this statement runs inside the transaction; setTransactionSuccessful after it
            // makes endTransaction commit instead of rolling back.
            writableDatabase.execSQL(((String) out[0]).intern());
            super.setTransactionSuccessful();
        } catch (Throwable t) {
            super.endTransaction();
            Object[] out;
            decode("", "\0\0\0\0",
                    "",
                    -1438125796 - ImageFormat.getBitsPerPixel(0),
                    (char) (842 + (byte) KeyEvent.getModifierMetaStateMask()), out = new Object[1]);
            writableDatabase.query(((String) out[0]).intern()).close();
            // inTransaction is true when a caller's outer transaction is still open, and in that
            // case the extra statement is not run.
            if (!writableDatabase.inTransaction()) {
                Object[] statementOut;
                decode("", "\0\0\0\0", "",
                        MeasureSpec.makeMeasureSpec(0, 0),
                        (char) (21792 + (android.os.Process.getThreadPriority(0) + 20 >> 6)), statementOut = new Object[1]);
                writableDatabase.execSQL(((String) statementOut[0]).intern());
                int after = flipState + 23;
                flipNext = after % 128;
                switch (after % 2 == 0 ? 0 : 1) {
                    case 1:
                        {
                            int parity = 2 % 2;
                            break;
                        }
                    default:
                        {
                            int parity = 3 - 2;
                            break;
                        }
                }
            }
            throw t;
        }
        // Normal path: ends the committed transaction, then runs the same follow-up steps as the
        // catch block.
        super.endTransaction();
        Object[] out;
        decode("", "\0\0\0\0",
                "",
                -1438125794 + TextUtils.indexOf("", '0'), (char) (841 + Color.argb(0, 0, 0, 0)), out = new Object[1]);
        writableDatabase.query(((String) out[0]).intern()).close();
        // The ternary maps "no transaction open" to 1, so case 0 returns without running the final
        // statement.
        switch (!writableDatabase.inTransaction() ? 1 : 0) {
            case 0:
                return;
            default:
                {
                    int after = flipState + 17;
                    flipNext = after % 128;
                    // Both branches decode and run a statement; they differ only in how the mask
                    // argument is computed from KeyEvent's modifier mask.
                    if (after % 2 == 0) {
                        Object[] statementOut;
                        decode("", "\0\0\0\0", "", Color.blue(0),
                                (char) (3756 % (byte) KeyEvent.getModifierMetaStateMask()), statementOut = new Object[1]);
                        writableDatabase.execSQL(((String) statementOut[0]).intern());
                        return;
                    }
                    Object[] statementOut;
                    decode("", "\0\0\0\0", "", Color.blue(0),
                            (char) (21793 + (byte) KeyEvent.getModifierMetaStateMask()), statementOut = new Object[1]);
                    writableDatabase.execSQL(((String) statementOut[0]).intern());
                    return;
                }
        }
    }

    /**
     * Tells Room which type converters the DAO needs; the list is taken from MelSdsDaoImpl.
     */
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        int i = 2 % 2;
        HashMap map;
        (map = new HashMap<>()).put(EventDao.class, MelSdsDaoImpl.getRequiredConverters());
        int next = flipState + 57;
        flipNext = next % 128;
        if (next % 2 == 0) {}
        return map;
    }

    /**
     * No auto-migration spec classes are declared, so the set built here is left empty.
     */
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        int i = 2 % 2;
        HashSet set = new HashSet<>();
        int next = flipNext + 75;
        flipState = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    return set;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                return set;
        }
    }

    /**
     * Both branches give a fixed-size empty list from Arrays.asList, so no auto migrations are
     * registered and the list cannot be added to.
     */
    public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        int i = 2 % 2;
        int next = flipNext + 57;
        flipState = next % 128;
        List list;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                list = Arrays.asList(new Migration[0]);
                break;
            default:
                list = Arrays.asList(new Migration[0]);
                break;
        }
        return list;
    }

    /**
     * Builds the DAO on first use with double-checked locking, so concurrent callers share one
     * MelSdsDaoImpl per database instance.
     */
    @Override
    public final EventDao melSdsDao() {
        if (this.dao != null) {
            return this.dao;
        }
        EventDao eventDao;
        synchronized (this) {
            // Re-checked under the lock because another thread may have built the DAO between the
            // unlocked check and entering synchronized.
            if (this.dao == null) {
                this.dao = new MelSdsDaoImpl(this);
            }
            eventDao = this.dao;
        }
        return eventDao;
    }

    /**
     * Static accessor that reads the inherited mCallbacks list of the given database and returns
     * it; access$700, access$900, access$1000, access$1400 and access$1500 read the same field.
     */
    static List access$600(MelSdsDatabase_Impl impl) {
        int i = 2 % 2;
        int next = flipNext + 15;
        flipState = next % 128;
        if (next % 2 != 0) {}
        List mCallbacks = impl.mCallbacks;
        int after = flipState + 51;
        flipNext = after % 128;
        switch (after % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    int length = ((Object[]) null).length;
                    return mCallbacks;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                return mCallbacks;
        }
    }

    static List access$700(MelSdsDatabase_Impl impl) {
        int i = 2 % 2;
        int next = flipNext + 1;
        flipState = next % 128;
        if (next % 2 != 0) {}
        List mCallbacks = impl.mCallbacks;
        int after = flipNext + 125;
        flipState = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return mCallbacks;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                return mCallbacks;
        }
    }

    static List access$800(MelSdsDatabase_Impl impl) {
        // Delegates to invokeAccessor; the constant products are evaluated in 32-bit int
        // arithmetic and wrap, and the third selector argument is the low 32 bits of the current
        // time.
        return (List) invokeAccessor(new Object[]{impl}, -642672077 * 1417205897, 642672077 * 771614606,
                (int) System.currentTimeMillis());
    }

    static List access$900(MelSdsDatabase_Impl impl) {
        int i = 2 % 2;
        int next = flipNext + 21;
        flipState = next % 128;
        List mCallbacks;
        switch (next % 2 != 0 ? 86 : 15) {
            case 15:
                mCallbacks = impl.mCallbacks;
                break;
            default:
                mCallbacks = impl.mCallbacks;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
        return mCallbacks;
    }

    static List access$1000(MelSdsDatabase_Impl impl) {
        int i = 2 % 2;
        int next = flipState + 107;
        flipNext = next % 128;
        List mCallbacks;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                mCallbacks = impl.mCallbacks;
                break;
            default:
                mCallbacks = impl.mCallbacks;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
        int after = flipNext + 23;
        flipState = after % 128;
        if (after % 2 != 0) {}
        return mCallbacks;
    }

    static List access$1100(MelSdsDatabase_Impl impl) {
        return (List) invokeAccessor(new Object[]{impl}, 92390015 * -748087492, -92390015 * -748087492,
                (int) System.currentTimeMillis());
    }

    /**
     * Stores the given database handle in the inherited mDatabase field and returns the same
     * handle, so a caller can assign and use it in one expression.
     */
    static SupportSQLiteDatabase access$1200(MelSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int i = 2 % 2;
        int next = flipNext + 87;
        flipState = next % 128;
        if (next % 2 != 0) {}
        impl.mDatabase = database;
        int after = flipState + 27;
        flipNext = after % 128;
        if (after % 2 == 0) {}
        return database;
    }

    /**
     * Hands the open database to Room's internalInitInvalidationTracker, which prepares the
     * tracker built by createInvalidationTracker to watch that connection.
     */
    static void access$1300(MelSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int i = 2 % 2;
        int next = flipState + 13;
        flipNext = next % 128;
        switch (next % 2 == 0 ? 30 : 8) {
            case 30:
                impl.internalInitInvalidationTracker(database);
                try {
                    int quotient = 16 / 0;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                impl.internalInitInvalidationTracker(database);
                break;
        }
    }

    static List access$1400(MelSdsDatabase_Impl impl) {
        int i = 2 % 2;
        int next = flipState + 81;
        flipNext = next % 128;
        if (next % 2 == 0) {}
        List mCallbacks = impl.mCallbacks;
        int after = flipState + 39;
        flipNext = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 1:
                try {
                    int quotient = 68 / 0;
                    return mCallbacks;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                return mCallbacks;
        }
    }

    static List access$1500(MelSdsDatabase_Impl impl) {
        int i = 2 % 2;
        int next = flipNext + 21;
        flipState = next % 128;
        List mCallbacks;
        switch (next % 2 != 0 ? 80 : 90) {
            case 90:
                mCallbacks = impl.mCallbacks;
                break;
            default:
                mCallbacks = impl.mCallbacks;
                try {
                    int quotient = 83 / 0;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
        return mCallbacks;
    }

    static List access$1600(MelSdsDatabase_Impl impl) {
        return (List) invokeAccessor(new Object[]{impl}, 503742597 * -1463790096, -503742597 * -1620220586,
                (int) System.currentTimeMillis());
    }

    /**
     * Unpacks the database from args[0] and returns its mCallbacks list; it is the default target
     * of invokeAccessor.
     */
    private static Object readCallbacks(Object[] args) {
        MelSdsDatabase_Impl impl = (MelSdsDatabase_Impl) args[0];
        int i = 2 % 2;
        int next = flipState + 125;
        flipNext = next % 128;
        List mCallbacks;
        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                mCallbacks = impl.mCallbacks;
                break;
            default:
                mCallbacks = impl.mCallbacks;
                try {
                    int quotient = 47 / 0;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
        int after = flipState + 83;
        flipNext = after % 128;
        if (after % 2 == 0) {}
        return mCallbacks;
    }

    /**
     * Same field read as readCallbacks, reached through selector value 2 of invokeAccessor.
     */
    private static Object fetchCallbacks(Object[] args) {
        MelSdsDatabase_Impl impl = (MelSdsDatabase_Impl) args[0];
        int i = 2 % 2;
        int next = flipState + 71;
        flipNext = next % 128;
        List mCallbacks;
        switch (next % 2 == 0 ? 95 : 73) {
            case 95:
                mCallbacks = impl.mCallbacks;
                try {
                    int quotient = 29 / 0;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                mCallbacks = impl.mCallbacks;
                break;
        }
        int after = flipNext + 9;
        flipState = after % 128;
        if (after % 2 != 0) {}
        return mCallbacks;
    }

    // Picks one of the callback accessors from the mixed selector arguments.
    public static Object invokeAccessor(Object[] args, int first, int second, int third) {
        Object mCallbacks;
        // The selector is a fixed mix of additions and bitwise operations on the three ints, so
        // one argument triple always lands on the same case: 1 reads mCallbacks inline, 2 goes
        // through fetchCallbacks and any other value through readCallbacks.
        switch (1058 + 530 * first + 530 * second + 529 * (~(~third | first) | ~(first | second)) + 529 * (~second | ~(first | third))) {
            case 1:
                {
                    MelSdsDatabase_Impl impl = (MelSdsDatabase_Impl) args[0];
                    int i = 2 % 2;
                    int next = flipNext + 89;
                    flipState = next % 128;
                    if (next % 2 != 0) {}
                    mCallbacks = impl.mCallbacks;
                    int after = flipState + 97;
                    flipNext = after % 128;
                    if (after % 2 == 0) {}
                    break;
                }
            case 2:
                mCallbacks = fetchCallbacks(args);
                break;
            default:
                mCallbacks = readCallbacks(args);
                break;
        }
        return mCallbacks;
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decode(String keyText, String stateText, String encoded, int shift, char mask, Object[] out) {
        // The whole body sits in one try so that any throwable, checked or not, leaves through
        // rethrow without a throws clause.
        try {
            Object encodedChars = encoded;
            Object stateChars = stateText;
            Object keyChars = keyText;
            Object[] result = out;
            int i = 2 % 2;
            if (encodedChars != null) {
                // toCharArray returns a new array, so later changes to encodedArray do not touch
                // the String.
                encodedChars = ((String) encodedChars).toCharArray();
                int parity = 2 % 2;
            }
            char[] encodedArray = (char[]) encodedChars;
            switch (stateChars != null ? 0 : 1) {
                case 0:
                    {
                        int next = decodeState + 81;
                        decodeNext = next % 128;
                        switch (next % 2 == 0 ? 47 : 87) {
                            case 47:
                                stateChars = ((String) stateChars).toCharArray();
                                try {
                                    int quotient = 2 / 0;
                                    break;
                                } catch (Throwable t) {
                                    throw t;
                                }
                            default:
                                stateChars = ((String) stateChars).toCharArray();
                                break;
                        }
                        break;
                    }
                default:
                    break;
            }
            char[] stateArray = (char[]) stateChars;
            // The ternary maps a non-null key to case 1, which turns it into a char array; a null
            // key is left as null.
            switch (keyChars != null ? 1 : 0) {
                case 1:
                    keyChars = ((String) keyChars).toCharArray();
                    break;
                default:
                    break;
            }
            char[] keyArray = (char[]) keyChars;
            char[] stateSource = stateArray;
            char[] source = encodedArray;
            int offset = shift;
            char maskChar = mask;
            // The slot carries the loop position and the value produced by the reflective step
            // methods between calls.
            Slot slot = new Slot();
            // Key and state are copied into working buffers because the loop overwrites entries in
            // both on every character.
            char[] keyBuf = new char[keyArray.length];
            char[] stateBuf = new char[stateSource.length];
            System.arraycopy(keyArray, 0, keyBuf, 0, keyBuf.length);
            System.arraycopy(stateSource, 0, stateBuf, 0, stateBuf.length);
            // The mask is XORed into the first key entry and the shift added to the third state
            // entry, so the key needs at least one char and the state at least three; char
            // addition wraps, so a state char of 65535 plus a shift of 2 becomes 1.
            keyBuf[0] ^= maskChar;
            stateBuf[2] += (char) offset;
            int length = source.length;
            char[] decoded = new char[length];
            slot.position = 0;
            int next = decodeNext + 113;
            decodeState = next % 128;
            if (next % 2 != 0) {}
            int parity = 2 % 2;
            // One pass per character of the encoded text; slot.position is the only loop index and
            // advances by one per pass.
            while (true) {
                switch (slot.position < length ? 1 : 0) {
                    case 1:
                        {
                            Throwable failure;
                            step: {
                                int stateIndex;
                                int slotIndex;
                                try {
                                    Object[] args = {slot};
                                    // Reflective methods are cached under fixed integer keys, so
                                    // the class lookup and getMethod run only on the first
                                    // character; each later character reuses the cached Method.
                                    Object cached = ReflectionBridge.methodCache.get(-1202870517);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        Class target = (Class) ReflectionBridge.resolveClass(1066 + KeyEvent.getDeadChar(0, 0),
                                                (char) (ViewConfiguration.getTouchSlop() >> 8),
                                                20 + (ViewConfiguration.getFadingEdgeLength() >> 16));
                                        byte b = (byte) 0;
                                        // getMethod finds public methods only, and invoke with a
                                        // null receiver means each looked-up method must be
                                        // static.
                                        Method method = target.getMethod(methodName(b, (byte) (b | 0x33), (byte) -1), Object.class);
                                        ReflectionBridge.methodCache.put(-1202870517, method);
                                        resolved = method;
                                    }
                                    // The unboxed result picks which state entry to read;
                                    // slotIndex from the second lookup picks which key and state
                                    // entries are rewritten.
                                    stateIndex = (Integer) ((Method) resolved).invoke(null, args);
                                    Object[] indexArgs = {slot};
                                    Object cachedIndex = ReflectionBridge.methodCache.get(1668621716);
                                    Object resolvedIndex;
                                    if (cachedIndex != null) {
                                        resolvedIndex = cachedIndex;
                                    } else {
                                        Method method = ((Class) ReflectionBridge.resolveClass(33
                                                - ExpandableListView.getPackedPositionGroup(0L),
                                                (char) (47061 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                                17 + TextUtils.getCapsMode("", 0, 0))).getMethod("", Object.class);
                                        ReflectionBridge.methodCache.put(1668621716, method);
                                        resolvedIndex = method;
                                    }
                                    slotIndex = (Integer) ((Method) resolvedIndex).invoke(null, indexArgs);
                                } catch (Throwable t) {
                                    failure = t;
                                    break step;
                                }
                                int currentIndex = slotIndex;
                                // position % 4 cycles over the first four key entries, so the key
                                // buffer needs at least four; for position 5 the index is 5 % 4 =
                                // 1.
                                int scaledKey = keyBuf[slot.position % 4] * 32718;
                                char stateChar = stateBuf[stateIndex];
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = (int) stateChar;
                                    args[1] = scaledKey;
                                    args[0] = slot;
                                    Object cached = ReflectionBridge.methodCache.get(2112846223);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        int classId = 168 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                        char classKey = (char) (7738 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class target = (Class) ReflectionBridge.resolveClass(classId, classKey,
                                                19 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                                        byte b = (byte) 0;
                                        Method method = target.getMethod(methodName(b, (byte) (b | 0x31), (byte) -1), Object.class,
                                                int.class, int.class);
                                        ReflectionBridge.methodCache.put(2112846223, method);
                                        resolved = method;
                                    }
                                    ((Method) resolved).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break step;
                                }
                                int scaledSlotKey = keyBuf[currentIndex] * 32718;
                                char nextStateChar = stateBuf[stateIndex];
                                char mixed;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) nextStateChar;
                                    args[0] = scaledSlotKey;
                                    Object cached = ReflectionBridge.methodCache.get(1067134964);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        Class target = (Class) ReflectionBridge.resolveClass(633
                                                + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                                (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                16777235 + Color.rgb(0, 0, 0));
                                        byte b = (byte) 0;
                                        byte zero = (byte) b;
                                        Method method = target.getMethod(methodName(b, zero, (byte) (zero - 1)), int.class, int.class);
                                        ReflectionBridge.methodCache.put(1067134964, method);
                                        resolved = method;
                                    }
                                    // The returned Character is unboxed into the new state char
                                    // for currentIndex.
                                    mixed = (Character) ((Method) resolved).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break step;
                                }
                                // The state and key entries at currentIndex are overwritten before
                                // the output char is computed, so each character depends on every
                                // character before it.
                                stateBuf[currentIndex] = mixed;
                                keyBuf[currentIndex] = slot.value;
                                // keyLong ^ constant is a long, so the whole XOR is done in 64
                                // bits, then narrowed to int and to char, keeping only the low 16
                                // bits; the three static-key terms are the same for every
                                // character.
                                decoded[slot.position] = (char) (int) (source[slot.position] ^ keyBuf[currentIndex]
                                        ^ (MelSdsDatabase_Impl.keyLong ^ 0x8023eaded7f69f99L)
                                        ^ (int) (MelSdsDatabase_Impl.keyInt ^ 0x8023eaded7f69f99L)
                                        ^ (char) (int) (keyChar ^ 0x8023eaded7f69f99L));
                                slot.position++;
                                continue;
                            }
                            // Method.invoke wraps an exception thrown by the target in an
                            // InvocationTargetException, so the cause is thrown to show the
                            // original error; a lookup failure without a cause is thrown as is.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    default:
                        // Reached when position equals the length; the caller reads out[0] right
                        // after decode returns.
                        result[0] = new String(decoded);
                        return;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Called only from the static initializer; it sets the table methodName reads and the seed.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 205;
    }

    // Builds a reflective method name from the name table.
    private static String methodName(int lengthSeed, short start, int offset) {
        // Each output byte is the previous byte plus the next table entry; the first byte is start
        // plus 68, and offset, raised by 4 here and by 1 per written byte, picks the table entry.
        int current = start;
        offset += 4;
        byte[] table = nameTable;
        // lengthSeed 0 gives one byte and -1 gives three; any positive seed makes size negative,
        // and new byte[] then throws NegativeArraySizeException.
        int size = 1 - 2 * lengthSeed;
        current += 68;
        int written = 0;
        byte[] bytes = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        // With no table, base and delta are seeded so the first pass adds size to current before
        // anything is written.
        if (table == null) {
            base = current;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[written++] = (byte) current;
                offset++;
                // With size 1 the method returns after the first byte and never reads the table;
                // for start 10 that byte is 78.
                if (written == size) {
                    // The String(byte[], int) constructor makes each char from the high byte 0 and
                    // the low eight bits of each byte, with no charset decoding.
                    return new String(bytes, 0);
                }
                base = current;
                delta = table[offset];
                emit = 0;
                continue;
            }
            current = base + delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast lets T be inferred as RuntimeException at the call site, so any
     * throwable, checked or not, is thrown without a throws clause; the returned RuntimeException
     * is never produced and exists only so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
