/*
 * Implements the Room database for a single DAO: it builds the SQLite open helper and the
 * invalidation tracker, empties the tables, and creates the DAO lazily. Each string it passes to
 * Room, whether the schema hashes, the watched table name or the SQL text, is produced by
 * decodeString. decodeString maps a source through a character table, applies a shift derived from
 * charKey, and calls reflectively loaded helpers whose method names come from buildName. Those
 * reflected methods are cached in a shared map keyed by fixed ints. Most methods step the static
 * counters flowState and flowMirror modulo 128, and the parity of the new value picks a branch.
 * origoSdsDao and access$1000 go through dispatch, which picks the lazy DAO getter or the
 * callbacks reader from three int keys.
 */
package com.selbevia.origo.api.sds.internal;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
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

import com.selvarel.stream.Range;
import com.selvarel.stream.ReflectionHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OrigoSdsDatabase_Impl extends OrigoSdsDatabase {
    /**
     * Holds the DAO created on first use. It is volatile so that the double-checked locking in
     * lazyDao publishes a fully built instance to other threads.
     */
    private volatile OrigoSdsDao sdsDao;
    /**
     * Source table for decodeString. Each call maps it entry by entry into a local copy, and that
     * copy is what gets indexed.
     */
    private static char[] charTable;
    /**
     * Passed through a reflected int-to-int method to get the shift that decodeString subtracts
     * from each looked-up character.
     */
    private static int charKey;
    /**
     * Read by decodeString only when byteMode is false. True selects the char-array source and
     * false selects the int-code source.
     */
    private static boolean charMode;
    /**
     * When true, decodeString decodes from the byte source. With the values set in the static
     * initializer, this is the path that runs.
     */
    private static boolean byteMode;
    /**
     * Shared step counters for the database methods. Each update writes (other counter + constant)
     * % 128, and the parity of the sum picks which branch runs.
     */
    static int flowState;
    static int flowMirror;
    /**
     * Step counters used the same way, but only inside decodeString.
     */
    private static int decodeState;
    private static int decodeMirror;
    /**
     * Increment table read by buildName: every entry after the first output byte adds to the
     * previous byte.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        // Runs first so that nameBytes is set before any later step can reach buildName through
        // decodeString.
        initNameTable();
        decodeState = 0;
        decodeMirror = 1;
        flowState = 0;
        flowMirror = 1;
        charTable = new char[]{};
        charKey = 1585976029;
        charMode = true;
        byteMode = true;
    }

    @NonNull
    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        int i = 2 % 2;
        // The delegate receives this instance and is handed to RoomOpenHelper below, which calls
        // it during open, create and migrate.
        OrigoSdsDatabase_Impl$5 delegate = new OrigoSdsDatabase_Impl$5(this);
        Object[] firstOut;
        // The offset is 127 plus a platform value shifted right by 24 bits, so the exact index
        // base depends on that value at run time. The decoded result comes back in firstOut[0].
        decodeString(null, 127 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), null,
                "",
                firstOut = new Object[1]);
        // Interned because RoomOpenHelper compares this value with the hash stored in the database
        // file.
        String firstValue = ((String) firstOut[0]).intern();
        Object[] secondOut;
        decodeString(null, 127 - (ViewConfiguration.getFadingEdgeLength() >> 16), null,
                "",
                secondOut = new Object[1]);
        // The constructor's third and fourth arguments are the identity hash and the legacy hash,
        // and both are decoded just above. If they do not match what the database file holds, Room
        // rejects the open or migrates.
        RoomOpenHelper _callback = new RoomOpenHelper(config, delegate, firstValue, ((String) secondOut[0]).intern());
        // The helper configuration reuses the context and name from Room's config, so the file
        // name is whatever the builder supplied. The callback wires the open events to
        // RoomOpenHelper.
        SupportSQLiteOpenHelper.Configuration _helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_callback).build();
        // The factory from the config makes the concrete helper, so any custom SQLite factory
        // given to the builder is honoured here.
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_helperConfiguration);
        // Only the counter changes here; both parities return the same helper.
        int step = flowState + 1;
        flowMirror = step % 128;
        if (step % 2 == 0) {}
        return _helper;
    }

    @NonNull
    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        int i = 2 % 2;
        // Both maps are empty, so no shadow tables or views are registered with the tracker.
        HashMap _shadowTablesMap = new HashMap<>(0);
        HashMap _viewTables = new HashMap<>(0);
        // The tracker observes exactly one table, whose name is decoded into its only slot.
        String[] tableNames = new String[1];
        Object[] out;
        // Offset 127 adjusted by the tap timeout shifted right by 16 bits, the same pattern as in
        // createOpenHelper.
        decodeString(null, 127 + (ViewConfiguration.getTapTimeout() >> 16), null,
                "", out = new Object[1]);
        tableNames[0] = ((String) out[0]).intern();
        InvalidationTracker tracker = new InvalidationTracker(this, _shadowTablesMap, _viewTables, tableNames);
        int step = flowMirror + 49;
        flowState = step % 128;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    int trap = 27 / 0;
                    return tracker;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return tracker;
        }
    }

    @Override
    public final void clearAllTables() {
        int i = 2 % 2;
        // Advances the counter before any database work. The empty branch means neither parity
        // changes what follows.
        int step = flowState + 59;
        flowMirror = step % 128;
        if (step % 2 == 0) {}
        // Room rejects clearing on the main thread. The check happens before the writable database
        // is opened, so a wrong-thread call never touches the file.
        super.assertNotMainThread();
        // Getting the writable database here may open or create the file.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete statement runs inside a transaction, so a failure part-way leaves every
            // table as it was.
            super.beginTransaction();
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] out;
            // The offset is 126 plus the sign of the maximum volume: 127 when it is positive, 126
            // when it is zero and 125 when it is negative.
            decodeString(null, 126 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), null,
                    "",
                    out = new Object[1]);
            _db.execSQL(((String) out[0]).intern());
            super.setTransactionSuccessful();
        } catch (Throwable e) {
            super.endTransaction();
            Object[] out;
            decodeString(null, 127 - (ViewConfiguration.getKeyRepeatDelay() >> 16), null,
                    "",
                    out = new Object[1]);
            // The query's cursor is closed straight away, because only the side effect of running
            // it matters.
            _db.query(((String) out[0]).intern()).close();
            // The follow-up statement runs only when no outer transaction is still active on this
            // connection, because it is issued outside the one that just ended.
            if (!_db.inTransaction()) {
                Object[] followOut;
                decodeString(null, 127 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), null,
                        "", followOut = new Object[1]);
                _db.execSQL(((String) followOut[0]).intern());
                int next = flowMirror + 21;
                flowState = next % 128;
                if (next % 2 != 0) {}
                int parity = 2 % 2;
            }
            throw e;
        }
        // Commits the work, because setTransactionSuccessful was called above.
        super.endTransaction();
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] out;
        // The offset is 126 plus the sign of the uptime: 127 for a positive uptime and 126 for
        // zero.
        decodeString(null, 126 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), null,
                "",
                out = new Object[1]);
        _db.query(((String) out[0]).intern()).close();
        // Maps "no transaction open" to case 5, which falls to the default branch. An open
        // transaction (76) returns without the follow-up statement.
        switch (!_db.inTransaction() ? 5 : 76) {
            case 76:
                return;
            default:
                {
                    // The parity of the new counter picks the decode offset for the follow-up
                    // statement: 127 plus MeasureSpec.getSize(0) when it is odd, and 124 plus the
                    // same when it is even.
                    int next = flowState + 15;
                    flowMirror = next % 128;
                    switch (next % 2 == 0 ? 1 : 0) {
                        case 0:
                            {
                                Object[] followOut;
                                decodeString(null, 127 + View.MeasureSpec.getSize(0), null, "",
                                        followOut = new Object[1]);
                                _db.execSQL(((String) followOut[0]).intern());
                                return;
                            }
                        default:
                            {
                                Object[] followOut;
                                decodeString(null, 124 + View.MeasureSpec.getSize(0), null, "",
                                        followOut = new Object[1]);
                                _db.execSQL(((String) followOut[0]).intern());
                                return;
                            }
                    }
                }
        }
    }

    @NonNull
    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        int i = 2 % 2;
        HashMap _typeConvertersMap;
        (_typeConvertersMap = new HashMap<>()).put(OrigoSdsDao.class, OrigoSdsDaoImpl.getEntityClasses());
        int step = flowState + 33;
        flowMirror = step % 128;
        switch (step % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return _typeConvertersMap;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return _typeConvertersMap;
        }
    }

    @NonNull
    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        int i = 2 % 2;
        // An empty set tells Room that no auto-migration spec classes need to be provided.
        HashSet _autoMigrationSpecsSet = new HashSet<>();
        int step = flowMirror + 69;
        flowState = step % 128;
        if (step % 2 != 0) {}
        return _autoMigrationSpecsSet;
    }

    @NonNull
    @Override
    public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        int i = 2 % 2;
        // An empty list means no auto-migrations run, so schema changes must come from migrations
        // added on the builder.
        ArrayList _autoMigrations = new ArrayList<>();
        int step = flowMirror + 67;
        flowState = step % 128;
        if (step % 2 != 0) {}
        return _autoMigrations;
    }

    @Override
    public final OrigoSdsDao origoSdsDao() {
        // Passes this instance as the single argument. The first two keys are fixed products, and
        // the identity hash code serves as the third key for dispatch.
        return (OrigoSdsDao) dispatch(new Object[]{this}, 1666626535 * 729842385, -1666626535 * -925641990,
                System.identityHashCode(this));
    }

    /**
     * Static accessor that takes the instance explicitly, so code outside this class's members can
     * read mCallbacks through a plain static call.
     */
    static List access$600(OrigoSdsDatabase_Impl impl) {
        int i = 2 % 2;
        int step = flowState + 75;
        flowMirror = step % 128;
        List mCallbacks;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                mCallbacks = impl.mCallbacks;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                mCallbacks = impl.mCallbacks;
                break;
        }
        return mCallbacks;
    }

    /**
     * Same read of mCallbacks as access$600. The only difference is which counter it updates.
     */
    static List access$700(OrigoSdsDatabase_Impl impl) {
        int i = 2 % 2;
        int step = flowMirror + 63;
        flowState = step % 128;
        List mCallbacks;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1:
                mCallbacks = impl.mCallbacks;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                mCallbacks = impl.mCallbacks;
                break;
        }
        return mCallbacks;
    }

    /**
     * Stores the given database as the instance's mDatabase and returns that same reference,
     * letting a caller assign and use it in one expression.
     */
    static SupportSQLiteDatabase access$800(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase mDatabase) {
        int i = 2 % 2;
        int step = flowMirror + 37;
        flowState = step % 128;
        SupportSQLiteDatabase database;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1:
                database = mDatabase;
                impl.mDatabase = mDatabase;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                database = mDatabase;
                impl.mDatabase = mDatabase;
                break;
        }
        return database;
    }

    /**
     * Passes the database to Room's internalInitInvalidationTracker on this instance, so the
     * tracker's triggers are set up on that connection.
     */
    static void access$900(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int i = 2 % 2;
        int step = flowMirror + 51;
        flowState = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                impl.internalInitInvalidationTracker(database);
                break;
            default:
                impl.internalInitInvalidationTracker(database);
                try {
                    int trap = 14 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int next = flowMirror + 61;
        flowState = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                return;
            default:
                try {
                    int trap = 13 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Routes a callbacks read through dispatch. The current time, truncated to int, is the third
     * key, so that key differs between calls.
     */
    static List access$1000(OrigoSdsDatabase_Impl impl) {
        return (List) dispatch(new Object[]{impl}, -1767584333 * -758502132, 1767584333 * -758502132,
                (int) System.currentTimeMillis());
    }

    /**
     * Unpacks the instance from args[0] and returns its mCallbacks list, the same value the
     * access$600 and access$700 accessors return.
     */
    private static Object readCallbacks(Object[] args) {
        OrigoSdsDatabase_Impl impl = (OrigoSdsDatabase_Impl) args[0];
        int i = 2 % 2;
        int step = flowMirror + 75;
        flowState = step % 128;
        List mCallbacks;
        switch (step % 2 != 0 ? 0 : 1) {
            case 0:
                mCallbacks = impl.mCallbacks;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                mCallbacks = impl.mCallbacks;
                break;
        }
        return mCallbacks;
    }

    /**
     * Double-checked locking: the unlocked read is the fast path once the DAO exists. The second
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    private static Object lazyDao(Object[] args) {
        OrigoSdsDatabase_Impl impl = (OrigoSdsDatabase_Impl) args[0];
        if (impl.sdsDao != null) {
            return impl.sdsDao;
        }
        OrigoSdsDao dao;
        synchronized (impl) {
            if (impl.sdsDao == null) {
                impl.sdsDao = new OrigoSdsDaoImpl(impl);
            }
            // The value is read inside the lock, so the returned reference is the one stored even
            // if another thread created it first.
            dao = impl.sdsDao;
        }
        return dao;
    }

    // Mixes the three keys; a result of 1 selects the DAO getter, anything else the callbacks reader.
    public static Object dispatch(Object[] args, int selector, int mask, int noise) {
        Object result;
        // The switch value combines all three keys through sums and bitwise terms. Any value other
        // than 1, including one that overflows, reaches the default branch.
        switch (371 * selector + 371 * mask + -370 * (~(~mask | ~noise) | ~(~selector | noise)) + -370 * (~(~selector | ~noise) | ~(~mask | noise) | ~(selector | mask))
                + 370 * ~(selector | mask)) {
            case 1:
                result = lazyDao(args);
                break;
            default:
                result = readCallbacks(args);
                break;
        }
        return result;
    }

    // Decodes an obfuscated string through the character table and stores it in out[0].
    private static void decodeString(String charSource, int offset, int[] codes, String byteSource, Object[] out) {
        try {
            // byteSource and charSource are optional. A null source is left null, and only the
            // path that reads it needs it to be non-null.
            Object byteData = byteSource;
            Object charData = charSource;
            Object[] result = out;
            int i = 2 % 2;
            switch (byteData != null ? 0 : 1) {
                case 0:
                    // Turns the byte source into bytes through getBytes with a named charset. Any
                    // encoding exception is caught by the outer handler and rethrown unchecked.
                    byteData = ((String) byteData).getBytes("");
                    break;
                default:
                    break;
            }
            byte[] bytes = (byte[]) byteData;
            if (charData != null) {
                charData = ((String) charData).toCharArray();
            }
            char[] chars = (char[]) charData;
            int base = offset;
            int[] codeArray = codes;
            byte[] byteArray = bytes;
            // Range carries the loop's length and position, so a reflected helper receiving it can
            // change how far the loop has got.
            Range range = new Range();
            char[] table = OrigoSdsDatabase_Impl.charTable;
            Throwable failure;
            decode: {
                // Each call maps every entry of the static table through a reflected
                // int-to-Character method into a fresh local array. The static field itself is
                // never changed, so the mapping repeats on every call.
                if (table != null) {
                    char[] source = table;
                    int length = source.length;
                    char[] mapped = new char[length];
                    int index = 0;
                    int step = decodeMirror + 87;
                    decodeState = step % 128;
                    if (step % 2 != 0) {}
                    int parity = 2 % 2;
                    while (true) {
                        switch (index < length ? 2 : 3) {
                            case 2:
                                {
                                    int slot = index;
                                    char current = source[index];
                                    char charValue;
                                    try {
                                        Object[] callArgs = {(int) current};
                                        // The reflected method is looked up once and cached in the
                                        // shared map under a fixed key. Later calls skip the class
                                        // load and getMethod.
                                        Object cached = ReflectionHelper.ReflectiveBridge.methodCache.get(-682636429);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            Method method = ((Class) ReflectionHelper.ReflectiveBridge.loadClass(19
                                                    - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                    (char) (35112 - View.getDefaultSize(0, 0)),
                                                    1394 - TextUtils.getOffsetBefore("", 0))).getMethod("", int.class);
                                            ReflectionHelper.ReflectiveBridge.methodCache.put(-682636429, method);
                                            target = method;
                                        }
                                        // A null target is passed to invoke, so the loaded method
                                        // must be static.
                                        charValue = (Character) ((Method) target).invoke(null, callArgs);
                                    } catch (Throwable e1) {
                                        // A reflective failure leaves the labelled block and
                                        // reaches the unwrap-and-rethrow code below, so no partly
                                        // decoded string is stored in out.
                                        failure = e1;
                                        break decode;
                                    }
                                    mapped[slot] = charValue;
                                    index++;
                                    continue;
                                }
                            default:
                                // Replaces only the local reference, so the lookup below uses the
                                // mapped characters.
                                table = mapped;
                                break;
                        }
                        break;
                    }
                }
                char[] lookup = table;
                // charKey goes through another cached reflected static method, and its int result
                // becomes delta, the amount subtracted from every looked-up character.
                int key = charKey;
                int shift;
                try {
                    Object[] callArgs = {key};
                    Object cached = ReflectionHelper.ReflectiveBridge.methodCache.get(-1269009082);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class loaded = (Class) ReflectionHelper.ReflectiveBridge.loadClass(21
                                - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                (char) (-1 - TextUtils.lastIndexOf("", '0')), 1101 - TextUtils.indexOf("", ""));
                        byte high = (byte) 1;
                        byte low = (byte) (high - 1);
                        // buildName is called with seed 1 and a length key of 0, so it returns a
                        // one-character name without reading nameBytes.
                        Method method = loaded.getMethod(buildName(high, low, (byte) low), int.class);
                        ReflectionHelper.ReflectiveBridge.methodCache.put(-1269009082, method);
                        target = method;
                    }
                    shift = (Integer) ((Method) target).invoke(null, callArgs);
                } catch (Throwable e1) {
                    failure = e1;
                    break decode;
                }
                int delta = shift;
                // Picks the source: the char array when byteMode is false and charMode is true,
                // the int codes when both are false, and the byte array when byteMode is true.
                if (!byteMode) {
                    if (charMode) {
                        int step = decodeState + 43;
                        decodeMirror = step % 128;
                        char[] input;
                        char[] decoded;
                        if (step % 2 == 0) {
                            input = chars;
                            // Both parities start at position 0 over the full input length, so the
                            // parity only advances decodeMirror.
                            range.length = input.length;
                            decoded = new char[range.length];
                            range.position = 0;
                        } else {
                            input = chars;
                            range.length = input.length;
                            decoded = new char[range.length];
                            range.position = 0;
                        }
                        while (true) {
                            // Position reaching length (84) ends the loop and publishes the
                            // string. Otherwise case 79 falls to the default branch and decodes
                            // one more character.
                            switch (range.position < range.length ? 79 : 84) {
                                case 84:
                                    {
                                        String text = new String(decoded);
                                        int next = decodeMirror + 41;
                                        decodeState = next % 128;
                                        switch (next % 2 != 0 ? 0 : 1) {
                                            case 0:
                                                try {
                                                    int trap = 72 / 0;
                                                    result[0] = text;
                                                    return;
                                                } catch (Throwable e1) {
                                                    throw e1;
                                                }
                                            default:
                                                result[0] = text;
                                                return;
                                        }
                                    }
                                default:
                                    // Reads the input back to front and subtracts base before
                                    // indexing. For length 3, position 0 reads input[2] and
                                    // position 2 reads input[0]. The looked-up character, minus
                                    // delta, fills the slot.
                                    decoded[range.position] = (char) (lookup[input[range.length - 1 - range.position] - base] - delta);
                                    try {
                                        Object[] callArgs = new Object[2];
                                        // Both arguments are the same Range, and this branch never
                                        // increments position itself, so the loop can only end if
                                        // the reflected helper advances range.position.
                                        callArgs[1] = range;
                                        callArgs[0] = range;
                                        Object cached = ReflectionHelper.ReflectiveBridge.methodCache.get(1793570052);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            // The class key is 19 minus the sign of
                                            // complexToFraction(0, 0, 0), and the third key is
                                            // 1220 plus the sign of the elapsed realtime.
                                            int classKey = 19 - (complexToFraction > 0.0F ? 1
                                                    : complexToFraction == 0.0F ? 0 : -1);
                                            char classChar = (char) (2982 - TextUtils.indexOf("", "", 0, 0));
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            Class loaded = (Class) ReflectionHelper.ReflectiveBridge.loadClass(classKey, classChar,
                                                    1220 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                                            byte high = (byte) 0;
                                            byte low = (byte) high;
                                            Method method = loaded.getMethod(buildName(high, low, (byte) low), Object.class,
                                                    Object.class);
                                            ReflectionHelper.ReflectiveBridge.methodCache.put(1793570052, method);
                                            target = method;
                                        }
                                        ((Method) target).invoke(null, callArgs);
                                        continue;
                                    } catch (Throwable e1) {
                                        failure = e1;
                                        break decode;
                                    }
                            }
                        }
                    }
                    // Same reversed lookup as the char path but over int codes. This loop advances
                    // position itself instead of calling a helper.
                    int[] input = codeArray;
                    range.length = input.length;
                    char[] decoded = new char[range.length];
                    range.position = 0;
                    int parity = 2 % 2;
                    while (true) {
                        switch (range.position < range.length ? 1 : 0) {
                            case 1:
                                // Example: with codes of length 2, the first output slot comes
                                // from codes[1], indexed at codes[1] minus base, then reduced by
                                // delta.
                                decoded[range.position] = (char) (lookup[input[range.length - 1 - range.position] - base] - delta);
                                range.position++;
                                continue;
                            default:
                                // Stores the result in out[0] and returns, because a void method
                                // has no other way to hand back the string.
                                result[0] = new String(decoded);
                                return;
                        }
                    }
                }
                // Byte path: its counter parity sets the start position before the loop.
                int step = decodeMirror + 115;
                decodeState = step % 128;
                byte[] input;
                char[] decoded;
                if (step % 2 != 0) {
                    input = byteArray;
                    range.length = input.length;
                    decoded = new char[range.length];
                    range.position = 1;
                } else {
                    input = byteArray;
                    range.length = input.length;
                    decoded = new char[range.length];
                    range.position = 0;
                }
                while (true) {
                    // The string is published only once position reaches length, so every slot
                    // from the start position onward has been visited.
                    if (range.position >= range.length) {
                        result[0] = new String(decoded);
                        return;
                    }
                    // The counter is stepped once per character, so different characters may take
                    // different branches.
                    int next = decodeState + 95;
                    decodeMirror = next % 128;
                    if (next % 2 == 0) {
                        decoded[range.position] = (char) (lookup[input[range.length >> 0 >> range.position] % base] << delta);
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = range;
                            callArgs[0] = range;
                            Object cached = ReflectionHelper.ReflectiveBridge.methodCache.get(1793570052);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                int classKey = 19 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                char classChar = (char) (2983 + ExpandableListView.getPackedPositionChild(0L));
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class loaded = (Class) ReflectionHelper.ReflectiveBridge.loadClass(classKey, classChar,
                                        1221 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1));
                                byte high = (byte) 0;
                                byte low = (byte) high;
                                Method method = loaded.getMethod(buildName(high, low, (byte) low), Object.class, Object.class);
                                ReflectionHelper.ReflectiveBridge.methodCache.put(1793570052, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, callArgs);
                        } catch (Throwable e1) {
                            failure = e1;
                            break;
                        }
                    } else {
                        // Reads the bytes in reverse like the other paths, but adds base to the
                        // index instead of subtracting it, then subtracts delta from the looked-up
                        // character.
                        decoded[range.position] = (char) (lookup[input[range.length - 1 - range.position] + base] - delta);
                        try {
                            Object[] callArgs = new Object[2];
                            // As on the char path, this branch relies on the reflected helper to
                            // advance range.position. Without that call the loop would revisit the
                            // same slot forever.
                            callArgs[1] = range;
                            callArgs[0] = range;
                            Object cached = ReflectionHelper.ReflectiveBridge.methodCache.get(1793570052);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                // The class keys come from platform values: the maximum key code
                                // shifted right by 16, combineMeasuredStates(0, 0), and the fading
                                // edge length shifted right by 16.
                                Class loaded = (Class) ReflectionHelper.ReflectiveBridge.loadClass(19 + (KeyEvent.getMaxKeyCode() >> 16),
                                        (char) (2982 + View.combineMeasuredStates(0, 0)),
                                        1221 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                                byte high = (byte) 0;
                                byte low = (byte) high;
                                Method method = loaded.getMethod(buildName(high, low, (byte) low), Object.class, Object.class);
                                ReflectionHelper.ReflectiveBridge.methodCache.put(1793570052, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, callArgs);
                        } catch (Throwable e1) {
                            failure = e1;
                            break;
                        }
                    }
                }
            }
            // Reflective calls wrap the callee's exception, so the cause is rethrown when one
            // exists, which surfaces the helper's own error rather than the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Lets checked exceptions, including the encoding error from getBytes, leave a method
            // that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sets the byte table and seed before buildName can run. It is called from the static
     * initializer.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 250;
    }

    // Builds a reflective member name from the byte table.
    private static String buildName(int seed, short lengthKey, short offsetKey) {
        // The output is 2 * lengthKey + 1 bytes long. size is then reduced by one and serves as
        // the last index, so with lengthKey 0 the name has one byte.
        int size = 2 * lengthKey;
        size++;
        // The first byte is 3 * seed + 112: seed 0 gives 112 and seed 1 gives 115.
        int value = 3 * seed;
        value += 112;
        int pos = -1;
        // Entries are read from index 3 * offsetKey + 4 onward, one per byte after the first.
        int cursor = 3 * offsetKey;
        cursor += 4;
        byte[] table = nameBytes;
        byte[] output = new byte[size];
        size--;
        int left = 0;
        int right = 0;
        int emit;
        // If no table exists, the first pass skips emitting and seeds the sum from cursor and size
        // instead of from table entries.
        if (table == null) {
            left = cursor;
            right = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            // Each emit writes the running value as a byte and returns once the last index is
            // filled. Otherwise it queues the next table entry as the increment.
            if (emit != 0) {
                pos++;
                output[pos] = (byte) value;
                if (pos == size) {
                    // The hibyte String constructor makes each char the unsigned byte value with a
                    // zero high byte.
                    return new String(output, 0);
                }
                left = value;
                right = table[cursor];
                emit = 0;
                continue;
            }
            cursor++;
            // The next byte is the previous byte plus the table entry, and cursor moves forward
            // one entry per byte.
            value = left + right;
            emit = 1;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns the cast to T into a no-op, so any Throwable is rethrown unchanged
        // and unchecked. The RuntimeException return type exists only so callers can write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
