/*
 * Keeps two pieces of process-wide state in the companion: a private SharedPreferences file and an
 * event repository built over the database. It exposes them through SdsPreferenceHelper and
 * through companion shortcuts. initialize must run before any other call, because until then
 * preference calls throw UninitializedPropertyAccessException, and so does every repository call
 * through the lateinit field. Key/value calls are synchronous. Event calls suspend, either as
 * ordinary suspend functions or as hand-written functions that take the caller's continuation and
 * return either a value or the suspension marker.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.selbevia.origo.analytics.data.sds.common

import android.content.Context
import android.content.SharedPreferences
import com.selbevia.origo.analytics.data.SdsEntityBatch
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsDatabase
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The constructor is private, so all state sits in the companion and every caller shares it.
 */
class SecurePreferenceStore private constructor() {

    object SdsPreferenceHelper {

        /**
         * Launches the removal of [record] in a child coroutine and waits for it to finish.
         */
        suspend fun performSecureStore(record: String) {
            // coroutineScope returns only after the launched child finishes, and it rethrows any
            // failure from deleteEntry.
            coroutineScope {
                launch {
                    database.deleteEntry(record)
                }
            }
        }

        /** Opens the key/value file and the event repository over [db]. */
        fun initialize(context: Context, db: MelSdsDatabase) {
            // Using applicationContext keeps the store from holding an Activity. preferences is
            // set before database, and ensureInitialized needs both.
            preferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            database = MelSdsRepository(db.melSdsDao())
        }

        /**
         * getDatabase checks the lateinit field instead of reading it, so this check never throws
         * and is true only after initialize.
         */
        fun ensureInitialized(): Boolean = preferences != null && getDatabase() != null

        /**
         * The elvis turns a null coming back through the platform type into defValue, so the
         * result is never null.
         */
        fun getString2(key: String, defValue: String): String =
            requirePreferences().getString(key, defValue) ?: defValue

        fun putString2(key: String, value: String) {
            // apply updates the in-memory values at once and writes to disk in the background
            // without reporting failure.
            requirePreferences().edit().putString(key, value).apply()
        }

        fun putString(key: String, value: String) = putString2(key, value)

        /** Removes every stored key/value. */
        fun clearAll() {
            requirePreferences().edit().clear().apply()
        }

        /** Removes every stored event (DeferredTaskLambda runs the removal in a child coroutine). */
        suspend fun clearAllAsync() {
            coroutineScope { DeferredTaskLambda().startSuspend(this) }.await()
        }

        suspend fun removeAsync(key: String?) {
            // A null key throws NullPointerException before the repository is touched.
            requireRepo().deleteEntry(key!!)
        }

        suspend fun loadAsync(limit: Int): SdsEntityBatch = requireRepo().loadBatch(limit)

        fun saveAsync(name: String?, value: Any?, timestamp: Long, type: String?, completion: Continuation<Any?>): Any? {
            // A PayloadSuspendContinuation with the top label bit set marks a resumption: the bit
            // is cleared (Int.MIN_VALUE + 1 becomes 1) and the stored result is returned, or
            // thrown if it is a failure. Any other completion starts the store call, which returns
            // its value directly or the suspension marker.
            if (completion is PayloadSuspendContinuation && completion.label and Int.MIN_VALUE != 0) {
                completion.label -= Int.MIN_VALUE
                return unwrap(completion.result)
            }
            // Each !! throws NullPointerException on a null argument when the lambda runs inside
            // the started call.
            return suspend { requireRepo().storeEntry(name!!, value!!, timestamp, type!!) }
                .startCoroutineUninterceptedOrReturn(PayloadSuspendContinuation(this, completion))
        }

