package com.selbevia.origo.analytics.event.dispatch

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.result.Result
import com.stream.cipher.Triplet
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Handles a Result<JSONObject> as a suspend function. On success it notifies the owner, builds two
 * strings at runtime, stores one field of the JSON under a preference key, and launches
 * FlushSuspendAction on the IO dispatcher. On failure it passes the error to the owner's failure
 * listener, if one is set. Strings come from decodeLiteral, which shifts each character, maps it
 * through a helper found by reflection, then rotates and optionally reverses the buffer.
 * cachedMethod keeps each helper in ReflectionBridge.registry, so only the first lookup per id
 * uses reflection.
 */
internal class ResultDispatchLambda(private val owner: DataClearer) : suspend (Result<JSONObject>) -> Unit {
    // Decodes an obfuscated string literal and stores it in out[0].
    // The index in t.alpha is advanced by the reflective helper, not here.
    private fun decodeLiteral(shift: Int, reverse: Boolean, s: String?, count: Int, step: Int, out: Array<Any?>) {
        val source = s?.toCharArray()
        val buf = CharArray(count)
        val t = Triplet()
        t.alpha = 0
        while (t.alpha < count) {
            t.beta = source!![t.alpha].code
            // Each character starts as shift plus the source code point, then the helper replaces
            // it using key.
            buf[t.alpha] = (shift + t.beta).toChar()
            val c = buf[t.alpha]
            val args = arrayOf<Any?>(c.code, key)
            try {
                val method = cachedMethod(-1845335921, 1263, 30036, 20, int = true)
                buf[t.alpha] = method.invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Rethrowing the cause surfaces the helper's own exception instead of the
                // reflective wrapper.
                throw e.cause ?: e
            }
            val args2 = arrayOf<Any?>(t, t)
            try {
                cachedMethod(1087557445, 860, 10719, 19, int = false).invoke(null, *args2)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Left rotation by step, which must not exceed count: with count 5 and step 2, "abcde"
        // becomes "cdeab".
        if (step > 0) {
            t.gamma = step
            val tmp = CharArray(count)
            System.arraycopy(buf, 0, tmp, 0, count)
            System.arraycopy(tmp, 0, buf, count - t.gamma, t.gamma)
            System.arraycopy(tmp, t.gamma, buf, 0, count - t.gamma)
        }
        if (reverse) {
            val tmp = CharArray(count)
            t.alpha = 0
            while (t.alpha < count) {
                // Fills tmp back to front, so tmp[i] is buf[count - 1 - i].
                tmp[t.alpha] = buf[count - t.alpha - 1]
                try {
                    cachedMethod(1087557445, 860, 10719, 19, int = false)
                        .invoke(null, *arrayOf<Any?>(t, t))
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            tmp.copyInto(buf)
        }
        out[0] = String(buf)
    }

    // Resolves a reflective helper method, caching it under the given id.
    private fun cachedMethod(
        id: Int,
        a: Int,
        b: Int,
        c: Int,
        int: Boolean
    ): Method {
        val cached = ReflectionBridge.registry.get(id)
        // A registry hit skips class loading and the name build entirely.
        if (cached != null) return cached as Method
        val cls = ReflectionBridge.invokeWithArgs(a, b.toChar(), c) as Class<*>
        val b3 = (tableOffset - 3).toByte()
        // The flag picks the signature: two Int parameters for the character mapper, or two Any
        // parameters for the index stepper.
        val method = if (int) {
            val b4 = (-tableBytes!![3]).toByte()
            cls.getMethod(buildLiteral(b3.toInt(), b4.toInt(), (b4 - 1).toByte().toShort()), Int::class.java, Int::class.java)
        } else {
            cls.getMethod(buildLiteral(b3.toInt(), b3.toInt(), b3.toShort()), Any::class.java, Any::class.java)
        }
        ReflectionBridge.registry.put(id, method)
        return method
    }

    override suspend fun invoke(value: Result<JSONObject>) {
        when (value) {
            is Result.Success -> {
                // The owner is notified before the value is stored and the flush is started.
                DataClearer.onResultSuccess(this.owner)
                val os = arrayOfNulls<Any>(1)
                decodeLiteral(
                    216 - TextUtils.getCapsMode("", 0, 0), true, "",
                    5 + TextUtils.indexOf("", '0', 0),
                    16 - TextUtils.getTrimmedLength(""), os
                )
                // Interning makes equal decoded keys share one String instance.
                val s = (os[0] as String).intern()
                val obj: JSONObject = value.value
                val os1 = arrayOfNulls<Any>(1)
                decodeLiteral(
                    247 + (ViewConfiguration.getScrollBarFadeDuration() shr 16), false, "",
                    -16777215 - Color.rgb(0, 0, 0),
                    5 + (Process.myPid() shr 22), os1
                )
                // JSONObject.getString throws JSONException when the decoded field name has no
                // mapping, so nothing is stored in that case.
                SecurePreferenceStore.SdsPreferenceHelper.putString(s, obj.getString((os1[0] as String).intern()))
                // A new scope is created for each success and is not tied to the caller, so the
                // flush can outlive this call.
                CoroutineScope(Dispatchers.IO).launch { FlushSuspendAction(owner).runSuspend() }
            }
            is Result.Failure -> {
                // The safe call means a Failure is silently dropped when the owner has no
                // listener.
                DataClearer.getFailureListener(this.owner)?.invoke(value.error)
            }
        }
    }

    companion object {
        /**
         * Alternates two steps: it writes i5 as the next byte, then derives the next i5 by
         * subtracting the table byte at i4. It returns an ISO-8859-1 string once the last index of
         * bs1 is filled.
         */
        private fun buildLiteral(i1: Int, i2: Int, s: Short): String {
            var i3 = 1 - 3 * i1
            var i4 = 4 - 4 * s
            var i5 = 101 - 4 * i2
            val bs = tableBytes; var i6 = -1; val bs1 = ByteArray(i3); i3--
            var i7 = 0; var i8 = 0; var i9: Int
            if (bs == null) {
                i7 = i4;
                i8 = i3;
                i9 = 0
            } else i9 = 1
            while (true) {
                if (i9 != 0) {
                    i6++;
                    bs1[i6] = i5.toByte();
                    if (i6 == i3) return String(bs1, Charsets.ISO_8859_1)
                    i7 = i5;
                    i8 = bs!![i4].toInt();
                    i9 = 0
                } else {
                    i4++;
                    i5 = i7 - i8;
                    i9 = 1
                }
            }
        }

        /**
         * Second argument passed to the character-mapping helper in decodeLiteral.
         */
        private var key = -1888474137
        private var tableOffset = 3
        /**
         * Table read by buildLiteral, and its element 3 is used by cachedMethod.
         */
        private var tableBytes: ByteArray? = ByteArray(0)
    }
}
