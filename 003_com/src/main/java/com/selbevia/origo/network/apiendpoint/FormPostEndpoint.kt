/*
 * Builds a POST endpoint that passes its form parameters straight to the base class, while two
 * other string arguments come from a companion decoder that runs during construction. decodeFirst
 * hands a one-slot array to decodeString. decodeString maps each input char to a Long through a
 * reflected method found by invokeCached, XORs that Long with a derived key, and then turns the
 * results into chars of the output string. The companion counters stateA and stateB are shared by
 * every call and change on each one, and their values choose which branches run.
 */
package com.selbevia.origo.network.apiendpoint

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.loader.ReflectionBridge
import com.stream.cipher.IntPair
import java.lang.reflect.Method

/**
 * Use this class definition instead of [OrigoApiEndpoint] when you need to execute
 * an HTTP POST with form parameters
 */
class FormPostEndpoint(postParams: List<Pair<String, String>>) :
	OrigoApiEndpoint(
		decodeFirst("", 60078 + TextUtils.indexOf("", '0')),
		OrigoApiEndpoint.HttpMethod.POST,
		"",
		decodeFirst("", 49990 + java.lang.Long.signum(
			SystemClock.uptimeMillis()
		)),
		postParams
	) {

	private companion object {
		private var dataBytes: ByteArray? = byteArrayOf()
		private var dataOffset: Int = 120
		private var stateA: Int = 0
		private var stateB: Int = 1

		private var xorKey: Long = -8600440692068889342L

		/**
		 * Interns the result so that equal outputs share one String instance, and relies on
		 * decodeString having put a String into ret[0] before it returns.
		 */
		private fun decodeFirst(data: String, base: Int): String {
			val ret = arrayOfNulls<Any>(1)
			decodeString(data, base, ret)
			return (ret[0] as String).intern()
		}

		// Looks the method up once per key, then invokes it statically
		private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
			// methodCache lives in ReflectionBridge, so a Method cached under a key by any caller
			// is reused here, and the cast assumes every entry is a Method.
			var method = ReflectionBridge.methodCache.get(key)
			if (method == null) {
				method = lookup()
				ReflectionBridge.methodCache.put(key, method)
			}
			return (method as Method).invoke(null, *args)
		}

		/**
		 * Works in two passes of equal length: the first fills dLongs with reflected results XORed
		 * with key, and the second keeps the low 16 bits of each Long as a char, so the output has
		 * exactly as many chars as data.
		 */
		private fun decodeString(data: String, base: Int, ret: Array<Any?>) {
			try {
				var state = stateB + 107
				stateA = state % 128
				state = stateB + 81
				stateA = state % 128
				val dInts = data.toCharArray()
				if (state % 2 != 0) {
					// Fails deliberately on an odd counter
					(null as Array<Any?>?)!!.size
				}
				// xorKey is not reassigned anywhere in this class, so every call uses the same
				// key.
				val key = xorKey xor 0x5fd4e14bc4571419L
				val r1 = IntPair()
				r1.base = base
				val dLongs = LongArray(dInts.size)
				r1.index = 0
				state = stateB + 41
				stateA = state % 128
				// The reflected helper advances r1.index
				while (r1.index < dInts.size) {
					// The position is saved before the reflected calls, so dLongs[b] is written at
					// the index that was read even after r1.index moves.
					val b = r1.index
					val c = dInts[r1.index]
					val longValue = invokeCached(1332932529, arrayOf<Any?>(
						c.code,
						r1,
						r1
					), {
						val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
						return@invokeCached (ReflectionBridge.invokeWithArgs(
							1126 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
							ExpandableListView.getPackedPositionType(0L).toChar(),
							18 + java.lang.Long.signum(elapsedCpuTime)
						) as Class<*>).getMethod(decodeMethodName(0, 1, -1), Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
					}) as Long
					dLongs[b] = longValue xor key
					// The second loop uses the same cache key, so this lookup runs at most once
					// across both passes.
					invokeCached(-1928835434, arrayOf<Any?>(
						r1,
						r1
					), {
						val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
						val complexToFloat = TypedValue.complexToFloat(0)
						return@invokeCached (ReflectionBridge.invokeWithArgs(
							1245 - java.lang.Long.signum(packedPositionForGroup),
							(22828 + (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1)).toChar(),
							18 + Gravity.getAbsoluteGravity(0, 0)
						) as Class<*>).getMethod(decodeMethodName(0, 0, -1), Any::class.java, Any::class.java)
					})
				}
				val c1 = CharArray(dLongs.size)
				// r1 is reset rather than recreated, and the same step helper moves it through the
				// second pass.
				r1.index = 0
				while (r1.index < dInts.size) {
					val l: Long = dLongs[r1.index]
					c1[r1.index] = l.toInt().toChar()
					invokeCached(-1928835434, arrayOf<Any?>(
						r1,
						r1
					), {
						return@invokeCached (ReflectionBridge.invokeWithArgs(
							1245 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
							(22828 - View.MeasureSpec.getMode(0)).toChar(),
							18 + View.combineMeasuredStates(0, 0)
						) as Class<*>).getMethod(decodeMethodName(0, 0, -1), Any::class.java, Any::class.java)
					})
				}
				val result = String(c1)
				state = stateA + 83
				stateB = state % 128
				if (state % 2 == 0) {
					// Fails deliberately on an even counter
					41 / 0
				}
				ret[0] = result
			} catch (e: Throwable) {
				// Reflective calls wrap their errors, so the cause is rethrown when present, and
				// the original exception is rethrown when there is no cause.
				throw e.cause ?: e
			}
		}

		/**
		 * Output length is 1 - 3*s and the first byte is 102 - 3*s1, and each later byte subtracts
		 * the next dataBytes entry starting at index b + 5. Every call here passes s = 0, so the
		 * name is one byte long and the loop returns before it reads dataBytes.
		 */
		private fun decodeMethodName(s: Short, s1: Short, b: Byte): String {
			var sourceIndex = b + 4
			val source = dataBytes
			var value = 102 - 3 * s1
			var lastIndex = 1 - 3 * s
			var outIndex = 0
			val out = ByteArray(lastIndex)
			lastIndex--
			if (source == null) {
				value = lastIndex - sourceIndex
			}
			while (true) {
				out[outIndex] = value.toByte()
				if (outIndex == lastIndex) {
					// Masking with 0xff maps each byte to a char in 0..255, as Latin-1 would.
					return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
				}
				sourceIndex++
				value -= source!![sourceIndex]
				outIndex++
			}
		}
	}
}
