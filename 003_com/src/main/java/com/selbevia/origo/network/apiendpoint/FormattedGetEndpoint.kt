/*
 * Builds a GET endpoint whose URL is a decoded pattern filled in with formatVars. formatUrl gets
 * the pattern from decodeBytes through a one-slot array, interns it, and applies String.format
 * with formatVars as the only argument. decodeBytes maps keyChars through one reflected helper and
 * gets a divisor or offset, keyV, from another. It then fills the output by one of three index
 * orders, chosen by useShuffle and useReverse, and the shared counters stateA and stateB choose
 * the branch inside the shuffle path.
 */
package com.selbevia.origo.network.apiendpoint

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.loader.ReflectionBridge
import com.stream.cipher.Bounds
import java.lang.reflect.Method

/**
 * Use this class definition instead of [OrigoApiEndpoint] when you need to execute string formatting
 * on the endpoint prior to executing the call
 */
class FormattedGetEndpoint(formatVars: String?) :
	OrigoApiEndpoint(
		formatUrl(formatVars),
		OrigoApiEndpoint.HttpMethod.GET
	) {

	private companion object {
		private var dataBytes: ByteArray? = byteArrayOf()
		private var dataOffset: Int = 57
		private var stateA: Int = 0
		private var stateB: Int = 1
		private var keyChars: CharArray? = charArrayOf()
		private var keyInt: Int = 1875702471
		private var useReverse: Boolean = true
		private var useShuffle: Boolean = true

		private fun formatUrl(formatVars: String?): String {
			val ret = arrayOfNulls<Any>(1)
			// AndroidCharacter.getMirror returns '0' unchanged because digits have no mirrored
			// form, so key is 175 - 48 = 127. Only bData is non-null here, which matches the
			// useShuffle path.
			decodeBytes(null, 175 - AndroidCharacter.getMirror('0').code, null, "", ret)
			val format = (ret[0] as String).intern()
			return format.format(formatVars)
		}

		// Looks the method up once per key, then invokes it statically
		private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
			var method = ReflectionBridge.methodCache.get(key)
			if (method == null) {
				method = lookup()
				ReflectionBridge.methodCache.put(key, method)
			}
			return (method as Method).invoke(null, *args)
		}

		/**
		 * Reads one index source according to the flags: with useShuffle it uses bData as Latin-1
		 * bytes, otherwise with useReverse it uses the chars of sData, and otherwise it uses seed.
		 * Each source value, offset by key, picks a char from the mapped key table, and keyV then
		 * adjusts that char.
		 */
		private fun decodeBytes(seed: IntArray?, key: Int, sData: String?, bData: String?, ret: Array<Any?>) {
			try {
				// Latin-1 encodes each char in 0..255 as one byte. Bytes are signed, though, so
				// chars above 127 become negative values before key is applied.
				val bDataInts = bData?.toByteArray(charset("ISO-8859-1"))
				val sDataInts = sData?.toCharArray()
				val r1 = Bounds()
				// The mapped copy replaces only the local chars, and the companion field keyChars
				// keeps its original contents.
				var chars = keyChars
				if (chars != null) {
					val state = stateB + 91
					stateA = state % 128
					val tmp = chars
					val tmpLen = tmp.size
					val tmp2 = CharArray(tmpLen)
					var i = 0
					while (i < tmpLen) {
						val c = tmp[i]
						tmp2[i] = invokeCached(-1824687445, arrayOf<Any?>(
							c.code
						), {
							return@invokeCached (ReflectionBridge.invokeWithArgs(
								100 + TextUtils.getTrimmedLength(""),
								(1 + TextUtils.lastIndexOf("", '0')).toChar(),
								17 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
							) as Class<*>).getMethod("", Int::class.javaPrimitiveType!!)
						}) as Char
						i++
					}
					chars = tmp2
				}
				val dChars = chars
				val keyIdx = keyInt
				// keyV comes from the helper cached under -2049536861, which receives keyInt.
				// Below it is either divided into or subtracted from each looked-up char.
				val keyV = invokeCached(-2049536861, arrayOf<Any?>(
					keyIdx
				), {
					val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
					val minVolume = AudioTrack.getMinVolume()
					return@invokeCached (ReflectionBridge.invokeWithArgs(
						326 + java.lang.Long.signum(packedPositionForGroup),
						(if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1).toChar(),
						28 + ImageFormat.getBitsPerPixel(0)
					) as Class<*>).getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType!!)
				}) as Int
				if (useShuffle) {
					var state = stateA + 13
					stateB = state % 128
					val shuffleIdx = bDataInts!!
					r1.cols = shuffleIdx.size
					val c1 = CharArray(r1.cols)
					r1.rows = 0
					// The reflected helper advances r1.rows
					while (r1.rows < r1.cols) {
						state = stateB + 47
						stateA = state % 128
						if (state % 2 != 0) {
							// r1.cols % 1 is always 0, so this branch reads shuffleIdx front to
							// back and divides the char by keyV.
							c1[r1.rows] = (dChars!![shuffleIdx[r1.rows + r1.cols % 1] - key].code / keyV).toChar()
							invokeCached(271104147, arrayOf<Any?>(
								r1,
								r1
							), {
								val minVolume = AudioTrack.getMinVolume()
								return@invokeCached (ReflectionBridge.invokeWithArgs(
									1126 - (ViewConfiguration.getLongPressTimeout() shr 16),
									(if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1).toChar(),
									19 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
								) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
							})
						} else {
							// Reads shuffleIdx back to front, so for three bytes, rows 0, 1 and 2
							// read indices 2, 1 and 0, and keyV is subtracted from each char.
							c1[r1.rows] = (dChars!![shuffleIdx[r1.cols - 1 - r1.rows] + key].code - keyV).toChar()
							invokeCached(271104147, arrayOf<Any?>(
								r1,
								r1
							), {
								return@invokeCached (ReflectionBridge.invokeWithArgs(
									1126 - (ViewConfiguration.getPressedStateDuration() shr 16),
									TextUtils.getOffsetAfter("", 0).toChar(),
									19 + KeyEvent.normalizeMetaState(0)
								) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
							})
						}
					}
					ret[0] = String(c1)
				} else if (useReverse) {
					// This path is reached only when useShuffle is false, and sData must then be
					// non-null.
					val reverseIdx = sDataInts!!
					r1.cols = reverseIdx.size
					val c2 = CharArray(r1.cols)
					r1.rows = 0
					while (r1.rows < r1.cols) {
						// Uses the same back-to-front order as the else branch above, but indexes
						// by the char codes of sData.
						c2[r1.rows] = (dChars!![reverseIdx[r1.cols - 1 - r1.rows].code - key].code - keyV).toChar()
						invokeCached(271104147, arrayOf<Any?>(
							r1,
							r1
						), {
							return@invokeCached (ReflectionBridge.invokeWithArgs(
								1126 + (ViewConfiguration.getFadingEdgeLength() shr 16),
								View.getDefaultSize(0, 0).toChar(),
								19 - (ViewConfiguration.getJumpTapTimeout() shr 16)
							) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
						})
					}
					ret[0] = String(c2)
				} else {
					// The last fallback reads seed back to front and advances r1.rows itself
					// instead of calling the reflected step helper.
					val orderIdx = seed!!
					r1.cols = orderIdx.size
					val c3 = CharArray(r1.cols)
					r1.rows = 0
					while (r1.rows < r1.cols) {
						val state = stateA + 83
						stateB = state % 128
						c3[r1.rows] = (dChars!![orderIdx[r1.cols - 1 - r1.rows] - key].code - keyV).toChar()
						r1.rows++
					}
					ret[0] = String(c3)
				}
			} catch (e: Throwable) {
				// Reflection wraps its errors, so the cause is rethrown when present.
				throw e.cause ?: e
			}
		}

		/**
		 * Output length is 4*b + 1 and the first byte is s1 + 66, and each later byte subtracts
		 * dataBytes entries starting after index 3 - 3*s. Every call here passes b = 0, so the
		 * name is a single byte and dataBytes is never read.
		 */
		private fun decodeMethodName(b: Byte, s: Short, s1: Short): String {
			var value = s1 + 66
			val source = dataBytes
			var outIndex = 0
			var lastIndex = 4 * b + 1
			var sourceIndex = 3 - 3 * s
			val out = ByteArray(lastIndex)
			lastIndex--
			if (source == null) {
				value -= lastIndex
			}
			while (true) {
				sourceIndex++
				out[outIndex] = value.toByte()
				// The post-increment compares the old index, so writing the byte at lastIndex ends
				// the loop.
				if (outIndex++ == lastIndex) {
					return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
				}
				value -= source!![sourceIndex]
			}
		}
	}
}
