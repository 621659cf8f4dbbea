/*
 * Builds a fixed snapshot of a secure-element endpoint for the EndpointInfo interface. The
 * constructor copies applet versions, storage sizes and option flags from EndpointParameters, and
 * the hash and encryption algorithms from SelectionResult. It takes the credential name and
 * environment from a CredentialSource, then loads the last sync date for that name from DeviceInfo
 * into the inherited ServerSyncInfo state. Getters return the stored fields, with null server and
 * URL when no environment was kept. toString caches a description assembled from every field, and
 * equals and hashCode rely on it. Fixed text in that description, and an unpersonalized endpoint's
 * credential name, come from private static routines that loop per character through reflected
 * methods cached in ClassResolver.methodCache, keyed by static fields set in the static
 * initializer.
 */
package com.assaabloy.mobilekeys.api.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.decode.ByteCursor;
import com.runtime.decode.CharDecodeState;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointOptionFlags;
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.api.util.InputValidator;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * Read-only view of one endpoint; apart from description, every instance field is final and set
 * once in the constructor.
 */
public final class EndpointInfoImpl extends ServerSyncInfo implements EndpointInfo {

                private final String mobileKeysVersion;
                private final String allocatedFileSystemSize;
                private final String availableTransientSpace;
                private final String currentTopOfFileSystem;
                private final String endpointAppVersion;
                private final String fileSystemAppVersion;
                private final String javaCardAppVersion;
                /**
                 * Wraps the raw option flags once at construction, so every getOptionFlags call
                 * returns the same object.
                 */
                private final EndpointOptionFlags optionFlags;
                private final String remainingEpromSize;
                private final String toolsAppVersion;
                private final HashAlgorithm hashAlgorithm;
                private final EncryptionAlgorithm encryptionAlgorithm;
                /**
                 * Null when the credential source is not personalized; getServer,
                 * getDirectDownloadURL and buildDescription all branch on this null.
                 */
                private final Environment environment;
                private final boolean personalized;
                /**
                 * Returned by getSeosId and also used as the key for DeviceInfo.getLastSyncDate,
                 * so its value decides which sync date is loaded.
                 */
                private final String credentialName;
                /**
                 * Both constructor branches set this to null, so getUsername returns null for
                 * every instance built here.
                 */
                private final String username;
                /**
                 * Lazily filled cache of buildDescription's text; toString, hashCode and dispatch
                 * case 3 fill it on first use without locking, so concurrent first calls may each
                 * build it.
                 */
                private String description;

                /**
                 * The four key fields are XORed with fixed masks inside decryptStringPair and
                 * decryptStringLong before use, so the stored value alone is not the applied key.
                 */
                private static long keyLongA;
                private static int keyInt;
                private static char keyChar;
                private static long keyLongB;
                /**
                 * Step table read by decodeName; initNameTable assigns it before any decoding can
                 * run.
                 */
                private static byte[] nameTable;

                static {
                                // The table and keys must be set before the constructor or
                                // buildDescription calls the decrypt routines, and a static
                                // initializer runs before any of those.
                                initNameTable();
                                initKeys();
                }

