/*
 * Supplies Room with the version-1 schema hooks for the SDS database: creating, dropping,
 * validating and opening it, and forwarding each event to the callbacks registered on the owning
 * database. Every SQL statement, column key, column name, column type and table name is built at
 * runtime by decodeString or decodeChars, which write into a one-element array; the result is
 * interned before use. Both decoders resolve their helper methods by reflection and keep them in
 * ReflectiveBridge.cacheByKey under fixed integer keys, so only the first call per key pays for
 * the lookup. onOpen works through dispatch and handleOpen rather than directly. Static counters
 * are rewritten by most hooks and only choose which of two branches runs.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.guard.runtime.CharCursor;
import com.guard.runtime.StringCursor;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Room open-helper delegate for the SDS database. SQL statements, table and column
 * names are decoded at runtime.
 */
final class OrigoSdsDatabase_Impl$5 extends RoomOpenHelper.Delegate {
    /**
     * The owning database, set once in the constructor; its callback lists and open steps are
     * reached only through its access$ methods.
     */
    private OrigoSdsDatabase_Impl databaseImpl;
    /**
     * XORed with the shared long constant and added to table indexes in decodeString; also passed
     * as the second argument of the reflective position lookup.
     */
    private static int indexOffset;
    /**
     * Passed to the reflective length lookup in decodeString, and XORed with the long constant to
     * offset the count read from a table.
     */
    private static int valueOffset;
    /**
     * Handed as the third argument to the reflective helper that produces the first character of
     * each decodeString result.
     */
    private static int charSeed;
    /**
     * Source table for decodeString whenever the length lookup returns -1; each read byte is XORed
     * with the long constant before use.
     */
    private static byte[] byteTable;
    /**
     * Read by decodeString in place of byteTable when byteTable is null.
     */
    private static short[] shortTable;
    /**
     * Combined with a second constant and XORed into every value decodeChars gets back from its
     * reflective mapping call.
     */
    private static long charKey;
    /**
     * findPos and findCount are rewritten modulo 128 by the callback methods; only the parity of
     * each new sum is read, to pick a branch.
     */
    private static int findPos;
    private static int findCount;
    /**
     * decodeCount and decodePos play the same role as findPos and findCount, but inside the two
     * decoders.
     */
    private static int decodeCount;
    private static int decodePos;
    /**
     * Filled by initNameTable and read by decryptName to build reflective method names; nameSeed
     * is set alongside it.
     */
    private static byte[] nameTable;
    private static int nameSeed;

    static {
        // The static block runs once at class initialization, so every static field is set before
        // any constructor or decoder call can read it.
        initNameTable();
        decodeCount = 0;
        decodePos = 1;
        findPos = 0;
        findCount = 1;
        // These offsets and the key below feed every decode; changing any of them changes every
        // string the class produces.
        indexOffset = 1550971961;
        valueOffset = 1664022084;
        charSeed = 1501375795;
        byteTable = new byte[]{};
        charKey = 2974192735967422364L;
    }

    /**
     * Called by the owning database; the reference is kept so the hooks can reach its callback
     * lists.
     */
    OrigoSdsDatabase_Impl$5(OrigoSdsDatabase_Impl impl) {
        // Version 1 is the schema version Room compares with the version stored in the file to
        // choose between create, open and migrate.
        super(1);
        databaseImpl = impl;
    }

