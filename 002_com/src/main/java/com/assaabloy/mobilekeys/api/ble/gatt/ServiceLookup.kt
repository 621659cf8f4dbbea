/*
 * Implements a bound one-argument Kotlin function reference that looks up an Android system
 * service by name on its receiver, plus a static runChecks routine that builds a verdict array
 * from a seed and a salt. The constructor decodes the reference's owner class, name and signature
 * from private tables before the superclass is built. runChecks runs a fixed sequence of probes:
 * two reflective boolean methods, then a reflective clock value tested against seed-derived masks,
 * then the first lines of three files. It returns at the first probe that flags and otherwise
 * returns a passing result. Every string it needs comes from the private decoders below, which
 * share mutable counter fields and resolve their helper methods through
 * ReflectionCache.methodCache.
 */
package com.assaabloy.mobilekeys.api.ble.gatt

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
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
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.cipher.state.BlockState
import com.cipher.util.CipherHelper as StreamState
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the bound receiver go straight to FunctionReferenceImpl. The owner class is loaded
 * with Class.forName, which is why the constructor declares ClassNotFoundException. All three
 * decoded arguments are computed in the companion before the superclass constructor runs.
 */
class ServiceLookup @Throws(ClassNotFoundException::class) constructor(boundTo: Any?) :
	FunctionReferenceImpl(
		1,
		boundTo,
		Class.forName(lookupClassName()),
		lookupMethodName(),
		lookupSignature(),
		0
	),
	Function1<String, Any?> {
	/**
	 * The four counter fields (roundCounter, stepCounter, decodeCounter, decodeStep) are rewritten
	 * modulo 128 on most calls and are shared by every caller in the process. Only their parity
	 * feeds branch choices, such as which name array runChecks builds.
	 */
	companion object {
		/**
		 * Byte table read by decodeMethodName; each step subtracts the next byte from the previous
		 * output value.
		 */
		private var methodNameBytes: ByteArray = byteArrayOf()
		private var methodNameSeed: Int = 109
		private var decodeCounter: Int = 0
		private var decodeStep: Int = 1
		/**
		 * Byte table read by decodeName in the same subtract-the-next-byte manner.
		 */
		private var nameBytes: ByteArray = byteArrayOf()
		private var nameSeed: Int = 117
		private var roundCounter: Int = 0
		private var stepCounter: Int = 1
		/**
		 * Key tables. Every entry is mapped through a reflective int-to-int method before it is
		 * used as a round key. decodeWords reads secondaryTable and decodeWordsFromPrimary reads
		 * primaryTable.
		 */
		private var secondaryTable: IntArray = intArrayOf()
		private var primaryTable: IntArray = intArrayOf()
		/**
		 * Key for decodeText. It is XORed with a fixed constant when seeding StreamState.prepare,
		 * and it is passed unchanged to the per-character method.
		 */
		private var streamKey: Long = 2681353355331071075L

		/**
		 * Its result is a superclass constructor argument, so it runs before the object exists and
		 * can use only companion state. The requested length is 22 plus the sign (-1, 0 or 1) of
		 * AudioTrack.getMaxVolume(), and the text comes back in slot 0 of a one-element out array.
		 */
		private fun lookupClassName(): String {
			val args = arrayOfNulls<Any>(1)
			val key = intArrayOf()
			val maxVolume = AudioTrack.getMaxVolume()
			decodeWords(key, 22 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), args)
			return args[0] as String
		}

		/**
		 * Decodes from primaryTable rather than secondaryTable. The result is interned, as is the
		 * signature, so the function reference holds canonical string instances.
		 */
		private fun lookupMethodName(): String {
			val args = arrayOfNulls<Any>(1)
			val key = intArrayOf()
			decodeWordsFromPrimary(key, 16 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), args)
			return (args[0] as String).intern()
		}

		/**
		 * The length is 55 minus the sign of the global action key timeout. For example, a
		 * positive timeout requests 54 chars and a zero timeout requests 55.
		 */
		private fun lookupSignature(): String {
			val args = arrayOfNulls<Any>(1)
			val key = intArrayOf()
			val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
			decodeWordsFromPrimary(
				key,
				55 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
				args
			)
			return (args[0] as String).intern()
		}

		// Result layout: [0] seed, [1] verdict code, [2] line read from a file or null, [3] token.
		@JvmStatic
		fun runChecks(seed: Int, salt: Int): Array<Any?> {
			// Returns at the first probe that flags, so probe order decides which verdict wins.
			// Slots 0, 1 and 3 are one-element IntArrays. Slot 1 holds seed on a pass, or seed XOR
			// a per-probe code (1, 2, 0xa or 0x14) when flagged, so a result flags exactly when
			// slot 1 differs from slot 0. Slot 3 hashes salt, a mode and a token; the mode is 16
			// on every flagged result and 0 on every passing one.
			val tokenSeed = seed
			val clockSeed = seed
			val maskSeed = seed
			// The parity of entryStep picks which of two name arrays to build. Both fill indexes 0
			// and 1 from different decode calls in swapped order, and only those two indexes are
			// probed.
			val entryStep = roundCounter + 59
			stepCounter = entryStep % 128
			// Stays null unless a branch inside the probe loop finishes building its result.
			var outcome: Array<Any?>? = null
			try {
				val methodNames: Array<String?>
				if (entryStep % 2 == 0) {
					val names = arrayOfNulls<String>(5)
					val first = arrayOfNulls<Any>(1)
					decodeText("", ViewConfiguration.getMaximumFlingVelocity() shr 43, first)
					names[1] = (first[0] as String).intern()
					val second = arrayOfNulls<Any>(1)
					decodeWordsFromPrimary(intArrayOf(), 104 - TextUtils.getOffsetBefore("", 0), second)
					names[0] = (second[0] as String).intern()
					methodNames = names
				} else {
					val names = arrayOfNulls<String>(2)
					val first = arrayOfNulls<Any>(1)
					decodeText("", ViewConfiguration.getMaximumFlingVelocity() shr 16, first)
					names[0] = (first[0] as String).intern()
					val second = arrayOfNulls<Any>(1)
					decodeWordsFromPrimary(intArrayOf(), 18 - TextUtils.getOffsetBefore("", 0), second)
					names[1] = (second[0] as String).intern()
					methodNames = names
				}
				// Probes methodNames[0] and then methodNames[1]. Reaching index 2 means neither
				// probe returned true, so the passing result for this stage is built here.
				var index = 0
				while (true) {
					if (index >= 2) {
						val result = arrayOfNulls<Any>(4)
						result[0] = IntArray(1)
						result[1] = IntArray(1)
						result[3] = IntArray(1)
						(result[0] as IntArray)[0] = seed
						(result[1] as IntArray)[0] = seed
						result[2] = null
						// The token is a fixed bitwise-arithmetic combination of tokenSeed and two
						// constants. Each result branch in this method uses its own constant pair.
						// The arithmetic wraps on Int overflow.
						val maskA = 896522924
						val maskB = -809698982
						val input = tokenSeed
						val token = 371 * maskA + 371 * maskB +
								-370 * ((maskB.inv() or input.inv()).inv() or (maskA.inv() or input).inv()) +
								-370 * ((maskA.inv() or input.inv()).inv() or (maskB.inv() or input).inv() or (maskA or maskB).inv()) +
								370 * (maskA or maskB).inv()
						val hash: Int
						try {
							// All hash sites share cache key -92680163. Whichever site runs first
							// loads the class, finds the three-int method and caches it, and every
							// later site reuses that Method. The loadClass arguments at the other
							// sites therefore take effect only while the cache is empty.
							val cached = ReflectionCache.methodCache[-92680163]
							val method: Any
							if (cached != null) {
								method = cached
							} else {
								val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
								val packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0)
								val hashClass = ReflectionCache.loadClass(
									(-1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar(),
									1842 - (if (packedPositionForChild1 < 0L) -1 else if (packedPositionForChild1 == 0L) 0 else 1),
									20 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
								) as Class<*>
								val start: Byte = -1
								val base = (-start).toByte()
								val nameOut = arrayOfNulls<Any>(1)
								decodeName(start.toShort(), base, (base - 1).toByte(), nameOut)
								val found = hashClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java, Int::class.java)
								ReflectionCache.methodCache.put(-92680163, found)
								method = found
							}
							// Invoked as a static method with a null receiver, using salt, mode 0
							// for this pass, and the token. A failure is rethrown as its cause. If
							// that cause is an Exception, the outer handler catches it and the
							// fallback code-2 verdict is built instead.
							hash = (method as Method).invoke(null, salt, 0, token) as Int
						} catch (e: Throwable) {
							throw e.cause ?: e
						}
						(result[3] as IntArray)[0] = hash
						outcome = result
						break
					}
					val loopStep = stepCounter + 23
					roundCounter = loopStep % 128
					val methodName = methodNames[index]
					val uptimeMillis = SystemClock.uptimeMillis()
					val classOut = arrayOfNulls<Any>(1)
					// The class that holds the probe methods is decoded again on every iteration
					// and loaded with Class.forName. A missing class or method throws, which ends
					// the loop through the outer handler.
					decodeText("", 1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1), classOut)
					val checkClass = Class.forName((classOut[0] as String).intern())
					// The no-argument method receives the Class object as its receiver, which
					// Method.invoke ignores for a static method. A true result flags with code 1.
					if (checkClass.getMethod(methodName).invoke(checkClass) as Boolean) {
						val flagged = seed xor 1
						val result = arrayOfNulls<Any>(4)
						result[0] = IntArray(1)
						result[1] = IntArray(1)
						result[3] = IntArray(1)
						(result[0] as IntArray)[0] = seed
						(result[1] as IntArray)[0] = flagged
						result[2] = null
						val maskA = 380942070
						val maskB = -294118128
						val input = tokenSeed
						val token = -317 * maskA + 319 * maskB +
								-318 * ((maskA.inv() or maskB.inv() or input).inv() or (input.inv() or maskA or maskB).inv()) +
								-318 * ((maskB.inv() or maskA).inv() or (maskA or input).inv()) +
								318 * (maskB.inv() or (maskA.inv() or input).inv())
						val hash: Int
						try {
							val cached = ReflectionCache.methodCache[-92680163]
							val method: Any
							if (cached != null) {
								method = cached
							} else {
								val minVolume = AudioTrack.getMinVolume()
								val classKey = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
								val classIndex = 1843 + MeasureSpec.getSize(0)
								val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
								val hashClass = ReflectionCache.loadClass(
									classKey,
									classIndex,
									20 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
								) as Class<*>
								val start: Byte = -1
								val base = (-start).toByte()
								val nameOut = arrayOfNulls<Any>(1)
								decodeName(start.toShort(), base, (base - 1).toByte(), nameOut)
								val found = hashClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java, Int::class.java)
								ReflectionCache.methodCache.put(-92680163, found)
								method = found
							}
							// Mode 16 marks this as a flagged result.
							hash = (method as Method).invoke(null, salt, 16, token) as Int
						} catch (e: Throwable) {
							throw e.cause ?: e
						}
						(result[3] as IntArray)[0] = hash
						outcome = result
						break
					}
					index++
				}
			} catch (e: Exception) {
				// a failing check falls through to the fallback verdict below
			}
			// Runs only when the probe loop threw. Any failure there, even while building a
			// passing result, yields code 2 rather than a pass.
			val checked: Array<Any?> = outcome ?: run {
				val flagged = seed xor 2
				val result = arrayOfNulls<Any>(4)
				result[0] = IntArray(1)
				result[1] = IntArray(1)
				result[3] = IntArray(1)
				(result[0] as IntArray)[0] = seed
				(result[1] as IntArray)[0] = flagged
				result[2] = null
				val maskA = 640381800
				val maskB = -553557858
				val input = tokenSeed
				val token = 628 * maskA + 628 * maskB + -627 * (maskB or input or maskA.inv()) +
						-627 * (maskA or (maskB.inv() or input).inv()) +
						627 * ((input.inv() or maskB).inv() or (maskA or input).inv())
				val hash: Int
				try {
					val cached = ReflectionCache.methodCache[-92680163]
					val method: Any
					if (cached != null) {
						method = cached
					} else {
						val hashClass = ReflectionCache.loadClass(
							MeasureSpec.makeMeasureSpec(0, 0).toChar(),
							-16775373 - Color.rgb(0, 0, 0),
							20 + View.resolveSizeAndState(0, 0, 0)
						) as Class<*>
						val start: Byte = -1
						val base = (-start).toByte()
						val nameOut = arrayOfNulls<Any>(1)
						decodeName(start.toShort(), base, (base - 1).toByte(), nameOut)
						val found = hashClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java, Int::class.java)
						ReflectionCache.methodCache.put(-92680163, found)
						method = found
					}
					hash = (method as Method).invoke(null, salt, 16, token) as Int
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				(result[3] as IntArray)[0] = hash
				result
			}
			// A flagged result from the method probes returns immediately. The clock and file
			// probes therefore run only after both method probes pass.
			if (seed != (checked[1] as IntArray)[0]) {
				val exitStep = stepCounter + 65
				roundCounter = exitStep % 128
				if (exitStep % 2 != 0) {
					val trap = 11 / 0
					return checked
				}
				return checked
			}
			// Clock probe: a reflective no-argument static method returning Long, cached under its
			// own key 1080681465.
			val clock: Long
			try {
				val cached = ReflectionCache.methodCache[1080681465]
				val method: Any
				if (cached != null) {
					method = cached
				} else {
					val classKey = (48 - AndroidCharacter.getMirror('0').code).toChar()
					val classIndex = 2001 - (ViewConfiguration.getWindowTouchSlop() shr 8)
					val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
					val clockClass = ReflectionCache.loadClass(
						classKey,
						classIndex,
						21 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
					) as Class<*>
					val start: Byte = -1
					val base = (start + 1).toByte()
					val nameOut = arrayOfNulls<Any>(1)
					decodeName(start.toShort(), base, base, nameOut)
					val found = clockClass.getMethod(nameOut[0] as String)
					ReflectionCache.methodCache.put(1080681465, found)
					method = found
				}
				clock = (method as Method).invoke(null) as Long
			} catch (e: Throwable) {
				throw e.cause ?: e
			}
			// mixed combines the clock value, the constant offset and the seed. highMask and
			// lowMask depend only on the seed and fixed products. Those products overflow and
			// wrap, as Kotlin Int multiplication always does.
			val offset = -1206305080L
			val clockValue = clock
			val mixSeed = clockSeed
			val highSeed = maskSeed
			val highA = -488560465 * -133326063
			val highB = 488560465 * -1549099109
			val lowSeed = maskSeed
			val lowA = 886243463 * -976368443
			val lowB = -886243463 * 1472842626
			val mixed = -55 * offset + -55 * clockValue + 56 * (clockValue or ((offset or mixSeed.toLong()) xor -1L)) +
					-56 * ((offset or clockValue) xor -1L) +
					56 * (offset or (((mixSeed.toLong() xor -1L) or clockValue) xor -1L)) + 1234020613
			val highMask = 868 * highA + 868 * highB +
					-867 * ((highA.inv() or highSeed.inv()).inv() or (highB.inv() or highSeed.inv()).inv()) +
					-1734 * ((highA.inv() or highB.inv()).inv() or (highA.inv() or highSeed).inv() or (highB.inv() or highSeed).inv()) +
					867 * ((highA.inv() or highB.inv() or highSeed.inv()).inv() or (highA.inv() or highB or highSeed).inv() or (highB.inv() or highA or highSeed).inv())
			val lowMask = 829 * lowA + 829 * lowB +
					-828 * ((lowA.inv() or lowB.inv()).inv() or (lowSeed.inv() or lowA or lowB).inv()) +
					-828 * (lowA or lowB or lowSeed.inv()) + 828 * (lowA or lowB).inv()
			val verdict: Array<Any?>
			// The high 32 bits of mixed are ANDed with highMask and the low 32 bits with lowMask,
			// and the two results are ORed. Only an exact result of 1 flags with code 0xa; any
			// other value passes this probe.
			if ((((mixed shr 32).toInt() and highMask) or (mixed.toInt() and lowMask)) == 1) {
				val flagged = seed xor 0xa
				val result = arrayOfNulls<Any>(4)
				result[0] = IntArray(1)
				result[1] = IntArray(1)
				result[3] = IntArray(1)
				(result[0] as IntArray)[0] = seed
				(result[1] as IntArray)[0] = flagged
				result[2] = null
				val maskA = 97108723
				val maskB = -10284781
				val input = tokenSeed
				val token = 284 * maskA + -282 * maskB +
						-283 * ((maskA.inv() or maskB).inv() or (maskA.inv() or input).inv()) +
						283 * (maskB.inv() or maskA).inv() + 283 * (maskA.inv() or maskB.inv() or input).inv()
				val hash: Int
				try {
					val cached = ReflectionCache.methodCache[-92680163]
					val method: Any
					if (cached != null) {
						method = cached
					} else {
						val classKey = View.combineMeasuredStates(0, 0).toChar()
						val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
						val hashClass = ReflectionCache.loadClass(
							classKey,
							1844 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
							20 + (ViewConfiguration.getTouchSlop() shr 8)
						) as Class<*>
						val start: Byte = -1
						val base = (-start).toByte()
						val nameOut = arrayOfNulls<Any>(1)
						decodeName(start.toShort(), base, (base - 1).toByte(), nameOut)
						val found = hashClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java, Int::class.java)
						ReflectionCache.methodCache.put(-92680163, found)
						method = found
					}
					hash = (method as Method).invoke(null, salt, 16, token) as Int
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				(result[3] as IntArray)[0] = hash
				verdict = result
			} else {
				val result = arrayOfNulls<Any>(4)
				result[0] = IntArray(1)
				result[1] = IntArray(1)
				result[3] = IntArray(1)
				(result[0] as IntArray)[0] = seed
				(result[1] as IntArray)[0] = seed
				result[2] = null
				val maskA = 835996094
				val maskB = -749172152
				val input = tokenSeed
				val token = 569 * maskA + 569 * maskB +
						-1136 * ((maskA.inv() or maskB.inv()).inv() or (maskA.inv() or input.inv()).inv() or (maskB.inv() or input.inv()).inv()) +
						-568 * ((maskA.inv() or input).inv() or (maskB.inv() or input).inv() or (input.inv() or maskA or maskB).inv()) +
						568 * ((input.inv() or maskA).inv() or (input.inv() or maskB).inv() or (maskA.inv() or maskB.inv() or input).inv())
				val hash: Int
				try {
					val cached = ReflectionCache.methodCache[-92680163]
					val method: Any
					if (cached != null) {
						method = cached
					} else {
						val hashClass = ReflectionCache.loadClass(
							(ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
							1843 - View.resolveSize(0, 0),
							19 - KeyEvent.getModifierMetaStateMask().toByte()
						) as Class<*>
						val start: Byte = -1
						val base = (-start).toByte()
						val nameOut = arrayOfNulls<Any>(1)
						decodeName(start.toShort(), base, (base - 1).toByte(), nameOut)
						val found = hashClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java, Int::class.java)
						ReflectionCache.methodCache.put(-92680163, found)
						method = found
					}
					hash = (method as Method).invoke(null, salt, 0, token) as Int
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				(result[3] as IntArray)[0] = hash
				verdict = result
			}
			// As with the method probes, a flagged clock verdict returns here and the file probes
			// are skipped.
			if (seed != (verdict[1] as IntArray)[0]) {
				val exitStep = roundCounter + 29
				stepCounter = exitStep % 128
				val returned = verdict
				if (exitStep % 2 == 0) {
					val length = (null as Array<Any?>?)!!.size
				}
				val finalStep = stepCounter + 111
				roundCounter = finalStep % 128
				if (finalStep % 2 != 0) {
					val length = (null as Array<Any?>?)!!.size
					return returned
				}
				return returned
			}
			// First file probe. It yields the file's first line only when that line differs from a
			// decoded expected text. An unreadable file, a matching line, or an empty file all
			// give null; for an empty file, readLine returns null and the !! throws into the outer
			// catch.
			val firstLine: String? = try {
				val pathOut = arrayOfNulls<Any>(1)
				decodeText("", Color.green(0), pathOut)
				val file = File((pathOut[0] as String).intern())
				if (!file.canRead()) {
					null
				} else {
					val reader: Reader = FileReader(file)
					val bufferedReader = BufferedReader(reader)
					val line: String?
					val matches: Boolean
					// On failure, both readers are closed before rethrowing. On success, each
					// branch below closes them itself.
					try {
						line = bufferedReader.readLine()
						val expectedOut = arrayOfNulls<Any>(1)
						// The expected text is decoded only after the line has been read. The
						// comparison is exact, case-sensitive String equality.
						decodeText("", (android.os.Process.getThreadPriority(0) + 20) shr 6, expectedOut)
						matches = line!!.equals((expectedOut[0] as String).intern())
					} catch (e: Throwable) {
						reader.close()
						bufferedReader.close()
						throw e
					}
					if (matches) {
						reader.close()
						bufferedReader.close()
						null
					} else {
						val readStep = stepCounter + 63
						roundCounter = readStep % 128
						reader.close()
						bufferedReader.close()
						line
					}
				}
			} catch (e: Exception) {
				null
			}
			// Second file probe: true only when the file's first line equals a decoded expected
			// text. The finally closes both readers on every path, and any Exception, including
			// the one from an empty file, gives false.
			val firstMatch: Boolean = try {
				val pathOut = arrayOfNulls<Any>(1)
				decodeText("", -1 - KeyEvent.getModifierMetaStateMask().toByte(), pathOut)
				val file = File((pathOut[0] as String).intern())
				if (!file.canRead()) {
					false
				} else {
					val reader: Reader = FileReader(file)
					val bufferedReader = BufferedReader(reader)
					val matches: Boolean
					try {
						val line = bufferedReader.readLine()
						val expectedOut = arrayOfNulls<Any>(1)
						decodeText("", ViewConfiguration.getTapTimeout() shr 16, expectedOut)
						matches = line!!.equals((expectedOut[0] as String).intern())
					} finally {
						reader.close()
						bufferedReader.close()
					}
					matches
				}
			} catch (e: Exception) {
				false
			}
			// The third file is read only when the second file matched.
			if (firstMatch) {
				val secondMatch: Boolean = try {
					val pathOut = arrayOfNulls<Any>(1)
					decodeText("", (android.os.Process.getThreadPriority(0) + 20) shr 6, pathOut)
					val file = File((pathOut[0] as String).intern())
					if (!file.canRead()) {
						false
					} else {
						val reader: Reader = FileReader(file)
						val bufferedReader = BufferedReader(reader)
						val matches: Boolean
						try {
							val line = bufferedReader.readLine()
							val expectedOut = arrayOfNulls<Any>(1)
							decodeText("", 1 + TextUtils.lastIndexOf("", '0'), expectedOut)
							matches = line!!.equals((expectedOut[0] as String).intern())
						} finally {
							reader.close()
							bufferedReader.close()
						}
						val matchStep = stepCounter + 61
						roundCounter = matchStep % 128
						matches
					}
				} catch (e: Exception) {
					false
				}
				// Flags with code 0x14 only when the third file matched and the first file's line
				// was readable and differed from its expected text. That line is returned in slot
				// 2, the only place any result carries a non-null slot 2.
				if (secondMatch && firstLine != null) {
					val flagged = seed xor 0x14
					val result = arrayOfNulls<Any>(4)
					result[0] = IntArray(1)
					result[1] = IntArray(1)
					result[3] = IntArray(1)
					(result[0] as IntArray)[0] = seed
					(result[1] as IntArray)[0] = flagged
					result[2] = firstLine
					val maskA = 731292177
					val maskB = -644468235
					val input = tokenSeed
					val token = 628 * maskA + 628 * maskB + -627 * (maskB or input or maskA.inv()) +
							-627 * (maskA or (maskB.inv() or input).inv()) +
							627 * ((input.inv() or maskB).inv() or (maskA or input).inv())
					val hash: Int
					try {
						val cached = ReflectionCache.methodCache[-92680163]
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val hashClass = ReflectionCache.loadClass(
								(android.os.Process.myPid() shr 22).toChar(),
								1842 - TextUtils.indexOf("", '0', 0, 0),
								20 - Gravity.getAbsoluteGravity(0, 0)
							) as Class<*>
							val start: Byte = -1
							val base = (-start).toByte()
							val nameOut = arrayOfNulls<Any>(1)
							decodeName(start.toShort(), base, (base - 1).toByte(), nameOut)
							val found = hashClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java, Int::class.java)
							ReflectionCache.methodCache.put(-92680163, found)
							method = found
						}
						hash = (method as Method).invoke(null, salt, 16, token) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					(result[3] as IntArray)[0] = hash
					return result
				}
			}
			// Passing result. It is reached when every probe passed, or when a file probe failed
			// without flagging. Slot 1 equals seed and the hash uses mode 0.
			val result = arrayOfNulls<Any>(4)
			result[0] = IntArray(1)
			result[1] = IntArray(1)
			result[3] = IntArray(1)
			(result[0] as IntArray)[0] = seed
			(result[1] as IntArray)[0] = seed
			result[2] = null
			val maskA = 543253267
			val maskB = -456429325
			val input = tokenSeed
			val token = 624 * maskA + -622 * maskB + 623 * (maskB.inv() or maskA or input).inv() +
					-623 * (input.inv() or (maskA.inv() or maskB).inv()) +
					623 * ((maskB.inv() or maskA).inv() or (maskB.inv() or input).inv() or (maskA or input).inv())
			val hash: Int
			try {
				val cached = ReflectionCache.methodCache[-92680163]
				val method: Any
				if (cached != null) {
					method = cached
				} else {
					val classKey = KeyEvent.keyCodeFromString("").toChar()
					val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
					val hashClass = ReflectionCache.loadClass(
						classKey,
						1843 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
						-16777196 - Color.rgb(0, 0, 0)
					) as Class<*>
					val start: Byte = -1
					val base = (-start).toByte()
					val nameOut = arrayOfNulls<Any>(1)
					decodeName(start.toShort(), base, (base - 1).toByte(), nameOut)
					val found = hashClass.getMethod(nameOut[0] as String, Int::class.java, Int::class.java, Int::class.java)
					ReflectionCache.methodCache.put(-92680163, found)
					method = found
				}
				hash = (method as Method).invoke(null, salt, 0, token) as Int
			} catch (e: Throwable) {
				throw e.cause ?: e
			}
			(result[3] as IntArray)[0] = hash
			return result
		}

		/**
		 * Decodes ints two at a time through a 16-round Feistel network keyed by secondaryTable,
		 * writing four chars per pair, and places the first length chars in outputs[0]. The round
		 * function combines BlockState.round with a reflective four-argument method. ints needs an
		 * even count, because each block reads index and index + 1.
		 */
		private fun decodeWords(ints: IntArray, length: Int, outputs: Array<Any?>) {
			val state = BlockState()
			val block = CharArray(4)
			// Two output chars per input int.
			val outputChars = CharArray(ints.size * 2)
			// This mapped copy only sets the size of keyWords. keySource below maps the same table
			// again and supplies the actual values.
			var sizingTable = secondaryTable
			if (sizingTable != null) {
				val count = sizingTable.size
				val mapped = IntArray(count)
				for (position in 0 until count) {
					val word = sizingTable[position]
					val converted: Int
					try {
						// Cache key 1559710604 is shared with decodeWordsFromPrimary. Whichever
						// decoder fills it first fixes the mapping method for both tables.
						val cached = ReflectionCache.methodCache[1559710604]
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val classKey = (android.os.Process.myPid() shr 22).toChar()
							val classIndex = 1863 - (ViewConfiguration.getLongPressTimeout() shr 16)
							val scrollFriction = ViewConfiguration.getScrollFriction()
							val tableClass = ReflectionCache.loadClass(
								classKey,
								classIndex,
								20 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
							) as Class<*>
							val start: Byte = 0
							val width: Byte = start
							val nameOut = arrayOfNulls<Any>(1)
							decodeMethodName(start.toShort(), width.toShort(), width.toInt(), nameOut)
							val found = tableClass.getMethod(nameOut[0] as String, Int::class.java)
							ReflectionCache.methodCache.put(1559710604, found)
							method = found
						}
						converted = (method as Method).invoke(null, word) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					mapped[position] = converted
				}
				sizingTable = mapped
			}
			val keyWords = IntArray(sizingTable.size)
			var keySource = secondaryTable
			if (keySource != null) {
				val count = keySource.size
				val mapped = IntArray(count)
				for (position in 0 until count) {
					val word = keySource[position]
					val converted: Int
					try {
						val cached = ReflectionCache.methodCache[1559710604]
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
							val classKey = (1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
							val classIndex = 1863 - TextUtils.indexOf("", "")
							val scrollFriction = ViewConfiguration.getScrollFriction()
							val tableClass = ReflectionCache.loadClass(
								classKey,
								classIndex,
								18 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
							) as Class<*>
							val start: Byte = 0
							val width: Byte = start
							val nameOut = arrayOfNulls<Any>(1)
							decodeMethodName(start.toShort(), width.toShort(), width.toInt(), nameOut)
							val found = tableClass.getMethod(nameOut[0] as String, Int::class.java)
							ReflectionCache.methodCache.put(1559710604, found)
							method = found
						}
						converted = (method as Method).invoke(null, word) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					mapped[position] = converted
				}
				keySource = mapped
			}
			// Both copies come from the same table, so keySource always has at least keyWords.size
			// entries.
			System.arraycopy(keySource, 0, keyWords, 0, keyWords.size)
			state.index = 0
			// state.index is never incremented in this method. The loop moves on only because the
			// reflective method cached under 1249939603 advances it after each block.
			while (state.index < ints.size) {
				// Each int is split into its high and low 16-bit chars, and each pair is repacked
				// into the 32-bit halves left and right.
				block[0] = (ints[state.index] shr 16).toChar()
				block[1] = ints[state.index].toChar()
				block[2] = (ints[state.index + 1] shr 16).toChar()
				block[3] = ints[state.index + 1].toChar()
				state.left = (block[0].code shl 16) + block[1].code
				state.right = (block[2].code shl 16) + block[3].code
				// prepareKeys runs on keyWords before the rounds and again after each block's
				// output is formed.
				BlockState.prepareKeys(keyWords)
				// Each of the 16 rounds XORs left with keyWords[step], mixes it, and lets the
				// reflective method compute the new right half from the state and the mixed value.
				// Indexes 0 to 15 are used here and 16 and 17 after the loop, so the key table
				// needs at least 18 entries.
				for (step in 0 until 16) {
					state.left = state.left xor keyWords[step]
					val mixed = BlockState.round(state.left)
					val next: Int
					try {
						val cached = ReflectionCache.methodCache[-2017208632]
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val uptimeMillis = SystemClock.uptimeMillis()
							val classKey = (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
							val classIndex = 956 - (ViewConfiguration.getWindowTouchSlop() shr 8)
							val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
							val found = (ReflectionCache.loadClass(
								classKey,
								classIndex,
								16 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
							) as Class<*>).getMethod("", Any::class.java, Int::class.java, Any::class.java, Any::class.java)
							ReflectionCache.methodCache.put(-2017208632, found)
							method = found
						}
						next = (method as Method).invoke(null, state, mixed, state, state) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					state.left = state.right
					state.right = next
				}
				// Undoes the last round's swap, then applies keyWords[16] to right and
				// keyWords[17] to left. ushr splits each half back into unsigned 16-bit chars.
				val swap = state.left
				state.left = state.right
				state.right = swap
				state.right = state.right xor keyWords[16]
				state.left = state.left xor keyWords[17]
				block[0] = (state.left ushr 16).toChar()
				block[1] = state.left.toChar()
				block[2] = (state.right ushr 16).toChar()
				block[3] = state.right.toChar()
				BlockState.prepareKeys(keyWords)
				outputChars[state.index * 2] = block[0]
				outputChars[state.index * 2 + 1] = block[1]
				outputChars[state.index * 2 + 2] = block[2]
				outputChars[state.index * 2 + 3] = block[3]
				try {
					val cached = ReflectionCache.methodCache[1249939603]
					val method: Any
					if (cached != null) {
						method = cached
					} else {
						val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
						val advanceClass = ReflectionCache.loadClass(
							(if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
							1168 - (ViewConfiguration.getEdgeSlop() shr 16),
							19 - TextUtils.getOffsetBefore("", 0)
						) as Class<*>
						val start: Byte = 0
						val width: Byte = start
						val nameOut = arrayOfNulls<Any>(1)
						decodeMethodName(start.toShort(), width.toShort(), (width + 1).toByte().toInt(), nameOut)
						val found = advanceClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
						ReflectionCache.methodCache.put(1249939603, found)
						method = found
					}
					(method as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			// Keeps only the first length chars of the decoded buffer.
			outputs[0] = String(outputChars, 0, length)
		}

		/**
		 * Same block decoder as decodeWords, keyed by primaryTable instead. The counter fields are
		 * stepped on each table entry and each block, but no counter value is read here, so they
		 * never change the decoded text.
		 */
		private fun decodeWordsFromPrimary(ints: IntArray, length: Int, outputs: Array<Any?>) {
			val state = BlockState()
			val block = CharArray(4)
			val outputChars = CharArray(ints.size * 2)
			var sizingTable = primaryTable
			if (sizingTable != null) {
				val count = sizingTable.size
				val mapped = IntArray(count)
				for (position in 0 until count) {
					val word = sizingTable[position]
					val converted: Int
					try {
						// Shares cache key 1559710604 with decodeWords, so this loadClass call
						// runs only when neither decoder has filled the cache yet.
						val cached = ReflectionCache.methodCache[1559710604]
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val tableClass = ReflectionCache.loadClass(
								((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
								1863 - KeyEvent.normalizeMetaState(0),
								19 - MeasureSpec.makeMeasureSpec(0, 0)
							) as Class<*>
							val start: Byte = 0
							val width: Byte = start
							val nameOut = arrayOfNulls<Any>(1)
							decodeMethodName(start.toShort(), width.toShort(), width.toInt(), nameOut)
							val found = tableClass.getMethod(nameOut[0] as String, Int::class.java)
							ReflectionCache.methodCache.put(1559710604, found)
							method = found
						}
						converted = (method as Method).invoke(null, word) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					mapped[position] = converted
				}
				sizingTable = mapped
			}
			val keyWords = IntArray(sizingTable.size)
			var keySource = primaryTable
			if (keySource != null) {
				val count = keySource.size
				val mapped = IntArray(count)
				var position = 0
				while (position < count) {
					val enterStep = decodeStep + 19
					decodeCounter = enterStep % 128
					val word = keySource[position]
					val converted: Int
					try {
						val cached = ReflectionCache.methodCache[1559710604]
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val tableClass = ReflectionCache.loadClass(
								Color.red(0).toChar(),
								1864 + KeyEvent.getModifierMetaStateMask().toByte(),
								19 - TextUtils.getOffsetBefore("", 0)
							) as Class<*>
							val start: Byte = 0
							val width: Byte = start
							val nameOut = arrayOfNulls<Any>(1)
							decodeMethodName(start.toShort(), width.toShort(), width.toInt(), nameOut)
							val found = tableClass.getMethod(nameOut[0] as String, Int::class.java)
							ReflectionCache.methodCache.put(1559710604, found)
							method = found
						}
						converted = (method as Method).invoke(null, word) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					mapped[position] = converted
					position++
					val leaveStep = decodeCounter + 35
					decodeStep = leaveStep % 128
				}
				keySource = mapped
				val doneStep = decodeStep + 65
				decodeCounter = doneStep % 128
			}
			System.arraycopy(keySource, 0, keyWords, 0, keyWords.size)
			state.index = 0
			// As in decodeWords, the loop ends only because the reflective method cached under
			// 1249939603 advances state.index.
			while (state.index < ints.size) {
				val blockStep = decodeStep + 89
				decodeCounter = blockStep % 128
				block[0] = (ints[state.index] shr 16).toChar()
				block[1] = ints[state.index].toChar()
				block[2] = (ints[state.index + 1] shr 16).toChar()
				block[3] = ints[state.index + 1].toChar()
				state.left = (block[0].code shl 16) + block[1].code
				state.right = (block[2].code shl 16) + block[3].code
				BlockState.prepareKeys(keyWords)
				var step = 0
				while (step < 16) {
					state.left = state.left xor keyWords[step]
					val mixed = BlockState.round(state.left)
					val next: Int
					try {
						val cached = ReflectionCache.methodCache[-2017208632]
						val method: Any
						if (cached != null) {
							method = cached
						} else {
							val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
							val found = (ReflectionCache.loadClass(
								(1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
								956 + KeyEvent.keyCodeFromString(""),
								18 + TextUtils.indexOf("", '0')
							) as Class<*>).getMethod("", Any::class.java, Int::class.java, Any::class.java, Any::class.java)
							ReflectionCache.methodCache.put(-2017208632, found)
							method = found
						}
						next = (method as Method).invoke(null, state, mixed, state, state) as Int
					} catch (e: Throwable) {
						throw e.cause ?: e
					}
					state.left = state.right
					state.right = next
					step++
				}
				val swap = state.left
				state.left = state.right
				state.right = swap
				state.right = state.right xor keyWords[16]
				state.left = state.left xor keyWords[17]
				block[0] = (state.left ushr 16).toChar()
				block[1] = state.left.toChar()
				block[2] = (state.right ushr 16).toChar()
				block[3] = state.right.toChar()
				BlockState.prepareKeys(keyWords)
				outputChars[state.index * 2] = block[0]
				outputChars[state.index * 2 + 1] = block[1]
				outputChars[state.index * 2 + 2] = block[2]
				outputChars[state.index * 2 + 3] = block[3]
				try {
					val cached = ReflectionCache.methodCache[1249939603]
					val method: Any
					if (cached != null) {
						method = cached
					} else {
						val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
						val advanceClass = ReflectionCache.loadClass(
							(if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar(),
							1169 + TextUtils.indexOf("", '0', 0, 0),
							19 - (ViewConfiguration.getJumpTapTimeout() shr 16)
						) as Class<*>
						val start: Byte = 0
						val width: Byte = start
						val nameOut = arrayOfNulls<Any>(1)
						decodeMethodName(start.toShort(), width.toShort(), (width + 1).toByte().toInt(), nameOut)
						val found = advanceClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
						ReflectionCache.methodCache.put(1249939603, found)
						method = found
					}
					(method as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			outputs[0] = String(outputChars, 0, length)
		}

		/**
		 * prepare returns a char buffer whose first four chars act as a fixed mask, since writes
		 * start at index 4. Each later char is XORed with mask char position % 4 and passed to a
		 * reflective method along with its index past the header and streamKey. The char that
		 * method returns replaces the original, and the result drops the four-char header.
		 */
		private fun decodeText(text: String?, offset: Int, out: Array<Any?>) {
			var source: Any? = text
			if (source != null) {
				source = (source as String).toCharArray()
			}
			val chars = source as CharArray?
			val state = StreamState()
			// prepare receives streamKey XOR a constant, while the per-char method receives
			// streamKey unchanged.
			val decoded = StreamState.prepare(streamKey xor 0x28fcb50c7cf4d4cbL, chars, offset)
			state.position = 4
			while (state.position < decoded.size) {
				val step = decodeStep + 29
				decodeCounter = step % 128
				state.offset = state.position - 4
				val position = state.position
				val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
				val index = state.offset.toLong()
				val key = streamKey
				val charValue: Char
				try {
					val cached = ReflectionCache.methodCache[-255104783]
					val method: Any
					if (cached != null) {
						method = cached
					} else {
						val elapsedRealtime = SystemClock.elapsedRealtime()
						val charClass = ReflectionCache.loadClass(
							(64682 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
							1586 + Drawable.resolveOpacity(0, 0),
							19 + (ViewConfiguration.getTapTimeout() shr 16)
						) as Class<*>
						val start: Byte = 0
						val width: Byte = start
						val nameOut = arrayOfNulls<Any>(1)
						decodeMethodName(start.toShort(), width.toShort(), (width.toInt() or 0x1a).toByte().toInt(), nameOut)
						val found = charClass.getMethod(nameOut[0] as String, Long::class.java, Long::class.java, Long::class.java)
						ReflectionCache.methodCache.put(-255104783, found)
						method = found
					}
					charValue = (method as Method).invoke(null, mixed, index, key) as Char
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
				// Writes back in place; later positions still XOR against the untouched chars 0 to
				// 3.
				decoded[position] = charValue
				// state.position moves only through this call, cached under 1413830415, so the
				// loop depends on it to finish.
				try {
					val cached = ReflectionCache.methodCache[1413830415]
					val method: Any
					if (cached != null) {
						method = cached
					} else {
						val classKey = Gravity.getAbsoluteGravity(0, 0).toChar()
						val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
						val advanceClass = ReflectionCache.loadClass(
							classKey,
							1863 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
							19 - (ViewConfiguration.getEdgeSlop() shr 16)
						) as Class<*>
						val start: Byte = 0
						val width: Byte = start
						val nameOut = arrayOfNulls<Any>(1)
						decodeMethodName(start.toShort(), width.toShort(), (width.toInt() or 0x1b).toByte().toInt(), nameOut)
						val found = advanceClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
						ReflectionCache.methodCache.put(1413830415, found)
						method = found
					}
					(method as Method).invoke(null, state, state)
				} catch (e: Throwable) {
					throw e.cause ?: e
				}
			}
			val result = String(decoded, 4, decoded.size - 4)
			val endStep = decodeCounter + 11
			decodeStep = endStep % 128
			if (endStep % 2 == 0) {
				val length = (null as Array<Any?>?)!!.size
				out[0] = result
				return
			}
			out[0] = result
		}

		/**
		 * Produces 3 * length + 1 bytes. The first byte is base + 100, and each later one is the
		 * previous value minus the table byte at the next cursor. The cursor starts at start + 4
		 * and advances before each read. Example: length 1 emits 4 bytes and reads table indexes
		 * start + 5 through start + 7. Values wrap to 8 bits when stored.
		 */
		private fun decodeName(start: Short, base: Byte, length: Byte, out: Array<Any?>) {
			var value = base.toInt()
			var cursor = start.toInt()
			cursor += 4
			value += 100
			val table = nameBytes
			var last = 3 * length
			last++
			var index = 0
			val bytes = ByteArray(last)
			last--
			var previous = 0
			var delta = 0
			var emit: Int
			if (table == null) {
				previous = value
				delta = cursor
				emit = 0
			} else {
				emit = 1
			}
			while (true) {
				if (emit != 0) {
					cursor++
					bytes[index] = value.toByte()
					if (index == last) {
						// each byte becomes the char of the same unsigned value
						out[0] = String(bytes, Charsets.ISO_8859_1)
						return
					}
					index++
					previous = value
					delta = table[cursor].toInt()
					emit = 0
					continue
				}
				value = previous + -delta
				emit = 1
			}
		}

		/**
		 * Produces 1 - 4 * width bytes. The first byte is 2 * seed + 67, and each later one
		 * subtracts the table byte at the cursor. The cursor starts at 4 * start + 4 and, unlike
		 * decodeName, advances after each read. Example: width -1 yields 5 bytes and reads table
		 * indexes 4 * start + 4 through 4 * start + 7.
		 */
		private fun decodeMethodName(start: Short, width: Short, seed: Int, out: Array<Any?>) {
			var last = 1 - 4 * width
			val table = methodNameBytes
			var index = 0
			var value = 2 * seed
			value += 67
			var cursor = 4 * start
			cursor += 4
			val bytes = ByteArray(last)
			last--
			var previous = 0
			var delta = 0
			var emit: Int
			if (table == null) {
				previous = cursor
				delta = last
				emit = 0
			} else {
				emit = 1
			}
			while (true) {
				if (emit != 0) {
					bytes[index] = value.toByte()
					if (index == last) {
						// each byte becomes the char of the same unsigned value
						out[0] = String(bytes, Charsets.ISO_8859_1)
						return
					}
					previous = value
					index++
					delta = table[cursor].toInt()
					emit = 0
					continue
				}
				cursor++
				value = previous + -delta
				emit = 1
			}
		}
	}

	/**
	 * Reads the function's bound receiver, which must be a Context; a null or non-Context receiver
	 * makes the cast throw. The counter writes do not affect the returned service.
	 */
	private fun getSystemService(name: String): Any? {
		val enterStep = stepCounter + 35
		roundCounter = enterStep % 128
		val systemService = (receiver as Context).getSystemService(name)
		val leaveStep = stepCounter + 47
		roundCounter = leaveStep % 128
		return systemService
	}

	/**
	 * Function1 entry point. The argument is passed unchanged as the service name, and the result
	 * is whatever Context.getSystemService returns, including null for a name it does not
	 * recognise.
	 */
	override fun invoke(p1: String): Any? {
		val enterStep = roundCounter + 99
		stepCounter = enterStep % 128
		val service = getSystemService(p1)
		val leaveStep = roundCounter + 77
		stepCounter = leaveStep % 128
		return service
	}
}
