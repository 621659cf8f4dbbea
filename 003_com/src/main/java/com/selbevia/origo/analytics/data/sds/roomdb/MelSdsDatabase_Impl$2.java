package com.selbevia.origo.analytics.data.sds.roomdb;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.stream.cipher.CharPermuter;
import com.stream.cipher.Counter;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Supplies Room's open-helper callbacks for a schema declared as version 1. It creates and drops
 * tables, passes create, open and destructive-migration events to the owner's registered
 * RoomDatabase.Callback list, and checks one table's layout against the live database. Every SQL
 * statement, table name, column name, column type and message text is built at run time by
 * decryptText or decryptTextWithTable. Each of those writes its result into slot 0 of a
 * one-element Object array, which the caller casts to String and interns. Both decoders reach
 * their per-character steps through methods looked up by reflection and kept in
 * ReflectionBridge.methodCache under fixed integer keys, so only the first use of each key pays
 * for the lookup. The static fields are set once in the static initializer and are shared by all
 * instances.
 */
final class MelSdsDatabase_Impl$2 extends RoomOpenHelper.Delegate {
    /**
     * Enclosing database instance. Every callback reads the owner's callback list and calls its
     * hooks through the static access$ accessors on MelSdsDatabase_Impl, never directly.
     */
    private MelSdsDatabase_Impl owner;
    /**
     * Key for decryptText. It is XORed with a fixed constant before it goes to
     * CharPermuter.splitByMask, and it is passed unchanged as the third argument of the
     * per-character reflective call.
     */
    private static long cipherKey;
    /**
     * Shared character table that decryptTextWithTable slices. Each call maps it into a fresh
     * local array, so the field itself is never reassigned after static initialization.
     */
    private static char[] charBuffer;
    private static int rotationState;
    private static int toggleState;
    private static int counterA;
    private static int counterB;
    /**
     * Byte source that decodeLookup walks to build the names of the reflectively resolved methods.
     */
    private static byte[] lookupTable;
    private static int tableSeed;

    static {
        // Runs first in the static block. It reads none of the fields assigned below, so the order
        // among these assignments does not matter.
        initLookup();
        counterA = 0;
        counterB = 1;
        rotationState = 0;
        toggleState = 1;
        // Class initialization finishes before any instance method can run, so every decoder call
        // sees this key and the character table below already set.
        cipherKey = -6121287064782223084L;
        charBuffer = new char[]{};
    }

    MelSdsDatabase_Impl$2(MelSdsDatabase_Impl impl) {
        // Passes 1 as the schema version this delegate describes.
        super(1);
        owner = impl;
    }