    /**
     * Room calls this only when the database file is new; it runs three decoded statements on the
     * given database, one after another.
     */
    public final void createAllTables(@NonNull SupportSQLiteDatabase database) {
        int ignored = 2 % 2;
        // Counter update whose parity test does nothing here; it leaves findPos changed for the
        // next hook.
        int step = findCount + 93;
        findPos = step % 128;
        if (step % 2 != 0) {}
        // Each decodeString argument is a constant plus a platform value that is zero for these
        // inputs; normalizeMetaState(0) and Color.argb(0,0,0,0) add nothing, so firstStart is
        // -174604349.
        int firstStart = -174604349 - KeyEvent.normalizeMetaState(0);
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Object[] firstSql;
        decodeString(firstStart, -258250996 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                -892813743 + Color.argb(0, 0, 0, 0), (short) (-108 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
                (byte) (83 - (ViewConfiguration.getFadingEdgeLength() >> 16)), firstSql = new Object[1]);
        // If decoding throws, rethrow propagates the error and the remaining statements are not
        // run.
        database.execSQL(((String) firstSql[0]).intern());
        float maxVolume = AudioTrack.getMaxVolume();
        // The sign of the maximum volume maps to -1, 0 or 1; AudioTrack.getMaxVolume() returns
        // 1.0f, so secondStart is -174604205.
        int secondStart = -174604204 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        int secondBase = -258250996 + Color.red(0);
        float length = PointF.length(0.0F, 0.0F);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] secondSql;
        // The length key is shifted by the sign of PointF.length(0,0), which is 0.0, so it stays
        // -892813800.
        decodeString(secondStart, secondBase, -892813800 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                (short) (115 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                (byte) (-9 + TextUtils.indexOf("", "", 0, 0)), secondSql = new Object[1]);
        database.execSQL(((String) secondSql[0]).intern());
        int thirdStart = -174604118 - TextUtils.getOffsetBefore("", 0);
        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] thirdSql;
        decodeString(thirdStart, -258250991 + (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1),
                -892813782 + TextUtils.indexOf("", "", 0), (short) (73 + (ViewConfiguration.getEdgeSlop() >> 16)),
                (byte) (-73 + (ViewConfiguration.getPressedStateDuration() >> 16)), thirdSql = new Object[1]);
        // Third and last statement of the create step; Room runs onCreate only after this method
        // returns.
        database.execSQL(((String) thirdSql[0]).intern());
        // Closing counter update; the parity chosen here decides which return path runs.
        int endStep = findPos + 29;
        findCount = endStep % 128;
        switch (endStep % 2 == 0 ? 83 : 46) {
            case 46:
                return;
            default:
                try {
                    int trap = ((Object[]) null).length;
                    return;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Room calls this after createAllTables; it forwards the event to every callback in the list
     * from access$700, in list order.
     */
    public final void onCreate(@NonNull SupportSQLiteDatabase database) {
        int ignored = 2 % 2;
        // The parity of step only decides whether the list is fetched inside a try block or
        // through a switch; both fetch the same list.
        int step = findCount + 49;
        findPos = step % 128;
        // The labelled block lets a null callback list jump straight to the closing counter
        // update, skipping the loop.
        notifyCallbacks: {
            List callbacks;
            if (step % 2 != 0) {
                List checked = callbacks = OrigoSdsDatabase_Impl.access$700(databaseImpl);
                try {
                    int trap = 59 / 0;
                    if (checked == null) {
                        break notifyCallbacks;
                    }
                } catch (Throwable thrown) {
                    throw thrown;
                }
            } else {
                // Case 0 is a null list, which means no callbacks are registered, so nothing is
                // notified.
                switch ((callbacks = OrigoSdsDatabase_Impl.access$700(databaseImpl)) != null ? 1 : 0) {
                    case 0:
                        break notifyCallbacks;
                    default:
                        break;
                }
            }
            // Each element is cast to RoomDatabase.Callback; any other element type would fail
            // with ClassCastException.
            Iterator iterator = callbacks.iterator();
            int pad = 2 % 2;
            while (iterator.hasNext()) {
                int loopStep = findCount + 35;
                findPos = loopStep % 128;
                if (loopStep % 2 != 0) {}
                ((RoomDatabase.Callback) iterator.next()).onCreate(database);
            }
        }
        // Closing counter update; only its parity is read, to choose the return path.
        int endStep = findCount + 63;
        findPos = endStep % 128;
        switch (endStep % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return;
        }
    }

    /**
     * Packs this delegate and the database into an array and routes it through dispatch to
     * handleOpen, which does the real open work.
     */
    public final void onOpen(@NonNull SupportSQLiteDatabase database) {
        // In int arithmetic the second product wraps to the exact negative of the first, and
        // dispatch uses neither value for its choice.
        dispatch(new Object[]{this, database}, 1450465181 * 1219715150, -1450465181 * 1219715150,
                System.identityHashCode(this));
    }

    /**
     * Removes FTS sync triggers through Room's DBUtil before a migration runs.
     */
    public final void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        int ignored = 2 % 2;
        int step = findCount + 85;
        findPos = step % 128;
        // Both cases make the same dropFtsSyncTriggers call; the counter's parity only chooses
        // which case runs it.
        switch (step % 2 != 0 ? 22 : 26) {
            case 22:
                DBUtil.dropFtsSyncTriggers(db);
                try {
                    int trap = 50 / 0;
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                DBUtil.dropFtsSyncTriggers(db);
                break;
        }
        // Closing counter update, as in the other hooks.
        int endStep = findCount + 51;
        findPos = endStep % 128;
        switch (endStep % 2 != 0 ? 68 : 57) {
            case 57:
                return;
            default:
                try {
                    int trap = ((Object[]) null).length;
                    return;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Room calls this for a destructive migration: it runs one decoded statement, then tells each
     * callback from access$600 through onDestructiveMigration.
     */
    public final void dropAllTables(@NonNull SupportSQLiteDatabase database) {
        int ignored = 2 % 2;
        int step = findPos + 115;
        findCount = step % 128;
        if (step % 2 == 0) {}
        // The start index is a constant shifted by MotionEvent.axisFromString on an empty name.
        int dropStart = -174604014 - MotionEvent.axisFromString("");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // elapsedRealtime counts milliseconds since boot and is positive on a running device, so
        // its sign term is 1 and dropBase is -258250995.
        int dropBase = -258250994 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        int dropLength = -892813854 - ExpandableListView.getPackedPositionGroup(0L);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] dropSql;
        decodeString(dropStart, dropBase, dropLength, (short) (126 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                (byte) (112 - View.combineMeasuredStates(0, 0)), dropSql = new Object[1]);
        // The statement runs before any callback is told, so callbacks see the database after the
        // drop.
        database.execSQL(((String) dropSql[0]).intern());
        List callbacks;
        // A null list skips the loop and the method ends with no notifications.
        switch ((callbacks = OrigoSdsDatabase_Impl.access$600(databaseImpl)) != null ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    // Callbacks are told in list order; the loop ends through the return at case 5
                    // once the iterator is exhausted.
                    Iterator iterator = callbacks.iterator();
                    int iterStep = findPos + 77;
                    findCount = iterStep % 128;
                    if (iterStep % 2 == 0) {
                        int pad = 5 / 3;
                    } else {
                        int pad = 2 % 2;
                    }
                    while (true) {
                        // Codes 65 and 5 stand for hasNext being true and false.
                        switch (iterator.hasNext() ? 65 : 5) {
                            case 5:
                                return;
                            default:
                                {
                                    // Counter updates around each call only rotate findPos and
                                    // findCount; they do not change which callback runs next.
                                    int loopStep = findCount + 61;
                                    findPos = loopStep % 128;
                                    if (loopStep % 2 != 0) {}
                                    ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(database);
                                    int afterStep = findPos + 51;
                                    findCount = afterStep % 128;
                                    if (afterStep % 2 == 0) {}
                                    int loopPad = 2 % 2;
                                    continue;
                                }
                        }
                    }
                }
        }
    }

    /**
     * No post-migration work is done here; only findPos is advanced.
     */
    public final void onPostMigrate(@NonNull SupportSQLiteDatabase database) {
        int ignored = 2 % 2;
        int step = findCount + 103;
        findPos = step % 128;
        if (step % 2 != 0) {}
    }

    /**
     * Builds the expected table description with three columns and compares it with what
     * TableInfo.read finds in the database, returning an invalid result with a message when they
     * differ.
     */
    @NonNull
    public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        int ignored = 2 % 2;
        // Capacity 3 matches the three columns placed in the map.
        HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
        int firstStart = -174603980 + View.combineMeasuredStates(0, 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        int firstBase = -258250962 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        int firstLength = -892813880 + Color.green(0);
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] firstKeyOut;
        decodeString(firstStart, firstBase, firstLength, (short) (121 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                (byte) (-76 - (android.os.Process.myPid() >> 22)), firstKeyOut = new Object[1]);
        // The map key and the column name are decoded separately, each with its own set of
        // arguments.
        String firstKey = ((String) firstKeyOut[0]).intern();
        Object[] firstNameOut;
        decodeString(-174603980 - KeyEvent.keyCodeFromString(""), -258250963 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                -892813880 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                (short) (122 + TextUtils.lastIndexOf("", '0', 0, 0)), (byte) (-76 - View.resolveSize(0, 0)),
                firstNameOut = new Object[1]);
        // This call's start is -174603980 shifted by KeyEvent.keyCodeFromString on an empty name.
        String firstName = ((String) firstNameOut[0]).intern();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int typeStart = -174603972 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        int typeBase = -258250990 + (ViewConfiguration.getFadingEdgeLength() >> 16);
        float typeFloat = TypedValue.complexToFloat(0);
        Object[] firstTypeOut;
        decodeString(typeStart, typeBase, -892813881 - (typeFloat > 0.0F ? 1 : typeFloat == 0.0F ? 0 : -1),
                (short) (11 + (android.os.Process.myPid() >> 22)), (byte) (-90 - KeyEvent.getDeadChar(0, 0)),
                firstTypeOut = new Object[1]);
        // Arguments are name, type, not-null true, primary key position 1, no default value, and
        // createdFrom 1, which marks the column as declared by the entity; this is the only
        // primary key column.
        columns.put(firstKey, new TableInfo.Column(firstName, ((String) firstTypeOut[0]).intern(), true, 1, null, 1));
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] secondKeyOut;
        // Thread CPU time is never below zero, so it is always greater than -1, the sign term is 1
        // and the seed is 26107.
        decodeChars("",
                26106 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                secondKeyOut = new Object[1]);
        String secondKey = ((String) secondKeyOut[0]).intern();
        Object[] secondNameOut;
        // TextUtils.indexOf finds no '0' in an empty string and returns -1, so this seed is also
        // 26107, the same as the second column's key.
        decodeChars("", 26108 + TextUtils.indexOf("", '0', 0), secondNameOut = new Object[1]);
        String secondName = ((String) secondNameOut[0]).intern();
        Object[] secondTypeOut;
        // MeasureSpec.getSize(0) is 0, so the type seed is 7537.
        decodeChars("", 7537 - View.MeasureSpec.getSize(0), secondTypeOut = new Object[1]);
        // Not-null, primary key position 0 (not part of the key), no default, declared by the
        // entity.
        columns.put(secondKey, new TableInfo.Column(secondName, ((String) secondTypeOut[0]).intern(), true, 0, null, 1));
        Object[] thirdKeyOut;
        // Color.argb(0,0,0,0) is 0, so the seed is 1543.
        decodeChars("", 1543 + Color.argb(0, 0, 0, 0), thirdKeyOut = new Object[1]);
        String thirdKey = ((String) thirdKeyOut[0]).intern();
        Object[] thirdNameOut;
        // The group of packed position 0 is 0, so the name uses the same seed 1543 as the key.
        decodeChars("", 1543 + ExpandableListView.getPackedPositionGroup(0L), thirdNameOut = new Object[1]);
        String thirdName = ((String) thirdNameOut[0]).intern();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] thirdTypeOut;
        // For a positive process CPU time the sign term is 1 and the seed is 7537, the same as the
        // second column's type seed.
        decodeChars("", 7538 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                thirdTypeOut = new Object[1]);
        columns.put(thirdKey, new TableInfo.Column(thirdName, ((String) thirdTypeOut[0]).intern(), true, 0, null, 1));
        // Both sets are empty, so the expected table declares no foreign keys and no indices.
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        Object[] tableNameOut;
        // The expected table name and the name passed to TableInfo.read both start from seed
        // 49069.
        decodeChars("", 49069 + (ViewConfiguration.getKeyRepeatTimeout() >> 16), tableNameOut = new Object[1]);
        TableInfo expected = new TableInfo(((String) tableNameOut[0]).intern(), columns, foreignKeys, indices);
        Object[] readNameOut;
        decodeChars("", 49069 - KeyEvent.keyCodeFromString(""), readNameOut = new Object[1]);
        // TableInfo.read reads the table's current schema from the open database, so the
        // comparison checks the file, not the code.
        TableInfo existing = TableInfo.read(db, ((String) readNameOut[0]).intern());
        // Any difference in name, columns, foreign keys or indices fails validation, and Room
        // reports the message built here.
        if (!expected.equals(existing)) {
            StringBuilder builder = new StringBuilder();
            int messageStart = -174603968 - TextUtils.lastIndexOf("", '0', 0);
            // Color.rgb(0,0,0) is opaque black, 0xFF000000 or -16777216, so messageBase is
            // -275028168 + 16777216 = -258250952.
            int messageBase = -275028168 - Color.rgb(0, 0, 0);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] expectedLabel;
            decodeString(messageStart, messageBase, -892813816 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                    (short) (-37 - View.getDefaultSize(0, 0)), (byte) (-79 + (android.os.Process.myPid() >> 22)),
                    expectedLabel = new Object[1]);
            // The message is a decoded label, the expected description, a second decoded label and
            // the found description, in that order.
            StringBuilder message = builder.append(((String) expectedLabel[0]).intern()).append(expected);
            Object[] foundLabel;
            decodeChars("", 21139 + View.MeasureSpec.makeMeasureSpec(0, 0), foundLabel = new Object[1]);
            return new RoomOpenHelper.ValidationResult(false,
                    message.append(((String) foundLabel[0]).intern()).append(existing).toString());
        }
        // A valid result carries no message.
        RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(true, null);
        // Counter update on the success path only; it does not affect the returned result.
        int step = findPos + 61;
        findCount = step % 128;
        if (step % 2 == 0) {}
        return result;
    }

    // Runs the open steps and notifies the registered callbacks.
    private static Object handleOpen(Object[] args) {
        // The array layout is set by onOpen: index 0 is the delegate, index 1 the database being
        // opened.
        OrigoSdsDatabase_Impl$5 delegate = (OrigoSdsDatabase_Impl$5) args[0];
        SupportSQLiteDatabase database = (SupportSQLiteDatabase) args[1];
        int ignored = 2 % 2;
        // Both open steps on the owning database run before any callback, so callbacks see the
        // database after these steps.
        OrigoSdsDatabase_Impl.access$800(delegate.databaseImpl, database);
        OrigoSdsDatabase_Impl.access$900(delegate.databaseImpl, database);
        List callbacks;
        // A null list from access$1000 skips the loop and handleOpen returns null.
        switch ((callbacks = OrigoSdsDatabase_Impl.access$1000(delegate.databaseImpl)) != null ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int step = findCount + 37;
                    findPos = step % 128;
                    if (step % 2 != 0) {}
                    // Callbacks are told in list order; the counter updates around the loop do not
                    // change that order.
                    Iterator iterator = callbacks.iterator();
                    int next = findPos + 83;
                    findCount = next % 128;
                    switch (next % 2 == 0 ? 0 : 1) {
                        case 1:
                            {
                                int pad = 2 % 2;
                                break;
                            }
                        default:
                            {
                                int pad = 4 >>> 5;
                                break;
                            }
                    }
                    // Codes 69 and 70 stand for hasNext being true and false; case 69 calls onOpen
                    // on the next callback.
                    while (true) {
                        switch (iterator.hasNext() ? 69 : 70) {
                            case 69:
                                {
                                    int loopStep = findCount + 95;
                                    findPos = loopStep % 128;
                                    if (loopStep % 2 != 0) {
                                        ((RoomDatabase.Callback) iterator.next()).onOpen(database);
                                        try {
                                            int trap = 33 / 0;
                                        } catch (Throwable thrown) {
                                            throw thrown;
                                        }
                                    } else {
                                        ((RoomDatabase.Callback) iterator.next()).onOpen(database);
                                    }
                                    int loopPad = 2 % 2;
                                    continue;
                                }
                            default:
                                // The return value is not used by onOpen; null is returned on
                                // every path.
                                return null;
                        }
                    }
                }
        }
        // Reached only when the callback list was null.
        return null;
    }

    // The switch has only a default branch, so every call ends in handleOpen.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // The arithmetic depends on first, second and third, but with only a default case every
        // value leads to the same call.
        switch (70 * first + -68 * second + 69 * (~(~first | ~second | third) | ~(first | second | third))
                + -69 * (~(~first | second) | ~(~first | third) | ~(second | third)) + 69 * ~(~second | first)) {
            default:
                return handleOpen(args);
        }
    }

