/*
 * Gives ownership to one caller at a time, matching callers by identity. Each release can set a
 * cooldown, and a holder may block others for at most 20 seconds. All times come from the injected
 * clock.
 */
package app.crypto

class TimedHolder(private val clock: Clock = TimeSource()) {
    private var holder: Any? = null
    private var nextAllowedTime: Long = 0
    private var lastTime: Long = 0

    // Fails when the current holder has kept it for more than 20 seconds.
    private fun checkTime(currentTimeMillis: Long) {
        // This is only reached after a failed acquire. Once the cooldown has passed, a failure
        // means someone holds it. For example, with an acquire at 1000, a competing tryAcquire at
        // 21001 throws, but one at 21000 does not.
        if (currentTimeMillis >= nextAllowedTime) {
            if (currentTimeMillis > lastTime + 20000L) {
                throw IllegalStateException(
                    ObfuscatedStrings.decodeKeyed("", '\u0006', '\u00cc', '\u0001') + currentTimeMillis +
                            ObfuscatedStrings.decode("", '\u000b', '\u0003') + lastTime +
                            ObfuscatedStrings.decodeKeyed("", '\u00e4', '\u0097', '\u0003') + nextAllowedTime +
                            ObfuscatedStrings.decodeKeyed("", '\u0092', ' ', '\u0003') + holder
                )
            }
        }
    }

    @JvmOverloads
    @Synchronized
    fun release(who: Any, nextRetry: Long = 0): Boolean {
        if (holder === who) {
            // For example, a release at 1000 with nextRetry 500 blocks tryAcquire until 1500. A
            // release by a non-holder changes nothing and returns false.
            nextAllowedTime = clock.now() + nextRetry
            holder = null
            return true
        }
        return false
    }

    @Synchronized
    fun tryAcquire(who: Any): Boolean {
        val now: Long = clock.now()
        if (holder == null && now >= nextAllowedTime) {
            lastTime = now
            holder = who
            return true
        }
        checkTime(now)
        return false
    }

    fun isHeldBy(who: Any): Boolean {
        return holder === who
    }
}