                /**
                 * Dereferences credentialSource, endpointParameters, selectionResult and
                 * deviceInfo unconditionally; environment is dereferenced only when the source is
                 * personalized.
                 */
                public EndpointInfoImpl(CredentialSource credentialSource, Environment environment, EndpointParameters endpointParameters, SelectionResult selectionResult, String mobileKeysVersion, DeviceInfo deviceInfo) {
                                this.mobileKeysVersion = mobileKeysVersion;
                                // Size and space values are stored as text through
                                // InputValidator.nullSafeToString, while the version fields are
                                // kept exactly as EndpointParameters returns them.
                                this.allocatedFileSystemSize = InputValidator.nullSafeToString(endpointParameters.allocatedFileSystemSize());
                                this.availableTransientSpace = InputValidator.nullSafeToString(endpointParameters.remainingTransientObjectSpace());
                                this.currentTopOfFileSystem = InputValidator.nullSafeToString(endpointParameters.currentTopOfFileSystem());
                                this.endpointAppVersion = endpointParameters.seosAppletVersion();
                                this.fileSystemAppVersion = endpointParameters.fileSystemAppletVersion();
                                this.javaCardAppVersion = endpointParameters.javaCardVersion();
                                this.optionFlags = new EndpointOptionFlags(endpointParameters.optionFlags());
                                this.remainingEpromSize = InputValidator.nullSafeToString(endpointParameters.remainingEpromSize());
                                this.toolsAppVersion = endpointParameters.toolsAppletVersion();
                                this.hashAlgorithm = selectionResult.hashAlgorithm();
                                this.encryptionAlgorithm = selectionResult.encryptionAlgorithm();
                                // The personalized flag picks where the credential name comes from
                                // and whether an environment is kept at all.
                                if (credentialSource.isPersonalized()) {
                                                this.personalized = true;
                                                this.credentialName = credentialSource.getCredentialName();
                                                this.environment = environment;
                                                // Stores the environment's code() in the inherited
                                                // syncAttempts field, so a null environment here
                                                // would throw before the sync date is read.
                                                super.syncAttempts = environment.code();
                                                this.username = null;
                                }
                                else {
                                                // With no environment kept, getServer and
                                                // getDirectDownloadURL return null and
                                                // buildDescription prints decrypted fallback text
                                                // instead.
                                                this.personalized = false;
                                                this.environment = null;
                                                Object[] nameOut = new Object[1];
                                                // The seed and offset are fixed constants shifted by
                                                // Android utility calls that are given empty or zero
                                                // arguments; the decrypted text lands in nameOut[0].
                                                decryptStringPair("", (char) (34706 + View.getDefaultSize(0, 0)),
                                                                -188577215 + TextUtils.getCapsMode("", 0, 0), "", "", nameOut);
                                                // Interning makes equal decrypted names share one
                                                // String instance.
                                                this.credentialName = ((String) nameOut[0]).intern();
                                                this.username = null;
                                }

                                // The lookup runs after credentialName is set in both branches,
                                // since the name is the lookup key.
                                long lastSyncDate = deviceInfo.getLastSyncDate(this.credentialName);
                                // A result of -1 means no recorded sync, and the inherited
                                // lastServerSyncDate is then left as ServerSyncInfo initialised
                                // it.
                                if (lastSyncDate != -1L) {
                                                super.lastServerSyncDate = new Date(lastSyncDate);
                                }

                }

                @Override
                public final String getMobileKeysAPIVersion() {
                                return this.mobileKeysVersion;
                }

                @Override
                public final String getServer() {
                                // Null for an unpersonalized endpoint, otherwise the environment's
                                // display name.
                                String server;
                                if (this.environment != null) {
                                                    server = this.environment.displayName();
                                } else {
                                                    server = null;
                                }

                                return server;
                }

                @Override
                public final String getSeosId() {
                                return this.credentialName;
                }

                @Override
                public final String getEndpointAppVersion() {
                                return this.endpointAppVersion;
                }

                @Override
                public final boolean isPersonalized() {
                                return this.personalized;
                }

                @Override
                public final String getUsername() {
                                return this.username;
                }

                @Override
                public final String getDirectDownloadURL() {
                                // Mirrors getServer: null without an environment, otherwise the
                                // environment's url().
                                Object url;
                                if (this.environment != null) {
                                                url = this.environment.url();
                                } else {
                                                url = null;
                                }

                                return (String)url;
                }

                @Override
                public final String getToolsVersion() {
                                return this.toolsAppVersion;
                }

                @Override
                public final String getFileSystemVersion() {
                                return this.fileSystemAppVersion;
                }

                @Override
                public final String getJavaCardVersion() {
                                return this.javaCardAppVersion;
                }

                @Override
                public final String getAllocatedFileSystemSize() {
                                return this.allocatedFileSystemSize;
                }

