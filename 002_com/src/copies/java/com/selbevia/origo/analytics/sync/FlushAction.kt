/*
 * Runs as a no-argument callback that ends by calling dispatchSelf on the owning EventSender,
 * reached through a selector dispatch that takes two passes.
 */
package com.selbevia.origo.analytics.sync

internal class FlushAction(private val owner: EventSender) : () -> Unit {
    override fun invoke() {
        trigger()
    }

    private fun trigger(): Unit {
        // The two products are negatives of each other, so in 32-bit wraparound they sum to 0 and
        // the first pass takes the else branch.
        dispatch(arrayOf<Any?>(this), 644881841 * -1602628493, -644881841 * -1602628493, System.identityHashCode(this))
    }

    private fun flush(os: Array<Any?>): Any? {
        val action = os[0] as FlushAction
        action.owner.dispatchSelf()
        return null
    }

    private fun dispatch(
        os: Array<Any?>,
        i: Int,
        i1: Int,
        i2: Int
    ): Any? {
        // Mixed boolean-arithmetic selector; it evaluates to i + i1
        val selector = 217 * i + -215 * i1 + 216 * (i or i2).inv() + -216 * (i or i1.inv() or i2.inv()) +
                216 * (i1 or (i2.inv() or i).inv())
        return when (selector) {
            1 -> flush(os)
            else -> {
                val action = os[0] as FlushAction
                // After wraparound these two products add to 1, so this second pass runs flush.
                dispatch(arrayOf<Any?>(action), -1162936141 * 1763148337, 1162936141 * -1412705354, System.identityHashCode(action))
                Unit
            }
        }
    }
}
