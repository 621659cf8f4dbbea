/*
 * Provides an exclusive lease with a cooldown. tryAcquire grants it only when nobody holds it and
 * the clock has reached expiryTime. releaseAfter lets only the current holder, compared by
 * identity, give it up, and sets the next allowed time. A refused tryAcquire runs checkExpired,
 * which throws when a holder has kept the lease more than 20 seconds. decodeString and buildName
 * build that exception's text at runtime, finding helper methods by reflection and caching them in
 * RuntimeClasses.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal

import com.runtime.cipher.ByteCursor
import java.lang.reflect.Method
import kotlin.jvm.JvmOverloads

/**
 * Time-bounded exclusive lease. While held, only the holder can release it; after release, nobody can acquire it
 * again until the cooldown has passed
 */
class TokenLease private constructor(private val clock: TimeSource) {
	/**
	 * Null when free; compared with ===, so an equal but distinct object is not treated as the
	 * holder.
	 */
	private var holder: Any? = null
	/**
	 * Set on each successful tryAcquire; checkExpired measures the 20-second hold from here.
	 */
	private var acquiredTime = 0L
	/**
	 * Earliest time a new acquire may succeed; it starts at 0, so the first acquire is not delayed
	 * by any cooldown.
	 */
	private var expiryTime = 0L

	/**
	 * Instantiates a new lock
	 */
	constructor():this(MillisTimeSource())

	/**
	 * Acquires the item. If it returns true, it needs to be released later
	 */
	@Synchronized
	fun tryAcquire(client: Any): Boolean {
		val now = clock.getTimeMillis()
		// Example: released at 1000 with cooldown 500 gives expiryTime 1500; a try at 1400 fails
		// and a try at 1500 succeeds.
		if(holder == null && now >= expiryTime) {
			this.holder = client
			this.acquiredTime = now
			return true
		} else {
			// Reached when the lease is held or the cooldown is still running; only the held case
			// can throw, e.g. acquired at 0 and tried again at 20001.
			checkExpired(now)
			return false
		}
	}

	/**
	 * Releases the item if the caller holds it; it cannot be acquired again before the cooldown has passed
	 */
	@JvmOverloads
	@Synchronized
	fun releaseAfter(client: Any, cooldownMillis: Long = 0): Boolean {
		if(this.holder === client) {
			// A non-holder's call changes nothing and returns false; cooldown 0 frees the lease
			// for the very next tryAcquire.
			this.expiryTime = clock.getTimeMillis() + cooldownMillis
			this.holder = null
			return true
		}
		return false
	}

	/**
	 * Returns whether item is held by caller
	 */
	fun isHeldBy(client: Any): Boolean {
		return this.holder === client
	}

	/**
	 * Fails when the cooldown has passed and the lease was acquired more than 20 seconds ago,
	 * which means it was never released
	 */
	private fun checkExpired(now: Long) {
		val TIMEOUT = 20000L
		if (now >= this.expiryTime && now > this.acquiredTime + TIMEOUT) {
			val unreleased = arrayOfNulls<Any>(1)
			decodeString("\u0000\u0000\u0000\u0000", 15263.toChar(), 1059567413, "", "", unreleased)
			val acquired = arrayOfNulls<Any>(1)
			decodeString("\u0000\u0000\u0000\u0000", 0.toChar(), 0, "", "", acquired)
			val current = arrayOfNulls<Any>(1)
			decodeString("\u0000\u0000\u0000\u0000", 27184.toChar(), -248677421, "", "", current)
			val held = arrayOfNulls<Any>(1)
			decodeString("\u0000\u0000\u0000\u0000", 0.toChar(), -1298579075, "", "", held)
			// The message alternates four runtime-built labels with now, acquiredTime, expiryTime
			// and holder.
			throw IllegalStateException("${(unreleased[0] as String).intern()}$now${(acquired[0] as String).intern()}$acquiredTime${(current[0] as String).intern()}$expiryTime${(held[0] as String).intern()}$holder")
		} else {
			return
		}
	}

