/*
 * Defines a Room row keyed by a timestamp that carries SDS data and type strings, with value-based
 * equality and a text form built by describe. describe appends each field after a prefix produced
 * by decodeString. decodeString runs each character of encodedChars through static methods found
 * by reflection, and decodeName builds those methods' names from nameBytes. Each resolved Method
 * is kept in ReflectionBridge.methodCache under a fixed key, so class lookup only happens on a
 * cache miss.
 */
package com.selbevia.origo.api.sds.internal

import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.app.archive.Cursor
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * dateTime is the primary key, so each stored row is identified by its timestamp alone.
 */
@Entity(tableName = "origo_table")
class OrigoSdsEntity (
	@PrimaryKey
	val dateTime: Long,
	val sdsData: String,
	val sdsType: String
) {
	companion object {
		private val nameBytes = byteArrayOf()
		private val nameSeed = 144
		private val encodedChars = charArrayOf()
		private val decodeKey = -5512368462168774928L

		// Assembles a reflective method name from the running sum over nameBytes.
		private fun decodeName(start: Int, seed: Int, size: Int): String {
			// Starts with seed + 107; every later byte is the previous value plus the next
			// nameBytes entry, read from position 3 - 2 * start onward.
			var value = seed + 107
			var position = 3 - 2 * start
			// The length is 1 - 3 * size, so size 0 gives a one-byte name taken from the seed
			// alone, and any size above 0 makes the length negative and the allocation throws.
			val result = ByteArray(1 - 3 * size)
			var count = 0
			while (true) {
				result[count++] = value.toByte()
				position++
				if (count == result.size) {
					// ISO_8859_1 maps each byte to exactly one char, so the name has result.size
					// characters.
					return String(result, Charsets.ISO_8859_1)
				}
				value += nameBytes[position]
			}
		}

		// Decodes a string from encodedChars; the per-character transforms are resolved reflectively.
		private fun decodeString(offset: Int, length: Int, key: Char): String {
			try {
				// The loop never increments cursor.index itself; it relies on the reflective step
				// method advancing the Cursor, and it would not end without that call.
				val cursor = Cursor()
				val values = LongArray(length)
				cursor.index = 0
				while (cursor.index < length) {
					// The index is captured before the step call moves it, so the value lands in
					// the slot for the current character.
					val position = cursor.index
					val encoded = encodedChars[offset + cursor.index]

					// On a cache hit the class resolution and getMethod lookup are skipped
					// entirely.
					var charMethod = ReflectionBridge.methodCache[1687772764]
					if (charMethod == null) {
						val complexToFloat = TypedValue.complexToFloat(0)
						val owner = ReflectionBridge.resolveClass(
							615 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
							(490 - View.resolveSize(0, 0)).toChar(),
							19 + (ViewConfiguration.getScrollBarSize() shr 8)
						) as Class<*>
						charMethod = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
						ReflectionBridge.methodCache[1687772764] = charMethod
					}
					// First transform: takes the character's code and returns a Long.
					val mixed = (charMethod as Method).invoke(null, encoded.code) as Long

					val step = cursor.index.toLong()
					var keyMethod = ReflectionBridge.methodCache[913309018]
					if (keyMethod == null) {
						val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
						val owner = ReflectionBridge.resolveClass(
							167 - MotionEvent.axisFromString(""),
							(7738 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
							20 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
						) as Class<*>
						val size = nameBytes.size.toByte()
						keyMethod = owner.getMethod(
							decodeName(0, size.toInt(), (size - 4).toByte().toInt()),
							Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType,
							Long::class.javaPrimitiveType,
							Int::class.javaPrimitiveType
						)
						ReflectionBridge.methodCache[913309018] = keyMethod
					}
					// Second transform combines that Long with the position, decodeKey and the
					// caller's key character.
					values[position] = (keyMethod as Method).invoke(null, mixed, step, decodeKey, key.code) as Long

					var stepMethod = ReflectionBridge.methodCache[1563220942]
					if (stepMethod == null) {
						val owner = ReflectionBridge.resolveClass(
							206 - (KeyEvent.getMaxKeyCode() shr 16),
							(ViewConfiguration.getTapTimeout() shr 16).toChar(),
							19 + (ViewConfiguration.getTouchSlop() shr 8)
						) as Class<*>
						stepMethod = owner.getMethod(decodeName(0, 3, 0), Any::class.java, Any::class.java)
						ReflectionBridge.methodCache[1563220942] = stepMethod
					}
					(stepMethod as Method).invoke(null, cursor, cursor)
				}

				// The second pass narrows each Long to a char through toInt(), which keeps only
				// its low 16 bits.
				val chars = CharArray(values.size)
				cursor.index = 0
				while (cursor.index < length) {
					chars[cursor.index] = values[cursor.index].toInt().toChar()

					// Uses the same cache key as the first pass, so the step method is normally
					// already resolved here.
					var stepMethod = ReflectionBridge.methodCache[1563220942]
					if (stepMethod == null) {
						val complexToFloat = TypedValue.complexToFloat(0)
						val owner = ReflectionBridge.resolveClass(
							206 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
							TextUtils.getOffsetBefore("", 0).toChar(),
							19 + (ViewConfiguration.getTapTimeout() shr 16)
						) as Class<*>
						stepMethod = owner.getMethod(decodeName(0, 3, 0), Any::class.java, Any::class.java)
						ReflectionBridge.methodCache[1563220942] = stepMethod
					}
					(stepMethod as Method).invoke(null, cursor, cursor)
				}
				return String(chars)
			} catch (e: Throwable) {
				// Reflective invoke wraps failures, so the underlying cause is rethrown when one
				// exists.
				throw e.cause ?: e
			}
		}

		@JvmStatic
		fun describe(args: Array<Any?>, code: Int, check: Int, identity: Int): Any? {
			// args[0] must be an OrigoSdsEntity, otherwise the cast throws ClassCastException.
			val entity = args[0] as OrigoSdsEntity
			// 97 is only the starting capacity; the builder grows if the fields are longer.
			val builder = StringBuilder(97)

			val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
			val datePrefix = decodeString(
				if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1,
				24 - TextUtils.getCapsMode("", 0, 0),
				(18159 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
			)
			// The parts are appended in a fixed order: date, data, type, then a closing suffix.
			builder.append(datePrefix.intern()).append(entity.dateTime)

			val dataPrefix = decodeString(
				24 + TextUtils.getOffsetBefore("", 0),
				10 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
				(60430 + View.resolveSizeAndState(0, 0, 0)).toChar()
			)
			builder.append(dataPrefix.intern()).append(entity.sdsData)

			val scrollFriction = ViewConfiguration.getScrollFriction()
			val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
			val typePrefix = decodeString(
				33 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
				9 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
				(1 + MotionEvent.axisFromString("")).toChar()
			)
			builder.append(typePrefix.intern()).append(entity.sdsType)

			val suffix = decodeString(
				92 - AndroidCharacter.getMirror('0').code,
				1 + View.MeasureSpec.getMode(0),
				(30917 - KeyEvent.normalizeMetaState(0)).toChar()
			)
			return builder.append(suffix.intern()).toString()
		}
	}

	override fun toString(): String {
		// The entity goes in as the only element of args, which is what describe reads at index 0.
		return describe(arrayOf<Any?>(this), -686635079 * 249207313, 686635079 * 249207313, System.identityHashCode(this)) as String
	}

	override fun hashCode(): Int {
		// Uses the same three fields as equals with the usual 31 multiplier, so equal entities
		// always hash alike.
		var result = dateTime.hashCode()
		result = 31 * result + sdsData.hashCode()
		result = 31 * result + sdsType.hashCode()
		return result
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is OrigoSdsEntity) return false

		// Kotlin == on strings compares content, so two separate instances with the same values
		// are equal.
		return dateTime == other.dateTime &&
				sdsData == other.sdsData &&
				sdsType == other.sdsType
	}
}