    /**
     * Room calls this when the database file is new. The three statements are decoded and executed
     * in order, so a later statement may depend on objects created by an earlier one.
     */
    public final void createAllTables(SupportSQLiteDatabase _db) {
        int parity = 2 % 2;
        int next = toggleState + 77;
        rotationState = next % 128;
        parity = next % 2;
        // complexToFloat(0) is 0.0, so the sign expression below is 0 and the offset passed is 1 -
        // 0 = 1.
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] firstStatement = new Object[1];
        decryptText("",
                1 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), firstStatement);
        // execSQL runs a single statement, which is why each decoded string is executed on its
        // own.
        _db.execSQL(((String) firstStatement[0]).intern());
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] secondStatement = new Object[1];
        decryptText("",
                zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1, secondStatement);
        _db.execSQL(((String) secondStatement[0]).intern());
        Object[] thirdStatement = new Object[1];
        decryptTextWithTable(new int[]{}, true,
                "",
                thirdStatement);
        _db.execSQL(((String) thirdStatement[0]).intern());
        int next2 = rotationState + 97;
        toggleState = next2 % 128;
        parity = next2 % 2;
    }

    /**
     * Called by Room before it recreates tables during a destructive migration. The drop statement
     * runs first, and registered callbacks are told afterwards.
     */
    public final void dropAllTables(SupportSQLiteDatabase _db) {
        int parity = 2 % 2;
        int next = rotationState + 53;
        toggleState = next % 128;
        parity = next % 2;
        Object[] dropStatement = new Object[1];
        decryptTextWithTable(new int[]{}, false,
                "",
                dropStatement);
        _db.execSQL(((String) dropStatement[0]).intern());
        int index;
        int size;
        // The callback list is optional on the owner. When it is null, tables are still dropped
        // but no callback is notified.
        switch (MelSdsDatabase_Impl.access$600(owner) != null ? 0 : 1) {
            case 0:
                next = rotationState + 89;
                toggleState = next % 128;
                // Both branches start at index 0 and read the same list size, so the parity of the
                // counter does not change which callbacks run.
                switch (next % 2 == 0 ? 7 : 79) {
                    case 7:
                        index = 0;
                        size = MelSdsDatabase_Impl.access$700(owner).size();
                        break;
                    default:
                        index = 0;
                        size = MelSdsDatabase_Impl.access$700(owner).size();
                        break;
                }
                parity = 2 % 2;
                while (index < size) {
                    next = rotationState + 81;
                    toggleState = next % 128;
                    parity = next % 2;
                    ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$800(owner).get(index)).onDestructiveMigration(_db);
                    index++;
                    next = toggleState + 113;
                    rotationState = next % 128;
                    if (next % 2 != 0) {
                        parity = 2 / 4;
                        continue;
                    }
                    parity = 2 % 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after createAllTables on a new database. Registered callbacks get onCreate in list
     * order, and a null list skips them.
     */
    public final void onCreate(SupportSQLiteDatabase _db) {
        int parity = 2 % 2;
        switch (MelSdsDatabase_Impl.access$900(owner) != null ? 0 : 1) {
            case 0:
                int index = 0;

                for(int size = MelSdsDatabase_Impl.access$1000(owner).size(); index < size; ++index) {
                    int next = rotationState + 63;
                    toggleState = next % 128;
                    int skip2 = next % 2;
                    ((RoomDatabase.Callback)MelSdsDatabase_Impl.access$1100(owner).get(index)).onCreate(_db);
                }
            // No break precedes this label, so the non-null path falls through into the same
            // trailing counter update as the null path.
            default:
                int next = rotationState + 59;
                toggleState = next % 128;
                int skip2 = next % 2;
        }
    }

    /**
     * Runs on every open of the database. The owner's two hooks receive the database before any
     * callback's onOpen, so callbacks see an owner already bound to this connection.
     */
    public final void onOpen(SupportSQLiteDatabase _db) {
        int parity = 2 % 2;
        int next = toggleState + 31;
        rotationState = next % 128;
        int skip6 = next % 2;
        // Both owner hooks take the same database handle, and their order here is kept: 1200
        // first, then 1300.
        MelSdsDatabase_Impl.access$1200(owner, _db);
        MelSdsDatabase_Impl.access$1300(owner, _db);
        // When the callback list is null, only the two hooks above run.
        switch (MelSdsDatabase_Impl.access$1400(owner) != null ? 1 : 0) {
            case 0:
                break;
            default:
                next = toggleState + 31;
                rotationState = next % 128;
                int index;
                int size;
                switch (next % 2 != 0 ? 1 : 0) {
                    case 0:
                        index = 0;
                        size = MelSdsDatabase_Impl.access$1500(owner).size();
                        break;
                    default:
                        index = 1;
                        size = MelSdsDatabase_Impl.access$1500(owner).size();
                        break;
                }
                next = rotationState + 3;
                toggleState = next % 128;
                switch (next % 2 == 0 ? 0 : 1) {
                    case 1:
                        parity = 2 % 2;
                        break;
                    default:
                        parity = 5 % 4;
                        break;
                }
                for (; index < size; index++) {
                    ((RoomDatabase.Callback) MelSdsDatabase_Impl.access$1600(owner).get(index)).onOpen(_db);
                }
                break;
        }
    }

    /**
     * Room calls this before running migrations. dropFtsSyncTriggers removes the triggers that
     * keep full-text-search tables in step with their content tables, so migration statements can
     * alter those tables without firing them.
     */
    public final void onPreMigrate(SupportSQLiteDatabase _db) {
        int parity = 2 % 2;
        int next = toggleState + 51;
        rotationState = next % 128;
        int skip2 = next % 2;
        DBUtil.dropFtsSyncTriggers(_db);
        next = toggleState + 25;
        rotationState = next % 128;
        int skip3 = next % 2;
    }

    public final void onPostMigrate(SupportSQLiteDatabase _db) {
        int parity = 2 % 2;
        int next = rotationState + 111;
        toggleState = next % 128;
        switch (next % 2 != 0 ? 99 : 90) {
            default:
                return;
            case 90:
                try {
                    int quotient = 51 / 0;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
        // Packs the receiver and database into an argument array for dispatch. The two constant
        // products and the identity hash feed dispatch's switch. That switch has only a default
        // branch, so any combination reaches the schema comparison.
        return (RoomOpenHelper.ValidationResult)dispatch(new Object[]{this, database}, 550720195 * -762158599, -550720195 * -762158599, System.identityHashCode(this));
    }

    // Compares the expected table layout with the one found in the database.
    public static Object dispatch(Object[] args, int selector, int salt, int identity) {
        switch (-167 * selector + -167 * salt + 336 * (~(~selector | ~salt) | ~(~salt | identity))
                + -168 * (~(selector | salt) | ~(selector | identity))
                + 168 * (~salt | ~(~identity | selector))) {
            default: {
                Object[] input = args;
                // Slot 0 must be the delegate and slot 1 the database. Any other layout fails at
                // these casts with ClassCastException.
                MelSdsDatabase_Impl$2 delegate = (MelSdsDatabase_Impl$2) input[0];
                SupportSQLiteDatabase database = (SupportSQLiteDatabase) input[1];
                int parity = 2 % 2;
                // Sized for the four columns added below. Keys are decoded separately from the
                // column names stored in each Column.
                AbstractMap columns = new HashMap<>(4);
                Object[] firstKeyOut = new Object[1];
                decryptTextWithTable(new int[]{}, true, "", firstKeyOut);
                String firstKey = ((String) firstKeyOut[0]).intern();
                Object[] firstNameOut = new Object[1];
                decryptTextWithTable(new int[]{}, true, "", firstNameOut);
                String firstName = ((String) firstNameOut[0]).intern();
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                Object[] firstTypeOut = new Object[1];
                // Thread CPU time is never negative, so this comparison yields 1, and that is the
                // offset passed.
                decryptText("",
                        currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1,
                        firstTypeOut);
                // The Column arguments are name, SQL type, notNull=true, primary-key position 0
                // (not part of the key), no default value, and createdFrom 1. Room uses
                // createdFrom 1 to mark a column declared by an entity.
                columns.put(firstKey, new TableInfo.Column(firstName, ((String) firstTypeOut[0]).intern(), true, 0, null, 1));
                Object[] secondKeyOut = new Object[1];
                decryptTextWithTable(new int[]{}, true,
                        "",
                        secondKeyOut);
                String secondKey = ((String) secondKeyOut[0]).intern();
                Object[] secondNameOut = new Object[1];
                decryptTextWithTable(new int[]{}, true,
                        "",
                        secondNameOut);
                String secondName = ((String) secondNameOut[0]).intern();
                Object[] secondTypeOut = new Object[1];
                // Linux process ids stay below 2^22, so the shift gives 0 and the offset is 1.
                decryptText("", 1 - (android.os.Process.myPid() >> 22),
                        secondTypeOut);
                columns.put(secondKey, new TableInfo.Column(secondName, ((String) secondTypeOut[0]).intern(), true, 0, null, 1));
                Object[] thirdKeyOut = new Object[1];
                // Passing null text gives the decoder a null flag array, so its per-position flag
                // mixing step is skipped for this key, name and type.
                decryptTextWithTable(new int[]{}, true, (String) null, thirdKeyOut);
                String thirdKey = ((String) thirdKeyOut[0]).intern();
                Object[] thirdNameOut = new Object[1];
                decryptTextWithTable(new int[]{}, true, (String) null, thirdNameOut);
                String thirdName = ((String) thirdNameOut[0]).intern();
                Object[] thirdTypeOut = new Object[1];
                decryptTextWithTable(new int[]{}, true, (String) null, thirdTypeOut);
                // Primary-key position 1 makes this the only key column of the expected table. The
                // other three columns use 0.
                columns.put(thirdKey, new TableInfo.Column(thirdName, ((String) thirdTypeOut[0]).intern(), true, 1, null, 1));
                Object[] fourthKeyOut = new Object[1];
                // Color.alpha(0) and, below, Color.green(0) are both 0, so each offset is 1.
                decryptText("", 1 + Color.alpha(0),
                        fourthKeyOut);
                String fourthKey = ((String) fourthKeyOut[0]).intern();
                Object[] fourthNameOut = new Object[1];
                decryptText("", 1 - Color.green(0),
                        fourthNameOut);
                String fourthName = ((String) fourthNameOut[0]).intern();
                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                Object[] fourthTypeOut = new Object[1];
                // convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and the offset is
                // 1.
                decryptText("",
                        1 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                        fourthTypeOut);
                columns.put(fourthKey, new TableInfo.Column(fourthName, ((String) fourthTypeOut[0]).intern(), true, 0, null, 1));
                // The expected table declares no foreign keys or indices. A live table that has
                // either will not compare equal.
                HashSet foreignKeys = new HashSet<>(0);
                HashSet indices = new HashSet<>(0);
                Object[] tableNameOut = new Object[1];
                decryptTextWithTable(new int[]{}, true, "",
                        tableNameOut);
                // Name, column map, foreign keys and indices together form the expected layout.
                // TableInfo.equals compares these parts against the layout read back below.
                TableInfo expected = new TableInfo(((String) tableNameOut[0]).intern(), columns, foreignKeys, indices);
                Object[] readNameOut = new Object[1];
                decryptTextWithTable(new int[]{}, true, "",
                        readNameOut);
                // TableInfo.read queries the open database's schema for the named table. The name
                // is decoded separately from the one used for the expected table.
                TableInfo existing = TableInfo.read(database, ((String) readNameOut[0]).intern());
                RoomOpenHelper.ValidationResult result;
                // On a mismatch the message is header, then the expected layout, then a separator,
                // then the layout found. Room reports this text when the result is not valid.
                if (!expected.equals(existing)) {
                    StringBuilder builder = new StringBuilder();
                    Object[] headerOut = new Object[1];
                    decryptTextWithTable(new int[]{}, true,
                            "",
                            headerOut);
                    StringBuilder message = builder.append(((String) headerOut[0]).intern()).append(expected);
                    Object[] separatorOut = new Object[1];
                    decryptText("",
                            1 - TextUtils.indexOf("", ""),
                            separatorOut);
                    result = new RoomOpenHelper.ValidationResult(false,
                            message.append(((String) separatorOut[0]).intern()).append(existing).toString());
                } else {
                    // A valid result carries no message. Only the mismatch branch builds one.
                    result = new RoomOpenHelper.ValidationResult(true, null);
                    int next = rotationState + 57;
                    toggleState = next % 128;
                    parity = next % 2;
                }
                return result;
            }
        }
    }

    // Decodes an obfuscated string and stores the result in args[0].
    private static void decryptText(String text, int offset, Object[] args) {
        try {
            Object source = text;
            Object[] out = args;
            int parity = 2 % 2;
            // When text is null the cast at the next step receives null, and splitByMask gets a
            // null array.
            switch (source != null ? 79 : 96) {
                case 79: {
                    int next = counterA + 67;
                    counterB = next % 128;
                    parity = next % 2;
                    source = ((String) source).toCharArray();
                    break;
                }
                default:
                    break;
            }
            char[] input = (char[]) source;
            int shift = offset;
            CharPermuter permuter = new CharPermuter();
            // splitByMask combines the masked key, the input and the offset into a working array.
            // The first four characters of that array act as a prefix that later steps XOR
            // against.
            char[] chars = CharPermuter.splitByMask(cipherKey ^ 0xb9d060c227666355L, input, shift);
            // Decoding starts at index 4. The loop ends when start reaches the array length, and
            // then characters 4 onward become the result. For example, a ten-character array
            // yields a six-character string. Arrays shorter than four make the String constructor
            // throw.
            permuter.start = 4;
            int next = counterB + 25;
            counterA = next % 128;
            parity = next % 2;
            parity = 2 % 2;
            while (true) {
                switch (permuter.start < chars.length ? 0 : 1) {
                    case 1:
                        out[0] = new String(chars, 4, chars.length - 4);
                        return;
                    default: {
                        permuter.end = permuter.start - 4;
                        int position = permuter.start;
                        // Each position is XORed with one of the four prefix characters, chosen by
                        // position mod 4. The result goes to the reflective transform with the
                        // step (position minus 4) and the raw key.
                        long mixed = chars[permuter.start] ^ chars[permuter.start % 4];
                        long step = permuter.end;
                        long key = cipherKey;
                        Throwable failure;
                        invoke: {
                            char decoded;
                            try {
                                Object[] callArgs = new Object[3];
                                callArgs[2] = key;
                                callArgs[1] = step;
                                callArgs[0] = mixed;
                                // The Method is fetched from the shared cache when present.
                                // Otherwise the class is resolved from platform-derived ids, the
                                // name comes from decodeLookup, and the result is cached under the
                                // same key for every later character and call.
                                Object cached = ReflectionBridge.methodCache.get(1150684939);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    int classId = 1126 + (ViewConfiguration.getJumpTapTimeout() >> 16);
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class type = (Class) ReflectionBridge.resolveClass(classId,
                                            (char) (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                            19 + View.combineMeasuredStates(0, 0));
                                    byte low = (byte) 0;
                                    byte high = (byte) (low - 1);
                                    Method found = type.getMethod(decodeLookup(low, high, (byte) (high + 1)), long.class,
                                            long.class, long.class);
                                    ReflectionBridge.methodCache.put(1150684939, found);
                                    method = found;
                                }
                                // The method is static, so the receiver is null. Its boxed
                                // Character result replaces the character in place, so later
                                // positions can read it.
                                decoded = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break invoke;
                            }
                            chars[position] = decoded;
                            try {
                                Object[] callArgs = new Object[2];
                                // The permuter is passed in both argument slots. This method never
                                // increments permuter.start itself, so the loop ends only because
                                // this call moves start forward.
                                callArgs[1] = permuter;
                                callArgs[0] = permuter;
                                Object cached = ReflectionBridge.methodCache.get(-578328797);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class type = (Class) ReflectionBridge.resolveClass(1206
                                            - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                            (char) (21251 + View.MeasureSpec.getMode(0)),
                                            20 - TextUtils.getCapsMode("", 0, 0));
                                    byte marker = (byte) -1;
                                    Method found = type.getMethod(decodeLookup((byte) 5, marker, (byte) (marker + 1)),
                                            Object.class, Object.class);
                                    ReflectionBridge.methodCache.put(-578328797, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break invoke;
                            }
                            next = counterA + 119;
                            counterB = next % 128;
                            parity = next % 2;
                            parity = 2 % 2;
                            continue;
                        }
                        // Reflective calls wrap the callee's exception in
                        // InvocationTargetException. Rethrowing the cause when one exists surfaces
                        // the real failure to callers.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Every Throwable, checked or not, leaves unchanged, even though the method declares
            // none.
            throw sneakyThrow(undeclared);
        }
    }

    // Decodes an obfuscated string from the shared character table and stores it in args[0].
    private static void decryptTextWithTable(int[] params, boolean reverse, String text, Object[] args) {
        try {
            Object source = text;
            Object[] out = args;
            int parity = 2 % 2;
            switch (source != null ? 84 : 29) {
                case 29:
                    break;
                default:
                    source = ((String) source).getBytes("");
                    break;
            }
            byte[] bs = (byte[]) source;
            int[] params1 = params;
            boolean reverse1 = reverse;
            byte[] flags = bs;
            Counter counter = new Counter();
            // params must hold at least four ints: slice start, slice length, a value subtracted
            // from each character, and a left-rotation count.
            int start = params1[0];
            int length = params1[1];
            int shiftRight = params1[2];
            int rotate = params1[3];
            char[] buffer = MelSdsDatabase_Impl$2.charBuffer;
            Throwable failure;
            // A non-null table first goes through the default branch, which maps it character by
            // character. There is no break, so it then falls into case 97, which slices and
            // transforms the mapped copy.
            decode: switch (buffer != null ? 96 : 97) {
                default: {
                    int next = counterB + 49;
                    counterA = next % 128;
                    parity = next % 2;
                    char[] encoded = buffer;
                    int size = encoded.length;
                    char[] mapped = new char[size];
                    for (int index = 0; index < size; index++) {
                        int position = index;
                        char symbol = encoded[index];
                        char decoded;
                        try {
                            Object[] callArgs = {(int) symbol};
                            // The one-argument character mapping is cached under its own key, so
                            // the first table character triggers the lookup and the rest reuse it.
                            Object cached = ReflectionBridge.methodCache.get(1708357215);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 710 + ImageFormat.getBitsPerPixel(0);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class type = (Class) ReflectionBridge.resolveClass(classId,
                                        (char) (13231 - (currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1)),
                                        19 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                byte marker = (byte) -1;
                                Method found = type.getMethod(decodeLookup((byte) 10, marker, (byte) (marker + 1)), int.class);
                                ReflectionBridge.methodCache.put(1708357215, found);
                                method = found;
                            }
                            decoded = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[position] = decoded;
                    }
                    // Only the local variable is replaced. charBuffer keeps the unmapped table for
                    // the next call.
                    buffer = mapped;
                }
                case 97: {
                    char[] table = buffer;
                    char[] chars = new char[length];
                    // Copies length characters starting at start. A slice that runs past the table
                    // end makes arraycopy throw IndexOutOfBoundsException.
                    System.arraycopy(table, start, chars, 0, length);
                    // Flags come from the text's bytes and are indexed by position, so there must
                    // be at least length of them when text is non-null.
                    if (null != flags) {
                        char[] mixed = new char[length];
                        char previous = '\0';
                        counter.count = 0;
                        while (true) {
                            if (counter.count >= length) {
                                chars = mixed;
                                parity = 2 % 2;
                                break;
                            }
                            int next = counterB + 101;
                            counterA = next % 128;
                            parity = next % 2;
                            // A flag byte of exactly 1 selects one two-argument transform. Any
                            // other value selects the second one. Both transforms receive the
                            // current character and the previously produced one.
                            switch (flags[counter.count] == 1 ? 23 : 12) {
                                case 23: {
                                    int position = counter.count;
                                    char current = chars[counter.count];
                                    char last = previous;
                                    char decoded;
                                    try {
                                        Object[] callArgs = new Object[2];
                                        callArgs[1] = (int) last;
                                        callArgs[0] = (int) current;
                                        Object cached = ReflectionBridge.methodCache.get(-848469038);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            Class type = (Class) ReflectionBridge.resolveClass(325 - TextUtils.indexOf("", '0', 0),
                                                    (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                                    27 + (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                            byte marker = (byte) -1;
                                            Method found = type.getMethod(decodeLookup((byte) 11, marker, (byte) (marker + 1)),
                                                    int.class, int.class);
                                            ReflectionBridge.methodCache.put(-848469038, found);
                                            method = found;
                                        }
                                        decoded = (Character) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decode;
                                    }
                                    mixed[position] = decoded;
                                    parity = 2 % 2;
                                    break;
                                }
                                default: {
                                    int position = counter.count;
                                    char current = chars[counter.count];
                                    char last = previous;
                                    char decoded;
                                    try {
                                        Object[] callArgs = new Object[2];
                                        callArgs[1] = (int) last;
                                        callArgs[0] = (int) current;
                                        Object cached = ReflectionBridge.methodCache.get(-1713453986);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            Method found = ((Class) ReflectionBridge.resolveClass(1457
                                                    - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                    (char) (9888 + (android.os.Process.myTid() >> 22)),
                                                    16 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                                                    .getMethod("", int.class, int.class);
                                            ReflectionBridge.methodCache.put(-1713453986, found);
                                            method = found;
                                        }
                                        decoded = (Character) ((Method) method).invoke(null, callArgs);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decode;
                                    }
                                    mixed[position] = decoded;
                                    break;
                                }
                            }
                            // Feeding each output character into the next position chains the
                            // transform. Changing one output character therefore alters every
                            // later one.
                            previous = mixed[counter.count];
                            try {
                                Object[] callArgs = new Object[2];
                                // The counter is passed in both argument slots. Nothing else in
                                // this loop advances counter.count, so the loop relies on this
                                // call to move forward.
                                callArgs[1] = counter;
                                callArgs[0] = counter;
                                Object cached = ReflectionBridge.methodCache.get(-1243048918);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    int classId = 1204 - android.os.Process.getGidForName("");
                                    char classKey = (char) (21251 + (ViewConfiguration.getScrollBarSize() >> 8));
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class type = (Class) ReflectionBridge.resolveClass(classId, classKey,
                                            20 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                    byte marker = (byte) -1;
                                    Method found = type.getMethod(decodeLookup((byte) 12, marker, (byte) (marker + 1)),
                                            Object.class, Object.class);
                                    ReflectionBridge.methodCache.put(-1243048918, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                        }
                    }
                    // Rotates left by rotate positions. For example, length 5 and rotate 2 move
                    // positions 0 and 1 to the end, so the order 0,1,2,3,4 becomes 2,3,4,0,1.
                    // Rotation happens before reversal, and changing that order changes the
                    // result.
                    if (rotate > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        System.arraycopy(copy, 0, chars, length - rotate, rotate);
                        System.arraycopy(copy, rotate, chars, 0, length - rotate);
                        int next = counterA + 99;
                        counterB = next % 128;
                        if (next % 2 == 0) {
                            parity = 4 >> 5;
                        } else {
                            parity = 2 % 2;
                        }
                    }
                    switch (reverse1 ? 52 : 64) {
                        case 52: {
                            char[] reversed = new char[length];
                            counter.count = 0;
                            while (counter.count < length) {
                                int next = counterB + 115;
                                counterA = next % 128;
                                if (next % 2 != 0) {
                                    reversed[counter.count] = chars[length % counter.count >> 1];
                                    counter.count >>>= 0;
                                    continue;
                                }
                                // Reversal mirrors the array, so position 0 takes the last
                                // character.
                                reversed[counter.count] = chars[length - counter.count - 1];
                                counter.count++;
                            }
                            chars = reversed;
                            break;
                        }
                        default:
                            break;
                    }
                    if (shiftRight > 0) {
                        int next = counterB + 35;
                        counterA = next % 128;
                        if (next % 2 != 0) {
                            counter.count = 0;
                        } else {
                            counter.count = 0;
                        }
                        while (counter.count < length) {
                            // Subtracts params[2] from every character code. With a value of 3,
                            // code 100 becomes 97. Codes below the shift wrap around as 16-bit
                            // chars.
                            chars[counter.count] = (char) (chars[counter.count] - params1[2]);
                            counter.count++;
                        }
                    }
                    // Reached only when every reflective step succeeded. A failure breaks out of
                    // the decode label to the cause-unwrapping code below instead.
                    out[0] = new String(chars);
                    return;
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Fills the byte table that decodeLookup reads. It is called from the static initializer, so
     * the table is set before any name is built.
     */
    static void initLookup() {
        lookupTable = new byte[]{};
        tableSeed = 249;
    }

    // Builds a method name from the lookup table.
    private static String decodeLookup(int offset, int seed, short length) {
        // The output holds 4 * length + 1 bytes. The first byte is offset + 104, and each later
        // byte adds the table entry at the advancing seed (starting at seed + 5) to the previous
        // byte. For length 0 only the first byte is produced.
        byte[] source = lookupTable;
        int outIndex = 0;
        offset += 104;
        int lastIndex = 4 * length;
        lastIndex++;
        seed += 4;
        byte[] sourceText = new byte[lastIndex];
        lastIndex--;
        int accumulator = 0;
        int delta = 0;
        int emit;
        // With no table, the first value emitted is offset plus the last index instead of offset
        // itself, and the loop would then index the null source.
        if (source == null) {
            accumulator = offset;
            delta = lastIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                seed++;
                sourceText[outIndex] = (byte) offset;
                if (outIndex == lastIndex) {
                    // The deprecated high-byte String constructor with 0 turns each byte into the
                    // char with that low byte. Negative bytes contribute their unsigned value.
                    return new String(sourceText, 0);
                }
                accumulator = offset;
                outIndex++;
                delta = source[seed];
                emit = 0;
                continue;
            }
            offset = accumulator + delta;
            emit = 1;
        }
    }

    /**
     * Generic erasure makes this cast a no-op, so the original Throwable propagates unchanged
     * while the compiler treats it as unchecked. Callers write "throw sneakyThrow(...)" so flow
     * analysis sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