                @Override
                public final String getCurrentTopOfFileSystem() {
                                return this.currentTopOfFileSystem;
                }

                @Override
                public final String getRemainingSpaceInEPROM() {
                                return this.remainingEpromSize;
                }

                @Override
                public final String getAvailableTransientObjectSpace() {
                                return this.availableTransientSpace;
                }

                @Override
                public final EndpointOptionFlags getOptionFlags() {
                                return this.optionFlags;
                }

                @Override
                public final HashAlgorithm getHashAlgorithm() {
                                return this.hashAlgorithm;
                }

                @Override
                public final EncryptionAlgorithm getEncryptionAlgorithm() {
                                return this.encryptionAlgorithm;
                }

                @Override
                public final Date getLastServerSyncDate() {
                                // Returns the inherited date, which the constructor set only when
                                // DeviceInfo reported a value other than -1.
                                return super.getLastServerSyncDate();
                }

                /**
                 * Joins decrypted text fragments with field values in a fixed order: API version,
                 * server, credential name, endpoint app version, personalized, username, URL,
                 * tools, file system and Java Card versions, the four storage values, option
                 * flags, hash and encryption algorithms. Each String field is followed by a single
                 * quote, while the boolean, option flags and both algorithms are not, and a
                 * closing brace ends the text. Any change to this order changes equals and
                 * hashCode results.
                 */
                private String buildDescription() {
                                StringBuilder builder = new StringBuilder();
                                // One single-slot array is reused as the output of every decrypt
                                // call, and each call overwrites label[0] before it is read.
                                Object[] label = new Object[1];
                                decryptStringPair("", (char) TextUtils.getOffsetBefore("", 0),
                                                -1649153069 + (ViewConfiguration.getTapTimeout() >> 16), "", "", label);
                                builder.append(((String) label[0]).intern()).append(this.mobileKeysVersion).append('\'');
                                decryptStringLong("", 25111 + TextUtils.getCapsMode("", 0, 0), label);
                                builder.append(((String) label[0]).intern());
                                String server;
                                // Without an environment, a decrypted fallback fragment takes the
                                // place of the display name.
                                if (this.environment == null) {
                                                decryptStringPair("", (char) (12095 + TextUtils.lastIndexOf("", '0')),
                                                                ViewConfiguration.getMaximumFlingVelocity() >> 16, "", "", label);
                                                server = ((String) label[0]).intern();
                                } else {
                                                server = this.environment.displayName();
                                }
                                builder.append(server).append('\'');
                                decryptStringLong("", 46806 - MotionEvent.axisFromString(""), label);
                                builder.append(((String) label[0]).intern()).append(this.credentialName).append('\'');
                                decryptStringPair("", (char) TextUtils.indexOf("", "", 0), ExpandableListView.getPackedPositionType(0L),
                                                "", "", label);
                                builder.append(((String) label[0]).intern()).append(this.endpointAppVersion).append('\'');
                                decryptStringPair("", (char) (6400 + TextUtils.lastIndexOf("", '0', 0)),
                                                388651761 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), "", "", label);
                                // The boolean is appended as true or false with no closing quote.
                                builder.append(((String) label[0]).intern()).append(this.personalized);
                                decryptStringPair("", (char) TextUtils.indexOf("", "", 0), ViewConfiguration.getJumpTapTimeout() >> 16,
                                                "", "", label);
                                // A null username is appended by StringBuilder as the four letters
                                // null, and with the current constructor this is always the case.
                                builder.append(((String) label[0]).intern()).append(this.username).append('\'');
                                decryptStringLong("", 50363 + (android.os.Process.myPid() >> 22), label);
                                builder.append(((String) label[0]).intern());
                                String url;
                                if (this.environment == null) {
                                                // The seed subtracts a shifted double-tap timeout
                                                // from a constant, and the offset depends on the
                                                // sign of elapsedRealtime through Long.compare,
                                                // which yields -1, 0 or 1.
                                                char seed = (char) (12094 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                                decryptStringPair("", seed, 1 - Long.compare(elapsedRealtime, 0L), "", "", label);
                                                url = ((String) label[0]).intern();
                                } else {
                                                // With an environment, its url() is printed in place
                                                // of the decrypted fallback.
                                                url = this.environment.url();
                                }
                                builder.append(url).append('\'');
                                decryptStringLong("", 23741 + (ViewConfiguration.getFadingEdgeLength() >> 16), label);
                                builder.append(((String) label[0]).intern()).append(this.toolsAppVersion).append('\'');
                                decryptStringLong("", 7817 - TextUtils.indexOf("", "", 0, 0), label);
                                builder.append(((String) label[0]).intern()).append(this.fileSystemAppVersion).append('\'');
                                decryptStringPair("", (char) (41823 - KeyEvent.getDeadChar(0, 0)),
                                                -8400388 - (android.os.Process.myPid() >> 22), "", "", label);
                                builder.append(((String) label[0]).intern()).append(this.javaCardAppVersion).append('\'');
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                // The nested ternary gives the sign of scrollFriction as 1, 0 or
                                // -1; a NaN friction fails both comparisons and gives -1.
                                decryptStringLong("", 9924 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), label);
                                builder.append(((String) label[0]).intern()).append(this.allocatedFileSystemSize).append('\'');
                                char topSeed = (char) (18837 + ExpandableListView.getPackedPositionType(0L));
                                long uptimeMillis = SystemClock.uptimeMillis();
                                // Long.compare on uptimeMillis yields -1, 0 or 1, so the offset
                                // here is -2, -1 or 0.
                                decryptStringPair("", topSeed, -1 + Long.compare(uptimeMillis, 0L), "", "", label);
                                builder.append(((String) label[0]).intern()).append(this.currentTopOfFileSystem).append('\'');
                                decryptStringLong("", 11113 - (ViewConfiguration.getPressedStateDuration() >> 16), label);
                                builder.append(((String) label[0]).intern()).append(this.remainingEpromSize).append('\'');
                                decryptStringPair("", (char) (1 + ExpandableListView.getPackedPositionChild(0L)),
                                                -250163248 + (ViewConfiguration.getKeyRepeatDelay() >> 16), "", "", label);
                                builder.append(((String) label[0]).intern()).append(this.availableTransientSpace).append('\'');
                                decryptStringPair("", (char) (40601 + TextUtils.lastIndexOf("", '0', 0, 0)),
                                                View.MeasureSpec.getSize(0), "", "", label);
                                // Relies on EndpointOptionFlags.toString for the flags' text,
                                // which is why no quote follows.
                                builder.append(((String) label[0]).intern()).append(this.optionFlags.toString());
                                char hashSeed = (char) (54954 + (ViewConfiguration.getEdgeSlop() >> 16));
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                decryptStringPair("", hashSeed, Long.compare(packedPositionForGroup, 0L), "", "", label);
                                // The algorithms are appended through String.valueOf, so a null
                                // algorithm prints as null rather than throwing.
                                builder.append(((String) label[0]).intern()).append(this.hashAlgorithm);
                                decryptStringLong("", 54623 - TextUtils.indexOf("", ""), label);
                                return builder.append(((String) label[0]).intern()).append(this.encryptionAlgorithm).append('}').toString();
                }

                @Override
                public final String toString() {
                                // Building once and caching keeps repeated toString calls from
                                // running every decrypt routine again.
                                if (this.description == null) {
                                                this.description = buildDescription();
                                }
                                return this.description;
                }

                @Override
                public final boolean equals(Object o) {
                                // Identity is checked first, then the type, and only then is the
                                // cached description text compared.
                                if (o == this) {
                                                return true;
                                }
                                if (!(o instanceof EndpointInfoImpl)) {
                                                return false;
                                }
                                // Two instances are equal exactly when their description strings
                                // match, so any field left out of buildDescription would not
                                // affect equality.
                                return toString().equals(o.toString());
                }

                @Override
                public final int hashCode() {
                                // Fills the same cache as toString, so hashCode and equals both
                                // derive from one string and stay consistent.
                                if (this.description == null) {
                                                this.description = buildDescription();
                                }
                                return this.description.hashCode();
                }

                static void initKeys() {
                                // Assigns the key material that the decrypt routines mask before
                                // use; these values must be in place before the first decryption
                                // runs.
                                keyLongA = 6224247138743117988L;
                                keyInt = 1731132486;
                                keyChar = '\ufc46';
                                keyLongB = -1801492655880796405L;
                }

                static void initNameTable() {
                                // Gives nameTable an empty array; decodeName reads no entry from
                                // it when called with length 0, as both of its callers do.
                                nameTable = new byte[]{};
                }

                /**
                 * Reflection-friendly accessor taking its instance as args[0]; dispatch uses it
                 * for every selector other than 1, 2 and 3.
                 */
                private static Object readEncryptionAlgorithm(Object[] args) {
                                EndpointInfoImpl info = (EndpointInfoImpl) args[0];
                                return info.encryptionAlgorithm;
                }

                private static Object readTopOfFileSystem(Object[] args) {
                                EndpointInfoImpl info = (EndpointInfoImpl) args[0];
                                return info.currentTopOfFileSystem;
                }

                /**
                 * Static entry that reads one value from the instance in args[0], chosen by a
                 * selector computed from first, second and salt. For example, first 1, second 0
                 * and salt 0 give 495 + 0 + 988 - 494 - 988 = 1, which returns the credential
                 * name. Case 3 returns a boxed Integer hash code, and the other cases return
                 * stored field objects.
                 */
                public static Object dispatch(Object[] args, int first, int second, int salt) {
                                Object result;
                                // the selector evaluates to first + second
                                switch (495 * first + -493 * second + -988 * (first | ~second) + 494 * (second | ~first | ~salt)
                                                + 494 * (~(~first | ~second) | ~(~salt | second) | ~(first | second))) {
                                case 1:
                                                result = ((EndpointInfoImpl) args[0]).credentialName;
                                                break;
                                case 2:
                                                result = readTopOfFileSystem(args);
                                                break;
                                case 3: {
                                                EndpointInfoImpl info = (EndpointInfoImpl) args[0];
                                                if (info.description == null) {
                                                                // Same lazy fill as toString, so this case and
                                                                // hashCode return the same number for one instance.
                                                                info.description = info.buildDescription();
                                                }
                                                result = info.description.hashCode();
                                                break;
                                }
                                default:
                                                result = readEncryptionAlgorithm(args);
                                                break;
                                }
                                return result;
                }

                /**
                 * Builds a string one char per data char. The key and table are copied into fresh
                 * arrays, the first key char is XORed with seed and the third table char is raised
                 * by offset. Each step then calls reflected methods that take the cursor and
                 * supply a table index and a key index. The key and table entries at the key index
                 * are then rewritten before the output char is formed.
                 */
                private static void decryptStringPair(String table, char seed, int offset, String key, String data, Object[] out) {
                                try {
                                                char[] dataChars = data != null ? data.toCharArray() : null;
                                                char[] keyChars = key != null ? key.toCharArray() : null;
                                                char[] tableChars = table != null ? table.toCharArray() : null;
                                                ByteCursor cursor = new ByteCursor();
                                                // The copies are mutated in place by the loop, so
                                                // the callers' strings stay untouched.
                                                char[] keyCopy = new char[keyChars.length];
                                                char[] tableCopy = new char[tableChars.length];
                                                System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.length);
                                                System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.length);
                                                keyCopy[0] ^= seed;
                                                tableCopy[2] += (char) offset;
                                                int length = dataChars.length;
                                                char[] result = new char[length];
                                                cursor.index = 0;
                                                // cursor.index walks the data from 0 to its length,
                                                // and the reflected calls receive the same cursor
                                                // object.
                                                while (cursor.index < length) {
                                                                try {
                                                                                // Each reflected method is looked up in the shared
                                                                                // ClassResolver.methodCache under a fixed int key,
                                                                                // resolved through ClassResolver.resolve and
                                                                                // getMethod only on a miss, and then stored, so
                                                                                // later calls skip resolution.
                                                                                Method tableIndexMethod = (Method) ClassResolver.methodCache.get(1946219026);
                                                                                if (tableIndexMethod == null) {
                                                                                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                                                                                tableIndexMethod = ((Class<?>) ClassResolver.resolve(879 + Long.compare(elapsedRealtime, 0L),
                                                                                                                (char) TextUtils.indexOf("", "", 0),
                                                                                                                15 - TextUtils.lastIndexOf("", '0'))).getMethod("", Object.class);
                                                                                                ClassResolver.methodCache.put(1946219026, tableIndexMethod);
                                                                                }
                                                                                int tableIndex = (Integer) tableIndexMethod.invoke(null, new Object[]{cursor});
                                                                                Method keyIndexMethod = (Method) ClassResolver.methodCache.get(-1871962862);
                                                                                if (keyIndexMethod == null) {
                                                                                                keyIndexMethod = ((Class<?>) ClassResolver.resolve(998 + (ViewConfiguration.getScrollBarSize() >> 8),
                                                                                                                (char) (1 + (byte) KeyEvent.getModifierMetaStateMask()),
                                                                                                                16 - TextUtils.indexOf("", '0', 0, 0))).getMethod("", Object.class);
                                                                                                ClassResolver.methodCache.put(-1871962862, keyIndexMethod);
                                                                                }
                                                                                int keyIndex = (Integer) keyIndexMethod.invoke(null, new Object[]{cursor});
                                                                                // The first four key slots are read in turn, since
                                                                                // cursor.index % 4 cycles through 0, 1, 2 and 3.
                                                                                int mixedKey = keyCopy[cursor.index % 4] * 32718;
                                                                                char tableChar = tableCopy[tableIndex];
                                                                                Method mixMethod = (Method) ClassResolver.methodCache.get(-1276799275);
                                                                                if (mixMethod == null) {
                                                                                                Class<?> mixClass = (Class<?>) ClassResolver.resolve(1310 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                                                                                                (char) (ViewConfiguration.getTapTimeout() >> 16), 19 + Color.alpha(0));
                                                                                                Object[] nameOut = new Object[1];
                                                                                                decodeName((byte) 0, (byte) 0, (byte) 0, nameOut);
                                                                                                // The mix method's name comes from decodeName with
                                                                                                // seed 0, and its signature is (Object, int, int).
                                                                                                mixMethod = mixClass.getMethod((String) nameOut[0], Object.class, int.class, int.class);
                                                                                                ClassResolver.methodCache.put(-1276799275, mixMethod);
                                                                                }
                                                                                // The mix call receives the cursor together with the
                                                                                // scaled key char and a table char, and returns no
                                                                                // value here.
                                                                                mixMethod.invoke(null, cursor, mixedKey, (int) tableChar);
                                                                                int combinedKey = keyCopy[keyIndex] * 32718;
                                                                                char combinedTableChar = tableCopy[tableIndex];
                                                                                Method combineMethod = (Method) ClassResolver.methodCache.get(910580082);
                                                                                if (combineMethod == null) {
                                                                                                int classIndex = 341 + MotionEvent.axisFromString("");
                                                                                                char classSeed = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                                                                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                                                                combineMethod = ((Class<?>) ClassResolver.resolve(classIndex, classSeed,
                                                                                                                45 + Long.compare(elapsedRealtimeNanos, 0L)))
                                                                                                                .getMethod("", int.class, int.class);
                                                                                                ClassResolver.methodCache.put(910580082, combineMethod);
                                                                                }
                                                                                // The combine method takes the scaled key char and a
                                                                                // table char and returns a char, which replaces the
                                                                                // table entry at the key index.
                                                                                char combined = (Character) combineMethod.invoke(null, combinedKey, (int) combinedTableChar);
                                                                                tableCopy[keyIndex] = combined;
                                                                                // The key slot at the key index takes the cursor's
                                                                                // value field, so later steps read a key that
                                                                                // changes as the loop runs.
                                                                                keyCopy[keyIndex] = cursor.value;
                                                                                // The XOR is done in long arithmetic and then cut to
                                                                                // 16 bits, so only the low 16 bits of the data char,
                                                                                // the key char and each masked static key reach the
                                                                                // output.
                                                                                result[cursor.index] = (char) (int) (dataChars[cursor.index] ^ keyCopy[keyIndex] ^ (keyLongA ^ 0x6173c0a5672efc46L)
                                                                                                ^ (int) (keyInt ^ 0x6173c0a5672efc46L) ^ (char) (int) (keyChar ^ 0x6173c0a5672efc46L));
                                                                                cursor.index++;
                                                                } catch (Throwable thrown) {
                                                                                // Reflection wraps a method's exception in
                                                                                // InvocationTargetException, and throwing the cause
                                                                                // brings the original exception to the caller.
                                                                                Throwable cause = thrown.getCause();
                                                                                if (cause != null) {
                                                                                                throw cause;
                                                                                }
                                                                                throw thrown;
                                                                }
                                                }
                                                out[0] = new String(result);
                                } catch (Throwable thrown) {
                                                // Any failure, checked or not, leaves through
                                                // rethrow without a throws clause on this method.
                                                throw rethrow(thrown);
                                }
                }

                /**
                 * Decodes in two passes over a shared CharDecodeState whose key starts at the
                 * given int. The first pass maps each data char to a long through a reflected
                 * decode method and XORs it with the masked keyLongB. The second pass truncates
                 * each long to a char. In both passes a reflected advance method, not this loop,
                 * moves state.index forward, so the loops end only when that method brings the
                 * index to the data length.
                 */
                private static void decryptStringLong(String data, int key, Object[] out) {
                                try {
                                                char[] dataChars = data != null ? data.toCharArray() : null;
                                                CharDecodeState state = new CharDecodeState();
                                                state.key = key;
                                                long[] decoded = new long[dataChars.length];
                                                state.index = 0;
                                                try {
                                                                while (state.index < dataChars.length) {
                                                                                // The position is saved before the advance call
                                                                                // because that call changes state.index.
                                                                                int position = state.index;
                                                                                char current = dataChars[state.index];
                                                                                Method decodeMethod = (Method) ClassResolver.methodCache.get(-63465548);
                                                                                if (decodeMethod == null) {
                                                                                                int classIndex = 806 + TextUtils.indexOf("", '0', 0);
                                                                                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                                                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                                                                                decodeMethod = ((Class<?>) ClassResolver.resolve(classIndex,
                                                                                                                (char) (1 - Long.compare(zoomControlsTimeout, 0L)),
                                                                                                                41 + Long.compare(elapsedRealtime, 0L)))
                                                                                                                .getMethod("", int.class, Object.class, Object.class);
                                                                                                ClassResolver.methodCache.put(-63465548, decodeMethod);
                                                                                }
                                                                                // The decode method receives the char code and the
                                                                                // same state object twice, so it can read and update
                                                                                // the running key.
                                                                                long value = (Long) decodeMethod.invoke(null, (int) current, state, state);
                                                                                decoded[position] = value ^ (keyLongB ^ 0x7449db3573d722d2L);
                                                                                // The advance method is cached under the same key in
                                                                                // both passes, so whichever pass resolves it first
                                                                                // serves the other.
                                                                                Method advanceMethod = (Method) ClassResolver.methodCache.get(-2015424444);
                                                                                if (advanceMethod == null) {
                                                                                                Class<?> advanceClass = (Class<?>) ClassResolver.resolve(1107 + (ViewConfiguration.getLongPressTimeout() >> 16),
                                                                                                                (char) (1 + android.os.Process.getGidForName("")), 18 + Color.alpha(0));
                                                                                                Object[] nameOut = new Object[1];
                                                                                                // Seed 1 selects a different start value in
                                                                                                // decodeName than the mix method's name, which uses
                                                                                                // seed 0.
                                                                                                decodeName((byte) 0, (byte) 0, (byte) 1, nameOut);
                                                                                                advanceMethod = advanceClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                                                                                ClassResolver.methodCache.put(-2015424444, advanceMethod);
                                                                                }
                                                                                advanceMethod.invoke(null, state, state);
                                                                }
                                                                char[] chars = new char[decoded.length];
                                                                // The first pass leaves the index at the end, so it
                                                                // is reset before truncation starts.
                                                                state.index = 0;
                                                                while (state.index < dataChars.length) {
                                                                                // Only the low 16 bits of each decoded long survive
                                                                                // the cast to char.
                                                                                chars[state.index] = (char) (int) decoded[state.index];
                                                                                Method advanceMethod = (Method) ClassResolver.methodCache.get(-2015424444);
                                                                                if (advanceMethod == null) {
                                                                                                int classIndex = 1108 + ImageFormat.getBitsPerPixel(0);
                                                                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                                                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                                                                Class<?> advanceClass = (Class<?>) ClassResolver.resolve(classIndex,
                                                                                                                (char) (1 - Long.compare(elapsedRealtimeNanos, 0L)),
                                                                                                                17 + Long.compare(zoomControlsTimeout, 0L));
                                                                                                Object[] nameOut = new Object[1];
                                                                                                decodeName((byte) 0, (byte) 0, (byte) 1, nameOut);
                                                                                                advanceMethod = advanceClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                                                                                ClassResolver.methodCache.put(-2015424444, advanceMethod);
                                                                                }
                                                                                advanceMethod.invoke(null, state, state);
                                                                }
                                                                out[0] = new String(chars);
                                                } catch (Throwable thrown) {
                                                                // Unwraps reflection's wrapper so the reflected
                                                                // method's own exception reaches the caller.
                                                                Throwable cause = thrown.getCause();
                                                                if (cause != null) {
                                                                                throw cause;
                                                                }
                                                                throw thrown;
                                                }
                                } catch (Throwable thrown) {
                                                throw rethrow(thrown);
                                }
                }

                /**
                 * Writes 2 * length + 1 bytes, starting at 114 - 47 * seed, so seed 0 starts at
                 * 114 and seed 1 at 67. Each next byte adds a step read from nameTable at index 4
                 * - 2 * start onward. With length 0, the first byte is written and the method
                 * returns before any table entry is read.
                 */
                private static void decodeName(byte length, int start, byte seed, Object[] out) {
                                int current = 114 - 47 * seed;
                                byte[] table = nameTable;
                                int position = 0;
                                int last = 2 * length;
                                int tableIndex = 4 - 2 * start;
                                byte[] result = new byte[2 * length + 1];
                                int previous = 0;
                                int step = 0;
                                boolean write;
                                // When the table is null, the first byte is skipped and the start
                                // value plus 2 * length is written first.
                                if (table == null) {
                                                previous = current;
                                                step = last;
                                                write = false;
                                } else {
                                                write = true;
                                }
                                while (true) {
                                                if (write) {
                                                                result[position] = (byte) current;
                                                                if (position == last) {
                                                                                // The String(byte[], int) constructor with high byte
                                                                                // 0 maps each byte to a char whose upper 8 bits are
                                                                                // zero.
                                                                                out[0] = new String(result, 0);
                                                                                return;
                                                                }
                                                                previous = current;
                                                                step = table[tableIndex];
                                                                position++;
                                                }
                                                // The table index advances on every pass, including
                                                // the initial skip when the table is null.
                                                tableIndex++;
                                                current = previous + step;
                                                write = true;
                                }
                }

                // rethrows any throwable without declaring it
                @SuppressWarnings("unchecked")
                private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                                // The cast to T is unchecked and erased, so the original throwable
                                // is thrown unchanged; the RuntimeException return type lets
                                // callers write throw rethrow(...) so the compiler sees the path
                                // end.
                                throw (T) thrown;
                }
}
