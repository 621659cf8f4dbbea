/*
 * Keeps device and site settings in the secured key-value storage and reads them back, with fixed
 * defaults for missing entries. applyConfig copies timing, read, sync and retry values from a
 * SiteConfig's credential config, plus its site IDs, into storage. reset deletes seven entries,
 * and the remaining getters and setters each read or write one entry. Every storage key is built
 * at call time by decodeIndexed or decodeDigraph. These rebuild text from the tables that
 * initTables sets, passing characters through methods that are looked up by reflection and cached
 * in ReflectionBridge.methodCache. The init block must run initKeyBytes and initTables first,
 * because methodName and both decoders read that state; four counters kept modulo 128 change on
 * nearly every call, and their parity chooses branches in several getters.
 */
package com.selbevia.origo.ip.helper

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage
import com.selbevia.origo.network.config.SiteConfig
import com.selbevia.origo.provisioning.data.response.OrigoPositioningCredConfig
import com.stream.cipher.Counter
import com.stream.cipher.FieldSet
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * Single shared instance whose fields are global to the process, so each call sees the counter
 * values left by earlier calls, and the branch a getter takes depends on that call history.
 */
object SettingsProvider {
    /**
     * Character table that decodeIndexed transforms in full and then slices by offset and length;
     * set by initTables.
     */
    private var stringKeys: CharArray? = null
    /**
     * Character grid that decodeDigraph indexes as rows of width columns; set by initTables.
     */
    private var charKeys: CharArray? = null
    /**
     * Passed through a reflective transform to give the grid width in decodeDigraph, so it must be
     * set before the first digraph decode.
     */
    private var separator: Char = '\u0000'
    /**
     * callDepth and callCounter are step values kept in 0..127; each method writes one from the
     * other, and several getters test the parity of such a sum to choose a branch.
     */
    private var callDepth: Int = 0
    private var callCounter: Int = 1
    /**
     * sequenceA and sequenceB are the decoders' own step pair, also kept in 0..127; only their
     * parity matters where they pick a branch.
     */
    private var sequenceA: Int = 0
    private var sequenceB: Int = 1
    /**
     * Byte source that methodName reads to build the names of reflectively found methods.
     */
    private var keyBytes: ByteArray? = null
    private var keySeed: Int = 0

    /**
     * The order matters: initKeyBytes and initTables run before any key can be built, and the
     * counters are then set to their starting values.
     */
    init {
        initKeyBytes()
        sequenceA = 0
        sequenceB = 1
        callDepth = 0
        callCounter = 1
        initTables()
        // With callCounter at 1, this gives callDepth (1 + 73) % 128 = 74.
        callDepth = (callCounter + 73) % 128
    }

