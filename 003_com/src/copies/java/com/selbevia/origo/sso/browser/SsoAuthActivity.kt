/*
 * Runs a browser-based sign-in step for the mobile keys API. At creation and context attachment it
 * runs an integrity check whose result is cached in static fields for a time window. It then
 * fetches the authorization listener, confirms that some browser can open the login page and
 * offers a required service, and launches a Custom Tab through an activity result launcher. The
 * login code comes back through onNewIntent. When the tab's result arrives instead, a delayed
 * check reports a cancelled login unless the redirect has already set the handled flag. Companion
 * helpers look up reflective members, cache them in a shared map and build strings at runtime.
 */
package com.selbevia.origo.sso.browser

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.assaabloy.mobilekeys.api.internal.handler.ReflectionRegistry
import com.app.archive.loader.ReflectionBridge
import com.stream.cipher.Triplet
import com.stream.cipher.Slot
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.analytics.events.engine.batch.AnalyticsBatch.AnalyticsEventFactory
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.api.sds.internal.SdsLogger
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.sso.pass.CreatePassClient
import com.selbevia.origo.sso.listener.AuthorizationRequestListener
import com.selbevia.origo.sso.response.AuthResponse
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.ArrayList
import org.slf4j.Logger

/**
 * Opens the SSO login page in a Custom Tab and reports the outcome to the
 * listener registered with the mobile keys API.
 */
internal class SsoAuthActivity : ComponentActivity() {

    /**
     * The logger name is built by decodeXor while the activity is constructed, so the reflective
     * string helpers already run before attachBaseContext.
     */
    private val logger: Logger =
        OrigoLogger.getLoggerFactory().getLogger(decodeXor("", "", "", 1412478067, 5562.toChar()).intern())

    // Action a browser package has to offer as a service to be usable.
    private val serviceAction: String = decodeXor("", "", "", -1344120137, '\u0000').intern()

    /**
     * Assigned in buildCustomTabsIntent during onCreate. LoginResultContract.createIntent reads
     * this field rather than its input, so launching before onCreate builds it would fail on the
     * uninitialized lateinit.
     */
    private lateinit var authIntent: Intent

    /**
     * May be null. In that case deliverResult and handleCancel only log and finish.
     */
    private var authListener: AuthorizationRequestListener? = null

    // Set once onNewIntent delivered the redirect; the delayed cancel check
    // then reports nothing.
    private var handled = false

    /**
     * attachBaseContext runs before this method, so this is the second integrity check of each
     * creation. Each check passes its own tokens and its own verify function.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkIntegrity(
            4611686018427387879L,
            1778163175,
            2014764093,
            { token, seed -> AnalyticsEventFactory.verify(token, seed) },
            0x7eabe7a00000000L,
            { decodeShift(278, true, "", 5, 53) },
            132824696L
        )

        val mobileKeys: OrigoMobileKeys? = OrigoMobileKeysApi.getInstance().mobileKeys
        // The cast requires the API to hand back the concrete OrigoMobileKeysImpl. A null or any
        // other implementation throws here, before a browser is looked up.
        authListener = (mobileKeys as OrigoMobileKeysImpl).origoSSOAuthorizationListener
        authIntent = buildCustomTabsIntent()
        // When no browser qualifies, the activity finishes first and then reports
        // BROWSER_APP_NOT_SUPPORTED. The launcher is never registered.
        if (queryBrowserApps().isEmpty()) {
            finish()
            authListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.BROWSER_APP_NOT_SUPPORTED))
            return
        }
        launchAuthorization()
    }

    /** Registers the result contract and opens the login page. */
    private fun launchAuthorization() {
        // registerForActivityResult must be called before the activity reaches STARTED, which
        // holds because this runs inside onCreate.
        val loginLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(LoginResultContract(this)) { resultCode: Int? ->
                scheduleCancelCheck(resultCode)
            }
        // The launcher's result is only the tab's raw result code. The actual login code arrives
        // separately through onNewIntent.
        loginLauncher.launch(authIntent)
    }

