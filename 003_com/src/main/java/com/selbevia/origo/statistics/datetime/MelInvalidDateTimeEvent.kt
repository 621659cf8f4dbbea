/*
 * Reports a detected invalid date and time as a MelStatisticsEvent with one entry, whose value is
 * the device time and whose key decodeString returns (interned). The static init sets keys and
 * name table first. decodeString then runs the same two-char, up-to-16-round scheme as
 * InvalidDateTimeEvent, with its own keys and counter constants. It calls one reflected routine
 * per half-round and another to handle the shared IntBox position. Both Methods are cached under
 * the same ids as in InvalidDateTimeEvent.
 */
package com.selbevia.origo.statistics.datetime

import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.statistics.MelStatisticsEvent
import com.selbevia.origo.statistics.StatisticsMelEvent
import java.lang.reflect.Method
import java.util.AbstractMap

class MelInvalidDateTimeEvent(deviceTime: String) : MelStatisticsEvent(
    StatisticsMelEvent.EventType.IP_INVALID_DATE_TIME_DETECTED,
    *arrayOf<Map.Entry<String, String>>(
        AbstractMap.SimpleEntry(
            decodeString("", 5 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern(),
            deviceTime
        )
    )
) {
	companion object {
		/**
		 * keyC and keyA are masked with a fixed long into the shift term; keyD and keyE are passed
		 * raw as the routine's fourth argument.
		 */
		private var keyA: Char = '\u0000'
		private var keyE: Char = '\u0000'
		private var keyC: Char = '\u0000'
		private var keyD: Char = '\u0000'
		private var initIndex: Int = 0
		private var initState: Int = 0
		private var cipherIndex: Int = 0
		private var cipherState: Int = 0
		private var nameBytes: ByteArray? = null
		private var nameSeed: Int = 0

		/**
		 * Runs once at class initialization before any decodeString call; step is 0 + 49 = 49,
		 * odd, so initState becomes 49 and the branch is skipped.
		 */
		init {
			initNameTable()
			cipherIndex = 0
			cipherState = 1
			initIndex = 0
			initState = 1
			initKeys()
			ViewConfiguration.getTouchSlop()
			val step = initIndex + 49
			initState = step % 128
			if (step % 2 == 0) {
				val missing: Any? = null
				missing!!.hashCode()
			}
		}

		@JvmStatic
		private fun initKeys() {
			keyA = '\u8ad5'
			keyE = '\ud67c'
			keyC = '\ud39d'
			keyD = '\ubd79'
		}

		@JvmStatic
		private fun initNameTable() {
			nameBytes = byteArrayOf()
			nameSeed = 79
		}

		// Decodes an encoded string block by block with a cipher routine resolved through reflection.
		@JvmStatic
		private fun decodeString(text: String?, length: Int): String {
			// First call trace: step 85 sets cipherState to 85, then 85 + 101 = 186 sets
			// cipherIndex to 58, and 186 is even, so the else branch copies the text.
			var step = cipherIndex + 85
			cipherState = step % 128
			var source: CharArray? = null
			if (text != null) {
				step = cipherState + 101
				cipherIndex = step % 128
				if (step % 2 != 0) {
					source = text.toCharArray()
					val missing: Array<Any>? = null
					missing!!.size
				} else {
					source = text.toCharArray()
				}
			}
			// A null text leaves source null, so this throws NullPointerException.
			val chars = source!!
			val position = IntBox()
			val output = CharArray(chars.size)
			position.value = 0
			val block = CharArray(2)
			while (position.value < chars.size) {
				step = cipherIndex + 111
				cipherState = step % 128
				var sum: Int
				var round: Int
				// First block of the first call: 58 + 111 = 169 sets cipherState to 41 and is odd,
				// so both chars come from position and position + 1 and round starts at 0.
				if (step % 2 == 0) {
					block[0] = chars[position.value]
					block[0] = chars[position.value * 0]
					sum = 58224
					round = 1
				} else {
					block[0] = chars[position.value]
					block[1] = chars[position.value + 1]
					sum = 58224
					round = 0
				}
				// These rounds leave cipherIndex and cipherState untouched, so the step for the
				// next block depends only on the value set before the rounds.
				while (round < 16) {
					val right = block[1]
					val mixedRight = (block[0].code + sum) xor
						((block[0].code shl 4) + (keyC.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
					val shiftedRight = block[0].code ushr 5
					val keyRight = keyD
					block[1] = try {
						val args = arrayOfNulls<Any>(4)
						args[3] = keyRight.code
						args[2] = shiftedRight
						args[1] = mixedRight
						args[0] = right.code
						val cached = ReflectionBridge.methodCache.get(-2015971093)
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val cipherClass = ReflectionBridge.loadClass(
								280 + KeyEvent.normalizeMetaState(0),
								(48637 + KeyEvent.getDeadChar(0, 0)).toChar(),
								67 - AndroidCharacter.getMirror('0').code
							) as Class<*>
							val first: Byte = -1
							val second = (first + 1).toByte()
							// methodName(-1, 0, 0) sizes its result as 1 - 3 * 0 = 1 byte, so it
							// returns on its first write without indexing nameBytes.
							val found = cipherClass.getMethod(
								methodName(first, second.toInt(), second.toShort()),
								Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
								Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
							)
							ReflectionBridge.methodCache.put(-2015971093, found)
							method = found
						}
						(method as Method).invoke(null, *args) as Char
					} catch (e: Throwable) {
						// The cause of an InvocationTargetException is rethrown so the routine's
						// own exception surfaces.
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
							val cipherClass = ReflectionBridge.loadClass(
								280 - (ViewConfiguration.getTouchSlop() shr 8),
								(48637 + TextUtils.indexOf("", "")).toChar(),
								19 - (KeyEvent.getMaxKeyCode() shr 16)
							) as Class<*>
							val first: Byte = -1
							val second = (first + 1).toByte()
							val found = cipherClass.getMethod(
								methodName(first, second.toInt(), second.toShort()),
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
				// Nothing else in this loop changes position.value, so the loop ends only once
				// this call, given the IntBox twice, brings it to chars.size.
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
							225 - (ViewConfiguration.getScrollBarSize() shr 8),
							(33537 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
							19 - View.combineMeasuredStates(0, 0)
						) as Class<*>
						val first: Byte = -1
						val second = (first + 1).toByte()
						val found = cursorClass.getMethod(
							methodName(first, second.toInt(), (second + 1).toByte().toShort()),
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
			// IndexOutOfBoundsException.
			return String(output, 0, length)
		}

		// Builds a reflective method name from the byte table.
		@JvmStatic
		private fun methodName(offset: Byte, lengthFactor: Int, valueFactor: Short): String {
			// index starts at offset + 4, result holds 1 - 3 * lengthFactor bytes, and value
			// starts at 122 - 51 * valueFactor.
			var index = offset + 4
			var last = 1 - 3 * lengthFactor
			val table = nameBytes
			var value = 122 - 51 * valueFactor
			var written = 0
			val result = ByteArray(last)
			last--
			var base = 0
			var delta = 0
			var emit: Boolean
			if (table == null) {
				base = index
				delta = value
				emit = false
			} else {
				emit = true
			}
			while (true) {
				// Here written is compared before it is incremented, so the return comes right
				// after the byte at index last; otherwise the next delta is read at the
				// incremented index and subtracted from value.
				if (emit) {
					result[written] = value.toByte()
					index++
					if (written == last) {
						// With hibyte 0, each char is the byte's low 8 bits, in 0..255.
						return java.lang.String(result, 0).toString()
					}
					written++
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
