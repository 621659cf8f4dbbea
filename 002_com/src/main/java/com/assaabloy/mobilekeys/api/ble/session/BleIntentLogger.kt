/*
 * Records timing statistics for BLE intent actions, statuses and messages. onAction stamps the
 * intent with a start time and a formatted timestamp under two keys, and also keeps both values in
 * fields. onMessage reads these values back from the intent it receives and falls back to the
 * fields. record turns each call into a BleStatisticEvent carrying the elapsed milliseconds, logs
 * it, and forwards it to the API statistics when that is available. The companion object holds a
 * reflective method cache and the routines that build the key and log strings.
 */
package com.assaabloy.mobilekeys.api.ble.session

import android.content.Intent
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.StatisticsProvider
import com.codec.base.CipherState
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date

class BleIntentLogger : IntentCallback
{
    // The logger comes from a static method found through ReflectionCache, called with this class
    // as its argument; a failure rethrows its cause so the underlying exception surfaces rather
    // than the reflective wrapper.
    private val logger: Log4KeysLogger = try {
        cachedMethod(358260692) {
            (ReflectionCache.loadClass(0.toChar(), 755, 43) as Class<*>).getMethod("", Class::class.java)
        }.invoke(null, BleIntentLogger::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
    private val timeKey = decode(0, "", '\u0000', "", "").intern()
    private val messageKey = decode(0, "", '\u0000', "", "").intern()
    // startTime and timestamp hold the values from the latest onAction and are the fallbacks for
    // onStatus and onMessage; before any onAction they keep their initial values.
    private var startTime = 0L
    private var timestamp = ""

    override fun onAction(action: String, intent: Intent)
    {
        startTime = System.currentTimeMillis()
        // The same millis value goes into the intent and the field, so a later onMessage given
        // this intent measures elapsed time from here.
        intent.putExtra(timeKey, startTime)
        val formatter = SimpleDateFormat(decode(0, "", '\u0EF1', "", "").intern())
        timestamp = formatter.format(Date())
        intent.putExtra(messageKey, timestamp)
        record(startTime, action, timestamp)
    }

    override fun onStatus(status: String)
    {
        // Status updates have no intent, so they are always measured against the values from the
        // latest onAction.
        record(startTime, status, timestamp)
    }

    override fun onMessage(message: String, intent: Intent?)
    {
        // The timestamp is taken from the intent when present, but the start time is read from the
        // intent in both branches; a missing time extra yields 0, making the elapsed value equal
        // to the current epoch millis.
        if (intent != null) {
            val ts = intent.getStringExtra(messageKey)
            ts?.let {
                val time = intent.getLongExtra(timeKey, 0L)
                record(time, message, ts)
            } ?: run {
                val time = intent.getLongExtra(timeKey, 0L)
                record(time, message, timestamp)
            }
        } else {
            record(startTime, message, timestamp)
        }
    }

    private fun record(time: Long, message: String, timestamp: String)
    {
        // Elapsed time is now minus the given start, e.g. start 1000 and now 1250 gives 250.
        val event = BleStatisticEvent(
            timestamp,
            message,
            System.currentTimeMillis() - time
        )

        // The log line is a prefix string followed by the event's string form.
        logger.info(decode(-110986699, "", '\u0000', "", "").intern() + event)

        val instance = MobileKeysApi.getInstance()
        // Events reach statistics only when the API is initialized and mobileKeys implements
        // StatisticsProvider; otherwise they are only logged.
        if(instance.isInitialized) {
            val statistics = (instance.mobileKeys as? StatisticsProvider)?.statistics
            statistics?.recordEvent(event)
        }
    }

    companion object
    {
        private const val CIPHER_LONG = 4118529379329368133L
        private const val CIPHER_INT = 545066974
        private const val CIPHER_CHAR = '\u0fde'
        private const val CIPHER_MASK = 0xefeec6d207d0fdeL
        private val nameTable = byteArrayOf()

        // Looks up a method in the shared reflection cache, creating and storing it when missing
        private fun cachedMethod(key: Int, create: () -> Method): Method
        {
            val cached = ReflectionCache.methods.get(key)
            if (cached != null) {
                return cached as Method
            }
            val method = create()
            ReflectionCache.methods.put(key, method)
            return method
        }

        // Decodes a string constant; the cipher steps run through reflectively looked up methods
        private fun decode(shift: Int, keyText: String, seed: Char, dataText: String, maskText: String): String
        {
            // Works on copies of mask and key so the inputs stay untouched. The seed is mixed into
            // the first mask char and the shift into the third key char. For each data char,
            // reflective steps on the shared CipherState pick slots and update the state, then the
            // key and mask slots are rewritten. The output char is the data char XORed with the
            // new mask char and the companion constants.
            val mask = maskText.toCharArray()
            val data = dataText.toCharArray()
            val key = keyText.toCharArray()
            val state = CipherState()
            val maskCopy = CharArray(mask.size)
            val keyCopy = CharArray(key.size)
            System.arraycopy(mask, 0, maskCopy, 0, maskCopy.size)
            System.arraycopy(key, 0, keyCopy, 0, keyCopy.size)
            // Needs a mask of at least one char and a key of at least three, else an
            // ArrayIndexOutOfBoundsException is thrown.
            maskCopy[0] = (maskCopy[0].code xor seed.code).toChar()
            keyCopy[2] = (keyCopy[2].code + shift).toChar()
            val result = CharArray(data.size)
            // The reflective calls read state.index, so it advances only after the output char is
            // written.
            state.index = 0
            while (state.index < data.size) {
                try {
                    val keySlot = cachedMethod(-2147178761) {
                        (ReflectionCache.loadClass(0.toChar(), 1378, 19) as Class<*>)
                            .getMethod(methodName(2, 0, 0), Any::class.java)
                    }.invoke(null, state) as Int
                    val slot = cachedMethod(-1346553599) {
                        (ReflectionCache.loadClass(0.toChar(), 1530, 18) as Class<*>)
                            .getMethod(methodName(0, 0, 0), Any::class.java)
                    }.invoke(null, state) as Int
                    cachedMethod(-1500492389) {
                        (ReflectionCache.loadClass(0.toChar(), 2021, 20) as Class<*>)
                            .getMethod(methodName(1, 0, 0), Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, state, maskCopy[state.index % 4].code * 32718, keyCopy[keySlot].code)
                    val next = cachedMethod(-1551595854) {
                        (ReflectionCache.loadClass(0.toChar(), 2195, 19) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, maskCopy[slot].code * 32718, keyCopy[keySlot].code) as Char
                    keyCopy[slot] = next
                    maskCopy[slot] = state.value
                    result[state.index] = (data[state.index].code xor maskCopy[slot].code).toLong()
                        .xor(CIPHER_LONG xor CIPHER_MASK)
                        .xor((CIPHER_INT.toLong() xor CIPHER_MASK).toInt().toLong())
                        .xor((CIPHER_CHAR.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong())
                        .toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // Builds a reflective method name from the name table
        private fun methodName(start: Int, offset: Byte, half: Int): String
        {
            // Produces 2*half+1 bytes: the first is start+114, and each later one adds the
            // nameTable byte at position, which begins at 2*offset+4. With half 0, as in every
            // call here, only the first byte is made and nameTable is never read.
            val last = 2 * half
            val bytes = ByteArray(last + 1)
            var value = start + 114
            var position = 2 * offset + 4
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    break
                }
                value += nameTable[position]
                position++
                index++
            }
            // Masking with 0xFF maps bytes above 127 to chars 128 to 255 instead of negative
            // codes.
            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }
    }
}