    /**
     * Deletes the stored entries for seven keys, each rebuilt by a decoder on this call.
     */
    fun reset() {
        callCounter = (callDepth + 41) % 128
        // Each key is interned so equal strings share one instance; one comes from decodeIndexed
        // and six from decodeDigraph, with deltas and lengths computed from platform helper
        // results.
        val resetKeys = listOf(
            (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern(),
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (69 + View.resolveSize(0, 0)).toByte(),
                    16 + ExpandableListView.getPackedPositionGroup(0L), it)
            }[0] as String).intern(),
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (32 + (KeyEvent.getMaxKeyCode() shr 16)).toByte(),
                    16 - Color.blue(0), it)
            }[0] as String).intern(),
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (74 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte(),
                    16 + View.resolveSizeAndState(0, 0, 0), it)
            }[0] as String).intern(),
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (79 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte(),
                    16 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), it)
            }[0] as String).intern(),
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (33 - View.resolveSizeAndState(0, 0, 0)).toByte(),
                    16 - Drawable.resolveOpacity(0, 0), it)
            }[0] as String).intern(),
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (61 - MeasureSpec.makeMeasureSpec(0, 0)).toByte(),
                    16 + TextUtils.getOffsetAfter("", 0), it)
            }[0] as String).intern()
        )
        // Keys are removed in list order; if removeData throws, the loop stops and the later keys
        // stay in storage.
        val iterator = resetKeys.iterator()
        callDepth = (callCounter + 49) % 128
        while (iterator.hasNext()) {
            callDepth = (callCounter + 95) % 128
            val key = iterator.next()
            OrigoSecuredDataStorage.removeData(key)
        }
    }

    /**
     * Writes the credential config of siteConfig into storage, in this order: device time delta,
     * read interval, read type, read event, sync interval, retry attempts, retry interval, and
     * then the site IDs. The put type follows each value's type: long, string, int or string set.
     */
    fun applyConfig(siteConfig: SiteConfig) {
        callDepth = (callCounter + 105) % 128
        // getCredConfig is read once; its nested positioningRead and positioningSync objects
        // supply all the values after the first.
        val config: OrigoPositioningCredConfig = siteConfig.getCredConfig()
        OrigoSecuredDataStorage.putLong(
            (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern(),
            config.deviceTimeDelta
        )
        OrigoSecuredDataStorage.putLong(
            (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern(),
            config.positioningRead.interval
        )
        // The delta and length for this key are computed before the call from platform helper
        // results, so both decode parameters are fixed before putString runs.
        val typeDelta = (26 + Color.blue(0)).toByte()
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        OrigoSecuredDataStorage.putString(
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", typeDelta, 15 + zoomControlsTimeout.compareTo(0L), it)
            }[0] as String).intern(),
            config.positioningRead.type
        )
        val scrollFriction = ViewConfiguration.getScrollFriction()
        OrigoSecuredDataStorage.putInt(
            (arrayOfNulls<Any>(1).also {
                // The three-way sign of the scroll friction (1, 0 or -1) is subtracted from the
                // base delta.
                decodeDigraph("",
                    (104 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toByte(),
                    16 - (KeyEvent.getMaxKeyCode() shr 16), it)
            }[0] as String).intern(),
            config.positioningRead.event
        )
        OrigoSecuredDataStorage.putLong(
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (18 + ExpandableListView.getPackedPositionType(0L)).toByte(),
                    16 + View.resolveSize(0, 0), it)
            }[0] as String).intern(),
            config.positioningSync.interval
        )
        OrigoSecuredDataStorage.putInt(
            (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern(),
            config.positioningSync.retryAttempt
        )
        OrigoSecuredDataStorage.putLong(
            (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (35 + Color.alpha(0)).toByte(),
                    16 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), it)
            }[0] as String).intern(),
            config.positioningSync.retryInterval
        )
        // Same pattern as above: the sign of the minimum volume, as 1, 0 or -1, is added to the
        // length used for the site-ID key.
        val setDelta = (69 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte()
        val minVolume = AudioTrack.getMinVolume()
        val setKey = (arrayOfNulls<Any>(1).also {
            decodeDigraph("", setDelta,
                16 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), it)
        }[0] as String).intern()
        // toMutableSet builds a new mutable copy of the site IDs, so later changes to the set that
        // getSiteIds returned do not alter what putStringSet receives.
        @Suppress("UNCHECKED_CAST")
        OrigoSecuredDataStorage.putStringSet(
            setKey,
            siteConfig.getSiteIds().toMutableSet()
        )
        callDepth = (callCounter + 29) % 128
    }

    /**
     * Returns the stored string, or "" when none is stored. The parity of callCounter + 29 decides
     * whether the key is built with reverse true or false. For example, callCounter 1 gives 30,
     * which is even, so the reverse-false key is read. If storage hands back null, the !! throws
     * NullPointerException.
     */
    @JvmStatic
    fun readStoredId(): String {
        val step = callCounter + 29
        callDepth = step % 128
        val value: String
        if (step % 2 != 0) {
            val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
            value = (OrigoSecuredDataStorage.getString(key, "") as String?)!!
        } else {
            val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), false, "", it) }[0] as String).intern()
            value = (OrigoSecuredDataStorage.getString(key, "") as String?)!!
        }
        callDepth = (callCounter + 25) % 128
        return value
    }

    /**
     * Reads a long, falling back to 60000 ms when nothing is stored under the key.
     */
    @JvmStatic
    fun readTimeoutMillis(): Long {
        callDepth = (callCounter + 53) % 128
        val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
        val timeout = OrigoSecuredDataStorage.getLong(key, 60000L)
        callDepth = (callCounter + 45) % 128
        return timeout
    }

    /**
     * Forwards to dispatch with itself as the only argument. Both seed products overflow Int and
     * wrap, and dispatch mixes them with the identity hash to choose a case. That case's result
     * must be a Boolean for the cast to succeed.
     */
    fun isActive(): Boolean {
        return dispatch(
            arrayOf<Any?>(this), 95746195 * 1606364924, -95746195 * 1878090694,
            System.identityHashCode(this)
        ) as Boolean
    }

    /**
     * Returns the stored string, or "" when none is stored; callCounter is first rewritten from
     * callDepth, and the key is built with fixed decode parameters.
     */
    fun getStoredName(): String {
        callCounter = (callDepth + 3) % 128
        val key = (arrayOfNulls<Any>(1).also {
            decodeDigraph("", (74 + (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
                16 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), it)
        }[0] as String).intern()
        val value = (OrigoSecuredDataStorage.getString(key, "") as String?)!!
        val step = callCounter + 65
        callDepth = step % 128
        if (step % 2 != 0) {
            (null as Any?)!!.hashCode()
        }
        return value
    }

    /**
     * Reads an int that defaults to 0; the key's length argument subtracts the three-way sign of
     * complexToFloat(0).
     */
    @JvmStatic
    fun readIntValue(): Int {
        callCounter = (callDepth + 49) % 128
        val delta = (103 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte()
        val complexToFloat = TypedValue.complexToFloat(0)
        val key = (arrayOfNulls<Any>(1).also {
            decodeDigraph("", delta,
                16 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1), it)
        }[0] as String).intern()
        val value = (OrigoSecuredDataStorage.getInt(key, 0) as Int)
        callDepth = (callCounter + 11) % 128
        return value
    }

    /**
     * The parity of callCounter + 31 chooses the default: an odd sum gives 5 and an even sum gives
     * 3. With callCounter 1 the sum is 32, so an unset entry reads as 3. Both branches build the
     * key the same way.
     */
    val retryCount: Int
        get() {
            val step = callCounter + 31
            callDepth = step % 128
            val count: Int
            if (step % 2 != 0) {
                val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
                count = OrigoSecuredDataStorage.getInt(key, 5)
            } else {
                val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
                count = OrigoSecuredDataStorage.getInt(key, 3)
            }
            val next = callDepth + 29
            callCounter = next % 128
            if (next % 2 == 0) {
                (null as Array<Any>?)!!.size
            }
            return count
        }

    /**
     * Both branches fall back to 30000 ms. They differ only in the delta and length used to build
     * the key, chosen by the parity of callCounter + 97.
     */
    fun getRetryIntervalMillis(): Long {
        val step = callCounter + 97
        callDepth = step % 128
        val interval: Long
        if (step % 2 != 0) {
            val delta = (106 + Gravity.getAbsoluteGravity(0, 1)).toByte()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 0)
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", delta, 35 % packedPositionForChild.compareTo(1L), it)
            }[0] as String).intern()
            interval = OrigoSecuredDataStorage.getLong(key, 30000L)
        } else {
            val delta = (35 - Gravity.getAbsoluteGravity(0, 0)).toByte()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", delta, 17 + packedPositionForChild.compareTo(0L), it)
            }[0] as String).intern()
            interval = OrigoSecuredDataStorage.getLong(key, 30000L)
        }
        return interval
    }

    /**
     * Stored long that defaults to 0; the getter and setter each build their key at call time.
     */
    var timestamp: Long
        get() {
            callDepth = (callCounter + 19) % 128
            val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
            val value = OrigoSecuredDataStorage.getLong(key, 0L)
            val next = callCounter + 101
            callDepth = next % 128
            if (next % 2 != 0) {
                (null as Array<Any>?)!!.size
            }
            return value
        }
        set(value) {
            // The parity of callDepth + 49 chooses the key: odd writes under the reverse-true
            // build, even under the reverse-false build.
            val step = callDepth + 49
            callCounter = step % 128
            if (step % 2 != 0) {
                val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
                OrigoSecuredDataStorage.putLong(key, value)
            } else {
                val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), false, "", it) }[0] as String).intern()
                OrigoSecuredDataStorage.putLong(key, value)
            }
            val next = callCounter + 11
            callDepth = next % 128
            if (next % 2 != 0) {
                62 / 0
            }
        }

    /**
     * Returns the stored string, or "" when none is stored; when callCounter + 91 is even the
     * first key build is used, otherwise the second.
     */
    fun getStoredLabel(): String {
        val step = callCounter + 91
        callDepth = step % 128
        val value: String
        if (step % 2 == 0) {
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (32 - Color.green(0)).toByte(),
                    16 - (ViewConfiguration.getFadingEdgeLength() shr 16), it)
            }[0] as String).intern()
            value = (OrigoSecuredDataStorage.getString(key, "") as String?)!!
        } else {
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (122 - Color.green(0)).toByte(),
                    90 ushr (ViewConfiguration.getFadingEdgeLength() - 4), it)
            }[0] as String).intern()
            value = (OrigoSecuredDataStorage.getString(key, "") as String?)!!
        }
        val next = callDepth + 11
        callCounter = next % 128
        if (next % 2 == 0) {
            (null as Array<Any>?)!!.size
        }
        return value
    }

    /**
     * Returns the stored string, or ""; the branch comes from the parity of callDepth + 15, with
     * odd taking the first key build.
     */
    fun getStoredKey(): String {
        val step = callDepth + 15
        callCounter = step % 128
        val value: String
        if (step % 2 != 0) {
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (79 + Color.green(0)).toByte(),
                    16 + (ViewConfiguration.getWindowTouchSlop() shr 8), it)
            }[0] as String).intern()
            value = (OrigoSecuredDataStorage.getString(key, "") as String?)!!
        } else {
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (65 / Color.green(0)).toByte(),
                    103 % (ViewConfiguration.getWindowTouchSlop() shl 4), it)
            }[0] as String).intern()
            value = (OrigoSecuredDataStorage.getString(key, "") as String?)!!
        }
        callCounter = (callDepth + 95) % 128
        return value
    }

    /**
     * Reads a Boolean that defaults to false, under whichever of two key builds the parity of
     * callCounter + 107 selects.
     */
    fun isEnabled(): Boolean {
        val step = callCounter + 107
        callDepth = step % 128
        val enabled: Boolean
        if (step % 2 != 0) {
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (10 * (ViewConfiguration.getKeyRepeatDelay() / 87)).toByte(),
                    79 * Color.argb(0, 0, 0, 0), it)
            }[0] as String).intern()
            enabled = OrigoSecuredDataStorage.getBoolean(key, false)
        } else {
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (72 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
                    16 - Color.argb(0, 0, 0, 0), it)
            }[0] as String).intern()
            enabled = OrigoSecuredDataStorage.getBoolean(key, false)
        }
        val next = callDepth + 27
        callCounter = next % 128
        if (next % 2 == 0) {
            (null as Any?)!!.hashCode()
        }
        return enabled
    }

    /**
     * Passes the flag to dispatch as args[1], the slot from which the Boolean-writing case reads
     * it.
     */
    fun setEnabled(enabled: Boolean) {
        dispatch(
            arrayOf<Any?>(this, enabled), -1922779635 * 733988285, 1922779635 * 1494367480,
            System.identityHashCode(this)
        )
    }

    /**
     * Reads a long that defaults to 300000 ms; the key's delta subtracts the sign of a degree
     * conversion of 0.
     */
    fun getSyncIntervalMillis(): Long {
        callDepth = (callCounter + 69) % 128
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val key = (arrayOfNulls<Any>(1).also {
            decodeDigraph("", (18 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toByte(),
                16 - Color.alpha(0), it)
        }[0] as String).intern()
        val interval = OrigoSecuredDataStorage.getLong(key, 300000L)
        val next = callCounter + 119
        callDepth = next % 128
        if (next % 2 != 0) {
            (null as Any?)!!.hashCode()
        }
        return interval
    }

    /**
     * Reads a Boolean that defaults to false; when callDepth + 61 is odd the reverse-false key is
     * read, otherwise the reverse-true key.
     */
    fun isConfigured(): Boolean {
        val step = callDepth + 61
        callCounter = step % 128
        val configured: Boolean
        if (step % 2 != 0) {
            val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), false, "", it) }[0] as String).intern()
            configured = OrigoSecuredDataStorage.getBoolean(key, false)
        } else {
            val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
            configured = OrigoSecuredDataStorage.getBoolean(key, false)
        }
        return configured
    }

    /**
     * Passes no arguments and uses the low 32 bits of the current time as hash, so the chosen case
     * can vary with the clock. The result is cast to String? and may be null.
     */
    @JvmStatic
    fun getLogKey(): String? {
        return dispatch(
            arrayOfNulls(0), -884944381 * 1213127220, 884944381 * 1213127220,
            System.currentTimeMillis().toInt()
        ) as String?
    }

    @JvmStatic
    fun saveValue(value: String) {
        // Writes value as a string under a key from decodeIndexed, updating callCounter before and
        // after the write.
        callCounter = (callDepth + 117) % 128
        val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
        OrigoSecuredDataStorage.putString(key, value)
        callCounter = (callDepth + 125) % 128
    }

    /**
     * Sets both decode tables and the separator. Calling this again replaces what all later
     * decodes read.
     */
    @JvmStatic
    fun initTables() {
        stringKeys = charArrayOf()
        charKeys = charArrayOf()
        separator = '\u8e40'
    }

    /**
     * Returns a stored Boolean. The parity of callDepth + 97 picks both the key and the default:
     * even gives true and odd gives false. With callDepth 74 the sum is 171, which is odd, so an
     * unset entry reads as false.
     */
    private fun readActiveFlag(args: Array<Any?>): Boolean {
        val step = callDepth + 97
        callCounter = step % 128
        val active: Boolean
        if (step % 2 == 0) {
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (122 * TextUtils.indexOf("", 'N')).toByte(),
                    21 + ImageFormat.getBitsPerPixel(0), it)
            }[0] as String).intern()
            active = OrigoSecuredDataStorage.getBoolean(key, true)
        } else {
            val key = (arrayOfNulls<Any>(1).also {
                decodeDigraph("", (32 - TextUtils.indexOf("", '0')).toByte(),
                    17 + ImageFormat.getBitsPerPixel(0), it)
            }[0] as String).intern()
            active = OrigoSecuredDataStorage.getBoolean(key, false)
        }
        val next = callDepth + 115
        callCounter = next % 128
        if (next % 2 == 0) {
            98 / 0
        }
        return active
    }

    // Routes merged calls by the value mixed from the three seeds.
    @JvmStatic
    fun dispatch(args: Array<Any?>, seedA: Int, seedB: Int, hash: Int): Any? {
        // The selector combines seedA, seedB and hash with fixed weights using Int arithmetic,
        // which wraps on overflow. Only the values 1 and 2 have their own cases; every other value
        // falls through to the string read.
        val result: Any?
        when (592 * seedA + -590 * seedB + -1182 * (seedA.inv() or seedB).inv() +
                -591 * ((seedA.inv() or seedB.inv() or hash.inv()).inv() or (seedA or seedB).inv()) +
                591 * (hash or seedA.inv() or seedB.inv())) {
            1 -> {
                // Case 1 stores args[1] as a Boolean and returns null, so any caller reaching it
                // must pass at least two arguments.
                val enabled = args[1] as Boolean
                callDepth = (callCounter + 37) % 128
                val minVolume = AudioTrack.getMinVolume()
                val key = (arrayOfNulls<Any>(1).also {
                    decodeDigraph("",
                        (72 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toByte(),
                        16 + TextUtils.getCapsMode("", 0, 0), it)
                }[0] as String).intern()
                OrigoSecuredDataStorage.putBoolean(key, enabled)
                callCounter = (callDepth + 119) % 128
                result = null
            }
            // Case 2 hands the arguments to readActiveFlag, which does not read them.
            2 -> result = readActiveFlag(args)
            else -> {
                // The default case reads a stored string with default "" and returns it as
                // nullable.
                callDepth = (callCounter + 25) % 128
                val key = (arrayOfNulls<Any>(1).also { decodeIndexed(intArrayOf(), true, "", it) }[0] as String).intern()
                result = OrigoSecuredDataStorage.getString(key, "") as String?
                callCounter = (callDepth + 49) % 128
            }
        }
        return result
    }

    // Rebuilds a string from the char table: slice, optional mask mixing, rotation, reversal and shift.
    private fun decodeIndexed(layout: IntArray, reverse: Boolean, mask: String?, out: Array<Any?>) {
        // A null mask skips the whole mixing stage below.
        val maskBytes: ByteArray? = mask?.toByteArray(charset(""))
        val counter = Counter()
        // layout holds four ints in this order: offset, length, shift and rotation. It needs at
        // least four entries.
        val offset = layout[0]
        val length = layout[1]
        val shift = layout[2]
        val rotation = layout[3]
        var table = stringKeys
        // When the table is set, each character first goes through a one-argument reflective
        // method into a new array, and the slice is taken from that copy, leaving stringKeys
        // unchanged.
        if (table != null) {
            sequenceA = (sequenceB + 11) % 128
            val source = table
            // The decoded array has the table's full size, and the loop fills each index once.
            val decoded = CharArray(source.size)
            var index = 0
            while (index < source.size) {
                val position = index
                val current = source[index]
                val value = try {
                    // The method is found once by class id and name, then reused from methodCache
                    // under a fixed key on later calls.
                    var method = ReflectionBridge.methodCache[1708357215]
                    if (method == null) {
                        val type = ReflectionBridge.loadClass(
                            709 + ExpandableListView.getPackedPositionType(0L),
                            (13231 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            19 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                        ) as Class<*>
                        val found = type.getMethod(methodName(0, 0, 0x2c), Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache[1708357215] = found
                        method = found
                    }
                    (method as Method).invoke(null, current.code) as Char
                } catch (t: Throwable) {
                    // Unwraps the reflective wrapper exception so the called method's own
                    // exception reaches the caller.
                    throw t.cause ?: t
                }
                decoded[position] = value
                index++
                sequenceA = (sequenceB + 81) % 128
            }
            table = decoded
        }
        var result = CharArray(length)
        // offset + length must not exceed the table size, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(table, offset, result, 0, length)
        if (maskBytes != null) {
            val mixed = CharArray(length)
            var previous = '\u0000'
            counter.index = 0
            while (counter.index < length) {
                sequenceA = (sequenceB + 119) % 128
                // A mask byte of 1 sends the character through one two-argument method, and any
                // other value through a different one; both also receive the previous output
                // character.
                if (maskBytes[counter.index].toInt() == 1) {
                    sequenceA = (sequenceB + 107) % 128
                    val position = counter.index
                    val current = result[counter.index]
                    val last = previous
                    val value = try {
                        var method = ReflectionBridge.methodCache[-848469038]
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val classId = 325 + zoomControlsTimeout.compareTo(0L)
                            val classKey = TextUtils.indexOf("", "").toChar()
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ReflectionBridge.loadClass(
                                classId, classKey, 28 + packedPositionForChild.compareTo(0L)
                            ) as Class<*>
                            val found = type.getMethod(
                                methodName(0, 0, 0x2d), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache[-848469038] = found
                            method = found
                        }
                        (method as Method).invoke(null, current.code, last.code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    mixed[position] = value
                    sequenceB = (sequenceA + 17) % 128
                } else {
                    val position = counter.index
                    val current = result[counter.index]
                    val last = previous
                    val value = try {
                        var method = ReflectionBridge.methodCache[-1713453986]
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val found = (ReflectionBridge.loadClass(
                                1457 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                (9888 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                                16 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache[-1713453986] = found
                            method = found
                        }
                        (method as Method).invoke(null, current.code, last.code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    mixed[position] = value
                }
                // Each output character becomes the partner input for the next position, so
                // changing one character changes every later one.
                previous = mixed[counter.index]
                try {
                    var method = ReflectionBridge.methodCache[-1243048918]
                    if (method == null) {
                        val type = ReflectionBridge.loadClass(
                            1204 - ImageFormat.getBitsPerPixel(0),
                            (21251 + TextUtils.getOffsetBefore("", 0)).toChar(),
                            20 + (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        ) as Class<*>
                        val found = type.getMethod(methodName(0, 0, 0x2e), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[-1243048918] = found
                        method = found
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // mixed replaces result only when a mask was given.
            result = mixed
        }
        // Rotates left by rotation places: for length 5 and rotation 2, "abcde" becomes "cdeab",
        // with the first two characters moved to the end.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - rotation, rotation)
            System.arraycopy(copy, rotation, result, 0, length - rotation)
        }
        // Reversal runs after rotation, so swapping these steps would change the output; for
        // example, "cdeab" reverses to "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                reversed[counter.index] = result[length - counter.index - 1]
                counter.index++
            }
            result = reversed
        }
        // Subtracts shift, which is layout[2], from each character code; a shift of 0 or less
        // leaves the characters unchanged.
        if (shift > 0) {
            counter.index = 0
            while (counter.index < length) {
                sequenceA = (sequenceB + 125) % 128
                result[counter.index] = result[counter.index] - layout[2]
                counter.index++
                sequenceA = (sequenceB + 3) % 128
            }
        }
        // The result is returned through out[0]; callers pass a one-slot array and read the string
        // from it.
        out[0] = String(result)
    }

    // Decodes character pairs against the key grid, then applies the final xor mask.
    private fun decodeDigraph(text: String?, delta: Byte, length: Int, out: Array<Any?>) {
        // chars stays null when text is null, so any positive length needs text, because the
        // odd-length and pair steps dereference it with !!.
        var chars: CharArray? = null
        if (text != null) {
            chars = text.toCharArray()
            sequenceB = (sequenceA + 89) % 128
        }
        // fields carries the current pair, the row and column positions of its characters, and the
        // loop index between the reflective calls.
        val fields = FieldSet()
        var table = charKeys
        // As in decodeIndexed, the grid is a transformed copy of charKeys; charKeys itself is not
        // changed.
        if (table != null) {
            sequenceB = (sequenceA + 65) % 128
            val source = table
            val decoded = CharArray(source.size)
            var index = 0
            while (index < source.size) {
                // sequenceA does not change inside this loop, so the parity test picks the same
                // branch for every character of one call.
                val step = sequenceA + 95
                sequenceB = step % 128
                if (step % 2 == 0) {
                    val position = index
                    val current = source[index]
                    val value = try {
                        var method = ReflectionBridge.methodCache[1619980513]
                        if (method == null) {
                            val classId = 66 + TextUtils.getOffsetAfter("", 0)
                            val classKey = (39377 - MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val found = (ReflectionBridge.loadClass(
                                classId, classKey,
                                17 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache[1619980513] = found
                            method = found
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    decoded[position] = value
                    index /= 1
                    continue
                }
                val position = index
                val current = source[index]
                val value = try {
                    var method = ReflectionBridge.methodCache[1619980513]
                    if (method == null) {
                        val found = (ReflectionBridge.loadClass(
                            114 - AndroidCharacter.getMirror('0').code,
                            (39378 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            -31 + AndroidCharacter.getMirror('0').code
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache[1619980513] = found
                        method = found
                    }
                    (method as Method).invoke(null, current.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                decoded[position] = value
                index++
            }
            table = decoded
        }
        val grid = table
        var count = length
        // The separator goes through the same cached one-argument method as the grid characters,
        // and the resulting character code becomes the grid width.
        val separatorValue = try {
            var method = ReflectionBridge.methodCache[1619980513]
            if (method == null) {
                val found = (ReflectionBridge.loadClass(
                    66 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    (39377 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                    16 - TextUtils.lastIndexOf("", '0', 0, 0)
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                ReflectionBridge.methodCache[1619980513] = found
                method = found
            }
            (method as Method).invoke(null, separator.code) as Char
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
        val width = separatorValue.code
        // The output length is length, not the length of text, so text must hold at least length
        // characters.
        val decoded = CharArray(count)
        // An odd length has its final character handled alone by subtracting delta: for length 5,
        // indices 0 to 3 decode as two pairs and index 4 decodes singly.
        if (count % 2 != 0) {
            count--
            decoded[count] = chars!![count] - delta.toInt()
        }
        if (count > 1) {
            val source = chars!!
            fields.index = 0
            while (fields.index < count) {
                val step = sequenceA + 101
                sequenceB = step % 128
                if (step % 2 == 0) {
                    fields.first = source[fields.index]
                    fields.second = source[fields.index % 0]
                } else {
                    // Pairs are the adjacent characters at index and index + 1.
                    fields.first = source[fields.index]
                    fields.second = source[fields.index + 1]
                }
                // A pair of equal characters skips the grid, and each character just has delta
                // subtracted.
                if (fields.first == fields.second) {
                    sequenceB = (sequenceA + 17) % 128
                    decoded[fields.index] = fields.first - delta.toInt()
                    decoded[fields.index + 1] = fields.second - delta.toInt()
                } else {
                    // This call receives fields and width and returns a column. The row and column
                    // fields read below are not assigned in this method, so they come from the
                    // objects passed into these reflective calls.
                    val column = try {
                        val arguments = arrayOfNulls<Any>(13)
                        arguments[12] = fields
                        arguments[11] = width
                        arguments[10] = fields
                        arguments[9] = fields
                        arguments[8] = width
                        arguments[7] = fields
                        arguments[6] = fields
                        arguments[5] = width
                        arguments[4] = fields
                        arguments[3] = fields
                        arguments[2] = width
                        arguments[1] = fields
                        arguments[0] = fields
                        var method = ReflectionBridge.methodCache[-266014346]
                        if (method == null) {
                            val type = ReflectionBridge.loadClass(
                                860 + (ViewConfiguration.getTouchSlop() shr 8),
                                (10719 + (Process.myPid() shr 22)).toChar(),
                                19 - TextUtils.indexOf("", "", 0)
                            ) as Class<*>
                            val found = type.getMethod(
                                methodName(0, 0, 0), Any::class.java,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java
                            )
                            ReflectionBridge.methodCache[-266014346] = found
                            method = found
                        }
                        (method as Method).invoke(null, *arguments) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // When the returned column matches the second character's column, the first
                    // output comes from a position given by a second reflective call, and the
                    // second from row * width + column.
                    if (column == fields.secondColumn) {
                        val firstPosition = try {
                            val arguments = arrayOfNulls<Any>(11)
                            arguments[10] = fields
                            arguments[9] = width
                            arguments[8] = fields
                            arguments[7] = width
                            arguments[6] = width
                            arguments[5] = fields
                            arguments[4] = fields
                            arguments[3] = width
                            arguments[2] = width
                            arguments[1] = fields
                            arguments[0] = fields
                            var method = ReflectionBridge.methodCache[1447667381]
                            if (method == null) {
                                val type = ReflectionBridge.loadClass(
                                    802 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    Color.alpha(0).toChar(), 19 - View.getDefaultSize(0, 0)
                                ) as Class<*>
                                val found = type.getMethod(
                                    methodName(0, 0, 2),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionBridge.methodCache[1447667381] = found
                                method = found
                            }
                            (method as Method).invoke(null, *arguments) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        val secondPosition = fields.secondRow * width + fields.secondColumn
                        // Output characters are taken from grid, the transformed copy, so each
                        // computed position must fall inside it.
                        decoded[fields.index] = grid!![firstPosition]
                        decoded[fields.index + 1] = grid[secondPosition]
                    } else if (fields.firstRow == fields.secondRow) {
                        fields.firstColumn = (fields.firstColumn + width - 1) % width
                        fields.secondColumn = (fields.secondColumn + width - 1) % width
                        val firstPosition = fields.firstRow * width + fields.firstColumn
                        val secondPosition = fields.secondRow * width + fields.secondColumn
                        decoded[fields.index] = grid!![firstPosition]
                        decoded[fields.index + 1] = grid[secondPosition]
                    } else {
                        // Different rows and columns: each character keeps its own row and takes
                        // the other character's column. With width 5, (row 1, col 0) and (row 3,
                        // col 2) map to positions 1*5+2 = 7 and 3*5+0 = 15.
                        val firstPosition = fields.firstRow * width + fields.secondColumn
                        val secondPosition = fields.secondRow * width + fields.firstColumn
                        decoded[fields.index] = grid!![firstPosition]
                        decoded[fields.index + 1] = grid[secondPosition]
                    }
                }
                // Advances by two so each pair is handled once.
                fields.index += 2
            }
        }
        var index = 0
        // sequenceA does not change in this loop either, so one branch covers the whole call. With
        // an odd step, each character in turn is xored with 0x359a; with an even step, the
        // character is xored with 0x70fa and the index jumps 107 places.
        while (index < decoded.size) {
            val step = sequenceA + 7
            sequenceB = step % 128
            if (step % 2 == 0) {
                decoded[index] = (decoded[index].code xor 0x70fa).toChar()
                index += 107
                continue
            }
            decoded[index] = (decoded[index].code xor 0x359a).toChar()
            index++
        }
        out[0] = String(decoded)
    }

    @JvmStatic
    fun initKeyBytes() {
        keyBytes = byteArrayOf()
        keySeed = 41
    }

    // Builds a reflective method name from the key bytes.
    private fun methodName(count: Int, offset: Byte, start: Short): String {
        // value starts at start + 70 and is the next byte to be written.
        var value = start.toInt()
        value += 70
        // The output size is 1 - 3 * count, so count 0 yields one byte; last then becomes the
        // final index.
        var last = 1 - 3 * count
        var position = 3 - 2 * offset
        val source = keyBytes
        var index = 0
        val result = ByteArray(last)
        last--
        var previous = 0
        var step = 0
        var write: Boolean
        // With no source, the loop first adds step, which is set to last, to value; with a source
        // it writes value at once.
        if (source == null) {
            previous = value
            step = last
            write = false
        } else {
            write = true
        }
        while (true) {
            if (write) {
                // Each written byte is value truncated to 8 bits, and the string widens each byte
                // as unsigned 0..255, one character per byte.
                result[index] = value.toByte()
                // Returns once the final index is written; for count 0 that is the first write, so
                // no source byte is read.
                if (index == last) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                // position starts at 3 - 2 * offset and moves forward before each read; the byte
                // at that position is the increment for the next value.
                position++
                previous = value
                index++
                step = source!![position].toInt()
                write = false
                continue
            }
            value = previous + step
            write = true
        }
    }
}
