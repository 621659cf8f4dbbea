/*
 * Records a statistics event in the DEVICE category that carries a name, a value and a timestamp.
 * Its map keys and text labels are not stored as literals: the companion's decode routine rebuilds
 * them at runtime from key tables set up in the static initializer. The constructor passes three
 * key/value pairs to StatisticsEvent3, and toString joins three more decoded labels with the same
 * fields. The companion also offers checkEnvironment, which inspects a Context and other values
 * through reflectively resolved members and answers with a four-slot array: the original status, a
 * possibly altered status and a code from a reflected call. Every reflective lookup goes through
 * ReflectionCache.methodCache under an int key, so a member resolved once is reused by every later
 * caller with that key, and the companion's counters carry state from one call to the next.
 */
package com.assaabloy.mobilekeys.api.ble.session

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent2
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent3
import com.decoding.support.DecodeContext as CharChainState
import com.cipher.state.BlockState as CharRotationState
import java.lang.reflect.Method

/**
 * Keeps name, value and timestamp for toString and gives them to the superclass as three pairs
 * built before the object exists: a decoded key to a decoded prefix followed by name, a decoded
 * key to value, and a decoded key to timestamp. Each pair comes from a run block, so decode runs
 * three times per construction, after the companion initializer has filled the tables it reads.
 */
