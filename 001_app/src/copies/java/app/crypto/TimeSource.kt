/*
 * Reports current milliseconds from ClockUtil, read fresh on each access.
 */
package app.crypto

class TimeSource : TimeProvider {
    override val timeMillis: Long
        get() = ClockUtil.currentTimeMillis()
}