    // Browsers that can open the login page and also offer the service action.
    private fun queryBrowserApps(): ArrayList<ResolveInfo> {
        // The candidate query combines a built action with the URI from the default pair. Every
        // activity resolving it counts as a candidate browser.
        val serviceIntent = Intent(decodeXor("", "", "", 0, 22937.toChar()).intern())
        serviceIntent.data = Uri.parse(CreatePassClient.getDefaultPair().second)
        val queryActivities = packageManager.queryIntentActivities(serviceIntent, 0)
        val browserList = ArrayList<ResolveInfo>()
        // Keeps only candidates whose package also resolves a service for serviceAction. For
        // example, three matching browsers with one offering the service give a list of one.
        queryActivities.forEach { resolveInfo ->
            val intent = Intent()
            intent.action = serviceAction
            intent.setPackage(resolveInfo.activityInfo.packageName)
            if (this.packageManager.resolveService(intent, 0) != null) {
                browserList.add(resolveInfo)
            }
        }
        return browserList
    }

    private fun buildCustomTabsIntent(): Intent {
        // Color.parseColor throws IllegalArgumentException if the built string is not a colour it
        // understands.
        val color = Color.parseColor(decodeXor("", "", "", -1845546775, '\u0000').intern())
        // The tab opens at full display height, with default resize behaviour. Sharing, bookmarks,
        // downloads, instant apps and background interaction are all turned off.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .setUrlBarHidingEnabled(true)
            .setBookmarksButtonEnabled(false)
            .setDownloadButtonEnabled(false)
            .setShowTitle(true)
            .setInstantAppsEnabled(false)
            .setBackgroundInteractionEnabled(false)
            .setShareIdentityEnabled(false)
            .setInitialActivityHeightPx(
                resources.displayMetrics.heightPixels,
                CustomTabsIntent.ACTIVITY_HEIGHT_DEFAULT
            )
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(color)
                    .build()
            )
            .build()

        // Writes the field as well as returning it, and onCreate assigns the same object again.
        authIntent = customTabsIntent.intent
        // The login URL is the String second element of the Pair returned by dispatch. Any other
        // result shape throws ClassCastException. The current time, truncated to Int, is one of
        // the arguments.
        authIntent.data = Uri.parse(
            (CreatePassClient.dispatch(
                arrayOf<Any>(),
                -1440630045 * 363380004,
                1440630045 * 363380004,
                System.currentTimeMillis().toInt()
            ) as Pair<*, *>).second as String
        )

