package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.network.config.SiteConfig2
import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

internal class BatchSendCoroutine(
    private val outer: ItemRepository,
    private val delayMillis: Long,
    private val entries: List<SiteConfig2.ReaderInfo>,
) {

    suspend fun runSuspend(scope: CoroutineScope) {
        flowState = (flowCounter + 17) % 128
        val store = ItemRepository.getApi(outer)
        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val decrypted = arrayOfNulls<Any>(1)
        decryptString(
            intArrayOf(),
            14 + (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1),
            decrypted,
        )
        val tag = (decrypted[0] as String).intern()
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            val result = SdsEntityStore.dispatch(
                arrayOf<Any?>(store, delayMillis, entries, tag, continuation),
                -1801748349 * -1069890357,
                1801748349 * -1069890357,
                System.identityHashCode(store),
            )
            if (result === COROUTINE_SUSPENDED) {
                flowState = (flowCounter + 63) % 128
            }
            result
        }
        flowState = (flowCounter + 67) % 128
    }

    companion object {
        // Counters that steer the alternate branches below.
        private var decodeCounter = 0
        private var decodeState = 1
        private var flowCounter = 0
        private var flowState = 1

        private var byteArr: ByteArray? = byteArrayOf()
        private var byteSeed = 117

        private var itemInStack: IntArray? = intArrayOf()

        // Decodes an obfuscated string with a Blowfish-style block routine whose key words
        // and helper steps are resolved through reflective bridge calls.
        private fun decryptString(
            inputValues: IntArray,
            realSize: Int,
            outputValues: Array<Any?>
        ) {
            val algoInstance = BlowfishUtil()
            val decryptedCharArray = CharArray(4)
            val outputValueTemp = CharArray(inputValues.size * 2)
            var scheduleCopy = itemInStack
            if (scheduleCopy != null) {
                val source = scheduleCopy
                val decryptedValues = IntArray(source.size)
                var index = 0
                while (index < source.size) {
                    val step = decodeCounter + 53
                    decodeState = step % 128
                    if (step % 2 == 0) {
                        decryptedValues[index] = try {
                            var method = ReflectiveBridge.methodCache.get(-541361559)
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                val maxVolume = AudioTrack.getMaxVolume()
                                val bridgeClass = ReflectiveBridge.resolveClass(
                                    18 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                    (41420 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1)).toChar(),
                                    186 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                ) as Class<*>
                                val nameShift = (byteSeed and 3).toByte()
                                val nameOffset = (nameShift - 1).toByte()
                                method = bridgeClass.getMethod(
                                    decodeName(nameShift.toInt(), nameOffset.toShort(), nameOffset.toShort()),
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectiveBridge.methodCache.put(-541361559, method)
                            }
                            (method as Method).invoke(null, source[index]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index %= 0
                        continue
                    }
                    decryptedValues[index] = try {
                        var method = ReflectiveBridge.methodCache.get(-541361559)
                        if (method == null) {
                            val bridgeClass = ReflectiveBridge.resolveClass(
                                18 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (41419 + ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                                186 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            ) as Class<*>
                            val nameShift = (byteSeed and 3).toByte()
                            val nameOffset = (nameShift - 1).toByte()
                            method = bridgeClass.getMethod(
                                decodeName(nameShift.toInt(), nameOffset.toShort(), nameOffset.toShort()),
                                Int::class.javaPrimitiveType,
                            )
                            ReflectiveBridge.methodCache.put(-541361559, method)
                        }
                        (method as Method).invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                scheduleCopy = decryptedValues
            }
            val intArr = IntArray(scheduleCopy!!.size)
            var keyWords = itemInStack
            if (keyWords != null) {
                val step = decodeState + 89
                decodeCounter = step % 128
                val source = keyWords
                val decodedWords = IntArray(source.size)
                var index = 0
                while (index < source.size) {
                    decodedWords[index] = try {
                        var method = ReflectiveBridge.methodCache.get(-541361559)
                        if (method == null) {
                            val bridgeClass = ReflectiveBridge.resolveClass(
                                18 + (ViewConfiguration.getPressedStateDuration() shr 16),
                                (41419 + TextUtils.getOffsetAfter("", 0)).toChar(),
                                186 - (ViewConfiguration.getTouchSlop() shr 8),
                            ) as Class<*>
                            val nameShift = (byteSeed and 3).toByte()
                            val nameOffset = (nameShift - 1).toByte()
                            method = bridgeClass.getMethod(
                                decodeName(nameShift.toInt(), nameOffset.toShort(), nameOffset.toShort()),
                                Int::class.javaPrimitiveType,
                            )
                            ReflectiveBridge.methodCache.put(-541361559, method)
                        }
                        (method as Method).invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                keyWords = decodedWords
            }
            System.arraycopy(keyWords, 0, intArr, 0, intArr.size)
            algoInstance.index = 0
            while (algoInstance.index < inputValues.size) {
                val step = decodeCounter + 3
                decodeState = step % 128
                decryptedCharArray[0] = (inputValues[algoInstance.index] shr 16).toChar()
                decryptedCharArray[1] = inputValues[algoInstance.index].toChar()
                decryptedCharArray[2] = (inputValues[algoInstance.index + 1] shr 16).toChar()
                decryptedCharArray[3] = inputValues[algoInstance.index + 1].toChar()
                algoInstance.left = (decryptedCharArray[0].code shl 16) + decryptedCharArray[1].code
                algoInstance.right = (decryptedCharArray[2].code shl 16) + decryptedCharArray[3].code
                BlowfishUtil.reverseArray(intArr)
                var round = 0
                while (round < 16) {
                    val roundStep = decodeCounter + 31
                    decodeState = roundStep % 128
                    if (roundStep % 2 == 0) {
                        algoInstance.left = algoInstance.left xor intArr[round]
                        val mixed = BlowfishUtil.feistelF(algoInstance.left)
                        val tempValue = try {
                            var method = ReflectiveBridge.methodCache.get(-1302511430)
                            if (method == null) {
                                val bridgeClass = ReflectiveBridge.resolveClass(
                                    20 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    (14110 + Color.green(0)).toChar(),
                                    936 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                ) as Class<*>
                                val nameSeed: Byte = 0
                                method = bridgeClass.getMethod(
                                    decodeName(nameSeed.toInt(), nameSeed.toShort(), nameSeed.toShort()),
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                )
                                ReflectiveBridge.methodCache.put(-1302511430, method)
                            }
                            (method as Method).invoke(null, algoInstance, mixed, algoInstance, algoInstance) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        algoInstance.left = algoInstance.right
                        algoInstance.right = tempValue
                        round += 106
                        continue
                    }
                    algoInstance.left = algoInstance.left xor intArr[round]
                    val mixed = BlowfishUtil.feistelF(algoInstance.left)
                    val tempValue = try {
                        var method = ReflectiveBridge.methodCache.get(-1302511430)
                        if (method == null) {
                            val classSeed = 20 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val bridgeClass = ReflectiveBridge.resolveClass(
                                classSeed,
                                (14109 + (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)).toChar(),
                                937 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            ) as Class<*>
                            val nameSeed: Byte = 0
                            method = bridgeClass.getMethod(
                                decodeName(nameSeed.toInt(), nameSeed.toShort(), nameSeed.toShort()),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectiveBridge.methodCache.put(-1302511430, method)
                        }
                        (method as Method).invoke(null, algoInstance, mixed, algoInstance, algoInstance) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    algoInstance.left = algoInstance.right
                    algoInstance.right = tempValue
                    round++
                }
                val swapped = algoInstance.left
                algoInstance.left = algoInstance.right
                algoInstance.right = swapped
                algoInstance.right = algoInstance.right xor intArr[16]
                algoInstance.left = algoInstance.left xor intArr[17]
                decryptedCharArray[0] = (algoInstance.left ushr 16).toChar()
                decryptedCharArray[1] = algoInstance.left.toChar()
                decryptedCharArray[2] = (algoInstance.right ushr 16).toChar()
                decryptedCharArray[3] = algoInstance.right.toChar()
                BlowfishUtil.reverseArray(intArr)
                outputValueTemp[algoInstance.index * 2] = decryptedCharArray[0]
                outputValueTemp[algoInstance.index * 2 + 1] = decryptedCharArray[1]
                outputValueTemp[algoInstance.index * 2 + 2] = decryptedCharArray[2]
                outputValueTemp[algoInstance.index * 2 + 3] = decryptedCharArray[3]
                try {
                    var method = ReflectiveBridge.methodCache.get(-1353484797)
                    if (method == null) {
                        val classSeed = 19 + TextUtils.indexOf("", "")
                        val elapsed = SystemClock.elapsedRealtime()
                        val bridgeClass = ReflectiveBridge.resolveClass(
                            classSeed,
                            (22799 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).toChar(),
                            665 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        ) as Class<*>
                        val nameShift = (byteSeed and 0xbe).toByte()
                        val nameOffset: Byte = 0
                        method = bridgeClass.getMethod(
                            decodeName(nameShift.toInt(), nameOffset.toShort(), nameOffset.toShort()),
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectiveBridge.methodCache.put(-1353484797, method)
                    }
                    (method as Method).invoke(null, algoInstance, algoInstance)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            outputValues[0] = String(outputValueTemp, 0, realSize)
        }

        // Rebuilds a reflective member name from the seed values and byteArr.
        private fun decodeName(shift: Int, offset: Short, lengthSeed: Short): String {
            var written = 0
            val source = byteArr
            val length = 1 - 2 * lengthSeed
            var position = 3 - 2 * offset
            var value = 120 - shift
            val nameBytes = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = length
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    nameBytes[written++] = value.toByte()
                    if (written == length) {
                        return String(nameBytes, Charsets.ISO_8859_1)
                    }
                    previous = value
                    position++
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                value = previous - delta
                emit = true
            }
        }
    }
}
