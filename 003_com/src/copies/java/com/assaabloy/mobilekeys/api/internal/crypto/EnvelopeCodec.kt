/*
 * Encrypts payloads with AES-EAX under a fresh random nonce using the key from a CtsCipher, and
 * decrypts OrigoSdsDao envelopes back to plain bytes. encrypt gets the key, rejects it if it
 * equals CtsCipher.expectedKeyBytes by logging and then throwing, and zero-fills the key array
 * once it is used. decrypt reads the ciphertext and nonce through OrigoSdsDao.dispatch and
 * decrypts them through AesEaxCipher.dispatch. The companion object holds static tables and keys,
 * which decodeString and decodeName read to build message text and reflective method names.
 * Reflected Method objects are stored in LookupTables.cache under fixed ids, so later calls reuse
 * them without loading the class again.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoding.state.DecodeState2
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.lang.reflect.Method
import java.util.Arrays

/**
 * Encrypts and decrypts payloads with the key held by the given [CtsCipher].
 */
internal class EnvelopeCodec(private val keyStore: CtsCipher) : BaseCodec() {

	/**
	 * Companion state is static, so every instance shares one set of tables, keys and logger.
	 */
	companion object {
		/**
		 * Table entries, indexKey and lengthKey are XORed with this value and then cut to Int,
		 * Short or Byte, so only its low bits reach the results.
		 */
		private const val TABLE_KEY = 0x31bdfb14a38c5724L

		private var indexKey = 0
		private var lengthKey = 0
		private var charKey = 0
		private var byteTable: ByteArray? = null
		private var shortTable: ShortArray? = null
		private var nameTable: ByteArray? = null
		private var nameSeed = 0

		private val logger: Log4KeysLogger

		init {
			// Filling the tables here, during class initialisation, means decodeString and
			// decodeName find non-null tables by the time encrypt first needs them.
			initNameTable()
			initKeys()
			// The logger factory is resolved reflectively and cached in the lookup tables
			logger = try {
				val cached = LookupTables.cache.get(1441232149)
				val method = if (cached != null) {
					cached
				} else {
					val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
					val loaded = (LookupTables.loadClass(
						762 + TextUtils.getCapsMode("", 0, 0),
						(20128 + Color.argb(0, 0, 0, 0)).toChar(),
						42 + signum(zoomControlsTimeout)
					) as Class<*>).getMethod("", Class::class.java)
					LookupTables.cache.put(1441232149, loaded)
					loaded
				}
				(method as Method).invoke(null, EnvelopeCodec::class.java) as Log4KeysLogger
			} catch (e: Throwable) {
				// Method.invoke wraps failures in InvocationTargetException, so the cause is
				// rethrown to surface the invoked method's own exception; the throwable itself is
				// rethrown if it has no cause.
				throw e.cause ?: e
			}
		}

		/**
		 * Also replaces byteTable with an empty array, so running it again discards any earlier
		 * table contents.
		 */
		internal fun initKeys() {
			indexKey = -1910383070
			lengthKey = -1551083687
			charKey = 157279254
			byteTable = byteArrayOf()
		}

		internal fun initNameTable() {
			nameTable = byteArrayOf()
			nameSeed = 132
		}

		private fun signum(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

		/**
		 * A NaN input fails both comparisons and yields -1.
		 */
		private fun signum(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

		/**
		 * Decodes an obfuscated string from the static tables.
		 */
		private fun decodeString(methodArg: Int, shift: Short, mask: Byte, lengthSeed: Int, indexSeed: Int): String {
			val state = DecodeState2()
			val builder = StringBuilder()
			val lengthKeyValue = lengthKey
			// The cached two-int method maps lengthSeed and the lengthKey captured just above to a
			// length; a result of -1 means the length is instead read from a table below.
			var length: Int = try {
				val cached = LookupTables.cache.get(829697117)
				val method = if (cached != null) {
					cached
				} else {
					val owner = LookupTables.loadClass(
						1015 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
						(63232 + (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
						18 - (ViewConfiguration.getWindowTouchSlop() shr 8)
					) as Class<*>
					val first = nameTable!![0]
					val loaded = owner.getMethod(
						decodeName(0, first.toInt(), (first - 2).toByte().toShort()),
						Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
					)
					LookupTables.cache.put(829697117, loaded)
					loaded
				}
				(method as Method).invoke(null, lengthSeed, lengthKeyValue) as Int
			} catch (e: Throwable) {
				throw e.cause ?: e
			}
			val usesTable = length == -1
			if (usesTable) {
				var table = byteTable
				if (table != null) {
					val decoded = ByteArray(table.size)
					for (index in table.indices) {
						val entry = table[index]
						decoded[index] = try {
							val cached = LookupTables.cache.get(1939487435)
							val method = if (cached != null) {
								cached
							} else {
								val owner = LookupTables.loadClass(
									1367 + (ViewConfiguration.getJumpTapTimeout() shr 16),
									(36843 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
									19 + KeyEvent.normalizeMetaState(0)
								) as Class<*>
								val loaded = owner.getMethod(decodeName(0, 3, 0), Int::class.javaPrimitiveType)
								LookupTables.cache.put(1939487435, loaded)
								loaded
							}
							(method as Method).invoke(null, entry.toInt()) as Byte
						} catch (e: Throwable) {
							throw e.cause ?: e
						}
					}
					table = decoded
				}
				if (table != null) {
					val source = byteTable
					val indexKeyValue = indexKey
					val offset: Int = try {
						val cached = LookupTables.cache.get(829697117)
						val method = if (cached != null) {
							cached
						} else {
							val elapsedRealtime = SystemClock.elapsedRealtime()
							val classId = 1014 + signum(elapsedRealtime)
							val classChar = (63232 - (android.os.Process.myPid() shr 22)).toChar()
							val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
							val owner = LookupTables.loadClass(classId, classChar, 17 + signum(elapsedRealtimeNanos)) as Class<*>
							val first = nameTable!![0]
							val loaded = owner.getMethod(
								decodeName(0, first.toInt(), (first - 2).toByte().toShort()),
								Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
							)
							LookupTables.cache.put(829697117, loaded)
							loaded
						}
						(method as Method).invoke(null, indexSeed, indexKeyValue) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					// The stored byte and the key term are added and cut to a byte, so the length
					// ranges from -128 to 127; a result of zero or less leaves the string empty.
					length = ((source!![offset].toLong() xor TABLE_KEY).toInt().toByte()
						+ (lengthKey.toLong() xor TABLE_KEY).toInt()).toByte().toInt()
				} else {
					length = ((shortTable!![indexSeed + (indexKey.toLong() xor TABLE_KEY).toInt()].toLong() xor TABLE_KEY).toInt().toShort()
						+ (lengthKey.toLong() xor TABLE_KEY).toInt()).toShort().toInt()
				}
			}
			// With no positive length nothing is appended, and an empty string is returned.
			if (length > 0) {
				// Reading starts at the end of the string's run and moves down. For example, with
				// indexSeed 10, length 4, key term k and the table path, position is 13+k, and the
				// loop then reads 13+k, 12+k and 11+k.
				state.position = indexSeed + length - 2 + (indexKey.toLong() xor TABLE_KEY).toInt() + (if (usesTable) 1 else 0)
				val charKeyValue = charKey
				// The cached four-argument method gets the state, methodArg, charKey and builder,
				// sets the first character in state.current and returns the builder it was given.
				val appendTarget = try {
					val cached = LookupTables.cache.get(-932583381)
					val method = if (cached != null) {
						cached
					} else {
						val owner = LookupTables.loadClass(
							1971 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
							(22888 - Color.red(0)).toChar(),
							19 + (ViewConfiguration.getScrollBarSize() shr 8)
						) as Class<*>
						val loaded = owner.getMethod(
							decodeName(0, 0, 0),
							Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
						)
						LookupTables.cache.put(-932583381, loaded)
						loaded
					}
					(method as Method).invoke(null, state, methodArg, charKeyValue, builder)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				(appendTarget as StringBuilder).append(state.current)
				state.previous = state.current
				var table = byteTable
				if (table != null) {
					val decoded = ByteArray(table.size)
					for (index in table.indices) {
						decoded[index] = (table[index].toLong() xor TABLE_KEY).toInt().toByte()
					}
					table = decoded
				}
				val fromBytes = table != null
				// Count starts at 1 because the first character was already appended above, so the
				// loop adds length-1 more.
				state.count = 1
				while (state.count < length) {
					if (!fromBytes) {
						val value = (shortTable!![state.position--].toLong() xor TABLE_KEY).toInt().toShort()
						// Each character is the previous code plus the decoded delta. For example,
						// previous 97, value 2, shift 0 and mask 0 give 99.
						state.current = state.previous + ((value + shift).toShort().toInt() xor mask.toInt())
					} else {
						val value = (byteTable!![state.position--].toLong() xor TABLE_KEY).toInt().toByte()
						// The byte path wraps at eight bits: value 127 plus shift 1 becomes -128
						// before the XOR with mask.
						state.current = state.previous + ((value + shift).toByte().toInt() xor mask.toInt())
					}
					builder.append(state.current)
					state.previous = state.current
					state.count++
				}
			}
			return builder.toString()
		}

		/**
		 * Builds a reflective method name from [nameTable].
		 */
		private fun decodeName(start: Short, seed: Int, count: Short): String {
			// The output length is 1-4*count, so a count of 0 writes only the seed byte and never
			// reads nameTable. A count of -1 writes five bytes. A count of 1 or more makes a
			// negative size, and ByteArray throws NegativeArraySizeException.
			var value = seed + 108
			val table = nameTable
			var index = 3 - 2 * start
			var written = 0
			val size = 1 - 4 * count
			val out = ByteArray(size)
			if (table == null) {
				// A null table is tolerated only for one-byte names, because the loop dereferences
				// table for every byte after the first.
				value -= index
			}
			while (true) {
				index++
				out[written++] = value.toByte()
				if (written == size) {
					return String(out, Charsets.ISO_8859_1)
				}
				// Each next byte is the previous one minus the table entry, and index is
				// pre-incremented, so the first entry read is at 4-2*start.
				value -= table!![index].toInt()
			}
		}
	}

	/**
	 * Returns null for every name.
	 */
	override fun lookup(name: String): String? {
		return null
	}

	/**
	 * Encrypts data with the stored key under a fresh nonce.
	 * @param data bytes to encrypt
	 * @return OrigoSdsDao holding the encrypted data and its nonce
	 */
	@Throws(ApiException::class)
	override fun encrypt(data: ByteArray, name: String): OrigoSdsDao {
		// This array is zero-filled at the end of the method, so whatever getKey returns is
		// overwritten.
		val cipherKey = keyStore.getKey()

		// Refuse to work with the placeholder key
		if (Arrays.equals(CtsCipher.expectedKeyBytes, cipherKey)) {
			// The failure is logged before the SecurityException is thrown, so the rejection is
			// recorded even if a caller swallows the exception. Both texts are built by
			// decodeString from constants offset by platform calls.
			val seed = 1428966695 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
			val minVolume = AudioTrack.getMinVolume()
			val complexToFloat = TypedValue.complexToFloat(0)
			val length = PointF.length(0.0f, 0.0f)
			logger.error(decodeString(seed, signum(minVolume).toShort(), signum(complexToFloat).toByte(),
				-92 + signum(length), -766347526 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern())
			throw SecurityException(decodeString(1428966695 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
				(1 + TextUtils.lastIndexOf("", '0', 0, 0)).toShort(),
				(-1 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
				-92 - (ViewConfiguration.getTapTimeout() shr 16),
				-766347526 + MeasureSpec.makeMeasureSpec(0, 0)).intern())
		}
		// A new nonce on each call makes repeated encryptions of the same data under the same key
		// differ. The nonce is kept in the envelope because decryption needs it.
		val nonce = AesEaxCipher.randomBytes()
		val eax = AesEaxCipher.encrypt(
            data, cipherKey, nonce
        )
		Arrays.fill(cipherKey, 0.toByte())
		return OrigoSdsDao(eax, nonce)
    }

	/**
	 * Decrypts the data held by an envelope with the stored key.
	 * @param string envelope with the encrypted data and its nonce
	 * @return the decrypted data
	 */
	@Throws(ApiException::class)
	override fun decrypt(string: OrigoSdsDao): ByteArray {
		// Get key and decrypt
		val cipherKey = keyStore.getKey()

		// dispatch picks the member from its two int selectors. This call yields the ciphertext
		// and the next one the nonce, and both are passed to AesEaxCipher in the same ciphertext,
		// key, nonce order that encrypt uses.
		val ciphertext = OrigoSdsDao.dispatch(arrayOf<Any?>(string), 638740419 * 285935965, -638740419 * -646133646,
			System.identityHashCode(string)) as ByteArray
		val nonce = OrigoSdsDao.dispatch(arrayOf<Any?>(string), -1817544717 * -772978983, 1817544717 * 1481595688,
			System.identityHashCode(string)) as ByteArray

		val decrypted = AesEaxCipher.dispatch(
            arrayOf<Any?>(ciphertext, cipherKey, nonce),
            1802934819 * -1200742092,
            -1802934819 * -1200742092,
            System.currentTimeMillis().toInt()
        ) as ByteArray
		// Clears the key bytes once decryption has returned, matching encrypt.
		Arrays.fill(cipherKey, 0.toByte())

		return decrypted
	}

	/**
	 * Does nothing, so calling it has no effect on the key or on the companion tables.
	 */
	override fun reset() {
	}
}