        return authIntent
    }

    override fun onNewIntent(intent: Intent?) {
        // Set before anything else, so a cancel check already queued on the main looper returns
        // without reporting.
        handled = true
        super.onNewIntent(intent)
        if (intent != null) {
            // A missing data URI or a missing query parameter yields null, which deliverResult
            // reports as UNKNOWN_ERROR.
            val query = intent.data?.getQueryParameter(decodeXor("", "", "", 1421663153, '\u0000').intern())
            deliverResult(query)
        } else {
            deliverResult(null)
        }
    }

    /**
     * A null or blank code fails with UNKNOWN_ERROR. Otherwise the code is recorded through
     * SdsLogger and success is reported. Every branch finishes the activity.
     */
    private fun deliverResult(code: String?) {
        val listener = authListener
        if (listener == null) {
            logger.debug(decodeXor("", "", "", 0, 25724.toChar()).intern())
            finish()
            return
        }
        if (code.isNullOrBlank()) {
            listener.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.UNKNOWN_ERROR))
        } else {
            SdsLogger.record(decodeXor("", "", "", -283281032, 27869.toChar()).intern(), code)
            listener.onAuthorizationSuccess()
        }
        finish()
    }

    private fun scheduleCancelCheck(resultCode: Int?) {
        // Logs the raw result code passed on by LoginResultContract.parseResult.
        logger.debug(decodeShift(268, true, "", 9, 14).intern() + resultCode)
        // A second later, a tab closed without a redirect counts as a cancelled login.
        Handler(Looper.getMainLooper()).postDelayed({ handleCancel() }, 1000L)
    }

    /**
     * Posted on the main looper, the same thread as onNewIntent, so reading handled here does not
     * race with the write there.
     */
    private fun handleCancel() {
        if (handled) {
            return
        }
        finish()
        if (authListener == null) {
            logger.debug(decodeShift(282, true, "", 15, 37).intern())
            return
        }
        authListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.USER_CANCELLED_LOGIN))
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    public override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    public override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // This is the first integrity check of each creation. It runs with the tokens and verify
        // function used for context attachment.
        checkIntegrity(
            4611686018427387839L,
            522919448,
            113266865,
            { token, seed -> ReflectionRegistry.verify(token, seed) },
            -0x5EB9CBC500000000L,
            { decodeXor("", "", "", 206510203, 17413.toChar()) },
            -1589234631L
        )
    }

    /**
     * Reuses the stored verification result while its timestamp is recent enough,
     * otherwise computes and stores a new one; a mismatch in the result is reported
     * before the result is handed on.
     */
    private fun checkIntegrity(
        reuseWindow: Long,
        reuseToken: Int,
        seedToken: Int,
        verify: (Int, Any?) -> Array<*>,
        reportMask: Long,
        reportClassName: () -> String,
        reportToken: Long
    ) {
        // A stored stamp of -1 means no result has been cached yet.
        val stamp = integrityHolder().getField(decodeFieldName(0, 0, 0)).getLong(null)
        var stored: Array<*>? = null
        // A cached result is reused while stamp + reuseWindow >= now. For example, stamp 1000 and
        // window 500 reuse it at 1400 and recompute at 1600.
        if (stamp != -1L && stamp + reuseWindow >= currentClock()) {
            val previous = integrityHolder().getField(decodeFieldName(0, 0, 1)).get(null)
            // The cached result passes through resultHandler with reuseToken before it is used
            // again.
            stored = unwrapped { resultHandler().invoke(null, previous, reuseToken, 0) } as Array<*>
        }
        val result = stored ?: run {
            // On a fresh run, a token is taken from a static method called with this activity. It
            // is passed to the verify lambda together with a seed object built from seedToken.
            val tokenClass = Class.forName(decodeShift(279, false, "", 13, 16).intern())
            val token = tokenClass.getMethod(decodeXor("", "", "", 0, 16386.toChar()).intern(), Any::class.java)
                .invoke(null, this@SsoAuthActivity) as Int
            val seed = unwrapped { seedConstructor().newInstance(seedToken) }
            val fresh = verify(token, seed)
            // The result is stored before the timestamp. The reuse test depends on both fields.
            integrityHolder().getField(decodeFieldName(0, 0, 1)).set(null, fresh)
            val now = try {
                currentClock()
            } catch (e: Exception) {
                throw RuntimeException()
            }
            integrityHolder().getField(decodeFieldName(0, 0, 0)).set(null, now)
            fresh
        }
        // The result array holds two IntArrays, at indices 0 and 1, whose first elements are
        // compared, a String at index 2 and an IntArray at index 3 that is used as the handler
        // token.
        val expected = (result[1] as IntArray)[0]
        val actual = (result[0] as IntArray)[0]
        if (actual != expected) {
            ArrayList<String>().add(result[2] as String)
            // The report value is reportMask xor (expected xor actual). For example, expected 5
            // and actual 3 give reportMask xor 6.
            val report = reportMask xor (expected xor actual).toLong()
            unwrapped {
                Class.forName(reportClassName().intern())
                    .getMethod(decodeShift(237, false, "", 3, 3).intern(), Long::class.java, Long::class.java)
                    .invoke(null, report, reportToken)
            }
        }
        // Reused and fresh results are both handed to resultHandler, whether or not a mismatch was
        // reported.
        unwrapped { resultHandler().invoke(null, result, (result[3] as IntArray)[0], 0) }
    }

    /** ActivityResult contract carrying the login Intent out and the raw result code back. */
    private class LoginResultContract(private val activity: SsoAuthActivity) :
        ActivityResultContract<Intent, Int?>() {

        /**
         * Ignores both context and input and returns the activity's stored authIntent.
         */
        override fun createIntent(context: Context, input: Intent): Intent = activity.authIntent

        /**
         * Passes the raw result code through and ignores any returned Intent.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Int? = resultCode
    }

    companion object {
        /**
         * Inside decodeXor, each stream value is XORed with STREAM_MASK before being mixed into
         * every output character.
         */
        private const val STREAM_MASK = -0x7FDC152128096067L
        private val streamLong = 2482456101148635631L
        private val streamInt = -671703143
        private val streamChar = '\u9f99'
        private val shiftKey = -1888474152
        private val fieldNameData = byteArrayOf()
        private val methodNameData = byteArrayOf()
        private val nameSeed = 5

        // Rethrows the cause of a failed reflective call instead of its wrapper.
        private fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * On a miss, the member is created and stored under its integer key in the shared
         * ReflectionBridge cache. Later calls return the stored object.
         */
        private fun cachedMember(key: Int, create: () -> Any): Any =
            ReflectionBridge.cache[key] ?: create().also { ReflectionBridge.cache[key] = it }

        /**
         * Not cached, so the class is loaded again on every call.
         */
        private fun integrityHolder(): Class<*> =
            ReflectionBridge.loadClass(280, 48637.toChar(), 19) as Class<*>

        /**
         * Resolves a static method taking an object array and two ints. checkIntegrity uses it
         * both to unwrap cached results and to hand them on.
         */
        private fun resultHandler(): Method = cachedMember(314450260) {
            (ReflectionBridge.loadClass(1438, '\u0000', 19) as Class<*>)
                .getMethod("", Array<Any>::class.java, Int::class.java, Int::class.java)
        } as Method

        private fun seedConstructor(): Constructor<*> = cachedMember(-570720365) {
            (ReflectionBridge.loadClass(262, 45033.toChar(), 18) as Class<*>)
                .getDeclaredConstructor(Int::class.java)
        } as Constructor<*>

        /**
         * Calls a static no-argument method reflectively and casts its result to Long.
         */
        private fun currentClock(): Long =
            Class.forName(decodeXor("", "", "", 0, '\u0000').intern())
                .getDeclaredMethod(decodeShift(284, true, "", 7, 15).intern())
                .invoke(null) as Long

        /**
         * nameSeed - 5 is 0, so decodeMethodName(0, 0, 0) yields a one-byte name.
         */
        private fun slotTableIndex(): Method = cachedMember(-1202870517) {
            val seed = (nameSeed - 5).toByte().toInt()
            (ReflectionBridge.loadClass(1066, '\u0000', 20) as Class<*>)
                .getMethod(decodeMethodName(seed, seed, seed), Any::class.java)
        } as Method

        private fun slotKeyIndex(): Method = cachedMember(1668621716) {
            (ReflectionBridge.loadClass(33, 47061.toChar(), 17) as Class<*>)
                .getMethod("", Any::class.java)
        } as Method

        private fun slotMix(): Method = cachedMember(2112846223) {
            // first is 5 - 3 = 2 and rest is 0, so the name has one byte, with value 119 - 2.
            val first = (nameSeed - 3).toByte().toInt()
            val rest = (first - 2).toByte().toInt()
            (ReflectionBridge.loadClass(168, 7738.toChar(), 19) as Class<*>)
                .getMethod(decodeMethodName(first, rest, rest), Any::class.java, Int::class.java, Int::class.java)
        } as Method

        private fun slotStep(): Method = cachedMember(1067134964) {
            val seed = (nameSeed - 5).toByte().toInt()
            (ReflectionBridge.loadClass(634, '\u0000', 19) as Class<*>)
                .getMethod(decodeMethodName(51, seed, seed), Int::class.java, Int::class.java)
        } as Method

        private fun shiftStep(): Method = cachedMember(-1845335921) {
            val seed = (nameSeed - 5).toByte().toInt()
            (ReflectionBridge.loadClass(1263, 30036.toChar(), 20) as Class<*>)
                .getMethod(decodeMethodName(22, seed, seed), Int::class.java, Int::class.java)
        } as Method

        private fun tripletAdvance(): Method = cachedMember(1087557445) {
            val seed = (nameSeed - 5).toByte().toInt()
            (ReflectionBridge.loadClass(860, 10719.toChar(), 19) as Class<*>)
                .getMethod(decodeMethodName(18, seed, seed), Any::class.java, Any::class.java)
        } as Method

        /**
         * For each position, the slot supplies a table index and a key index. The key and table
         * characters are then mixed into the slot, and a stepped table character replaces the one
         * at the key index. The key character is taken from slot.output, and the output character
         * is the source XORed with that key character and the three masked stream values.
         */
        private fun decodeXor(key: String, table: String, data: String, offset: Int, seed: Char): String {
            val keyChars = key.toCharArray()
            val tableChars = table.toCharArray()
            val source = data.toCharArray()
            val slot = Slot()
            keyChars[0] = (keyChars[0].code xor seed.code).toChar()
            tableChars[2] = (tableChars[2].code + offset).toChar()
            val output = CharArray(source.size)
            slot.position = 0
            while (slot.position < source.size) {
                val (tableIndex, keyIndex) = unwrapped {
                    Pair(
                        slotTableIndex().invoke(null, slot) as Int,
                        slotKeyIndex().invoke(null, slot) as Int
                    )
                }
                // slot.position % 4 cycles through the first four key characters.
                val mixKey = keyChars[slot.position % 4].code * 32718
                val mixTable = tableChars[tableIndex]
                unwrapped { slotMix().invoke(null, slot, mixKey, mixTable.code) }
                val stepKey = keyChars[keyIndex].code * 32718
                val stepTable = tableChars[tableIndex]
                val stepped = unwrapped { slotStep().invoke(null, stepKey, stepTable.code) as Char }
                tableChars[keyIndex] = stepped
                keyChars[keyIndex] = slot.output
                output[slot.position] = (source[slot.position].code.toLong()
                    xor keyChars[keyIndex].code.toLong()
                    xor (streamLong xor STREAM_MASK)
                    xor (streamInt.toLong() xor STREAM_MASK).toInt().toLong()
                    xor (streamChar.code.toLong() xor STREAM_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                // Advances one character per pass, so the output is as long as data.
                slot.position++
            }
            return String(output)
        }

        /**
         * Each character is offset + source character, passed through shiftStep with shiftKey. The
         * loop depends on tripletAdvance to move triplet.index forward.
         */
        private fun decodeShift(offset: Int, reverse: Boolean, data: String, rotation: Int, length: Int): String {
            val source = data.toCharArray()
            val triplet = Triplet()
            var chars = CharArray(length)
            triplet.index = 0
            while (triplet.index < length) {
                triplet.current = source[triplet.index]
                chars[triplet.index] = (offset + triplet.current.code).toChar()
                val position = triplet.index
                val shifted = chars[position]
                chars[position] = unwrapped { shiftStep().invoke(null, shifted.code, shiftKey) as Char }
                unwrapped { tripletAdvance().invoke(null, triplet, triplet) }
            }
            // Rotates left by rotation. For example, length 5 with rotation 2 turns abcde into
            // cdeab.
            if (rotation > 0) {
                triplet.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - triplet.shift, triplet.shift)
                System.arraycopy(copy, triplet.shift, chars, 0, length - triplet.shift)
            }
            // When set, the rotated characters are reversed end to end.
            if (reverse) {
                val reversed = CharArray(length)
                triplet.index = 0
                while (triplet.index < length) {
                    reversed[triplet.index] = chars[length - triplet.index - 1]
                    unwrapped { tripletAdvance().invoke(null, triplet, triplet) }
                }
                chars = reversed
            }
            return String(chars)
        }

        /**
         * The name length is 1 - 3 * lengthSeed. For example, lengthSeed -1 gives four bytes. The
         * first byte is 100 - base, and each later byte adds the next fieldNameData entry,
         * starting at index 4 * start + 4.
         */
        private fun decodeFieldName(lengthSeed: Int, start: Int, base: Int): String {
            var value = 100 - base
            var index = 4 * start + 4
            val bytes = ByteArray(1 - 3 * lengthSeed)
            val last = bytes.size - 1
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position++ == last) {
                    return asciiString(bytes)
                }
                value += fieldNameData[index++]
            }
        }

        /**
         * The name length is 1 - 2 * lengthSeed, and the first byte is 119 - base. The index
         * starts at 3 - 4 * start and is incremented before each read, so the first delta comes
         * from 4 - 4 * start.
         */
        private fun decodeMethodName(base: Int, lengthSeed: Int, start: Int): String {
            var index = 3 - 4 * start
            val bytes = ByteArray(1 - 2 * lengthSeed)
            var value = 119 - base
            var position = 0
            while (true) {
                bytes[position++] = value.toByte()
                if (position == bytes.size) {
                    return asciiString(bytes)
                }
                index++
                value += methodNameData[index]
            }
        }

        /**
         * Masking with 0xFF maps each byte to a character from 0 to 255, so negative bytes do not
         * sign-extend.
         */
        private fun asciiString(bytes: ByteArray): String =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
    }
}
