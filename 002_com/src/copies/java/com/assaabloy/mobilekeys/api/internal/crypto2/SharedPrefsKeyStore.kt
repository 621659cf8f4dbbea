/*
 * Keeps a stored secret readable after a change to how large its plaintext must be, by acting as
 * one step of a migration. When an instance is built, it resolves a logger through a cached
 * reflective call and opens a private SharedPreferences file. Then refreshStoredCredentials reads
 * an encrypted key and value pair and decrypts it. If the plaintext is shorter than
 * MAX_DATA_LENGTH, it pads it, re-encrypts it and writes the pair back. Every preference name and
 * log message is rebuilt at run time by decryptString, whose per-character transforms are methods
 * looked up once by reflection and cached in ReflectionCache.methods under fixed integer keys.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2

import android.content.Context
import android.content.SharedPreferences
import android.graphics.ImageFormat
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.migration.MigrationStep
import com.common.base.IndexHolder
import java.lang.reflect.Method
import java.util.Arrays

/**
 * A migration step bound to one Context, which is used both to open the preferences and to build
 * the cipher chain.
 */
class SharedPrefsKeyStore(
    private val context: Context
) : MigrationStep {

    companion object {
        /**
         * Equal to Short.MAX_VALUE; stored plaintexts shorter than this are zero-padded up to it.
         */
        private const val MAX_DATA_LENGTH: kotlin.Int = 32767

        /**
         * Source characters for decryptString; it is copied rather than changed, so each call
         * starts from the same contents.
         */
        private var charTable: CharArray? = CharArray(0)

        /**
         * Byte deltas that decodeName adds one after another to build a name.
         */
        private var encodedTable: ByteArray = ByteArray(0)

        private var tableOffset = 9

        /**
         * Decodes an obfuscated string from the character table into outString[0].
         */
        private fun decryptString(
            useReverseOrder: Boolean,
            sizes: IntArray,
            input: String?,
            outString: Array<Any?>
        ) {
            val dataBytes = input?.toByteArray(charset(""))
            // Shared cursor for the permutation loop; it is passed to a reflective method that
            // moves it forward, so the loop bound depends on that call.
            val holder = IndexHolder()

            // The sizes array is read positionally: 0 is the start offset into the table, 1 the
            // output length, 2 the amount subtracted from each char, 3 the rotation count.
            val offset = sizes[0]
            val length = sizes[1]
            val shiftBase = sizes[2]
            val shiftIndex = sizes[3]

            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    val current = table[i]
                    val value = try {
                        // Looking up the cache first means the class load and getMethod run only
                        // on the first use of each key; later calls reuse the stored Method.
                        val cached = ReflectionCache.methods.get(-202039225)
                        val method = if (cached != null) cached else {
                            val loaded = ReflectionCache.loadClass(
                                (40676 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                1660 + (Process.myTid() shr 22),
                                18 - ((Process.getThreadPriority(0) + 20) shr 6)
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeName(0, 10.toByte(), 0.toShort(), methodName)
                            val found = loaded.getMethod(methodName[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-202039225, found)
                            found
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the InvocationTargetException that Method.invoke adds, so
                        // callers see the exception the target method threw.
                        throw e.cause ?: e
                    }
                    decoded[i] = value
                }
                table = decoded
            }

            var chars = CharArray(length)
            // Takes the window from offset to offset plus length; for example, offset 4 and length
            // 3 copy table entries 4, 5 and 6.
            System.arraycopy(table, offset, chars, 0, length)

            // With null input this pass is skipped and the copied window goes straight to
            // rotation.
            if (dataBytes != null) {
                val permuted = CharArray(length)
                var previous = '\u0000'
                holder.index = 0
                while (holder.index < length) {
                    // The input byte at each position picks one of two combining methods, and each
                    // receives the current char and the previously produced char.
                    if (dataBytes[holder.index] == 1.toByte()) {
                        val position = holder.index
                        val current = chars[holder.index]
                        val value = try {
                            val cached = ReflectionCache.methods.get(-422236074)
                            val method = if (cached != null) cached else {
                                val loaded = ReflectionCache.loadClass(
                                    View.MeasureSpec.getSize(0).toChar(),
                                    1902 - TextUtils.indexOf("", "", 0),
                                    20 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                decodeName(0, 13.toByte(), 0.toShort(), methodName)
                                val found = loaded.getMethod(
                                    methodName[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(-422236074, found)
                                found
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        permuted[position] = value
                    } else {
                        val position = holder.index
                        val current = chars[holder.index]
                        val value = try {
                            val cached = ReflectionCache.methods.get(555335990)
                            val method = if (cached != null) cached else {
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val loaded = ReflectionCache.loadClass(
                                    (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar(),
                                    1186 + (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                                    19 + View.resolveSize(0, 0)
                                ) as Class<*>
                                val methodName = arrayOfNulls<Any>(1)
                                decodeName(0, 1.toByte(), 0.toShort(), methodName)
                                val found = loaded.getMethod(
                                    methodName[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(555335990, found)
                                found
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        permuted[position] = value
                    }
                    // Feeding each output char into the next step chains the positions, so
                    // changing one output char changes every later one.
                    previous = permuted[holder.index]
                    // advances holder.index
                    try {
                        val cached = ReflectionCache.methods.get(-699338306)
                        val method = if (cached != null) cached else {
                            val loaded = ReflectionCache.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                                2118 - TextUtils.indexOf("", '0', 0),
                                19 + (Process.myPid() shr 22)
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeName(0, 0.toByte(), 0.toShort(), methodName)
                            val found = loaded.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-699338306, found)
                            found
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = permuted
            }

            // Rotates left by shiftIndex; with "abcde" and shiftIndex 2, temp[0..2) lands at the
            // tail and temp[2..5) at the head, giving "cdeab".
            if (shiftIndex > 0) {
                val temp = CharArray(length) {
                    0.toChar()
                }
                System.arraycopy(chars, 0, temp, 0, length)
                System.arraycopy(temp, 0, chars, length - shiftIndex, shiftIndex)
                System.arraycopy(temp, shiftIndex, chars, 0, length - shiftIndex)
            }

            // Runs after the rotation, so "cdeab" becomes "baedc"; swapping these two steps would
            // give a different string.
            if (useReverseOrder) {
                val reversed = CharArray(length)
                for (k in 0..length - 1) {
                    reversed[k] = chars[length - k - 1]
                }
                chars = reversed
            }

            // Subtracts the same amount from every char; with shiftBase 3, 'd' becomes 'a'.
            if (shiftBase > 0) {
                for (i in 0..length - 1) {
                    chars[i] = chars[i] - sizes[2]
                }
            }

            outString[0] = String(chars)
        }

        /**
         * Builds a string of 2 * seed + 1 bytes: the first byte is 110 minus delta, and each later
         * byte adds the next entry of encodedTable, starting after index 3 - 3 * step.
         */
        private fun decodeName(seed: kotlin.Int, delta: kotlin.Byte, step: kotlin.Short, outName: Array<Any?>) {
            val table = encodedTable
            val lastIndex = 2 * seed
            var position = 3 - 3 * step
            var value = 110 - delta
            val result = ByteArray(lastIndex + 1)
            var index = 0

            while (true) {
                position++
                result[index] = value.toByte()
                // With seed 0, lastIndex is 0, so one byte is stored and the method returns before
                // it reads encodedTable.
                if (index == lastIndex) {
                    // each byte becomes the low half of a char
                    outName[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value += table[position]
            }
        }
    }

    /**
     * Resolved once per instance by a static reflective call that takes this class's Class object;
     * any failure propagates out of the constructor.
     */
    private val logger: Log4KeysLogger = try {
        val cached = ReflectionCache.methods.get(358260692)
        val method = if (cached != null) cached else {
            val classKey = (Process.myTid() shr 22).toChar()
            val classIndex = 755 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
            val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val found = (ReflectionCache.loadClass(
                classKey,
                classIndex,
                43 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)
            ) as Class<*>).getMethod("", Class::class.java)
            ReflectionCache.methods.put(358260692, found)
            found
        }
        (method as Method).invoke(null, SharedPrefsKeyStore::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

    private val prefs: SharedPreferences
    init {
        val name = arrayOfNulls<Any>(1)
        decryptString(true, intArrayOf(), "", name)
        // The decoded name is interned and opened in MODE_PRIVATE, so the file is readable only by
        // this app's uid.
        prefs = context.getSharedPreferences((name[0] as String).intern(), Context.MODE_PRIVATE)
    }

    /**
     * Returns NOT_REQUIRED unless a migration is both needed and possible, MIGRATED after a
     * successful write, and FAILED when the commit is rejected.
     */
    override fun refreshStoredCredentials(): MigrationStep.ConnectionStatus {
        var migrate = false
        val arr = arrayOfNulls<Any>(1)
        decryptString(false, intArrayOf(), "", arr)
        // Migration is attempted only when the first entry exists and the second lookup finds
        // nothing.
        if (prefs.getString((arr[0] as String).intern(), null) != null) {
            val arr2 = arrayOfNulls<Any>(1)
            decryptString(false, intArrayOf(), "", arr2)
            migrate = prefs.getString((arr2[0] as String).intern(), null) == null
        }
        if (migrate) {
            val cryptoEngine = createCryptoEngine()
            val keyName = arrayOfNulls<Any>(1)
            decryptString(false, intArrayOf(), "", keyName)
            val encryptedKey = prefs.getString((keyName[0] as String).intern(), null)
            val valueName = arrayOfNulls<Any>(1)
            decryptString(true, intArrayOf(), "", valueName)
            val encryptedValue = prefs.getString((valueName[0] as String).intern(), null)
            // Both stored strings are tagged ENCODED, so the engine decodes them before it
            // decrypts; no third argument is passed.
            val oldBlob = cryptoEngine.decrypt(
                EncryptedBlob(encryptedKey,
                EncryptedBlob.Mode.ENCODED, encryptedValue,
                EncryptedBlob.Mode.ENCODED, null))

            // A plaintext already at or over the limit is left alone and reported as not requiring
            // migration.
            if (oldBlob.size >= MAX_DATA_LENGTH) {
                return MigrationStep.ConnectionStatus.NOT_REQUIRED
            }

            // Re-encrypt the stored data resized to MAX_DATA_LENGTH bytes
            val message = arrayOfNulls<Any>(1)
            decryptString(true, intArrayOf(), "", message)
            logger.warn((message[0] as String).intern(), oldBlob.size, MAX_DATA_LENGTH)
            // Arrays.copyOf pads with zero bytes; a 16-byte plaintext becomes 32767 bytes, with
            // the original 16 first and zeros after.
            val resizedData = Arrays.copyOf(oldBlob, MAX_DATA_LENGTH)
            val encryptedBlob = cryptoEngine.encrypt(resizedData,
                null)
            // The key and value are written in one editor, so a single commit stores both or
            // neither.
            val editor = prefs.edit()
            val arr3 = arrayOfNulls<Any>(1)
            decryptString(false, intArrayOf(), "", arr3)
            editor.putString((arr3[0] as String).intern(), encryptedBlob.encodedKey())
            val arr4 = arrayOfNulls<Any>(1)
            decryptString(true, intArrayOf(), "", arr4)
            editor.putString((arr4[0] as String).intern(), encryptedBlob.encodedValue())
            // commit writes synchronously and reports success, which is what lets this step return
            // FAILED instead of assuming the write worked.
            return if (editor.commit()) MigrationStep.ConnectionStatus.MIGRATED else MigrationStep.ConnectionStatus.FAILED
        }
        return MigrationStep.ConnectionStatus.NOT_REQUIRED
    }

    /**
     * Builds a new MessageCipher over a CtsCipher each time it is called; the same instance serves
     * both the decrypt and the encrypt within one migration.
     */
    private fun createCryptoEngine(): CipherBase =
        MessageCipher(
            CtsCipher(context))
}
