/*
 * Fetches an event batch through a dispatched suspend call, takes its event list, and uploads it
 * only when the batch id differs from a string that decryptString produces at runtime. The upload
 * is a flow from the owner's uploader with a ResponseHandler attached, launched in the scope of
 * the owner's TaskScheduler. Each dispatch call gets an argument array, two computed integers and
 * a hash value. decryptString runs a 16-round Feistel loop over pairs of ints. Its subkeys and
 * round function come from reflected methods, which invokeCached keeps by integer key in
 * ReflectiveBridge.cacheByKey. decodeLiteral builds the method names for those lookups from
 * encodedBytes.
 */
package com.selbevia.origo.analytics.sync

import android.os.SystemClock
import android.view.ViewConfiguration
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.analytics.data.SdsEntityBatch
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.scheduler.TaskScheduler
import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The index picks the batch to fetch. The owner supplies the uploader and the scheduler whose
 * scope runs the upload.
 */
class SendEventsLambda(
    private var index: Int,
    private val owner: EventSender
) {
    private companion object {
        init { initEncodedBytes() }

        /**
         * The size of mask sets the length of both subkey arrays in decryptString.
         */
        private var mask = intArrayOf()
        /**
         * The companion init fills this before any method of this class can read it.
         */
        lateinit private var encodedBytes: ByteArray
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
        }
    }

    suspend fun runSuspend(scope: CoroutineScope) {
        // The lambda returns either the batch directly or COROUTINE_SUSPENDED. In the second case
        // the continuation passed in the array resumes this call later. A result that is not an
        // SdsEntityBatch throws ClassCastException at the cast.
        val batch = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            SecurePreferenceStore.Helper.dispatch(
                arrayOf(SecurePreferenceStore.helper, index, continuation),
                499946611 * 850457206, -499946611 * -439172677, index
            )
        } as SdsEntityBatch
        val batchId = batch.id
        // This list is what ResponseHandler receives for every upload response.
        val events = SdsEntityBatch.dispatch(
            arrayOf(batch), 1318125733 * 1953113506, -1318125733 * 1953113506,
            System.identityHashCode(batch)
        ) as List<*>
        val decoded = arrayOfNulls<Any>(1)
        // The length is 1 plus the sign of the nanosecond uptime. Uptime is counted since boot, so
        // it is positive and the length is 2: of the four chars decoded from the two ints, the
        // first two are kept.
        decryptString(intArrayOf(-83294615, 40796665), 1 + SystemClock.elapsedRealtimeNanos().sign, decoded)
        // Kotlin's != calls equals, so intern has no effect on the result. An equal id skips the
        // upload entirely.
        if (batchId != (decoded[0] as String).intern()) {
            val uploader = owner.uploader
            // onEach only attaches the handler. The flow is cold, so nothing is sent until
            // launchIn starts it.
            val coroutineReference = (EventUploader.dispatch(
                arrayOf(uploader, batchId), 446773185 * 1661020508, -446773185 * -1686482661,
                System.identityHashCode(uploader)
            ) as Flow<*>).onEach(
                ResponseHandler(
                    batch = events,
                    context = owner
                )
            )
            // The Job that launchIn returns is dropped, so runSuspend returns without waiting for
            // the upload to finish.
            coroutineReference.launchIn((EventSender.dispatch(
                arrayOf(owner), 824462567 * -811705468, -824462567 * -758885203,
                System.currentTimeMillis().toInt()
            ) as TaskScheduler).scope)
        }
    }

    // Rebuilds a lookup name by summing successive byte deltas from encodedBytes
    private fun decodeLiteral(literalId: Short, literalIndex: Int, literalLength: Short): String {
        // Each output byte is the previous one plus the next source byte, starting from
        // literalLength + 68. Reading starts at 4 * literalId + 4. For example, literalIndex 1
        // gives 3 bytes and reads two source bytes.
        var value = literalLength + 68
        var position = 4 * literalId + 4
        val source = encodedBytes
        val last = 2 * literalIndex
        val result = ByteArray(last + 1)
        var decryptedIndex = 0
        while (true) {
            result[decryptedIndex] = value.toByte()
            // The comparison uses the value before the increment, so indices 0 through last are
            // all written before the method returns.
            if (decryptedIndex++ == last) {
                // ISO_8859_1 maps each byte to exactly one char, so the name has last + 1 chars.
                return String(result, Charsets.ISO_8859_1)
            }
            value += source[position]
            position++
        }
    }

    // Blowfish-style block decryption of args into result[0], trimmed to length chars
    private fun decryptString(args: IntArray, length: Int, result: Array<Any?>) {
        val cipher = BlowfishUtil()
        val charB1Array = CharArray(4)
        val iArray1 = args
        val lengthSnapshot1 = length
        val resultSnapshot1 = result
        val stringSize = lengthSnapshot1
        // Each input int yields two 16-bit chars, so two ints fill one four-char block.
        val decodedData = CharArray(iArray1.size * 2)
        val mCaches = IntArray(mask.size)
        for (i in mask.indices) {
            // indexOf on a range returns the position of i, so mi always equals i.
            val mi = mask.indices.indexOf(i)
            val maskEncoded = mask[mi]
            val cacheKey = -541361559
            val cacheValue = invokeCached(cacheKey, arrayOf(maskEncoded)) {
                val clazz = ReflectiveBridge.dispatchTriple(18 - (android.os.Process.myTid() shr 22), (41419 + (android.os.Process.myPid() shr 22)).toChar(), 186-(ViewConfiguration.getScrollBarSize() shr 8)) as Class<*>
                val methodName = decodeLiteral(encodedBytes[3].toShort(), encodedBytes[3].toInt(), (encodedBytes[3].toInt() or 0x33).toByte().toShort())
                clazz.getMethod(methodName, Int::class.javaPrimitiveType)
            }
            mCaches[i] = cacheValue as Int
        }
        // This loop uses the same cache key as the first one. Once the first loop has stored a
        // Method, its builder lambda never runs.
        val mCaches2 = IntArray(mCaches.size)
        for (i in mask.indices) {
            val mi = mask.indices.indexOf(i)
            val maskEncoded = mask[mi]
            val cacheKey = -541361559
            val cacheValue = invokeCached(cacheKey, arrayOf(maskEncoded)) {
                val clazz = ReflectiveBridge.dispatchTriple(18 - android.text.TextUtils.indexOf("", "" ,0), (41420 + android.view.MotionEvent.axisFromString("")).toChar(), 186-(ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>
                val methodName = decodeLiteral(encodedBytes[3].toShort(), encodedBytes[3].toInt(), (encodedBytes[3].toInt() or 0x33).toByte().toShort())
                clazz.getMethod(methodName, Int::class.javaPrimitiveType)
            }
            mCaches2[i] = cacheValue as Int
        }

        cipher.position = 0
        // Each pass reads the ints at position and position + 1 and writes decodedData from
        // position * 2 to position * 2 + 3. The loop body does not change position itself.
        while (cipher.position < iArray1.size) {
            // Splitting each int into high and low chars and joining them again below gives left
            // and right the exact input ints.
            charB1Array[0]=((iArray1!!)[cipher.position].shr(16)).toChar()
            charB1Array[1]=(iArray1!!)[cipher.position].toChar()
            charB1Array[2]=((iArray1 as IntArray?)!!)[cipher.position + 1].shr(16).toChar()
            charB1Array[3]= iArray1!![cipher.position + 1].toChar()
            cipher.left= ((charB1Array[0].code shl 16) + (charB1Array?.get(1)!!).code)
            cipher.right= ((charB1Array.get(2).code shl 16) + charB1Array?.get(3)!!.code)

            // Reversing the array makes the rounds take subkeys from the end. The second reverse
            // after the rounds puts the array back in order for the next block. The rounds read
            // indices 0 to 17, so the array needs at least 18 entries.
            BlowfishUtil.reverseArray(mCaches2)
            for (i in 0..15) {
                cipher.left = cipher.left xor mCaches2[i]
                val b = BlowfishUtil.feistelF(cipher.left)
                // A reflected static method computes each round's output from the cipher state and
                // the F value. The old right half becomes the new left.
                val convertBlock = (run { val tempKey = -1302511430
                    val cacheValue = invokeCached(tempKey, arrayOf(cipher, b, cipher, cipher)){
                        val clazz = ReflectiveBridge.dispatchTriple(20 + android.graphics.Color.alpha(0), (14111 + android.view.MotionEvent.axisFromString("")).toChar(), 937 + (android.graphics.ImageFormat.getBitsPerPixel(0))) as Class<*>
                        val methodName = decodeLiteral(encodedBytes[3].toShort(), encodedBytes[3].toInt(), (encodedBytes[3].toInt() or 0x34).toByte().toShort())
                        clazz.getMethod(methodName, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    }
                    cacheValue }) as Int
                cipher.left= cipher.right
                cipher.right= convertBlock
            }

            // Swapping the halves back undoes the swap from the last round before entries 16 and
            // 17 are XORed in.
            val c = cipher.left
            cipher.left= cipher.right
            cipher.right= c
            cipher.right = cipher.right xor mCaches2[16]
            cipher.left = cipher.left xor mCaches2[17]
            charB1Array?.set(0, (cipher.left ushr 16).toChar())
            charB1Array?.set(1, cipher.left.toChar())
            charB1Array?.set(2, (cipher.right ushr 16).toChar())
            charB1Array?.set(3, cipher.right.toChar())

            BlowfishUtil.reverseArray(mCaches2)
            decodedData?.set(cipher.position * 2, charB1Array?.get(0)!!)
            decodedData?.set(cipher.position * 2 + 1, charB1Array?.get(1)!!)
            decodedData?.set(cipher.position * 2 + 2, charB1Array?.get(2)!!)
            decodedData?.set(cipher.position * 2 + 3, charB1Array?.get(3)!!)

            // advances the cipher to the next block
            run { val tempNum = -1353484797
                val cacheValue = invokeCached(tempNum, arrayOf(cipher, cipher)){
                    val clazz = ReflectiveBridge.dispatchTriple(19 + android.view.KeyEvent.keyCodeFromString(""), (22797 - android.text.TextUtils.lastIndexOf("", '0', 0)).toChar(), 664-(android.text.TextUtils.indexOf("", '0', 0))) as Class<*>
                    val methodName = decodeLiteral(encodedBytes[3].toShort(), encodedBytes[3].toInt(), encodedBytes[3].toShort())
                    clazz.getMethod(methodName, Any::class.java, Any::class.java)
                }
                cacheValue }
        }

       (resultSnapshot1 as Array<Any?>)[0]= String(decodedData!!, 0, stringSize)
    }

    /**
     * On a cache miss the Method is built and stored. It is then invoked statically with a null
     * receiver and the arguments spread.
     */
    private fun invokeCached(tempKey: Int, args: Array<Any?>, buildKey: () -> Method): Any? {
        try {
            val cacheValue = ReflectiveBridge.cacheByKey.get(tempKey)
            val value = if (cacheValue != null) {
                cacheValue as Method
            } else {
                val created = buildKey()
                // Callers that share a key share one Method, whichever builder stored it first.
                ReflectiveBridge.cacheByKey[tempKey] = created
                created
            }
            return value.invoke(null, *args)
        } catch (e: Throwable) {
            // surface the reflected method's own failure instead of its wrapper
            throw e.cause ?: e
        }
    }
}
