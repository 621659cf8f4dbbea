/*
 * Reports a detected invalid date and time as a statistics event with one entry, whose value is
 * the device time and whose key decodeString returns (interned) at construction. The companion's
 * static init sets the keys and name table before decodeString can run. decodeString sends each
 * two-char block through up to 16 rounds, and each round calls a reflectively loaded four-int
 * routine once per half. After each block it hands the shared IntBox position to a second
 * reflected method. Both Methods are cached in ReflectionBridge.methodCache under fixed ids, with
 * names built by methodName.
 */
package com.selbevia.origo.statistics.datetime

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.statistics.BasicStatisticsEvent
import com.selbevia.origo.statistics.StatisticsEvent
import java.lang.reflect.Method
import java.util.AbstractMap

/**
 * This event is raised when invalid date and time detected.
 */
class InvalidDateTimeEvent(deviceTime: String) : BasicStatisticsEvent(
    StatisticsEvent.EventType.IP_INVALID_DATE_TIME_DETECTED,
    *arrayOf<Map.Entry<String, String>>(
        AbstractMap.SimpleEntry(
            decodeString(
                "",
                TypedValue.complexToFloat(0).let { scale ->
                    7 + (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1)
                }
            ).intern(),
            deviceTime
        )
    )
) {
	companion object {
		/**
		 * Round keys set by initKeys: keyD and keyA are XORed with a fixed long and cut to 16 bits
		 * inside the shift term, while keyC and keyE go unchanged as the routine's fourth
		 * argument.
		 */
		private var keyA: Char = '\u0000'
		private var keyE: Char = '\u0000'
		private var keyD: Char = '\u0000'
		private var keyC: Char = '\u0000'
		private var initIndex: Int = 0
		private var initState: Int = 0
		private var cipherIndex: Int = 0
		private var cipherState: Int = 0
		private var nameBytes: ByteArray? = null
		private var nameSeed: Int = 0

		/**
		 * Runs once at class initialization, before the constructor can call decodeString, so keys
		 * and nameBytes are set first; step is 0 + 33 = 33, odd, so initState becomes 33 and the
		 * branch is skipped.
		 */
		init {
			initNameTable()
			cipherIndex = 0
			cipherState = 1
			initIndex = 0
			initState = 1
			initKeys()
			Gravity.getAbsoluteGravity(0, 0)
			val step = initIndex + 33
			initState = step % 128
			if (step % 2 == 0) {
				val quotient = 63 / 0
			}
		}

		@JvmStatic
		private fun initKeys() {
			keyA = '\u0399'
			keyE = '\u8bba'
			keyD = '\uaa29'
			keyC = '\u8a55'
		}

		@JvmStatic
		private fun initNameTable() {
			nameBytes = byteArrayOf()
			nameSeed = 150
		}

		// Decodes an encoded string block by block with a cipher routine resolved through reflection.
		@JvmStatic
		private fun decodeString(text: String?, length: Int): String {
			var source: CharArray? = null
			if (text != null) {
				val step = cipherIndex + 37
				cipherState = step % 128
				if (step % 2 == 0) {
					source = text.toCharArray()
					val missing: Any? = null
					missing!!.hashCode()
				} else {
					source = text.toCharArray()
				}
			}
			// A null text leaves source null, so this throws NullPointerException before any
			// decoding.
			val chars = source!!
			val position = IntBox()
			val output = CharArray(chars.size)
			position.value = 0
			val block = CharArray(2)
			while (position.value < chars.size) {
				// First block of the first call: cipherState is 37, so step is 102, even, and both
				// chars come from position and position + 1 with all 16 rounds; the odd branch
				// reads one char twice and starts at round 1.
				val step = cipherState + 65
				cipherIndex = step % 128
				var sum: Int
				var round: Int
				if (step % 2 == 0) {
					block[0] = chars[position.value]
					block[1] = chars[position.value + 1]
					// sum falls by 40503 per round (58224, 17721, -22782, ...), reaching 58224 -
					// 16 * 40503 = -589824 after 16 rounds, well inside Int range.
					sum = 58224
					round = 0
				} else {
					block[0] = chars[position.value]
					block[1] = chars[position.value shr 0]
					sum = 58224
					round = 1
				}
				while (round < 16) {
					val roundStep = cipherIndex + 3
					cipherState = roundStep % 128
					val right = block[1]
					// Each half-round passes the half being replaced, (other half + sum) xor
					// ((other half shl 4) + masked key), the other half shifted right by 5, and a
					// raw key; the returned Char replaces that half, and block[0] is then updated
					// from the new block[1].
					val mixedRight = (block[0].code + sum) xor
						((block[0].code shl 4) + (keyD.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
					val shiftedRight = block[0].code ushr 5
					val keyRight = keyC
					block[1] = try {
						val args = arrayOfNulls<Any>(4)
						args[3] = keyRight.code
						args[2] = shiftedRight
						args[1] = mixedRight
						args[0] = right.code
						// Both half-rounds share cache id -2015971093, so only the first miss
						// loads the class and method and later rounds reuse the cached Method.
						val cached = ReflectionBridge.methodCache.get(-2015971093)
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val cipherClass = ReflectionBridge.loadClass(
								280 - (ViewConfiguration.getWindowTouchSlop() shr 8),
								(48637 + View.resolveSizeAndState(0, 0, 0)).toChar(),
								19 - TextUtils.getCapsMode("", 0, 0)
							) as Class<*>
							val first: Byte = 0
							val second = first
							val found = cipherClass.getMethod(
								methodName(first.toShort(), second, (second + 1).toByte().toInt()),
								Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
								Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
							)
							ReflectionBridge.methodCache.put(-2015971093, found)
							method = found
						}
						(method as Method).invoke(null, *args) as Char
					} catch (e: Throwable) {
						// Method.invoke wraps a target's exception in InvocationTargetException;
						// rethrowing its cause surfaces the routine's own exception, while
						// failures without a cause are rethrown as they are.
						val cause = e.cause
						if (cause != null) {
							throw cause
						}
						throw e
					}
					val left = block[0]
					val mixedLeft = (block[1].code + sum) xor
						((block[1].code shl 4) + (keyA.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
					val shiftedLeft = block[1].code ushr 5
					val keyLeft = keyE
					block[0] = try {
						val args = arrayOfNulls<Any>(4)
						args[3] = keyLeft.code
						args[2] = shiftedLeft
						args[1] = mixedLeft
						args[0] = left.code
						val cached = ReflectionBridge.methodCache.get(-2015971093)
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val classId = 280 + Color.blue(0)
							val classKey = (48637 - View.resolveSizeAndState(0, 0, 0)).toChar()
							val maxVolume = AudioTrack.getMaxVolume()
							val cipherClass = ReflectionBridge.loadClass(
								classId,
								classKey,
								18 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
							) as Class<*>
							val first: Byte = 0
							val second = first
							val found = cipherClass.getMethod(
								methodName(first.toShort(), second, (second + 1).toByte().toInt()),
								Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
								Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
							)
							ReflectionBridge.methodCache.put(-2015971093, found)
							method = found
						}
						(method as Method).invoke(null, *args) as Char
					} catch (e: Throwable) {
						val cause = e.cause
						if (cause != null) {
							throw cause
						}
						throw e
					}
					sum -= 40503
					round++
				}
				output[position.value] = block[0]
				output[position.value + 1] = block[1]
				// position.value changes nowhere else in this loop, so the loop ends only once
				// this call, given the IntBox in both slots, brings it to chars.size.
				try {
					val args = arrayOfNulls<Any>(2)
					args[1] = position
					args[0] = position
					val cached = ReflectionBridge.methodCache.get(1430898957)
					val method: Any
					if (cached != null) {
						method = cached
					} else {
						val cursorClass = ReflectionBridge.loadClass(
							225 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
							(33537 + View.resolveSize(0, 0)).toChar(),
							19 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
						) as Class<*>
						val first: Byte = 0
						val second = first
						val found = cursorClass.getMethod(
							methodName(first.toShort(), second, second.toInt()),
							Any::class.java, Any::class.java
						)
						ReflectionBridge.methodCache.put(1430898957, found)
						method = found
					}
					(method as Method).invoke(null, *args)
				} catch (e: Throwable) {
					val cause = e.cause
					if (cause != null) {
						throw cause
					}
					throw e
				}
			}
			// length must not exceed chars.size or the String constructor throws
			// IndexOutOfBoundsException; the constructor passes 7 + 0, as complexToFloat(0) is 0.
			return String(output, 0, length)
		}

		// Builds a reflective method name from the byte table.
		@JvmStatic
		private fun methodName(lengthFactor: Short, offset: Byte, valueFactor: Int): String {
			val table = nameBytes
			var written = 0
			// The result holds 2 * lengthFactor + 1 bytes; with lengthFactor 0 that is one byte,
			// so the first write returns and nameBytes is never indexed.
			var last = 2 * lengthFactor
			last++
			var value = 51 * valueFactor
			value += 71
			var index = 3 - 4 * offset
			val result = ByteArray(last)
			last--
			var base = 0
			var delta = 0
			var emit: Boolean
			if (table == null) {
				base = last
				delta = value
				emit = false
			} else {
				emit = true
			}
			// Steps alternate: emit stores value and returns after the byte at index last, else
			// reads the next delta at the incremented index; the compute step sets value to the
			// previous value minus that delta.
			while (true) {
				if (emit) {
					index++
					result[written] = value.toByte()
					if (written++ == last) {
						// The java.lang.String(byte[], hibyte) constructor with hibyte 0 makes
						// each char the byte's low 8 bits, so chars lie in 0..255.
						return java.lang.String(result, 0).toString()
					}
					base = value
					delta = table!![index].toInt()
					emit = false
					continue
				}
				value = base + -delta
				emit = true
			}
		}
	}
}