        /** Deletes the events stamped at or before [threshold]. */
        fun purgeAsync(threshold: Long, completion: Continuation<Any?>): Any? {
            // Follows the same resume-or-start rule as saveAsync, keyed on
            // SuspendCallContinuation.
            if (completion is SuspendCallContinuation && completion.label and Int.MIN_VALUE != 0) {
                completion.label -= Int.MIN_VALUE
                return unwrap(completion.result)
            }
            return suspend { requireRepo().deleteOlderThan(threshold) }
                .startCoroutineUninterceptedOrReturn(SuspendCallContinuation(this, completion))
        }

        fun removeAllAsync(keys: List<String>?, completion: Continuation<Any?>): Any? {
            // Follows the same rule, but here the flag lives in resumeLabel.
            if (completion is BuilderContinuation && completion.resumeLabel and Int.MIN_VALUE != 0) {
                completion.resumeLabel -= Int.MIN_VALUE
                return unwrap(completion.result)
            }
            return suspend { requireRepo().deleteEntries(keys!!) }
                .startCoroutineUninterceptedOrReturn(BuilderContinuation(this, completion))
        }

        /** The number of stored events. */
        @Suppress("UNCHECKED_CAST")
        fun awaitCount(completion: Continuation<Any?>): Any? {
            if (completion is LoadStateMachine && completion.label and Int.MIN_VALUE != 0) {
                completion.label -= Int.MIN_VALUE
                // Here the result is unwrapped with getOrThrow rather than unwrap.
                return completion.result.getOrThrow()
            }
            // The completion is cast unchecked to fit the LoadStateMachine constructor.
            return suspend { requireRepo().countEntries() }
                .startCoroutineUninterceptedOrReturn(LoadStateMachine(this, completion as Continuation<LoadStateMachine>))
        }

        private fun unwrap(value: Any?): Any? {
            // A failed resumption carries its exception inside the result, and rethrowing it hands
            // the failure to the caller instead of the wrapper.
            if (value is Result.Failure) throw value.exception
            return value
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "mel_sds_preferences"

        /**
         * Reading this field before initialize throws UninitializedPropertyAccessException, which
         * requireRepo relies on.
         */
        private lateinit var database: MelSdsRepository

        private var preferences: SharedPreferences? = null

        val helper: SdsPreferenceHelper get() = SdsPreferenceHelper

        fun initialize(context: Context, db: MelSdsDatabase) = SdsPreferenceHelper.initialize(context, db)

        fun isReady(): Boolean = SdsPreferenceHelper.ensureInitialized()

        fun getDatabase(): MelSdsRepository? = if (::database.isInitialized) database else null

        fun requireRepo(): MelSdsRepository = database

        /** Hands back the event repository, or null before [initialize]. */
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? = getDatabase()

        private fun requirePreferences(): SharedPreferences =
            preferences ?: throw UninitializedPropertyAccessException("preferences have not been initialized")

        fun getString(key: String, defValue: String): String = SdsPreferenceHelper.getString2(key, defValue)

        /**
         * An absent key comes back as the empty string.
         */
        fun getStringOrEmpty(key: String): String = getString(key, "")

        fun putString(key: String, value: String) = SdsPreferenceHelper.putString2(key, value)

        fun putString2(key: String, value: String) = SdsPreferenceHelper.putString2(key, value)

        fun clear() = SdsPreferenceHelper.clearAll()

        /**
         * timedEvents() hands out this map itself, not a copy, so each caller's changes are seen
         * by every other caller.
         */
        private val timedEvents = HashMap<String, Long>()

        /** Start times of the timed events, by event name. */
        fun timedEvents(): MutableMap<String, Long> = timedEvents

        fun remove(key: String) {
            requirePreferences().edit().remove(key).apply()
        }

        suspend fun countAsync(): Int =
            suspendCoroutineUninterceptedOrReturn<Any?> { SdsPreferenceHelper.awaitCount(it) } as Int

        suspend fun removeAllAsync(keys: List<String>) = requireRepo().deleteEntries(keys)

        /** An event whose payload no longer decrypts is dropped from the store. */
        suspend fun onDecryptionFailed(id: String) = requireRepo().deleteEntry(id)
    }
}