internal class BleStatisticEvent(
        private val name: String,
        private val value: String,
        private val timestamp: Long) :
        StatisticsEvent3(StatisticsEvent2.Category.DEVICE,
                run {
                    /**
                     * decode reports through a one-element array, and slot 0 holds the result
                     * string that is cast and interned below. Each argument is a fixed constant
                     * plus or minus a term computed from a platform query.
                     */
                    val keyOut = arrayOfNulls<Any>(1)
                    decode((6 + (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
                            -1279534086 + (ViewConfiguration.getEdgeSlop() shr 16),
                            (-43 + TextUtils.getOffsetBefore("", 0)).toShort(),
                            881652933 - View.getDefaultSize(0, 0),
                            -58 + Drawable.resolveOpacity(0, 0), keyOut)
                    /**
                     * intern() returns the pooled canonical instance, so equal keys decoded for
                     * separate events share one String object.
                     */
                    val key = (keyOut[0] as String).intern()
                    val builder = StringBuilder()
                    val prefixKey = (-55 - View.resolveSize(0, 0)).toByte()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val prefixOut = arrayOfNulls<Any>(1)
                    /**
                     * The signs of the zoom-controls timeout and of the maximum volume each move
                     * one argument by one. For example, a positive timeout gives -1279534087 + 1 =
                     * -1279534086 and a zero timeout leaves -1279534087.
                     */
                    decode(prefixKey,
                            -1279534087 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            (-16 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toShort(),
                            881652940 - TextUtils.indexOf("", "", 0),
                            -58 + (ViewConfiguration.getTouchSlop() shr 8), prefixOut)
                    /**
                     * The first pair maps the decoded key to the decoded prefix followed directly
                     * by name, with no separator added here. For a name of "scan" the stored value
                     * is the prefix immediately followed by "scan".
                     */
                    key to builder.append((prefixOut[0] as String).intern()).append(name).toString()
                },
                run {
                    // The sign of elapsed realtime selects the xor key for this decode call. A
                    // positive clock gives 23 - 1 = 22 and a zero clock gives 23; value is then
                    // stored unchanged under the decoded key.
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val keyOut = arrayOfNulls<Any>(1)
                    decode((23 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toByte(),
                            -1279534103 - MotionEvent.axisFromString(""),
                            (4 - TextUtils.lastIndexOf("", '0', 0)).toShort(),
                            881652948 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            -58 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), keyOut)
                    (keyOut[0] as String).intern() to value
                },
                run {
                    // The third pair stores the raw Long timestamp, not its text, under its
                    // decoded key, so the superclass receives two String values and one Long
                    // value.
                    val keyOut = arrayOfNulls<Any>(1)
                    decode((-102 - TextUtils.indexOf("", '0', 0, 0)).toByte(),
                            -1279534103 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (-118 - (ViewConfiguration.getPressedStateDuration() shr 16)).toShort(),
                            881652954 - MotionEvent.axisFromString(""),
                            -59 - ExpandableListView.getPackedPositionChild(0L), keyOut)
                    (keyOut[0] as String).intern() to timestamp
                }) {

    // Builds the text as a label before name, a label before value and a label before timestamp,
    // in that order, with no separators apart from the labels. The timestamp goes through
    // StringBuilder.append(Long), which gives its decimal form.
    override fun toString(): String {
        val builder = StringBuilder()
        // Each of these platform values is reduced to its sign (-1, 0 or 1) and folded into one
        // argument of the first decode call. For example, a zero degree value gives 35 - 0 = 35 as
        // the xor key.
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val complexValue = TypedValue.complexToFloat(0)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val nameOut = arrayOfNulls<Any>(1)
        decode((35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte(),
                -1279534086 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1),
                (62 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toShort(),
                881652976 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                -58 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1), nameOut)
        // Labels and fields alternate as label, name, label, value, label, timestamp. Reordering
        // the three decode calls would change which label comes before which field.
        val withName = builder.append((nameOut[0] as String).intern()).append(name)
        val valueOut = arrayOfNulls<Any>(1)
        decode((-128 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte(),
                -1279534125 - View.getDefaultSize(0, 0),
                (-120 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toShort(),
                881652985 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                -59 - ExpandableListView.getPackedPositionChild(0L), valueOut)
        val withValue = withName.append((valueOut[0] as String).intern()).append(value)
        val timestampOut = arrayOfNulls<Any>(1)
        decode((4 + View.getDefaultSize(0, 0)).toByte(),
                -1279534124 + TextUtils.lastIndexOf("", '0', 0),
                (94 + (ViewConfiguration.getTouchSlop() shr 8)).toShort(),
                881652998 + TextUtils.lastIndexOf("", '0', 0),
                -58 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), timestampOut)
        val text = withValue.append((timestampOut[0] as String).intern()).append(timestamp).toString()
        // Updates the shared branch counters before returning. The modulo keeps branchParity in
        // 0..127 for a non-negative count; for example, 0 + 19 gives 19.
        val count = branchCounter + 19
        branchParity = count % 128
        return text
    }

    // Holds the key tables, seeds and rolling counters used by decode, decodeName, decodeCheckName
    // and decodeCheckString, together with the checkEnvironment entry point. Everything here is
    // static, so all instances and callers share one copy of the counters and tables.
    companion object {
        /**
         * Mask xored with table entries and with keyOffset and keySeed before they are used. The
         * results are narrowed with toInt(), so only the mask's low 32 bits reach int values, and
         * only the low 8 or 16 bits survive the later toByte() or toShort().
         */
        private const val KEY_MASK = -0x292ca411497a1e2cL

        /**
         * Key state read by decode. keyOffset and keySeed are unmasked through KEY_MASK before
         * use, chainKey goes unchanged to the chained reflective call, and keyBytes is the byte
         * table read from higher to lower indices.
         */
        private var keyOffset = 0
        private var keySeed = 0
        private var chainKey = 0
        private var keyBytes: ByteArray? = null
        /**
         * Short table that decode reads when keyBytes is null. It is indexed with the same index
         * and keyOffset arithmetic as the byte table.
         */
        private var keyShorts: ShortArray? = null
        /**
         * Rolling counters, each updated as another counter plus a constant, modulo 128. The
         * branch pair is touched by toString and the initializer, and the decode pair by decode's
         * loops.
         */
        private var branchCounter = 0
        private var branchParity = 0
        private var decodeCounter = 0
        private var decodeParity = 0
        /**
         * Delta table for decodeName: each output byte after the first is the previous byte plus
         * the next entry of this array.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * checkKey is passed with every character to the reflected per-character call in
         * decodeCheckString. checkParity and checkCounter roll as checkEnvironment moves through
         * its branches.
         */
        private var checkKey = 0
        private var checkParity = 0
        private var checkCounter = 0
        /**
         * Delta table for decodeCheckName. Callers also use its size as the start and offset
         * arguments of that routine.
         */
        private var checkNameBytes: ByteArray? = null
        private var checkNameSeed = 0
        /**
         * The parity of stringCounter on entry to decodeCheckString decides which branch handles
         * the source string, so earlier calls affect later ones.
         */
        private var stringCounter = 0
        private var stringParity = 0

        /**
         * Order matters here. initNames and initKeys fill the tables that decode and decodeName
         * read, and initCheckNames and checkKey must be set before checkEnvironment reaches
         * decodeCheckName or decodeCheckString. Static initialization finishes before the
         * constructor's argument blocks or checkEnvironment can call in.
         */
        init {
            initNames()
            decodeCounter = 0
            decodeParity = 1
            branchCounter = 0
            branchParity = 1
            initKeys()
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            View.MeasureSpec.getMode(0)
            TextUtils.getOffsetBefore("", 0)
            ViewConfiguration.getJumpTapTimeout()
            ViewConfiguration.getDoubleTapTimeout()
            ViewConfiguration.getPressedStateDuration()
            TextUtils.indexOf("", '0', 0)
            AndroidCharacter.getMirror('0')
            Color.alpha(0)
            Drawable.resolveOpacity(0, 0)
            TextUtils.lastIndexOf("", '0', 0)
            Drawable.resolveOpacity(0, 0)
            ViewConfiguration.getMinimumFlingVelocity()
            ViewConfiguration.getScrollBarSize()
            ViewConfiguration.getScrollDefaultDelay()
            initCheckNames()
            checkParity = 0
            checkCounter = 1
            checkKey = -1860099822
            // stringCounter starts at 0, so the first decodeCheckString call computes 0 + 33 = 33.
            // That is an odd count, so the call takes the branch that converts the source string.
            stringCounter = 0
            stringParity = 1
            val count = branchCounter + 25
            branchParity = count % 128
        }

        // Runs reflective environment checks; slot 0 holds the input status, slot 1 the
        // (possibly altered) status, slot 3 the computed code.
        @JvmStatic
        fun checkEnvironment(context: Context?, status: Int, token: Int): Array<Any?> {
            // With no context nothing is inspected. Status is returned unchanged in slots 0 and 1,
            // and slot 3 receives the code from the reflected three-int call with 0 as its second
            // argument.
            if (context == null) {
                val count = checkCounter + 5
                checkParity = count % 128
                // Slot 2 is null and slots 0, 1 and 3 are separate one-element IntArrays. Every
                // return path of checkEnvironment builds this same layout, so callers can read the
                // slots without checking types.
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = status
                (result[1] as IntArray)[0] = status
                result[2] = null
                // mixed combines the two constants and status through a fixed weighted sum of
                // bitwise terms, computed in wrapping Int arithmetic. It becomes the third
                // argument of the reflected call, and each return path uses its own pair of
                // constants and weights.
                val first = 447488907
                val second = -360664965
                val mixed = 302 * first + 603 * second + -602 * (second or (first.inv() or status.inv()).inv()) +
                        -301 * ((first.inv() or second.inv()).inv() or (first.inv() or status).inv() or
                        (status.inv() or first or second).inv()) + 301 * (status.inv() or second).inv()
                // The method is resolved once and then kept in methodCache under -92680163. Every
                // return path of checkEnvironment uses this key, so whichever path runs first
                // fixes the Method that all later paths invoke, and a different lookup in a later
                // path has no effect once the cache is filled.
                val code = try {
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached
                    } else {
                        // The thread id shifted right by 22 and the sign of uptime feed
                        // resolveClass. For example, a positive uptime gives an index of 1842 + 1
                        // = 1843.
                        val typeKey = (android.os.Process.myTid() shr 22).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val type = ReflectionCache.resolveClass(typeKey,
                                1842 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                20 + Color.red(0)) as Class<*>
                        // The member name comes from decodeCheckName. Its start argument is the
                        // size of checkNameBytes and its offset is that size minus 5, which
                        // decodeCheckName turns into an initial read position of size - 1.
                        val nameLength = checkNameBytes!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeCheckName(0, nameLength.toInt(), (nameLength - 5).toByte().toInt(), nameOut)
                        val found = type.getMethod(nameOut[0] as String, Int::class.java, Int::class.java,
                                Int::class.java)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, token, 0, mixed) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a failure of the invoked method in
                    // InvocationTargetException. Rethrowing e.cause surfaces the underlying
                    // exception, and when there is no cause the caught throwable itself is
                    // rethrown; every reflective block in this companion follows this pattern.
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = code
                return result
            }

            // From here on a context is present. First, a public no-argument method of a class
            // named by decodeCheckString is called on the context, and its result becomes target,
            // whose int field is tested below.
            val entry = checkParity + 103
            checkCounter = entry % 128
            val target = try {
                val complexValue = TypedValue.complexToFloat(0)
                val classOut = arrayOfNulls<Any>(1)
                // The sign of complexToFloat(0) moves the rotation argument; for example, a zero
                // result keeps it at 5.
                decodeCheckString(5 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1), false,
                        23 + (ViewConfiguration.getEdgeSlop() shr 16),
                        "",
                        232 - TextUtils.indexOf("", '0', 0), classOut)
                // Class.forName treats the decoded text as a fully qualified class name. If it
                // cannot be loaded, the ClassNotFoundException has no cause and is rethrown as it
                // is by the catch below.
                val contextType = Class.forName((classOut[0] as String).intern())
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val minVolume = AudioTrack.getMinVolume()
                val methodOut = arrayOfNulls<Any>(1)
                decodeCheckString(4 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        false,
                        18 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        "",
                        235 - Drawable.resolveOpacity(0, 0), methodOut)
                // getMethod finds only public members. The method is invoked on context with no
                // arguments, and its result, of any type, becomes target.
                contextType.getMethod((methodOut[0] as String).intern()).invoke(context)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // threadTime is compared with -1 rather than 0, so a thread time of 0 still counts as
            // above -1 and gives an offset of 230 + 1 = 231.
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val complexValue = TypedValue.complexToFloat(0)
            val threadTime = SystemClock.currentThreadTimeMillis()
            val infoClassOut = arrayOfNulls<Any>(1)
            decodeCheckString(4 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                    true, 34 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1),
                    "",
                    230 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                    infoClassOut)
            // The class and its field are located with Class.forName and getField, so the field
            // must be public. getInt(target) then reads it from the object returned above.
            val infoType = Class.forName((infoClassOut[0] as String).intern())
            val fieldOut = arrayOfNulls<Any>(1)
            decodeCheckString(1 + (ViewConfiguration.getKeyRepeatDelay() shr 16), false,
                    4 - TextUtils.lastIndexOf("", '0', 0, 0), "",
                    236 - MotionEvent.axisFromString(""), fieldOut)
            val flagged: Int
            // Only the bit with value 2 is tested. A field value of 6 (binary 110) has it set and
            // flagged becomes 1, while 5 (binary 101) leaves it clear.
            if ((infoType.getField((fieldOut[0] as String).intern()).getInt(target) and 2) != 0) {
                val count = checkCounter + 77
                checkParity = count % 128
                flagged = 1
            } else {
                flagged = 0
                val count = checkCounter + 21
                checkParity = count % 128
            }
            val result: Array<Any?>
            // When the bit is clear, status is kept and a code is computed with second argument 0.
            // Slot 1 then equals status, so the comparison after this if/else lets control
            // continue instead of returning this result.
            if (flagged == 0) {
                result = arrayOfNulls(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = status
                (result[1] as IntArray)[0] = status
                result[2] = null
                val first = 224512745
                val second = -137688803
                val mixed = 371 * first + 371 * second + -370 * ((second.inv() or status.inv()).inv() or
                        (first.inv() or status).inv()) +
                        -370 * ((first.inv() or status.inv()).inv() or (second.inv() or status).inv() or
                        (first or second).inv()) + 370 * (first or second).inv()
                val code = try {
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val typeKey = ExpandableListView.getPackedPositionGroup(0L).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ReflectionCache.resolveClass(typeKey,
                                1842 + (if (zoomControlsTimeout < 0L) -1
                                else if (zoomControlsTimeout == 0L) 0 else 1),
                                20 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>
                        val nameLength = checkNameBytes!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeCheckName(0, nameLength.toInt(), (nameLength - 5).toByte().toInt(), nameOut)
                        val found = type.getMethod(nameOut[0] as String, Int::class.java, Int::class.java,
                                Int::class.java)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, token, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = code
            } else {
                // With the bit set, slot 1 holds status xor 1, which flips only the lowest bit: 4
                // becomes 5 and 5 becomes 4. Slot 1 therefore always differs from status, and this
                // result is returned by the check below.
                val changed = status xor 1
                result = arrayOfNulls(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = status
                (result[1] as IntArray)[0] = changed
                result[2] = null
                val first = 428955948
                val second = -342132006
                val mixed = 784 * first + -782 * second + -783 * second.inv() +
                        -783 * (first.inv() or status.inv() or second).inv() +
                        783 * (first.inv() or (status.inv() or second).inv())
                // Paths that alter the status pass 16 as the reflected call's second argument,
                // while paths that keep it pass 0.
                val code = try {
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val typeKey = KeyEvent.getDeadChar(0, 0).toChar()
                        val typeIndex = 1843 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        val typeDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.resolveClass(typeKey, typeIndex,
                                20 + (if (typeDegrees > 0.0) 1
                                else if (typeDegrees == 0.0) 0 else -1)) as Class<*>
                        val nameLength = checkNameBytes!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeCheckName(0, nameLength.toInt(), (nameLength - 5).toByte().toInt(), nameOut)
                        val found = type.getMethod(nameOut[0] as String, Int::class.java, Int::class.java,
                                Int::class.java)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, token, 16, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = code
                val count = checkParity + 111
                checkCounter = count % 128
            }
            // Returns early only when slot 1 differs from status, which happens only in the
            // flagged branch. Otherwise the unflagged result is dropped and the remaining checks
            // run.
            if ((result[1] as IntArray)[0] != status) {
                return result
            }
            // A static no-argument method cached under -1309175216 supplies a Set. A null or
            // non-Set return fails the cast inside the try and is rethrown.
            val values = try {
                val cached = ReflectionCache.methodCache.get(-1309175216)
                val method = if (cached != null) {
                    cached
                } else {
                    val typeKey = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    val firstDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val secondDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val type = ReflectionCache.resolveClass(typeKey,
                            1530 + (if (firstDegrees > 0.0) 1
                            else if (firstDegrees == 0.0) 0 else -1),
                            18 - (if (secondDegrees > 0.0) 1
                            else if (secondDegrees == 0.0) 0 else -1)) as Class<*>
                    val nameLength = checkNameBytes!!.size.toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeCheckName(0, nameLength.toInt(), (nameLength - 5).toByte().toInt(), nameOut)
                    val found = type.getMethod(nameOut[0] as String)
                    ReflectionCache.methodCache.put(-1309175216, found)
                    found
                }
                (method as Method).invoke(null) as Set<*>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // get(null) reads a static field from the first resolved class, and listed becomes
            // true when the set contains that value.
            val firstType = ReflectionCache.resolveClass(TextUtils.getCapsMode("", 0, 0).toChar(),
                    1530 - ExpandableListView.getPackedPositionGroup(0L),
                    18 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
            val firstKey: Byte = 0
            val firstLength = (firstKey + 2).toByte()
            val firstOut = arrayOfNulls<Any>(1)
            decodeCheckName(firstKey, firstLength.toInt(), (firstLength - 3).toByte().toInt(), firstOut)
            var listed = values.contains(firstType.getField(firstOut[0] as String).get(null))
            // Only when the first value is absent is a second class and field resolved and tested
            // against the same set.
            if (!listed) {
                val secondType = ReflectionCache.resolveClass((android.os.Process.myPid() shr 22).toChar(),
                        1530 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        18 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)) as Class<*>
                val nameLength = checkNameBytes!!.size.toByte()
                val secondOut = arrayOfNulls<Any>(1)
                decodeCheckName(0, nameLength.toInt(), (nameLength - 5).toByte().toInt(), secondOut)
                listed = values.contains(secondType.getField(secondOut[0] as String).get(null))
            }
            // Membership alone does not end the checks. The unchanged early return happens only
            // when the API level is exactly 30; on any other level a listed value falls through to
            // the check below.
            if (listed && Build.VERSION.SDK_INT == 30) {
                val listedResult = arrayOfNulls<Any>(4)
                listedResult[0] = IntArray(1)
                listedResult[1] = IntArray(1)
                listedResult[3] = IntArray(1)
                (listedResult[0] as IntArray)[0] = status
                (listedResult[1] as IntArray)[0] = status
                listedResult[2] = null
                val first = 609020137
                val second = -522196195
                val mixed = -129 * first + 131 * second + 130 * (second.inv() or status.inv() or first).inv() +
                        -260 * (second.inv() or first).inv() +
                        130 * ((first.inv() or second).inv() or (second.inv() or first or status).inv())
                val code = try {
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val typeKey = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        val typeIndex = 1843 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val complexFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.resolveClass(typeKey,
                                typeIndex,
                                20 + (if (complexFraction > 0.0f) 1
                                else if (complexFraction == 0.0f) 0 else -1)) as Class<*>
                        val nameLength = checkNameBytes!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeCheckName(0, nameLength.toInt(), (nameLength - 5).toByte().toInt(), nameOut)
                        val found = type.getMethod(nameOut[0] as String, Int::class.java, Int::class.java,
                                Int::class.java)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, token, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (listedResult[3] as IntArray)[0] = code
                return listedResult
            }
            // matched chooses between the status xor 0xa result and the plain result. Any
            // Exception raised while computing it, including ones rethrown from reflected calls,
            // yields false, while an Error is not caught here and propagates.
            val matched = try {
                // On API levels up to 33, a value fetched by name through a static single-String
                // method is compared with an expected decoded string. Higher levels instead read a
                // Long through another static single-String method and test that.
                if (Build.VERSION.SDK_INT <= 33) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val propertyOut = arrayOfNulls<Any>(1)
                    decodeCheckString(6 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1), true,
                            13 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            "",
                            231 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                            propertyOut)
                    val propertyName = (propertyOut[0] as String).intern()
                    val property = try {
                        val cached = ReflectionCache.methodCache.get(750495215)
                        val method = if (cached != null) {
                            cached
                        } else {
                            // Cached under 750495215. decodeCheckName receives start 3 and
                            // lengthKey 0, so it builds a one-byte name whose byte is 3 + 97 =
                            // 100.
                            val type = ReflectionCache.resolveClass((15698 + KeyEvent.normalizeMetaState(0)).toChar(),
                                    1643 + TextUtils.indexOf("", '0', 0),
                                    19 + MotionEvent.axisFromString("")) as Class<*>
                            val nameKey: Byte = 0
                            val nameLength = (nameKey + 3).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeCheckName(nameKey, nameLength.toInt(), (nameLength - 4).toByte().toInt(), nameOut)
                            val found = type.getMethod(nameOut[0] as String, String::class.java)
                            ReflectionCache.methodCache.put(750495215, found)
                            found
                        }
                        (method as Method).invoke(null, propertyName)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val expectedOut = arrayOfNulls<Any>(1)
                    decodeCheckString(1 + TextUtils.getTrimmedLength(""), false,
                            1 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), "",
                            181 + Color.blue(0), expectedOut)
                    // == between a value of type Any? and a String uses equals, so a null property
                    // gives false instead of throwing.
                    property == (expectedOut[0] as String).intern()
                } else {
                    val settingOut = arrayOfNulls<Any>(1)
                    decodeCheckString(10 - TextUtils.lastIndexOf("", '0'), true,
                            28 + View.MeasureSpec.makeMeasureSpec(0, 0),
                            "",
                            227 + TextUtils.lastIndexOf("", '0', 0, 0), settingOut)
                    val settingName = (settingOut[0] as String).intern()
                    // Cached under 2028288649. decodeCheckName receives start 0 and offset -1, so
                    // its single output byte is 0 + 97 = 97.
                    val branch = try {
                        val cached = ReflectionCache.methodCache.get(2028288649)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = ReflectionCache.resolveClass((64511
                                    + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                    1453 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    19 + (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>
                            val nameKey: Byte = 0
                            val nameLength = nameKey
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeCheckName(nameKey, nameLength.toInt(), (nameLength - 1).toByte().toInt(), nameOut)
                            val found = type.getMethod(nameOut[0] as String, String::class.java)
                            ReflectionCache.methodCache.put(2028288649, found)
                            found
                        }
                        // The fetched Long is mixed with status and a base constant. The high and
                        // low 32-bit halves of the result are each masked by a value computed from
                        // status, and only the or of the two masked halves matters.
                        val longValue = (method as Method).invoke(null, settingName) as Long
                        val base = -1338435516L
                        val sample = longValue
                        val wide = status.toLong()
                        // These constant products overflow and wrap in Int arithmetic, and only
                        // their wrapped values feed the masks below.
                        val highLeft = 2117702823 * 131739764
                        val highRight = -2117702823 * -1986174930
                        val lowLeft = -2125696947 * 653634236
                        val lowRight = 2125696947 * 1891124371
                        val combined = 860 * base + -858 * sample + -859 * (base or wide) +
                                859 * ((wide.inv() or base).inv() or (base.inv() or sample.inv() or wide).inv()) +
                                859 * ((sample.inv() or wide.inv()).inv() or (sample.inv() or base).inv()) +
                                1994746921
                        // combined shr 32 keeps the upper half, sign-extended, before toInt, while
                        // combined.toInt() keeps the lower 32 bits.
                        val high = (combined shr 32).toInt() and (-496 * highLeft + -496 * highRight +
                                497 * (highLeft.inv() or highRight.inv()).inv() +
                                497 * ((highLeft.inv() or highRight.inv() or status).inv() or
                                (highRight.inv() or status.inv() or highLeft).inv()) +
                                497 * ((highLeft.inv() or status.inv()).inv() or (highLeft.inv() or highRight).inv() or
                                (highRight.inv() or highLeft or status).inv()))
                        val low = combined.toInt() and (-317 * lowLeft + 319 * lowRight +
                                -318 * ((lowLeft.inv() or lowRight.inv() or status).inv() or
                                (status.inv() or lowLeft or lowRight).inv()) +
                                -318 * ((lowRight.inv() or lowLeft).inv() or (lowLeft or status).inv()) +
                                318 * (lowRight.inv() or (lowLeft.inv() or status).inv()))
                        // The branch value is 69 only when high or low equals exactly 1. For
                        // example, high 0 and low 1 give 69, while high 0 and low 3 give 20.
                        if ((high or low) == 1) 69 else 20
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // 20 means not matched. The only other value, 69, counts as matched and also
                    // steps the check counters.
                    if (branch == 20) {
                        false
                    } else {
                        val count = checkParity + 47
                        checkCounter = count % 128
                        true
                    }
                }
            } catch (e: Exception) {
                false
            }
            if (matched) {
                // A matched result carries status xor 0xa in slot 1, which flips bits 1 and 3:
                // status 0 becomes 10 and status 4 becomes 14.
                val changed = status xor 0xa
                val matchedResult = arrayOfNulls<Any>(4)
                matchedResult[0] = IntArray(1)
                matchedResult[1] = IntArray(1)
                matchedResult[3] = IntArray(1)
                (matchedResult[0] as IntArray)[0] = status
                (matchedResult[1] as IntArray)[0] = changed
                matchedResult[2] = null
                val first = 288716457
                val second = -201892515
                val mixed = -159 * first + -159 * second + 160 * (second or first.inv()) +
                        -160 * ((status.inv() or first).inv() or (first or second).inv()) +
                        160 * (first or (second.inv() or status.inv()).inv())
                val code = try {
                    val cached = ReflectionCache.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = ReflectionCache.resolveClass(View.MeasureSpec.getSize(0).toChar(),
                                1844 + TextUtils.indexOf("", '0', 0), 20 + KeyEvent.getDeadChar(0, 0)) as Class<*>
                        val nameLength = checkNameBytes!!.size.toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeCheckName(0, nameLength.toInt(), (nameLength - 5).toByte().toInt(), nameOut)
                        val found = type.getMethod(nameOut[0] as String, Int::class.java, Int::class.java,
                                Int::class.java)
                        ReflectionCache.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, token, 16, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (matchedResult[3] as IntArray)[0] = code
                return matchedResult
            }
            // Reached when no earlier check returned. Both status slots equal status, and the
            // reflected call receives 0 as its second argument.
            val plainResult = arrayOfNulls<Any>(4)
            plainResult[0] = IntArray(1)
            plainResult[1] = IntArray(1)
            plainResult[3] = IntArray(1)
            (plainResult[0] as IntArray)[0] = status
            (plainResult[1] as IntArray)[0] = status
            plainResult[2] = null
            val first = 630178159
            val second = -543354217
            val mixed = -380 * first + 382 * second + -381 * (second or status or first.inv()) +
                    381 * ((first.inv() or second.inv()).inv() or (status.inv() or second).inv() or
                    (first or second).inv()) + 381 * (first.inv() or second).inv()
            val code = try {
                val cached = ReflectionCache.methodCache.get(-92680163)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = ReflectionCache.resolveClass(ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            1843 + (KeyEvent.getMaxKeyCode() shr 16),
                            20 + (ViewConfiguration.getDoubleTapTimeout() shr 16)) as Class<*>
                    val nameLength = checkNameBytes!!.size.toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeCheckName(0, nameLength.toInt(), (nameLength - 5).toByte().toInt(), nameOut)
                    val found = type.getMethod(nameOut[0] as String, Int::class.java, Int::class.java,
                            Int::class.java)
                    ReflectionCache.methodCache.put(-92680163, found)
                    found
                }
                (method as Method).invoke(null, token, 0, mixed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (plainResult[3] as IntArray)[0] = code
            return plainResult
        }

        /**
         * Resets the delta table read by decodeCheckName and the seed beside it. It runs from the
         * static initializer, before any checkEnvironment call.
         */
        private fun initCheckNames() {
            checkNameBytes = byteArrayOf()
            checkNameSeed = 197
        }

        // Builds a reflective member name from checkNameBytes into out[0].
        private fun decodeCheckName(lengthKey: Byte, start: Int, offset: Int, out: Array<Any?>) {
            // position starts at offset + 4 and is advanced before each table read, so the first
            // delta comes from source[offset + 5].
            var position = offset + 4
            var written = 0
            // The first output byte is start + 97; for example, start 2 gives a first byte of 99.
            var current = start + 97
            val source = checkNameBytes
            // The buffer holds 1 - 2 * lengthKey bytes and last is its final index. With lengthKey
            // 0 the buffer has one byte, so the loop writes once and returns before reading
            // source.
            var last = 1 - 2 * lengthKey
            val bytes = ByteArray(last)
            last--
            var carry = 0
            var delta = 0
            var emit: Boolean
            // A null table starts in the summing state with carry taken from last and delta from
            // position, so the first byte is their sum instead of start + 97.
            if (source == null) {
                carry = last
                delta = position
                emit = false
            } else {
                emit = true
            }
            // The loop alternates two states: emitting writes current and loads the next delta,
            // and summing adds that delta to the previous byte. Each byte is therefore a running
            // sum; for example, a first byte of 99 with deltas 2 and -1 gives 99, 101, 100.
            while (true) {
                if (emit) {
                    bytes[written] = current.toByte()
                    position++
                    if (written == last) {
                        // java.lang.String(bytes, 0) is the high-byte constructor. Each char has 0
                        // in its high byte and the byte's unsigned value in its low byte, so bytes
                        // map to chars 0..255 without a charset.
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    written++
                    carry = current
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                current = carry + delta
                emit = true
            }
        }

        // Decodes an obfuscated string (shifted, rotated and optionally reversed) into out[0].
        private fun decodeCheckString(rotation: Int, reverse: Boolean, length: Int, source: String?, offset: Int,
                                      out: Array<Any?>) {
            var chars: CharArray? = null
            // A null source leaves chars null, which works only when length is 0; with a positive
            // length, chars!! in the loop throws NullPointerException.
            if (source != null) {
                // The parity of stringCounter + 33 picks the branch, and the count is also saved
                // in stringParity. The loop later stores stringParity + 23 back into
                // stringCounter, so the branch taken depends on earlier calls.
                val count = stringCounter + 33
                stringParity = count % 128
                if (count % 2 == 0) {
                    chars = source.toCharArray()
                    // this branch always fails
                    throw NullPointerException()
                } else {
                    chars = source.toCharArray()
                }
            }
            // state.index drives both loops but is never incremented in this method. Each
            // iteration relies on the reflected (state, state) call to advance it, so a loop ends
            // only once that call has moved the index to length.
            val state = CharRotationState()
            var buffer = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val count = stringParity + 23
                stringCounter = count % 128
                state.current = chars!![state.index]
                // Each char is first shifted by offset, so offset 232 and a char of code 10 give
                // 242. It is then replaced by the Char that the reflected call returns for that
                // code and checkKey.
                buffer[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val mixedChar = buffer[position]
                val key = checkKey
                val decoded = try {
                    // Cached under -1321112134. The class index argument includes a three-way sign
                    // term, so a zero fraction leaves it at 16.
                    val cached = ReflectionCache.methodCache.get(-1321112134)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val typeKey = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        val typeIndex = 989 - TextUtils.indexOf("", '0', 0)
                        val complexFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val found = (ReflectionCache.resolveClass(typeKey, typeIndex,
                                16 + (if (complexFraction > 0.0f) 1 else if (complexFraction == 0.0f) 0 else -1))
                                as Class<*>)
                                .getMethod("", Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(-1321112134, found)
                        found
                    }
                    (method as Method).invoke(null, mixedChar.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                buffer[position] = decoded
                try {
                    val cached = ReflectionCache.methodCache.get(-1591734987)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val found = (ReflectionCache.resolveClass((1203
                                + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                292 - (android.os.Process.myTid() shr 22),
                                47 + (android.os.Process.myPid() shr 22)) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1591734987, found)
                        found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A positive rotation rotates the buffer left by state.shift. With length 5 and shift
            // 2, "abcde" becomes "cdeab". The shift must not exceed length, because a negative
            // copy length makes System.arraycopy throw IndexOutOfBoundsException.
            if (rotation > 0) {
                val count = stringParity + 3
                stringCounter = count % 128
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(buffer, 0, copy, 0, length)
                System.arraycopy(copy, 0, buffer, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, buffer, 0, length - state.shift)
                val next = stringParity + 45
                stringCounter = next % 128
            }
            // Reversal runs after rotation, so "cdeab" from the example above becomes "baedc". As
            // in the first loop, advancing state.index is left to the reflected call.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = buffer[length - state.index - 1]
                    try {
                        val cached = ReflectionCache.methodCache.get(-1591734987)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val found = (ReflectionCache.resolveClass((1203
                                    + android.os.Process.getGidForName("")).toChar(),
                                    292 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    47 - Color.blue(0)) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1591734987, found)
                            found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                buffer = reversed
            }
            // String(CharArray) copies the chars, so later changes to buffer would not reach
            // out[0].
            out[0] = String(buffer)
        }

        /**
         * Sets the seeds, the chain key and the byte table that decode reads. It runs from the
         * static initializer before the first constructor call.
         */
        private fun initKeys() {
            keyOffset = 2113333999
            keySeed = -1232739859
            chainKey = -87964275
            keyBytes = byteArrayOf()
        }

        private fun initNames() {
            nameBytes = byteArrayOf()
            nameSeed = 117
        }

        // Decodes an obfuscated string from the key tables into out[0].
        private fun decode(xorKey: Byte, chainSeed: Int, shift: Short, index: Int, lengthSeed: Int, out: Array<Any?>) {
            // state carries the position and the current and previous characters between the
            // reflected chain call and the loop below. builder collects the result and is also
            // handed to that call.
            val state = CharChainState()
            val builder = StringBuilder()
            val seed = keySeed
            // count is the number of characters to produce, taken from a reflected two-int call on
            // lengthSeed and keySeed. A result of -1 makes decode read the count from the key
            // tables instead.
            var count = try {
                val cached = ReflectionCache.methodCache.get(1387733312)
                val method = if (cached != null) {
                    cached
                } else {
                    val typeKey = (1 + MotionEvent.axisFromString("")).toChar()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val found = (ReflectionCache.resolveClass(typeKey,
                            939 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            16 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)) as Class<*>)
                            .getMethod("", Int::class.java, Int::class.java)
                    ReflectionCache.methodCache.put(1387733312, found)
                    found
                }
                (method as Method).invoke(null, lengthSeed, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // fromTable is 1 only when count is -1, and it also moves the start position forward
            // by one below.
            val fromTable = if (count == -1) 1 else 0
            if (fromTable != 0) {
                // When keyBytes exists, a transformed copy is built byte by byte through a
                // reflected one-int call. The copy is only tested for null to pick the byte or
                // short table, and the count itself is read from keyBytes.
                var table = keyBytes
                if (table != null) {
                    val length = table.size
                    val decoded = ByteArray(length)
                    for (position in 0 until length) {
                        val current = table[position]
                        val byteValue = try {
                            val cached = ReflectionCache.methodCache.get(42343022)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val maxVolume = AudioTrack.getMaxVolume()
                                val type = ReflectionCache.resolveClass((31443
                                        - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar(),
                                        1804 + (if (degrees > 0.0) 1
                                        else if (degrees == 0.0) 0 else -1),
                                        20 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)) as Class<*>
                                val nameKey: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                // The method name comes from decodeName with all keys 0, which
                                // produces a one-byte name.
                                decodeName(nameKey.toShort(), nameKey, nameKey, nameOut)
                                val found = type.getMethod(nameOut[0] as String, Int::class.java)
                                ReflectionCache.methodCache.put(42343022, found)
                                found
                            }
                            (method as Method).invoke(null, current.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = byteValue
                    }
                    table = decoded
                }
                if (table != null) {
                    val bytes = keyBytes
                    val offset = keyOffset
                    // The table index comes from a reflected call on index and keyOffset. It
                    // shares cache key 1387733312 with the count call above, so both use the same
                    // Method.
                    val position = try {
                        val cached = ReflectionCache.methodCache.get(1387733312)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val found = (ReflectionCache.resolveClass((ViewConfiguration.getJumpTapTimeout()
                                    shr 16).toChar(), 940 - Gravity.getAbsoluteGravity(0, 0),
                                    15 - TextUtils.indexOf("", '0', 0, 0)) as Class<*>)
                                    .getMethod("", Int::class.java, Int::class.java)
                            ReflectionCache.methodCache.put(1387733312, found)
                            found
                        }
                        (method as Method).invoke(null, index, offset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The table entry and keySeed are each unmasked with KEY_MASK, added, and
                    // narrowed to a byte. The count therefore lies in -128..127, and a result of 0
                    // or less produces an empty string.
                    count = ((bytes!![position].toLong() xor KEY_MASK).toInt().toByte()
                            + (keySeed.toLong() xor KEY_MASK).toInt()).toByte().toInt()
                } else {
                    // Without a byte table, the count comes from keyShorts at index plus the
                    // unmasked keyOffset, with the sum narrowed to a short.
                    count = ((keyShorts!![index + (keyOffset.toLong() xor KEY_MASK).toInt()].toLong()
                            xor KEY_MASK).toInt().toShort() + (keySeed.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }
            // Only a positive count produces characters; otherwise out[0] receives an empty
            // string.
            if (count > 0) {
                // Reading starts at index + count - 2 plus the unmasked keyOffset, one further
                // when fromTable is set, and then moves backwards. For example, index 10, count 4
                // and an unmasked offset of 0 start at 12, or at 13 with fromTable.
                val start = index + count - 2 + (keyOffset.toLong() xor KEY_MASK).toInt()
                val adjust = if (fromTable != 0) 1 else 0
                state.position = start + adjust
                val key = xorKey
                val chainKeyValue = chainKey
                // The first character comes from a reflected four-argument call given state,
                // chainSeed, chainKey and builder. Its return value is cast to StringBuilder and
                // receives state.current as that call leaves it.
                val chained = try {
                    val cached = ReflectionCache.methodCache.get(931731501)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val typeKey = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val found = (ReflectionCache.resolveClass(typeKey,
                                587 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                54 + (android.os.Process.myTid() shr 22)) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(931731501, found)
                        found
                    }
                    (method as Method).invoke(null, state, chainSeed, chainKeyValue, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (chained as StringBuilder).append(state.current)
                state.previous = state.current
                // The unmasked copy built here is only tested for null to pick the byte path. The
                // loop below unmasks keyBytes entries again as it reads them.
                var table = keyBytes
                if (table != null) {
                    val length = table.size
                    val decoded = ByteArray(length)
                    var position = 0
                    while (position < length) {
                        val step = decodeCounter + 23
                        decodeParity = step % 128
                        decoded[position] = (table[position].toLong() xor KEY_MASK).toInt().toByte()
                        position++
                    }
                    table = decoded
                }
                val useBytes: Int
                if (table != null) {
                    val step = decodeCounter + 107
                    decodeParity = step % 128
                    useBytes = 1
                } else {
                    useBytes = 0
                }
                // Characters 2..count come one per iteration, each being the previous character
                // plus ((entry + shift) narrowed, xor xorKey). For example, previous code 100,
                // entry 10, shift 5 and key 3 give 100 + (15 xor 3) = 112.
                state.count = 1
                while (state.count < count) {
                    if (useBytes != 0) {
                        val step = decodeParity + 109
                        decodeCounter = step % 128
                        // state.position-- reads the current entry and then steps back, so entries
                        // are used from higher to lower indices.
                        val next = (keyBytes!![state.position--].toLong() xor KEY_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((next + shift).toByte().toInt() xor key.toInt())).toChar()
                    } else {
                        val next = (keyShorts!![state.position--].toLong() xor KEY_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((next + shift).toShort().toInt() xor key.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Callers cast out[0] to String and intern it, so it is always set, even to an empty
            // string.
            out[0] = builder.toString()
        }

        // Builds a reflective member name from nameBytes into out[0].
        private fun decodeName(base: Short, positionKey: Byte, lengthKey: Byte, out: Array<Any?>) {
            // The buffer holds 2 * lengthKey + 1 bytes, and the first byte is 118 - 4 * base. With
            // all keys 0, as decode passes them, one byte of value 118 is produced and source is
            // never read.
            var length = 2 * lengthKey
            length++
            var current = 118 - 4 * base
            var written = 0
            // position starts at 3 - 4 * positionKey and is advanced before each read, so the
            // first delta comes from source[4 - 4 * positionKey].
            var position = 3 - 4 * positionKey
            val source = nameBytes
            val bytes = ByteArray(length)
            var carry = 0
            var delta = 0
            var emit: Boolean
            // A null table starts by summing position and length into the first byte instead of
            // using 118 - 4 * base.
            if (source == null) {
                carry = position
                delta = length
                emit = false
            } else {
                emit = true
            }
            // As in decodeCheckName, each later byte is the previous byte plus the next table
            // entry, and the result is built with the high-byte String constructor.
            while (true) {
                if (emit) {
                    val slot = written
                    position++
                    written++
                    bytes[slot] = current.toByte()
                    if (written == length) {
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    carry = current
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                current = carry + delta
                emit = true
            }
        }
    }
}
