/*
 * Runs a browser sign-in in a Custom Tab and reports the outcome to an authorization listener. On
 * creation it keeps only browser apps that also resolve a service for a decoded action, then opens
 * a fixed URI through an activity-result contract. The sign-in then comes back through
 * onNewIntent, where the token in the returned URI is stored and reported as a success. A missing
 * browser, a blank token, or an activity result with no new intent within one second each produce
 * a failure callback. The newIntentReceived flag is shared by the redirect path and the delayed
 * cancel path, and launchIntent must be assigned before the contract creates its intent.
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
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.selvarel.stream.Bounds
import com.selvarel.stream.Offset
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.sso.pass.SsoPassCreator
import com.selbevia.origo.sso.listener.AuthorizationRequestListener
import com.selbevia.origo.sso.response.AuthResponse
import org.slf4j.Logger
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.ArrayList
import androidx.activity.result.contract.ActivityResultContract

class BrowserAuthActivity : ComponentActivity() {

    // Intent handed out by the result contract; must be set before launching

    /**
     * ActivityResultContract that launches the stored intent and returns the raw result code
     */
    class SsoResultContract(private val launcher: BrowserAuthActivity) : ActivityResultContract<Intent, Int>() {

        /**
         * Ignores input and returns the outer activity's launchIntent, so that field must already
         * be assigned when launch runs.
         */
        override fun createIntent(context: Context, input: Intent): Intent {
            return buildIntent(context, input)
        }

        /**
         * Passes the raw result code through unchanged; the returned intent is not read.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Int {
            return boxResultCode(resultCode)
        }

        private fun buildIntent(context: Context, intent: Intent): Intent {
            return launcher.launchIntent
        }

        companion object {
            @JvmStatic
            private fun boxResultCode(value: Int): Int {
                return value
            }
        }
    }


    /**
     * Action that a browser package must resolve a service for before queryBrowserActivities keeps
     * it.
     */
    private val actionName: String = decodeString("", 23279).intern()
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(decodeString("", 56417).intern())

    private lateinit var launchIntent: Intent
    /**
     * Set by onNewIntent and read by handleCancel one second after the activity result, so a
     * returned sign-in is not also reported as a cancel.
     */
    private var newIntentReceived = false
    /**
     * Stays null if the SDK has no listener; every reporting path checks for null before calling
     * it.
     */
    private var authListener: AuthorizationRequestListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails with ClassCastException if the SDK instance is not the implementation
        // class.
        val context = OrigoMobileKeysApi.getInstance().mobileKeys as OrigoMobileKeysImpl
        authListener = context.getOrigoSSOAuthorizationListener()

        // Built before launchBrowser because SsoResultContract.createIntent returns this field.
        launchIntent = buildCustomTabIntent()
        val browserActivities = queryBrowserActivities()
        if (browserActivities.isNotEmpty()) launchBrowser()
        else {
            // Finishes first, then reports BROWSER_APP_NOT_SUPPORTED; with a null listener nothing
            // is reported.
            finish()
            authListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.BROWSER_APP_NOT_SUPPORTED))
        }

        // Runs after the browser has been launched or the failure has been reported, so its
        // outcome does not affect the flow above.
        runIntegrityCheck(
            4611686018427387756L,
            -409301172,
            -474102766,
            { value, marker -> SessionEstablishmentResult.`b$2d4ca080`(value, marker) },
            0xb11ad23e00000000uL.toLong(),
            -1323642308L
        )
    }

    /**
     * Resolves activities for a decoded action on the same URI the tab opens, then keeps a
     * ResolveInfo only if its package also resolves a service for actionName. Example: with three
     * matching browsers of which one has that service, the list has one entry.
     */
    private fun queryBrowserActivities(): ArrayList<ResolveInfo> {
        val browserIntent = Intent(decodeTableString(26433.toChar(), 26, 16).intern(), Uri.parse(SsoPassCreator.constantPair.second))
        val packageManager = packageManager
        val activities = packageManager.queryIntentActivities(browserIntent, 0)

        val list: ArrayList<ResolveInfo> = ArrayList()

        activities.forEach {
            val ssoAuthIntent = Intent()
            ssoAuthIntent.action = actionName
            ssoAuthIntent.setPackage(it.activityInfo.packageName)
            val serviceInfo: ResolveInfo? = packageManager.resolveService(ssoAuthIntent, 0)
            if (serviceInfo != null) list.add(it)
        }

        return list
    }

    /**
     * registerForActivityResult must run before the activity reaches STARTED, which is why this is
     * called from onCreate.
     */
    private fun launchBrowser() {
        // The callback receives the result code once the tab activity returns, whatever that code
        // is.
        val launcher = registerForActivityResult(SsoResultContract(this)) { result -> scheduleDelayedFinish(result) }
        launcher.launch(launchIntent)
    }

    /**
     * Builds a tab with sharing, bookmarks, downloads, instant apps and background interaction
     * turned off, and with a toolbar colour parsed from a decoded string.
     */
    private fun buildCustomTabIntent(): Intent {
        // Color.parseColor throws IllegalArgumentException if the decoded text is not a valid
        // colour.
        val backgroundColor = Color.parseColor(decodeString("", 54269).intern())
        val builder = CustomTabsIntent.Builder()
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .setUrlBarHidingEnabled(true)
            .setBookmarksButtonEnabled(false)
            .setDownloadButtonEnabled(false)
            .setShowTitle(true)
            .setInstantAppsEnabled(false)
            .setBackgroundInteractionEnabled(false)
            .setShareIdentityEnabled(false)
            .setInitialActivityHeightPx(resources.displayMetrics.heightPixels, CustomTabsIntent.ACTIVITY_HEIGHT_DEFAULT)
            .setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder()
                .setToolbarColor(backgroundColor).build())


        val customTabIntent = builder.build()

        // Assigns the field here as well as returning it, so the contract can read it even though
        // the caller assigns it again.
        launchIntent = customTabIntent.intent
        launchIntent.data = Uri.parse(SsoPassCreator.constantPair.second)
        return launchIntent
    }

    /**
     * Receives the return to this activity after the browser sign-in.
     */
    override fun onNewIntent(intent: Intent?) {
        // Set before anything else so the pending delayed cancel check sees it, even if a later
        // step throws.
        newIntentReceived = true
        super.onNewIntent(intent)

        val url = intent?.data

        // A null intent, null data or absent parameter gives a null token, which deliverResult
        // reports as UNKNOWN_ERROR.
        val sessionToken = url?.getQueryParameter(decodeTableString(0.toChar(), 7, 42).intern())

        deliverResult(sessionToken)
    }

    /**
     * Does not call super directly; dispatch picks callSuperOnStart or callSuperOnPause from its
     * arguments, and the framework requires the super call.
     */
    override fun onStart() {
        dispatch(arrayOf(this), -2025472761 * 16091048, 2025472761 * 16091048, System.identityHashCode(this))
    }

    /**
     * Same routing as onStart, with different multipliers feeding the selector.
     */
    override fun onPause() {
        dispatch(arrayOf(this), -2034093185 * 1410587278, 2034093185 * 303189519, System.identityHashCode(this))
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // Runs after super.attachBaseContext so the base context is in place before the check.
        runIntegrityCheck(
            4611686018427387910L,
            1069982586,
            113266865,
            { value, marker -> SessionEstablishmentResult.`b$2d4ca080`(value, marker) },
            0x5cc6c69e00000000L,
            1556530844L
        )
    }

    /**
     * Called with the tab's result code. The 1000 ms delay leaves time for onNewIntent to set
     * newIntentReceived before the cancel check runs.
     */
    private fun scheduleDelayedFinish(integer: Int?) {
        logger.debug(decodeString("", 32869).intern() + integer)
        Handler(Looper.getMainLooper()).postDelayed({ handleCancel(this@BrowserAuthActivity) }, 1000)
    }

    private fun handleCancel(target: BrowserAuthActivity) {
        // If onNewIntent has run, this does nothing, because deliverResult has already finished
        // the activity and reported the result.
        if (!target.newIntentReceived) {
            target.finish()
            if (target.authListener == null) {
                target.logger.debug(decodeString("", 38669).intern())
                return
            }
            target.authListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.USER_CANCELLED_LOGIN))
        }
    }

    /**
     * Whatever the token is, the activity is finished. A null listener only logs, a null or blank
     * token reports UNKNOWN_ERROR, and otherwise the token is stored before success is reported.
     */
    private fun deliverResult(sessionToken: String?) {
        if (authListener == null) {
            logger.debug(decodeString("", 8423).intern())
            finish()
            return
        } else if (sessionToken.isNullOrBlank()) {
            authListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.UNKNOWN_ERROR))
        } else {
            // Stored under a decoded key before the success callback, so the listener can read it
            // from storage during that callback.
            OrigoSecuredDataStorage.putString(decodeString("", 8263).intern(), sessionToken)
            authListener?.onAuthorizationSuccess()
        }

        finish()
    }

    // Compares the stored timestamp with the current one and either reuses the stored state
    // or computes a fresh one; a mismatch in the resulting pair of values is reported.
    private fun runIntegrityCheck(
        stampWindow: Long,
        cachedCode: Int,
        markerCode: Int,
        inspect: (Int, Any?) -> Array<*>,
        mask: Long,
        reportTag: Long
    ) {
        // Reads a static long field from the reflectively located state class; -1 means no state
        // has been stored yet.
        val stamp = stateHolder().getField(decodeFieldName(0, 1, 0)).getLong(null)
        val result: Array<*>
        // Reuses the cached array while stamp plus stampWindow has not fallen behind the current
        // stamp. Otherwise it recomputes the array and stores it.
        if (stamp != -1L && stamp + stampWindow >= currentStamp()) {
            val cached = stateHolder().getField(decodeFieldName(0, 0, 0)).get(null)
            // Passes the cached array back through reportMethod with cachedCode, and the array it
            // returns becomes result.
            result = unwrapping { reportMethod().invoke(null, cached, cachedCode, 0) as Array<*> }
        } else {
            // Loads a class by decoded name and calls its static method with this activity; the
            // Int it returns goes to inspect with the newly built marker.
            val checker = Class.forName(decodeTableString(10223.toChar(), 16, 0).intern())
            val value = checker.getMethod(decodeString("", 17449).intern(), Any::class.java).invoke(null, this) as Int
            val marker = unwrapping { markerConstructor().newInstance(markerCode) }
            result = inspect(value, marker)
            // Stores the new array first and the new stamp afterwards, so a failure between the
            // two leaves the old stamp in place.
            stateHolder().getField(decodeFieldName(0, 0, 0)).set(null, result)
            val now = try {
                currentStamp()
            } catch (e: Exception) {
                throw RuntimeException()
            }
            stateHolder().getField(decodeFieldName(0, 1, 0)).set(null, now)
        }

        // Element 0 and element 1 must be IntArrays and element 2 a String, or the casts throw
        // ClassCastException.
        val second = (result[1] as IntArray)[0]
        val first = (result[0] as IntArray)[0]
        if (first != second) {
            ArrayList<String>().add(result[2] as String)
            // Example: first 3 and second 5 give 6, which flips the low bits of mask. A negative
            // xor sign-extends in toLong and flips the upper 32 bits as well.
            val code = mask xor (second xor first).toLong()
            try {
                Class.forName(decodeClassName(classNameBytes[39].toInt(), classNameBytes[37].toInt(), classNameBytes[39].toInt()))
                    .getMethod(decodeString("", 15749).intern(), Long::class.java, Long::class.java)
                    .invoke(null, code, reportTag)
            } catch (e: Throwable) {
                // Rethrows the cause of the reflective failure, so the reported method's own
                // exception reaches the caller.
                throw e.cause ?: e
            }
        }
        // Runs on every path, whether or not the two values matched.
        val reportCode = (result[3] as IntArray)[0]
        unwrapping { reportMethod().invoke(null, result, reportCode, 0) }
    }

    /**
     * Lets the companion's dispatch call the superclass onStart, which it cannot reach through the
     * override.
     */
    private fun callSuperOnStart() {
        super.onStart()
    }

    private fun callSuperOnPause() {
        super.onPause()
    }

    companion object {
        private val stringKey = 4974660766989809462L
        private val charTable = charArrayOf()
        private val charKey = 3540229630008319198L
        private val fieldNameBytes = byteArrayOf()
        private val classNameBytes = byteArrayOf()
        private val methodNameBytes = byteArrayOf()

        // Routes to the superclass onStart or onPause depending on the selector arguments.
        @JvmStatic
        fun dispatch(args: Array<Any?>, left: Int, right: Int, hash: Int): Any? {
            // Only args[0] is used, and it must be a BrowserAuthActivity.
            val activity = args[0] as BrowserAuthActivity
            // Combines left, right and hash with fixed weights over bitwise terms, so the branch
            // taken depends on all three arguments.
            val selector = -523 * left + 263 * right +
                262 * ((left.inv() or right).inv() or (right.inv() or left).inv() or (right.inv() or hash).inv()) +
                -786 * (right.inv() or left).inv() +
                262 * ((right.inv() or hash.inv()).inv() or (left.inv() or right).inv() or (right.inv() or left).inv())
            // A selector of exactly 1 runs the superclass onPause, and any other value runs the
            // superclass onStart.
            when (selector) {
                1 -> activity.callSuperOnPause()
                else -> activity.callSuperOnStart()
            }
            return null
        }

        // Runs the block and rethrows the cause of any failure, if there is one.
        private fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * Looks the member up once per id and keeps it in ReflectiveBridge.cache. Each id must
         * always map to the same member, because the callers cast the stored value without
         * checking it.
         */
        private fun cachedMember(id: Int, lookup: () -> Any): Any {
            val cached = ReflectiveBridge.cache.get(id)
            if (cached != null) return cached
            val member = lookup()
            ReflectiveBridge.cache.put(id, member)
            return member
        }

        /**
         * Class whose static fields hold the cached result array and its stamp for
         * runIntegrityCheck.
         */
        private fun stateHolder(): Class<*> =
            ReflectiveBridge.locate(19, 43309.toChar(), 275) as Class<*>

        /**
         * Calls a static no-argument method on a class with a decoded name, and the Long it
         * returns is the stamp runIntegrityCheck compares.
         */
        private fun currentStamp(): Long =
            Class.forName(decodeString("", 53681).intern()).getDeclaredMethod(decodeString("", 32423).intern()).invoke(null) as Long

        /**
         * A static method taking an array and two ints; runIntegrityCheck calls it on both the
         * cached and the new result.
         */
        private fun reportMethod(): Method =
            cachedMember(828060271) {
                (ReflectiveBridge.locate(19, 48393.toChar(), 1432) as Class<*>)
                    .getMethod("", Array<Any>::class.java, Int::class.java, Int::class.java)
            } as Method

        private fun markerConstructor(): Constructor<*> =
            cachedMember(1356851911) {
                (ReflectiveBridge.locate(19, 0.toChar(), 256) as Class<*>)
                    .getDeclaredConstructor(Int::class.java)
            } as Constructor<*>

        private fun stepMethod(): Method =
            cachedMember(3800629) {
                (ReflectiveBridge.locate(27, 29743.toChar(), 996) as Class<*>)
                    .getMethod(decodeMethodName(0, 5, 0), Int::class.java, Any::class.java, Any::class.java)
            } as Method

        private fun advanceMethod(): Method =
            cachedMember(1049858680) {
                (ReflectiveBridge.locate(19, 22312.toChar(), 1277) as Class<*>)
                    .getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
            } as Method

        private fun tableCodeMethod(): Method =
            cachedMember(-1277208112) {
                (ReflectiveBridge.locate(20, 0.toChar(), 1141) as Class<*>)
                    .getMethod(decodeMethodName(0, 12, 0), Int::class.java)
            } as Method

        private fun mixMethod(): Method =
            cachedMember(-1943066621) {
                (ReflectiveBridge.locate(19, 2982.toChar(), 1221) as Class<*>)
                    .getMethod(decodeMethodName(0, 11, 0), Long::class.java, Long::class.java, Long::class.java, Int::class.java)
            } as Method

        private fun nextMethod(): Method =
            cachedMember(-142090235) {
                (ReflectiveBridge.locate(19, 2982.toChar(), 1221) as Class<*>)
                    .getMethod(decodeMethodName(0, 8, 0), Any::class.java, Any::class.java)
            } as Method

        // Decodes an encoded string character by character with the given key.
        private fun decodeString(encoded: String, key: Int): String {
            // Works in two passes over a shared Bounds state. The first turns each character into
            // a long through stepMethod and xors it with the combined key, and the second keeps
            // the low 16 bits of each value as a char.
            val chars = encoded.toCharArray()
            val state = Bounds()
            state.key = key
            val values = LongArray(chars.size)
            state.index = 0
            // The loop depends on advanceMethod increasing state.index; this code never changes
            // the index itself.
            while (state.index < chars.size) {
                val position = state.index
                val encodedChar = chars[state.index]
                val mixed = unwrapping { stepMethod().invoke(null, encodedChar.code, state, state) as Long }
                // stringKey is combined with a fixed constant, so the same key is applied to every
                // character.
                values[position] = mixed xor (stringKey xor 0x3869ca66c53ccf15L)
                unwrapping { advanceMethod().invoke(null, state, state) }
            }
            val result = CharArray(values.size)
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()
                unwrapping { advanceMethod().invoke(null, state, state) }
            }
            return String(result)
        }

        // Decodes a string from the character table, starting at the given offset.
        private fun decodeTableString(seed: Char, length: Int, offset: Int): String {
            // Reads length characters of charTable starting at offset, so offset plus length must
            // not exceed the table size or indexing throws.
            val state = Offset()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                val tableChar = charTable[offset + state.index]
                val code = unwrapping { tableCodeMethod().invoke(null, tableChar.code) as Long }
                // Each code is mixed with its position, charKey and the seed character's code, so
                // the same table character decodes differently at different positions.
                val mixed = unwrapping { mixMethod().invoke(null, code, state.index.toLong(), charKey, seed.code) as Long }
                values[position] = mixed
                unwrapping { nextMethod().invoke(null, state, state) }
            }
            val result = CharArray(values.size)
            state.index = 0
            while (state.index < length) {
                result[state.index] = values[state.index].toInt().toChar()
                unwrapping { nextMethod().invoke(null, state, state) }
            }
            return String(result)
        }

        /**
         * Produces 1 - 2 * half bytes, starting from the value 100 - shift. Example: (0, 1, 0)
         * gives a single byte 99 and returns without reading fieldNameBytes.
         */
        private fun decodeFieldName(start: Int, shift: Int, half: Int): String {
            var value = 100 - shift
            var source = 3 - 4 * start
            val length = 1 - 2 * half
            val out = ByteArray(length)
            var position = 0
            while (true) {
                // The byte is written before the length check, so the first byte is always the
                // starting value, and each later byte adds the next delta from fieldNameBytes.
                out[position] = value.toByte()
                if (position == length - 1) return String(out, Charsets.ISO_8859_1)
                source++
                position++
                value += fieldNameBytes[source]
            }
        }

        /**
         * Produces 4 * start + 40 bytes starting from 99 - 4 * base. Each next byte adds a delta
         * from classNameBytes, and the deltas start at index shift + 5 because source is
         * incremented before each write.
         */
        private fun decodeClassName(start: Int, shift: Int, base: Int): String {
            var value = 99 - 4 * base
            val length = 4 * start + 40
            var source = shift + 4
            val out = ByteArray(length)
            var position = 0
            while (true) {
                source++
                out[position] = value.toByte()
                if (position == length - 1) return String(out, Charsets.ISO_8859_1)
                position++
                value += classNameBytes[source]
            }
        }

        /**
         * Produces 2 * half + 1 bytes starting at 121 - shift. Example: shift 5 gives one byte
         * 116, and with half 0 methodNameBytes is never read.
         */
        private fun decodeMethodName(start: Int, shift: Int, half: Int): String {
            var value = 121 - shift
            var source = 4 - 2 * start
            val length = 2 * half + 1
            val out = ByteArray(length)
            var position = 0
            while (true) {
                out[position] = value.toByte()
                if (position == length - 1) return String(out, Charsets.ISO_8859_1)
                position++
                value += methodNameBytes[source]
                source++
            }
        }
    }

}
