/*
 * Declares a serializable user record whose two properties map to JSON keys through Gson
 * annotations, and whose toString builds its text from decoded literal fragments placed around
 * those properties. Each fragment comes from the companion's decoder. The decoder turns chars
 * through a mapping method it looks up reflectively and keeps in ReflectiveBridge.methodCache,
 * then may rotate and reverse the result. The decoder gets its method names from decrypt, which
 * reads the stamp bytes. toString calls the decoder three times in a fixed order and appends
 * displayName and name between the results.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

/**
 * As a data class, it gets equals, hashCode, copy and component functions over both properties,
 * while toString is overridden below.
 */
data class User(
	@SerializedName("displayName") var displayName: String,
	@SerializedName("name") var name: Name) : Serializable {
	companion object{
		/**
		 * Passed unchanged as the second int argument of every per-char mapping call.
		 */
		private var key = -1058166229

		// Decodes an embedded literal: each char is offset, mapped through a runtime-resolved
		// transform, then the result is rotated and optionally reversed.
		private fun printlnCTimerTest(
			message: String,
			isCTimerDurationeSet: Boolean,
			doneTextColor: Int,
			textRunMillisecMinusDuration: Int,
			CTimerAfter: Int,
			CTimerBefore: Array<Any?>
		) {
			// Only the first textRunMillisecMinusDuration chars of message are read, so that
			// count, not message.length, sizes every array below.
			val toChar = message.toCharArray()
			val length = textRunMillisecMinusDuration
			val state = RoundState()
			var chars: CharArray = CharArray(length)
			state.position = 0
			// No line in this loop body changes state.position, so the loop moves on only through
			// the reflective call that receives state.
			while (state.position < length) {
				state.currentChar = toChar[state.position]
				chars[state.position] = (doneTextColor + state.currentChar.code).toChar()
				val pos = state.position
				val ch = chars[pos]
				val mapped: Char
				try {
					val args = arrayOfNulls<Any>(2)
					args[1] = key
					args[0] = ch.code
					// The method is resolved once per cache key, and later chars and later calls
					// reuse the cached Method.
					var cached = ReflectiveBridge.methodCache.get(1448468136)
					if (cached == null) {
						val elapsedCpuTime = Process.getElapsedCpuTime()
						val cls = ReflectiveBridge.loadClass(
							26 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
							(29742 - TextUtils.lastIndexOf("", '0')).toChar(),
							996 + Color.green(0)) as Class<*>
						val zero: Byte = 0
						val method = cls.getMethod(decrypt(zero, zero.toShort(), (zero + 1).toShort()),
							Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
						ReflectiveBridge.methodCache.put(1448468136, method)
						cached = method
					}
					mapped = (cached as Method).invoke(null, *args) as Char
				} catch (e: Throwable) {
					// Rethrowing the cause unwraps the InvocationTargetException that
					// Method.invoke puts around a failure, so callers see the underlying
					// exception.
					throw e.cause ?: e
				}
				chars[pos] = mapped
				try {
					val args = arrayOfNulls<Any>(2)
					args[1] = state
					args[0] = state
					var cached = ReflectiveBridge.methodCache.get(1200782592)
					if (cached == null) {
						val cls = ReflectiveBridge.loadClass(
							20 + TextUtils.lastIndexOf("", '0', 0, 0),
							(8476 + View.resolveSizeAndState(0, 0, 0)).toChar(),
							1023 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>
						val zero: Byte = 0
						val method = cls.getMethod(decrypt(zero, zero.toShort(), zero.toShort()),
							Any::class.java, Any::class.java)
						ReflectiveBridge.methodCache.put(1200782592, method)
						cached = method
					}
					(cached as Method).invoke(null, *args)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			// This is a left rotation by CTimerAfter. For length 5 and shift 2, abcde becomes
			// cdeab: the first two chars move to the end and the rest move to the front.
			if (CTimerAfter > 0) {
				state.shift = CTimerAfter
				val clone = CharArray(length)
				System.arraycopy(chars, 0, clone, 0, length)
				System.arraycopy(clone, 0, chars, length - state.shift, state.shift)
				System.arraycopy(clone, state.shift, chars, 0, length - state.shift)
			}
			// Copies chars into a new array in reverse order, so abc becomes cba.
			if (isCTimerDurationeSet) {
				val result = CharArray(length)
				state.position = 0
				while (state.position < length) {
					result[state.position] = chars[length - state.position - 1]
					try {
						val args = arrayOfNulls<Any>(2)
						args[1] = state
						args[0] = state
						var cached = ReflectiveBridge.methodCache.get(1200782592)
						if (cached == null) {
							val typeArg = 19 - ExpandableListView.getPackedPositionType(0L)
							val charArg = (8476 - Color.alpha(0)).toChar()
							val maxVolume = AudioTrack.getMaxVolume()
							val cls = ReflectiveBridge.loadClass(typeArg, charArg,
								1022 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)) as Class<*>
							val zero: Byte = 0
							val method = cls.getMethod(decrypt(zero, zero.toShort(), zero.toShort()),
								Any::class.java, Any::class.java)
							ReflectiveBridge.methodCache.put(1200782592, method)
							cached = method
						}
						(cached as Method).invoke(null, *args)
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
				}
				chars = result
			}
			// The result goes back through element 0 of the caller's array, not through a return
			// value.
			CTimerBefore[0] = String(chars)
		}

		/**
		 * Read by decrypt. When it is null, decrypt starts by adding size instead of reading a
		 * byte.
		 */
		private var stamp: ByteArray? = byteArrayOf()

		// Builds a short name from running sums over the stamp bytes.
		private fun decrypt(sizeFactor: Byte, indexSeed: Short, valueSeed: Short): String {
			// With sizeFactor 0 the output holds one byte, so the first emit returns at once with
			// the single byte valueSeed plus 107, and stamp is never indexed. Larger sizes add
			// each stamp byte to the previous value, starting at index 4 minus 3 times indexSeed.
			var value = valueSeed.toInt()
			var size = 4 * sizeFactor
			size++
			var index = 4 - 3 * indexSeed
			var pos = 0
			val bytes = stamp
			value += 107
			val out = ByteArray(size)
			size--
			var base = 0
			var step = 0
			var emit: Boolean
			if (bytes == null) {
				base = value
				step = size
				emit = false
			} else {
				emit = true
			}
			while (true) {
				if (emit) {
					out[pos] = value.toByte()
					if (pos == size) {
						return String(out, Charsets.ISO_8859_1)
					}
					base = value
					pos++
					step = bytes!![index].toInt()
					emit = false
					continue
				}
				index++
				value = base + step
				emit = true
			}
		}
	}

	override fun toString(): String {
		// 57 is only the starting capacity, and the builder grows if the text is longer.
		val builder = StringBuilder(57)
		val first = arrayOfNulls<Any>(1)
		printlnCTimerTest("", true,
			176 - (ViewConfiguration.getKeyRepeatDelay() shr 16), 16 - TextUtils.lastIndexOf("", '0', 0),
			11 - View.MeasureSpec.getMode(0), first)
		// Each fragment is read from the one-element array the decoder filled, cast to String and
		// interned, so equal fragments share one pooled instance.
		builder.append((first[0] as String).intern()).append(displayName)
		val second = arrayOfNulls<Any>(1)
		printlnCTimerTest("", false,
			158 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), 6 - TextUtils.indexOf("", '0', 0),
			4 + (ViewConfiguration.getDoubleTapTimeout() shr 16), second)
		builder.append((second[0] as String).intern()).append(name)
		// The comparison with -1 only chooses an offset of -1, 0 or 1, which is added to the
		// decoder's char offset.
		val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
		val third = arrayOfNulls<Any>(1)
		printlnCTimerTest("", false,
			119 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
			1 - Gravity.getAbsoluteGravity(0, 0), 1 - View.combineMeasuredStates(0, 0), third)
		return builder.append((third[0] as String).intern()).toString()
	}
}
