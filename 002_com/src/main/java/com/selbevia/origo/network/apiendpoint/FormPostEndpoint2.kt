/*
 * Builds the request path for a POST endpoint and hands it, with the Bluetooth address and form
 * pairs, to OrigoApiEndpoint. The path comes from decodeString, which runs the encoded text
 * through BitPermuter.permute. It then rewrites every character after a four-character prefix by
 * invoking a static method found through ReflectiveBridge. decodeLookupName supplies the reflected
 * method names from lookupTable, and cachedMethod resolves each cache key only on a miss. The
 * companion's counters, key and the shared method cache are mutable state used by every
 * construction.
 */
package com.selbevia.origo.network.apiendpoint

import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BitPermuter
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/**
 * buildPath() is evaluated as a superclass constructor argument, so the path is decoded on every
 * instantiation before this object exists.
 */
class FormPostEndpoint2(bluetoothAddress: String, form: List<Pair<String, String>>) :
    OrigoApiEndpoint(buildPath(), OrigoApiEndpoint.HttpMethod.POST, bluetoothAddress, form) {
    companion object {
        /**
         * Read by decodeLookupName, where each signed byte is subtracted from the running
         * character value to produce the next character.
         */
        private var lookupTable: ByteArray = ByteArray(0)
        private var lookupSeed: Int = 177
        private var counterA: Int = 0
        private var counterB: Int = 1
        /**
         * XORed with a fixed constant before permuting, but passed unchanged as the third argument
         * of the per-character reflected call.
         */
        private var key: Long = 1345249942823348020L

        private fun buildPath(): String {
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            // compareTo reduces the packed position to -1, 0 or 1, and that sign becomes the
            // permute seed.
            val template = decodeString("", packedPosition.compareTo(0L)).intern()
            // The template is used as a format string with no arguments, so any specifier that
            // needs an argument would throw MissingFormatArgumentException.
            return String.format(template)
        }

        /** Looks up a reflected method in the shared cache, resolving and storing it on a miss. */
        private fun cachedMethod(cacheKey: Int, resolve: () -> Method): Method {
            val cached = ReflectiveBridge.methodCache[cacheKey]
            if (cached != null) {
                return cached as Method
            }
            val method = resolve()
            ReflectiveBridge.methodCache[cacheKey] = method
            return method
        }

        private fun decodeString(encoded: String, seed: Int): String {
            counterB = (counterA + 37) % 128
            counterB = (counterA + 69) % 128
            val chars = encoded.toCharArray()
            val state = BitPermuter()
            val result = BitPermuter.permute(key xor 0xcd32c7cd4dc9c78eUL.toLong(), chars, seed)
            // Decoding starts at index 4, so characters 0 to 3 stay untouched and act as the XOR
            // masks for the rest.
            state.index = 4
            counterA = (counterB + 61) % 128
            // The first four characters only serve as the mixing prefix
            while (state.index < result.size) {
                counterB = (counterA + 35) % 128
                // The offset is the position within the decoded body; for example, index 6 gives
                // offset 2.
                state.offset = state.index - 4
                val position = state.index
                // Each character is XORed with a prefix character chosen by index % 4, so index 5
                // uses result[1]; the prefix is never rewritten, so the masks stay stable.
                val mixed = (result[state.index].code xor result[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val currentKey = key
                try {
                    // On a miss, the class is loaded from three platform-derived values and a
                    // method taking three longs is looked up; invoke uses a null receiver, so it
                    // must be static.
                    val method = cachedMethod(-1968995427) {
                        val owner = ReflectiveBridge.loadClass(
                            19 - KeyEvent.normalizeMetaState(0),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            553 - ExpandableListView.getPackedPositionType(0L)
                        ) as Class<*>
                        owner.getMethod(
                            decodeLookupName(0, 0, 0),
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE
                        )
                    }
                    // The return value is cast to Char, so any other return type throws
                    // ClassCastException.
                    result[position] = method.invoke(null, mixed, offset, currentKey) as Char
                } catch (e: Throwable) {
                    // This unwraps the reflective wrapper so the underlying exception surfaces,
                    // and falls back to the original when there is no cause.
                    throw e.cause ?: e
                }
                // Advances the permuter state to the next character
                try {
                    val method = cachedMethod(605513958) {
                        val owner = ReflectiveBridge.loadClass(
                            19 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            553 + (Process.myTid() shr 22)
                        ) as Class<*>
                        owner.getMethod(decodeLookupName(0, 0, 1), Any::class.java, Any::class.java)
                    }
                    // The loop body never changes state.index itself, so the loop ends only
                    // because this call advances it.
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // This drops the four-character prefix; result must hold at least four characters or
            // the String constructor throws.
            return String(result, 4, result.size - 4)
        }

        /** Builds a reflective member name from the lookup table, one byte per character. */
        private fun decodeLookupName(count: Byte, start: Short, base: Int): String {
            // With count 0, length is 1, so only the first character is produced and the table is
            // never read.
            val length = 1 - 4 * count
            var tableIndex = 4 - 4 * start
            var written = 0
            // base lowers the first character code; for example, base 1 gives 117 instead of 118.
            var value = 118 - base
            val table = lookupTable
            val name = CharArray(length)
            while (true) {
                // toByte then masking with 0xFF keeps only the low 8 bits, so the code lands in
                // 0..255.
                name[written++] = (value.toByte().toInt() and 0xFF).toChar()
                if (written == length) {
                    return String(name)
                }
                value -= table[tableIndex]
                tableIndex++
            }
        }
    }
}