    // Decodes a string from the static tables and stores it in out[0].
    private static void decodeString(int start, int charBase, int lengthKey, short shift, byte mask, Object[] out) {
        // First a reflective (int, int) lookup on lengthKey and valueOffset gives the character
        // count; -1 means the count and characters come from the static tables instead. A second
        // helper then supplies the first character, and the loop derives each later character from
        // the previous one. Every reflective failure is stored in failure and rethrown after the
        // labelled block.
        try {
            Object[] result = out;
            int ignored = 2 % 2;
            int startIndex = start;
            int previousBase = charBase;
            int lengthSeed = lengthKey;
            short step = shift;
            byte xorMask = mask;
            // The cursor carries the read index, the loop position and the previous and current
            // characters between the helper call and the loop.
            StringCursor cursor = new StringCursor();
            StringBuilder builder = new StringBuilder();
            // valueOffset is read once here, so the whole decode uses one value.
            int offset = valueOffset;
            Throwable failure;
            decode: {
                int count;
                int lookupState;
                try {
                    Object[] args = new Object[2];
                    args[1] = offset;
                    args[0] = lengthSeed;
                    // Key -89496303 is shared with the position lookup further down; whichever
                    // call stores first fixes the Method both reuse.
                    Object cached = ReflectiveBridge.cacheByKey.get(-89496303);
                    Object lookup;
                    if (cached != null) {
                        lookup = cached;
                    } else {
                        // On a cache miss the class is resolved through
                        // ReflectiveBridge.dispatchTriple and the method found by a name from
                        // decryptName with two int parameters, then cached.
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class type = (Class) ReflectiveBridge.dispatchTriple(20 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                (char) (7648 - (ViewConfiguration.getScrollBarSize() >> 8)),
                                571 - TextUtils.indexOf("", '0', 0));
                        byte nameLength = (byte) 0;
                        byte nameIndex = (byte) nameLength;
                        Method method = type.getMethod(decryptName(nameLength, nameIndex, (byte) (nameIndex + 1)), int.class, int.class);
                        ReflectiveBridge.cacheByKey.put(-89496303, method);
                        lookup = method;
                    }
                    // The unboxing cast assumes the method returns an Integer.
                    count = (Integer) ((Method) lookup).invoke(null, args);
                    // State 0 marks the -1 answer, the only case that turns on the table path.
                    lookupState = count == -1 ? 0 : 1;
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int useTableFlag;
                switch (lookupState) {
                    case 0:
                        {
                            useTableFlag = 1;
                            int counter = decodeCount + 5;
                            decodePos = counter % 128;
                            if (counter % 2 == 0) {}
                            int pad = 2 % 2;
                            break;
                        }
                    default:
                        useTableFlag = 0;
                        break;
                }
                int useTable = useTableFlag;
                // Table path: the count is read from byteTable, or shortTable when byteTable is
                // null, and useTable adds one to the start index later.
                if (useTable != 0) {
                    byte[] table = byteTable;
                    // Each byte of byteTable is passed through a reflective int-to-byte method
                    // into a new array of the same length; byteTable itself is left unchanged.
                    if (table != null) {
                        byte[] source = table;
                        int length = source.length;
                        // A fresh array per call, so concurrent decodes never write into a shared
                        // buffer.
                        byte[] decoded = new byte[length];
                        int index = 0;
                        // The counter's parity chooses between two copies of the same mapping
                        // step.
                        while (index < length) {
                            int counter = decodePos + 43;
                            decodeCount = counter % 128;
                            if (counter % 2 != 0) {
                                int target = index;
                                byte value = source[index];
                                byte mapped;
                                try {
                                    Object[] args = {(int) value};
                                    Object cached = ReflectiveBridge.cacheByKey.get(64917061);
                                    Object lookup;
                                    if (cached != null) {
                                        lookup = cached;
                                    } else {
                                        int classKey = 27 - Drawable.resolveOpacity(0, 0);
                                        char classChar = (char) (29692 + Color.blue(0));
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Class type = (Class) ReflectiveBridge.dispatchTriple(classKey, classChar,
                                                373
                                                + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                                        byte nameLength = (byte) 0;
                                        byte nameIndex = (byte) nameLength;
                                        Method method = type.getMethod(decryptName(nameLength, nameIndex, (byte) nameIndex), int.class);
                                        ReflectiveBridge.cacheByKey.put(64917061, method);
                                        lookup = method;
                                    }
                                    // Key 64917061 caches the mapping method, so the reflective
                                    // lookup runs at most once per cache.
                                    mapped = (Byte) ((Method) lookup).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decoded[target] = mapped;
                                index -= 0;
                                continue;
                            }
                            int target = index;
                            byte value = source[index];
                            byte mapped;
                            try {
                                Object[] args = {(int) value};
                                Object cached = ReflectiveBridge.cacheByKey.get(64917061);
                                Object lookup;
                                if (cached != null) {
                                    lookup = cached;
                                } else {
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class type = (Class) ReflectiveBridge.dispatchTriple(27
                                            + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                            (char) (29692 + View.getDefaultSize(0, 0)),
                                            373 - android.os.Process.getGidForName(""));
                                    byte nameLength = (byte) 0;
                                    byte nameIndex = (byte) nameLength;
                                    Method method = type.getMethod(decryptName(nameLength, nameIndex, (byte) nameIndex), int.class);
                                    ReflectiveBridge.cacheByKey.put(64917061, method);
                                    lookup = method;
                                }
                                mapped = (Byte) ((Method) lookup).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decoded[target] = mapped;
                            index++;
                        }
                        // The mapped copy only decides which branch follows; the count below is
                        // read from rawTable, the unmapped byteTable.
                        table = decoded;
                    }
                    // When byteTable is null, table stays null and the count comes from shortTable
                    // instead.
                    if (table != null) {
                        byte[] rawTable = byteTable;
                        int offsetKey = indexOffset;
                        int position;
                        try {
                            Object[] args = new Object[2];
                            args[1] = offsetKey;
                            args[0] = startIndex;
                            Object cached = ReflectiveBridge.cacheByKey.get(-89496303);
                            Object lookup;
                            if (cached != null) {
                                lookup = cached;
                            } else {
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class type = (Class) ReflectiveBridge.dispatchTriple(18
                                        + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                        (char) (7648 + Color.red(0)), 573 + TextUtils.lastIndexOf("", '0', 0, 0));
                                byte nameLength = (byte) 0;
                                byte nameIndex = (byte) nameLength;
                                Method method = type.getMethod(decryptName(nameLength, nameIndex, (byte) (nameIndex + 1)), int.class, int.class);
                                ReflectiveBridge.cacheByKey.put(-89496303, method);
                                lookup = method;
                            }
                            // The reflective lookup turns startIndex and indexOffset into the
                            // table position that holds the count.
                            position = (Integer) ((Method) lookup).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // The count is the table byte XORed with the long constant, plus
                        // valueOffset XORed with the same constant, truncated to a byte.
                        count = (byte) ((byte) (int) (rawTable[position] ^ 0xbb1dfb05619b404L)
                                + (int) (valueOffset ^ 0xbb1dfb05619b404L));
                    } else {
                        // The index adds startIndex to indexOffset XORed with the long constant;
                        // the result is truncated to a short.
                        count = (short) ((short) (int) (shortTable[startIndex
                                + (int) (indexOffset ^ 0xbb1dfb05619b404L)] ^ 0xbb1dfb05619b404L)
                                + (int) (valueOffset ^ 0xbb1dfb05619b404L));
                        int counter = decodePos + 89;
                        decodeCount = counter % 128;
                        if (counter % 2 != 0) {
                            int unusedSum = 3 + 4;
                        } else {
                            int unusedSum = 2 % 2;
                        }
                    }
                }
                // A count of zero or less ends the decode with a string of no characters.
                switch (count > 0 ? 0 : 1) {
                    case 0:
                        {
                            // Worked example: start 10, count 5 and an XORed indexOffset of 0 give
                            // baseIndex 13, or 14 on the table path after extra is added.
                            int baseIndex = startIndex + count - 2 + (int) (indexOffset ^ 0xbb1dfb05619b404L);
                            int extra;
                            if (useTable != 0) {
                                int counter = decodeCount + 31;
                                decodePos = counter % 128;
                                if (counter % 2 == 0) {}
                                extra = 1;
                            } else {
                                extra = 0;
                            }
                            // The index is set before the helper call so the helper reads its
                            // first value from the correct place.
                            cursor.index = baseIndex + extra;
                            byte xorValue = xorMask;
                            int seedValue = charSeed;
                            Object appended;
                            try {
                                Object[] args = new Object[4];
                                args[3] = builder;
                                args[2] = seedValue;
                                args[1] = previousBase;
                                args[0] = cursor;
                                // Key 1964651894 caches the four-argument helper that takes the
                                // cursor, charBase, charSeed and the builder.
                                Object cached = ReflectiveBridge.cacheByKey.get(1964651894);
                                Object lookup;
                                if (cached != null) {
                                    lookup = cached;
                                } else {
                                    Class type = (Class) ReflectiveBridge.dispatchTriple(20
                                            + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                            (char) TextUtils.getOffsetAfter("", 0), 1201 - KeyEvent.getDeadChar(0, 0));
                                    byte nameLength = (byte) 0;
                                    byte nameIndex = (byte) nameLength;
                                    Method method = type.getMethod(decryptName(nameLength, nameIndex, (byte) (nameIndex + 3)), Object.class, int.class,
                                            int.class, Object.class);
                                    ReflectiveBridge.cacheByKey.put(1964651894, method);
                                    lookup = method;
                                }
                                // The helper's return is used as a StringBuilder and
                                // cursor.current is appended to it as the first character.
                                appended = ((Method) lookup).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            ((StringBuilder) appended).append(cursor.current);
                            // The previous character is the base for the next character, so each
                            // character depends on the one before.
                            cursor.previous = cursor.current;
                            // A second mapped copy of byteTable is made only to test whether a
                            // table exists; its contents are not read.
                            byte[] table = byteTable;
                            switch (table != null ? 0 : 1) {
                                case 1:
                                    break;
                                default:
                                    {
                                        byte[] source = table;
                                        int length = source.length;
                                        byte[] decoded = new byte[length];
                                        int index = 0;
                                        int pad = 2 % 2;
                                        while (index < length) {
                                            int counter = decodeCount + 95;
                                            decodePos = counter % 128;
                                            if (counter % 2 == 0) {
                                                decoded[index] = (byte) (int) (source[index] / 842700553746756612L);
                                                index %= 0;
                                                continue;
                                            }
                                            decoded[index] = (byte) (int) (source[index] ^ 0xbb1dfb05619b404L);
                                            index++;
                                        }
                                        table = decoded;
                                        break;
                                    }
                            }
                            // hasTable selects byteTable or shortTable for every character in the
                            // loop.
                            int hasTable = table != null ? 1 : 0;
                            // Position starts at 1 because the first character is already in the
                            // builder, so a count of 5 gives 1 character from the helper and 4
                            // from this loop.
                            cursor.position = 1;
                            while (cursor.position < count) {
                                if (hasTable != 0) {
                                    int counter = decodePos + 89;
                                    decodeCount = counter % 128;
                                    if (counter % 2 != 0) {
                                        byte[] rawTable = byteTable;
                                        int current = cursor.index;
                                        cursor.index = current >> 1;
                                        byte value = (byte) (int) (rawTable[current] % 842700553746756612L);
                                        cursor.current = (char) (cursor.previous + ((byte) (value % step) ^ xorValue));
                                    } else {
                                        // The byte at cursor.index is read and the index then
                                        // decremented, so characters come from the table in
                                        // descending order; each is the previous character plus
                                        // ((value + step) XOR mask).
                                        byte value = (byte) (int) (byteTable[cursor.index--] ^ 0xbb1dfb05619b404L);
                                        cursor.current = (char) (cursor.previous + ((byte) (value + step) ^ xorValue));
                                    }
                                    int loopPad = 2 % 2;
                                } else {
                                    // Same rule as the byte branch, read from shortTable with a
                                    // short-sized sum.
                                    short value = (short) (int) (shortTable[cursor.index--] ^ 0xbb1dfb05619b404L);
                                    cursor.current = (char) (cursor.previous + ((short) (value + step) ^ xorValue));
                                }
                                builder.append(cursor.current);
                                cursor.previous = cursor.current;
                                cursor.position++;
                            }
                            // The decoded string goes into the caller's one-element array; the
                            // method itself returns nothing.
                            result[0] = builder.toString();
                            return;
                        }
                    default:
                        // The builder is empty here, so the caller receives a string with no
                        // characters.
                        result[0] = builder.toString();
                        return;
                }
            }
            // Reflection wraps a helper's exception in InvocationTargetException, so the cause is
            // thrown when present and the failure itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    // Decodes the characters of encoded with the given seed and stores the result in out[0].
    private static void decodeChars(String encoded, int seed, Object[] out) {
        try {
            // The string becomes a char array, and each char is mapped on its own in the first
            // loop.
            Object source = encoded;
            Object[] result = out;
            int ignored = 2 % 2;
            int counter = decodePos + 49;
            decodeCount = counter % 128;
            if (counter % 2 != 0) {
                int missing;
                try {
                    ((Object) null).hashCode();
                    missing = source != null ? 0 : 1;
                } catch (Throwable thrown) {
                    throw thrown;
                }
                switch (missing) {
                    case 0:
                        source = ((String) source).toCharArray();
                        break;
                    default:
                        break;
                }
            } else if (source != null) {
                source = ((String) source).toCharArray();
            }
            // One result value per input char, so the output string has the same length as the
            // input.
            char[] chars = (char[]) source;
            int seedValue = seed;
            // The cursor holds the seed and the current index, and is passed to both reflective
            // helpers.
            CharCursor cursor = new CharCursor();
            cursor.seed = seedValue;
            // A long per char, because the mapping helper returns a Long before the XOR.
            long[] values = new long[chars.length];
            cursor.index = 0;
            int loopPad = 2 % 2;
            while (true) {
                Throwable failure;
                decode: switch (cursor.index < chars.length ? 0 : 1) {
                    case 0:
                        {
                            int position = cursor.index;
                            char value = chars[cursor.index];
                            long mapped;
                            try {
                                Object[] args = new Object[3];
                                args[2] = cursor;
                                args[1] = cursor;
                                args[0] = (int) value;
                                // Key 3800629 caches the mapping method taking the char and the
                                // cursor twice.
                                Object cached = ReflectiveBridge.cacheByKey.get(3800629);
                                Object lookup;
                                if (cached != null) {
                                    lookup = cached;
                                } else {
                                    Class type = (Class) ReflectiveBridge.dispatchTriple(27
                                            + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            (char) (29743 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                                            996 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                                    byte nameLength = (byte) 0;
                                    byte nameIndex = (byte) nameLength;
                                    Method method = type.getMethod(decryptName(nameLength, nameIndex, (byte) (nameIndex | 0xd)), int.class, Object.class,
                                            Object.class);
                                    ReflectiveBridge.cacheByKey.put(3800629, method);
                                    lookup = method;
                                }
                                // The unboxing cast assumes the method returns a Long.
                                mapped = (Long) ((Method) lookup).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            // The mapped value is XORed with charKey XOR a fixed constant, one key
                            // for every char.
                            values[position] = mapped ^ (charKey ^ 0x3869ca66c53ccf15L);
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                // Nothing in this method increments cursor.index, so the loop
                                // advances only through this call under key 1049858680.
                                Object cached = ReflectiveBridge.cacheByKey.get(1049858680);
                                Object lookup;
                                if (cached != null) {
                                    lookup = cached;
                                } else {
                                    Class type = (Class) ReflectiveBridge.dispatchTriple(19 - TextUtils.indexOf("", ""),
                                            (char) (22312 + (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                            1277 - KeyEvent.normalizeMetaState(0));
                                    byte nameLength = (byte) 0;
                                    byte nameIndex = (byte) nameLength;
                                    Method method = type.getMethod(decryptName(nameLength, nameIndex, (byte) (nameIndex | 0x12)), Object.class,
                                            Object.class);
                                    ReflectiveBridge.cacheByKey.put(1049858680, method);
                                    lookup = method;
                                }
                                ((Method) lookup).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            int step = decodeCount + 59;
                            decodePos = step % 128;
                            if (step % 2 == 0) {
                                int pad = 4 >> 3;
                                continue;
                            }
                            int pad = 2 % 2;
                            continue;
                        }
                    default:
                        {
                            // Second phase: each long is narrowed to a char, keeping its low 16
                            // bits.
                            char[] decoded = new char[values.length];
                            // Reset needed because the first phase left the index at the end of
                            // the input.
                            cursor.index = 0;
                            int step = decodeCount + 31;
                            decodePos = step % 128;
                            if (step % 2 == 0) {
                                int pad = 4 + 4;
                            } else {
                                int pad = 2 % 2;
                            }
                            while (true) {
                                // The loop stops when the index reaches the input length, so the
                                // output always has exactly that many chars.
                                switch (cursor.index < chars.length ? 0 : 1) {
                                    case 0:
                                        // The same advance call as in the first phase moves
                                        // cursor.index to the next char.
                                        decoded[cursor.index] = (char) (int) values[cursor.index];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = cursor;
                                            args[0] = cursor;
                                            Object cached = ReflectiveBridge.cacheByKey.get(1049858680);
                                            Object lookup;
                                            if (cached != null) {
                                                lookup = cached;
                                            } else {
                                                Class type = (Class) ReflectiveBridge.dispatchTriple(20
                                                        + (byte) KeyEvent.getModifierMetaStateMask(),
                                                        (char) (22312
                                                        + (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                                        1276 - ExpandableListView.getPackedPositionChild(0L));
                                                byte nameLength = (byte) 0;
                                                byte nameIndex = (byte) nameLength;
                                                Method method = type.getMethod(decryptName(nameLength, nameIndex, (byte) (nameIndex | 0x12)),
                                                        Object.class, Object.class);
                                                ReflectiveBridge.cacheByKey.put(1049858680, method);
                                                lookup = method;
                                            }
                                            ((Method) lookup).invoke(null, args);
                                            continue;
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                    default:
                                        // The result is stored only after both phases finish, so a
                                        // failure leaves out[0] unset.
                                        result[0] = new String(decoded);
                                        return;
                                }
                            }
                        }
                }
                // Same unwrapping as in decodeString: the helper's own exception is thrown when
                // present.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // Turns any throwable into an unchecked throw so the signature stays free of throws
            // clauses.
            throw rethrow(undeclared);
        }
    }

    /**
     * Called first from the static block so nameTable is set before any decryptName call.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 226;
    }

    // Builds a reflective member name from nameTable.
    private static String decryptName(short halfLength, byte tableOffset, byte firstValue) {
        // The first byte of the name is firstValue + 103; with firstValue 0 that is 103, and with
        // firstValue 1 it is 104.
        int value = firstValue;
        value += 103;
        // The name has 2 * halfLength + 1 bytes; every call here passes 0, so each name is one
        // byte long.
        int length = 2 * halfLength;
        length++;
        byte[] table = nameTable;
        int position = -1;
        // Reading starts at index 3 - 2 * tableOffset, advanced by one before each read;
        // tableOffset 0 reads from index 4 onward.
        int tableIndex = 3 - 2 * tableOffset;
        byte[] name = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table, the first emitted value is tableIndex + length instead of firstValue +
        // 103.
        if (table == null) {
            previous = tableIndex;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates between emitting a byte and adding the next table delta, and stops
        // after the last byte, so with length 1 no delta is read.
        while (true) {
            if (emit != 0) {
                position++;
                name[position] = (byte) value;
                tableIndex++;
                if (position == length) {
                    // The String(byte[], int) constructor puts hibyte 0 in the upper 8 bits of
                    // each char, so each char takes its byte value from 0 to 255.
                    return new String(name, 0);
                }
                previous = value;
                // Each later byte is the previous byte plus the next table entry, a running sum
                // over nameTable.
                delta = table[tableIndex];
                emit = 0;
                continue;
            }
            // Reached only when emit is 0, which is where the next byte is formed from previous
            // and delta.
            value = previous + delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable passes; the RuntimeException
        // return type lets callers write throw rethrow(x) so the compiler sees that path end.
        throw (T) thrown;
    }
}
