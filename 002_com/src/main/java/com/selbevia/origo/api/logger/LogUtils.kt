/*
 * Gives logging code small helpers for threads, message text, app labels, files and folder
 * reports, and produces the text literals they need at run time. decodeText passes a literal to
 * decodeInto, which maps each character through a method resolved by reflection and xors it with a
 * key. decodeIndexedText passes it to decryptWithKey, which reads positions in a translated
 * alphabet from last to first. Both decoders reach their helpers through invokeCached, so each
 * Method is looked up once per id. The key fields are declared before logger so they are set when
 * logger decodes its name during object initialization.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Bounds
import com.selvarel.stream.Range
import com.selvarel.stream.reflect.MethodResolver
import com.selbevia.origo.logger.OrigoLogger
import org.slf4j.Logger
import java.io.File
import java.lang.reflect.Method
import java.util.Locale
import kotlin.math.sign

object LogUtils {

    // Seed bytes used to build the names of the reflectively resolved decoder methods
    private val nameBytes: ByteArray = byteArrayOf()

    /**
     * decodeInto never uses this key alone; it xors it with a second constant and applies the
     * result to every decoded character code.
     */
    private val longKey = 7510907591510270579L
    /**
     * decryptWithKey maps each character of this alphabet through a resolved method to build the
     * lookup table for indexed literals.
     */
    private val alphabet: CharArray = charArrayOf()
    /**
     * This value is passed to a resolved method, and the Int it returns is subtracted from every
     * character decryptWithKey produces.
     */
    private val shiftSeed = 1585976047
    /**
     * decryptWithKey checks useByteIndices first, so this flag matters only when that one is
     * false.
     */
    private val useCharIndices = true
    private val useByteIndices = true

    /**
     * This initializer runs when LogUtils is first accessed, so any decoding failure shows up at
     * that first access.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(decodeText("", 55549 - AndroidCharacter.getMirror('0').code))

    @JvmStatic
    fun isOnMainThread() = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun formatMessage(message: String?, vararg args: Any?): String {

        // A null message is replaced by a decoded default before the decoded substitution runs, so
        // the result is never null.
        val msg = (message ?: decodeText("", 10192 + AudioTrack.getMaxVolume().compareTo(0f))).replace(decodeIndexedText("", 127 - (Process.myPid() shr 22)),
            decodeText("", 16871 + View.resolveSizeAndState(0, 0, 0))
        )

        // With no arguments the text is returned without formatting, so percent signs in a plain
        // message are not read as format specifiers; with arguments, Locale.ENGLISH keeps number
        // formatting independent of the device locale.
        return if (args.isEmpty()) msg else msg.format(Locale.ENGLISH, *args)
    }

    @JvmStatic
    fun getAppName(context: Context): String {
        return context.applicationInfo.run {
            // labelRes comes first, then nonLocalizedLabel, then a decoded fallback; a labelRes of
            // 0 means no string resource is set.
            if (labelRes > 0) context.getString(labelRes) else if (TextUtils.isEmpty(nonLocalizedLabel).not()) nonLocalizedLabel.toString() else decodeText("", 31957 - View.getDefaultSize(0, 0))
        }
    }

    @JvmStatic
    fun ensureDirectory(file: File): Boolean {
        // A missing path is created with mkdir, which does not create missing parents, so it
        // returns false if the parent is absent.
        if (file.exists().not()) {
            return file.mkdir()
        } else if (file.isDirectory.not()) {
            // A regular file in the way is deleted and replaced by a directory; if the delete
            // fails, the method returns false and leaves the file alone.
            return if (file.delete()) file.mkdir() else false
        }

        return true
    }

    @JvmStatic
    fun deleteFileOrThrow(file: File) {

        // Only an existing regular file whose delete fails throws; a missing path or a directory
        // returns without error.
        if (file.exists() && file.isFile && file.delete().not()) {
            throw IllegalStateException(decodeIndexedText("", 127 + (Process.myPid() shr 22)) + file.absolutePath + decodeText("", 50093 + Color.alpha(0)))
        }
    }

    /**
     * The lock is the LogUtils object. A null folder, or a path that is not a directory, gives a
     * report with no files and no recipient set.
     */
    @Synchronized fun buildReport(recipient: String?, folder: String?) = Log4oReport().apply {
        folder?.let { File(it) }?.apply {
            when(isDirectory) {
                true -> {
                    // Only direct children are added, including subdirectories, and each is added
                    // by absolute path; their contents are not walked.
                    listFiles()!!.forEach {
                        uris.add(it.absolutePath)
                    }

                    // The recipient is set only after the file paths have been collected, and only
                    // on the directory branch.
                    setMailTo(recipient)
                }
                false -> {}
            }
        }
    }

    @JvmStatic
    fun nonNullOrDefault(value: String?) = value ?: decodeText("", 10193 - TextUtils.getOffsetAfter("", 0))

    @JvmStatic
    fun clearDirectory(directory: File) {
        when(directory.exists() && directory.isDirectory) {
            true -> {
                // Only direct children are deleted. File.delete fails on a non-empty subdirectory,
                // so that false result is logged and the subdirectory is kept.
                directory.listFiles().forEach {
                    val deleted = it.delete()
                    logger.debug(decodeIndexedText("", 127 - (ViewConfiguration.getTapTimeout() shr 16)), deleted)
                }
            }
            false -> return
        }
    }

    @JvmStatic
    fun dispatch(params: Array<Any?>, counter: Int, key: Int, prefix: Int): Any {
        // counter, key and prefix are not used; the result is the boxed Boolean from the
        // main-looper check.
        return isMainLooper(params)
    }

    private fun isMainLooper(params: Array<Any?>): Any = Looper.myLooper() == Looper.getMainLooper()

    private fun decodeText(str: String, key: Int): String {
        val out = arrayOfNulls<Any>(1)
        decodeInto(str, key, out)
        // The decoded String is interned, so equal literals decoded more than once share one
        // instance.
        return (out[0] as String).intern()
    }

    private fun decodeIndexedText(bytes: String, offset: Int): String {
        val out = arrayOfNulls<Any>(1)
        decryptWithKey(null, offset, null, bytes, out)
        return (out[0] as String).intern()
    }

    // Resolves a decoder method once, caches it by id and invokes it statically;
    // failures are rethrown as their underlying cause when there is one
    private fun invokeCached(id: Int, args: Array<out Any?>, lookup: () -> Method): Any? {
        try {
            // The first call for an id resolves the Method and stores it, and later calls reuse
            // it; the Method is invoked with a null receiver, so it must be static.
            var method: Any? = MethodResolver.cache[id]
            if (method == null) {
                method = lookup()
                MethodResolver.cache.put(id, method)
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Reflection wraps a thrown error in InvocationTargetException, so the cause is
            // rethrown to surface the real error.
            throw e.cause ?: e
        }
    }

    private fun stepBounds(state: Bounds) {
        invokeCached(1049858680, arrayOf<Any?>(state, state)) {
            (MethodResolver.loadClass(20 - SystemClock.elapsedRealtimeNanos().sign,
                (22312 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                1277 - Color.argb(0, 0, 0, 0)) as Class<*>)
                .getMethod(decryptString(0, 0, 9), Any::class.java, Any::class.java)
        }
    }

    private fun stepRange(state: Range) {
        invokeCached(1793570052, arrayOf<Any?>(state, state)) {
            (MethodResolver.loadClass(19 - MeasureSpec.getMode(0),
                (2982 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                1222 - SystemClock.elapsedRealtimeNanos().sign) as Class<*>)
                .getMethod(decryptString(0, 0, 0), Any::class.java, Any::class.java)
        }
    }

    // Decodes an encoded literal character by character and stores the result in out[0]
    private fun decodeInto(str: String?, intVal: Int, out: Array<Any?>) {
        val chars = str?.toCharArray()
        val state = Bounds()
        state.key = intVal
        val values = LongArray(chars!!.size)
        state.index = 0
        // The loop never increments state.index itself; it relies on stepBounds to move it
        // forward.
        while (state.index < chars.size) {
            val index = state.index
            val code = invokeCached(3800629, arrayOf<Any?>(chars[index].code, state, state)) {
                (MethodResolver.loadClass(27 + Drawable.resolveOpacity(0, 0),
                    (29743 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                    996 - KeyEvent.keyCodeFromString("")) as Class<*>)
                    .getMethod(decryptString(0, 0, nameBytes.size), Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
            } as Long
            // Each resolved code is xored with longKey xor 0x3869ca66c53ccf15L before it is
            // narrowed to a Char in the second pass.
            values[index] = code xor (longKey xor 0x3869ca66c53ccf15L)
            stepBounds(state)
        }
        val result = CharArray(values.size)
        state.index = 0
        while (state.index < chars.size) {
            result[state.index] = values[state.index].toInt().toChar()
            stepBounds(state)
        }
        out[0] = String(result)
    }

    // Decodes a literal given as reversed indices into the decoded alphabet and stores it in out[0]
    private fun decryptWithKey(chars: String?, offset: Int, codes: IntArray?, bytes: String?, out: Array<Any?>) {
        val byteData = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
        val charData = chars?.toCharArray()
        val state = Range()
        val table = CharArray(alphabet.size)
        for (index in alphabet.indices) {
            // The table is rebuilt on every call, in alphabet order, so table[i] is the translated
            // form of alphabet[i].
            table[index] = invokeCached(-682636429, arrayOf<Any?>(alphabet[index].code)) {
                (MethodResolver.loadClass(19 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    (35112 - MeasureSpec.getSize(0)).toChar(),
                    1395 + ExpandableListView.getPackedPositionForChild(0, 0).sign) as Class<*>)
                    .getMethod("", Int::class.javaPrimitiveType)
            } as Char
        }
        val shift = invokeCached(-1269009082, arrayOf<Any?>(shiftSeed)) {
            (MethodResolver.loadClass(20 + TextUtils.getOffsetBefore("", 0),
                (1 + Process.getGidForName("")).toChar(),
                1100 - KeyEvent.getModifierMetaStateMask().toByte()) as Class<*>)
                .getMethod(decryptString(0, 0, 3), Int::class.javaPrimitiveType)
        } as Int
        // useByteIndices is true, so this branch runs and returns; the char and int-array branches
        // run only when it is false.
        if (useByteIndices) {
            val data = byteData!!
            state.length = data.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // Input is read back to front: with length 3, output position 0 reads data[2],
                // then data[1] and data[0].
                result[state.index] = table[data[state.length - 1 - state.index] + offset] - shift
                stepRange(state)
            }
            out[0] = String(result)
            return
        }
        if (useCharIndices) {
            val data = charData!!
            state.length = data.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = table[data[state.length - 1 - state.index].code - offset] - shift
                stepRange(state)
            }
            out[0] = String(result)
            return
        }
        val data = codes!!
        state.length = data.size
        val result = CharArray(state.length)
        state.index = 0
        while (state.index < state.length) {
            result[state.index] = table[data[state.length - 1 - state.index] - offset] - shift
            // Unlike the two branches above, this loop advances its own counter instead of calling
            // stepRange.
            state.index++
        }
        out[0] = String(result)
    }

    // Builds a decoder method name from the seed bytes
    private fun decryptString(b: Byte, s: Short, i: Int): String {
        val bytes = nameBytes
        // With b = 0 and s = 0, length is 1, so the loop writes the single byte i + 112 and
        // returns before it reads nameBytes; for example, i = 9 writes one byte of value 121.
        var position = 4 - 3 * b
        var value = i + 112
        val length = 1 - 4 * s
        val result = ByteArray(length)
        var written = 0
        while (true) {
            result[written++] = value.toByte()
            // ISO_8859_1 maps each byte to the char with the same code, so the String has exactly
            // length characters.
            if (written == length) return String(result, Charsets.ISO_8859_1)
            value += bytes[position]
            position++
        }
    }
}
