/*
 * Routes every guard operation through the companion's dispatch, which folds three integer keys
 * into a case index and runs the matching handler; any index without a case kills the process.
 * Instance methods and the public companion helpers pack their arguments into an array, and each
 * handler unpacks them by position. Two cases launch TimeCheckCoroutine or HookCheckCoroutine on
 * GlobalScope, and those call back into the companion helpers. The context and lastCheckTime are
 * read or written only inside handlers.
 */
package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DynamicGuardImpl(private val context: Context) : DynamicGuards() {
    /**
     * Starts at 0, so the first overdue check measures from the epoch and returns true.
     */
    private var lastCheckTime: Long = 0L

    override fun invokeHookDetectionGuard() {
        // The constant products wrap as Int arithmetic; the third key is this object's identity
        // hash.
        dispatch(arrayOf<Any?>(this), -634360645 * -808456670, 634360645 * -1256842384, System.identityHashCode(this))
    }

    override fun invokeDebuggerDetectionGuard() {
        dispatch(arrayOf<Any?>(this), 1989504587 * 1550412481, -1989504587 * 2045082380, System.identityHashCode(this))
    }

    /**
     * The chosen handler must return a Boolean, or the cast throws.
     */
    private fun isTampered(): Boolean = dispatch(arrayOf<Any?>(this), 1308756505 * -1439037578, -1308756505 * 750428964, System.identityHashCode(this)) as Boolean

    companion object {

        private fun destroyProcess(os: Array<Any?>): Any? {
            android.os.Process.killProcess(android.os.Process.myPid())
            return null
        }

        private fun terminateApp() {
            // toInt keeps only the low 32 bits of the clock, so this key changes between calls.
            dispatch(arrayOf(), 442943043 * -1287697026, -442943043 * -1287697026, System.currentTimeMillis().toInt())
        }

        fun reportViolation() {
            dispatch(arrayOf(), 1451841877 * 1470094010, -1451841877 * 162556614, System.currentTimeMillis().toInt())
        }

        fun isGuardActive(instance: DynamicGuardImpl): Boolean = dispatch(arrayOf<Any?>(instance), -1430325285 * -955770041, 1430325285 * 359372366, System.currentTimeMillis().toInt()) as Boolean

        fun setLastCheckTime(instance: DynamicGuardImpl, time: Long) {
            dispatch(arrayOf<Any?>(instance, time), 444813031 * -1410259608, -444813031 * -1576817355, System.currentTimeMillis().toInt())
        }

        fun getContext(instance: DynamicGuardImpl): Context = dispatch(arrayOf<Any?>(instance), 958543265 * 807461430, -958543265 * 1320285141, System.currentTimeMillis().toInt()) as Context

        private fun loadContext(os: Array<Any?>): Any? {
            // Position 0 must hold a DynamicGuardImpl, or the cast throws.
            val self = os[0] as DynamicGuardImpl
            return self.context
        }

        // True once more than two seconds have passed since the last recorded check
        private fun isCheckOverdue(os: Array<Any?>): Any? {
            val self = os[0] as DynamicGuardImpl
            // With lastCheckTime 10000 and the clock at 12001, the gap of 2001 gives true; a gap
            // of exactly 2000 gives false.
            return System.currentTimeMillis() - self.lastCheckTime > 2000L
        }

        private fun queryTamperState(os: Array<Any?>): Any? {
            val self = os[0] as DynamicGuardImpl
            // Uses the same keys as isTampered, so it goes back through dispatch instead of
            // reading any field.
            return dispatch(arrayOf<Any?>(self), 1308756505 * -1439037578, -1308756505 * 750428964, System.identityHashCode(self)) as Boolean
        }

        private fun handleViolation(os: Array<Any?>): Any? {
            terminateApp()
            return null
        }

        private fun applyLastCheckTime(os: Array<Any?>): Any? {
            val self = os[0] as DynamicGuardImpl
            // Number accepts the boxed Long that setLastCheckTime packs, and toLong normalises it.
            val time = os[1] as Number
            self.lastCheckTime = time.toLong()
            return null
        }

        // The key arguments combine into the index of the member to run; unknown indexes kill the process
        fun dispatch(os: Array<Any?>, i: Int, i1: Int, i2: Int): Any? = when (236 * i + 471 * i1 + -235 * (i1 or (i.inv() or i2.inv()).inv()) + -470 * (i1 or (i.inv() or i2).inv()) + 235 * ((i1.inv() or i).inv() or (i.inv() or i1 or i2).inv())) {
            1 -> loadContext(os)
            2 -> isCheckOverdue(os)
            3 -> queryTamperState(os)
            4 -> handleViolation(os)
            5 -> applyLastCheckTime(os)
            6 -> {
                val g = os[0] as DynamicGuardImpl
                // The coroutine is not bound to any lifecycle, and dispatch returns null without
                // waiting for it.
                GlobalScope.launch { TimeCheckCoroutine(g).runCheck(this) }
                null
            }
            7 -> {
                val g = os[0] as DynamicGuardImpl
                GlobalScope.launch { HookCheckCoroutine(g).runCheck(this) }
                null
            }
            else -> destroyProcess(os)
        }

    }
}
