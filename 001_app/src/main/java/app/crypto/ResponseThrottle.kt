/*
 * Holds back each AccessRecord until a later IntPairAttributes fills in its code and subCode, or
 * until the next AccessRecord or expiry releases it. selectProfiles maps every incoming item
 * first, then appends the held record if it is older than maxAgeMillis. lastEntry is the single
 * shared slot, stamped with SystemClock.elapsedRealtime.
 */
package app.crypto

import android.os.SystemClock
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ResponseThrottle(
    val maxAgeMillis: Int = 5000 // 5s
) : ProfileSelector {
    val logger: Logger = LoggerFactory.getLogger(ResponseThrottle::class.java)!!

    var lastEntry: Pair<Long, AccessRecord>? = null

    override fun selectProfiles(iterable: Iterable<AttributeConfig>): Iterable<AttributeConfig> {
        val input = iterable.mapNotNull { profile -> applyFilterIfNeeded(profile) }

        // This check runs after mapping, so a record stored during this call has a fresh timestamp
        // and stays held. For example, with 5000 ms, a record stored at 10000 is released by the
        // first call after 15000.
        lastEntry?.takeIf { isExpired(it) }?.let { (_, profile) ->
            lastEntry = null
            return input + profile
        }

        return input
    }

    private fun applyFilterIfNeeded(profile: AttributeConfig) = when (profile) {
        is AccessRecord -> swapLastEntry(profile)
        is IntPairAttributes -> mergeWithLast(profile)
        else -> profile
    }

    // Holds back the new record and releases the one held before it.
    private fun swapLastEntry(profile: AccessRecord): AccessRecord? {
        val lastProfile = lastEntry?.second
        lastEntry = SystemClock.elapsedRealtime() to profile
        return lastProfile?.let {
            val sb = StringBuilder(ObfuscatedStrings.decodeString("", 70.toChar(), 1.toChar()))
            sb.append(simpleNameOf(it))
            sb.append(ObfuscatedStrings.decodeString("", 177.toChar(), 2.toChar()))
            sb.toString()
            it
        }
    }

    private fun mergeWithLast(profile: IntPairAttributes): AccessRecord? {
        val lastProfile = lastEntry?.second
        // An IntPairAttributes that arrives with no held record yields null, and mapNotNull drops
        // it.
        return lastProfile?.let {
            lastEntry = null
            it.copy(
                code = profile.firstValue,
                subCode = profile.secondValue,
            )
        } ?: run {
            val tag = simpleNameOf(profile)
            tag + ObfuscatedStrings.decodeString("", 48.toChar(), 0.toChar())
            null
        }
    }

    private fun isExpired(lastEntry: Pair<Long, AttributeConfig>): Boolean {
        return SystemClock.elapsedRealtime() > lastEntry.first + maxAgeMillis
    }
}