	companion object {
		private val longKey = 7022168060634004550L
		private val intKey = -606686558
		private val charKey = '\ufc46'
		private val nameBytes = byteArrayOf()

		/**
		 * Helper method to release the lock without a cooldown
		 */
		@JvmStatic
		fun releaseNow(tokenLease: TokenLease, client: Any): Boolean {
			// Returns false, and leaves the lease untouched, when client is not the holder.
			return tokenLease.releaseAfter(client)
		}

		/**
		 * Decodes an obfuscated string and stores it in out[0]
		 */
		private fun decodeString(seed: String, keyChar: Char, seedShift: Int, key: String, data: String, out: Array<Any?>) {
			val dataChars = data.toCharArray()
			val keyChars = key.toCharArray()
			val seedChars = seed.toCharArray()
			val cursor = ByteCursor()
			val keyState = CharArray(keyChars.size)
			val table = CharArray(seedChars.size)
			// Copies are modified, so the argument strings themselves stay unchanged.
			System.arraycopy(keyChars, 0, keyState, 0, keyState.size)
			System.arraycopy(seedChars, 0, table, 0, table.size)
			// keyChar is mixed into the first key char and seedShift into the third seed char
			// before the loop starts.
			keyState[0] = (keyState[0].code xor keyChar.code).toChar()
			table[2] = (table[2].code + seedShift).toChar()
			val length = dataChars.size
			val result = CharArray(length)
			cursor.index = 0
			// Produces one output char per data char, indexed by cursor.index, while the reflected
			// helpers update the cursor state each step.
			while (cursor.index < length) {
				val tableIndex: Int
				val keyIndex: Int
				try {
					// Each helper is looked up once and cached under a fixed id, so later
					// iterations and calls skip the reflection lookup.
					var indexMethod = RuntimeClasses.methodCache.get(1946219026)
					if (indexMethod == null) {
						indexMethod = (RuntimeClasses.loadClass(880, 0.toChar(), 16) as Class<*>).getMethod("", Any::class.java)
						RuntimeClasses.methodCache.put(1946219026, indexMethod)
					}
					tableIndex = (indexMethod as Method).invoke(null, cursor) as Int
					var keyIndexMethod = RuntimeClasses.methodCache.get(-1871962862)
					if (keyIndexMethod == null) {
						keyIndexMethod = (RuntimeClasses.loadClass(998, 0.toChar(), 17) as Class<*>).getMethod("", Any::class.java)
						RuntimeClasses.methodCache.put(-1871962862, keyIndexMethod)
					}
					keyIndex = (keyIndexMethod as Method).invoke(null, cursor) as Int
				} catch (e: Throwable) {
					// Method.invoke wraps failures in an exception; rethrowing the cause surfaces
					// the helper's own error.
					throw e.cause ?: e
				}
				val mixed = keyState[cursor.index % 4].code * 32718
				val tableChar = table[tableIndex]
				try {
					var stepMethod = RuntimeClasses.methodCache.get(-1276799275)
					if (stepMethod == null) {
						val stepClass = RuntimeClasses.loadClass(1310, 0.toChar(), 19) as Class<*>
						val name = arrayOfNulls<Any>(1)
						buildName(0, 0, 0, name)
						stepMethod = stepClass.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
						RuntimeClasses.methodCache.put(-1276799275, stepMethod)
					}
					(stepMethod as Method).invoke(null, cursor, mixed, tableChar.code)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				val keyMixed = keyState[keyIndex].code * 32718
				val keyTableChar = table[tableIndex]
				val nextChar: Char
				try {
					var charMethod = RuntimeClasses.methodCache.get(910580082)
					if (charMethod == null) {
						charMethod = (RuntimeClasses.loadClass(340, 0.toChar(), 46) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
						RuntimeClasses.methodCache.put(910580082, charMethod)
					}
					nextChar = (charMethod as Method).invoke(null, keyMixed, keyTableChar.code) as Char
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				// The chosen key slot is replaced by the cursor's current value and then used to
				// mask this position's data char.
				table[keyIndex] = nextChar
				keyState[keyIndex] = cursor.current
				// The masked char is further XORed with three values derived from the companion's
				// constants, then cut back to a char.
				result[cursor.index] = ((dataChars[cursor.index].code xor keyState[keyIndex].code).toLong()
						xor (longKey xor 0x6173c0a5672efc46L)
						xor (intKey.toLong() xor 0x6173c0a5672efc46L).toInt().toLong()
						xor (charKey.code.toLong() xor 0x6173c0a5672efc46L).toInt().toChar().code.toLong()).toInt().toChar()
				cursor.index++
			}
			out[0] = String(result)
		}

		/**
		 * Builds a method name from the name bytes and stores it in out[0]
		 */
		private fun buildName(count: Byte, step: Short, base: Byte, out: Array<Any?>) {
			// Each byte after the first is the previous byte plus a delta read from nameBytes; the
			// output holds 2*count+1 bytes.
			var value = 4 * base
			value += 114
			var last = 2 * count
			last++
			var position = 0
			val source: ByteArray? = nameBytes
			var sourceIndex = 4 - 4 * step
			val bytes = ByteArray(last)
			last--
			var previous = 0
			var delta = 0
			var emit: Boolean
			if (source == null) {
				previous = sourceIndex
				delta = value
				emit = false
			} else {
				emit = true
			}
			while (true) {
				if (emit) {
					bytes[position] = value.toByte()
					if (position == last) {
						// each byte becomes one char with a zero high byte
						out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
						return
					}
					position++
					previous = value
					delta = source!![sourceIndex].toInt()
					emit = false
					continue
				}
				sourceIndex++
				value = previous + delta
				emit = true
			}
		}
	}
}
