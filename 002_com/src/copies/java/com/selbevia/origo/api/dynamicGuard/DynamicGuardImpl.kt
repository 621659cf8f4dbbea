/*
 * Runs background checks for an attached debugger and for hooking, and can end the current
 * process. Every public entry point and accessor routes through the companion's dispatch, which
 * mixes three integers into a target and passes an argument array to one private handler. The
 * handlers read the instance's context, read or write its lastCheckTime (used for a 2000 ms
 * interval test), launch coroutines on GlobalScope, or kill the process. The checks run in
 * launched coroutines, so the guard methods return before any check has finished.
 */
package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.os.Process
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DynamicGuardImpl(private val context: Context) : DynamicGuards() {

    override fun invokeDebuggerDetectionGuard() {
        dispatch(arrayOf(this), -1870341245 * 959989075, 1870341245 * -52250072, System.identityHashCode(this))
    }

    override fun invokeHookDetectionGuard() {
        dispatch(arrayOf(this), -1143050787 * -372494885, 1143050787 * -372494885, System.identityHashCode(this))
    }

    /**
     * Epoch milliseconds written when a hook check starts; it starts at 0, so the first interval
     * test passes for any realistic clock.
     */
    private var lastCheckTime: Long = 0

    private fun isTimedOut(): Boolean {
        return dispatch(arrayOf(this), -1614199103 * 1192398399, 1614199103 * -1942918853, System.identityHashCode(this)) as Boolean
    }
    companion object{

        @JvmStatic
        fun recheckTimer() {
            dispatch(arrayOf(), -173078807 * -1259024112, 173078807 * -1262769926, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        fun isGuardEnabled(some:DynamicGuardImpl): Boolean {
            return dispatch(arrayOf(some), 1071844515 * -1391663219, -1071844515 * 1181143660, System.currentTimeMillis().toInt()) as Boolean
        }

        @JvmStatic
        fun setLastCheckTime(some:DynamicGuardImpl, value:Long) {
            dispatch(arrayOf(some,value), -1506588023 * 1305064377, 1506588023 * 779303196, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        fun getContext(some:DynamicGuardImpl): Context {
            return dispatch(arrayOf(some), 282379647 * 962356171, -282379647 * 1350725325, System.currentTimeMillis().toInt()) as Context
        }

        @JvmStatic
        private fun launchHookCheck(args: Array<Any?>): Any? {
            // The instance arrives as args[0]; any other type there throws ClassCastException.
            val some = args[0] as DynamicGuardImpl
            GlobalScope.launch {
                if(isGuardEnabled(some)) {
                    // The time is stored before checkHooked runs, so it marks when the check
                    // began, not when it ended.
                    setLastCheckTime(some, System.currentTimeMillis())
                    // The context is read back through the dispatcher rather than from the field,
                    // and recheckTimer runs only when checkHooked returns true.
                    if(DynamicGuards.checkHooked(getContext(some))) {
                        recheckTimer()
                    }
                }
            }
            return null
        }

        @JvmStatic
        private fun runRecheck(args: Array<Any?>): Any? {
            scheduleRecheck()
            return null
        }

        @JvmStatic
        private fun scheduleRecheck() {
            dispatch(arrayOf(), -739242039 * -630247454, 739242039 * -523069805, System.currentTimeMillis().toInt())
        }
        @JvmStatic
        private fun readContext(args: Array<Any?>): Any? {
            val some = args[0] as DynamicGuardImpl
            return some.context
        }

        @JvmStatic
        private fun hasIntervalElapsed(args: Array<Any?>): Any? {
            val some = args[0] as DynamicGuardImpl
            val currentTime = System.currentTimeMillis()
            // Strictly greater: with a stored 10000 and a current 12000 the result is false, while
            // 12001 gives true.
            return (currentTime - some.lastCheckTime) > 2000
        }

        @JvmStatic
        private fun writeLastCheckTime(args: Array<Any?>): Any? {
            val some = args[0] as DynamicGuardImpl
            // Going through Number accepts the boxed Long that setLastCheckTime places in the
            // array.
            val value = (args[1] as Number).toLong()
            some.lastCheckTime = value
            return null
        }

        @JvmStatic
        private fun killProcess(args: Array<Any?>): Any? {
            // Kills the app's own process by its pid.
            Process.killProcess(Process.myPid())
            return null
        }

        @JvmStatic
        private fun launchDebuggerCheck(args: Array<Any?>): Any? {
            // The coroutine is not tied to this object's lifetime, and null is returned at once,
            // before checkDebugger has run.
            GlobalScope.launch {
                if (DynamicGuards.checkDebugger()) {
                    DynamicGuardImpl.Companion.recheckTimer()
                }
            }
            return null
        }

        // Selects the handler from the codes; the computed target equals code + mask.
        @JvmStatic
        fun dispatch(args: Array<Any?>,code:Int,mask:Int,salt:Int):Any? {
            // Mixes code, mask and salt with bitwise operations into one integer; only 1 through 7
            // select the handlers listed below.
            val target = (-661 * code + -661 * mask + 1324 * (salt.inv() or (code.inv() or mask.inv()).inv()) + -1324 * ((code or salt).inv() or (mask or salt).inv()) + 662 * ((code.inv() or mask).inv() or (mask.inv() or code).inv()))
            if(target == 1){
                return launchDebuggerCheck(args)
            }
            if(target == 2){
                return readContext(args)
            }
            if(target == 3){
                // The isTimedOut member is called on the instance taken from args[0].
                return (args[0] as DynamicGuardImpl).isTimedOut()
            }
            if(target == 4){
                return hasIntervalElapsed(args)
            }
            if(target == 5){
                return writeLastCheckTime(args)
            }
            if(target == 6){
                return runRecheck(args)
            }
            if(target == 7){
                return killProcess(args)
            }
            // Every target outside 1 to 7 falls through to the hook check, making it the default
            // branch.
            return launchHookCheck(args)
        }
    }
}
