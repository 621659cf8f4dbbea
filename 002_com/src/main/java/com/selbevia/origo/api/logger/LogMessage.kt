/*
 * LogMessage wraps one string, and toString gets its text by passing the instance through the
 * companion's dispatch, which casts args[0] back to LogMessage and returns its message. Along the
 * way the companion writes a shared lastIndex value.
 */
package com.selbevia.origo.api.logger

class LogMessage(private val message: String) {
    /**
     * Sends itself as the only array element and its identity hash as the hash. The cast to String
     * relies on dispatch returning the message.
     */
    override fun toString(): String {
        return dispatch(
            arrayOf<Any?>(this), 1672880147 * 93565683, -1672880147 * 93565683,
            System.identityHashCode(this)
        ) as String
    }

    companion object {
        private var lastIndex: Int = 1
        private var seed: Int = 0

        /**
         * args[0] must be a LogMessage; any other element type fails the cast with a
         * ClassCastException.
         */
        private fun readMessage(args: Array<Any?>): Any? {
            val logMessage = args[0] as LogMessage
            val flagA = 2 % 2
            val base = seed
            val negated = -27
            val positive = -negated
            val temp = base xor positive.inv()
            val step = (base and positive) - (-(-(base or -negated))).inv() - 1
            // Kotlin's % keeps the sign of step, so lastIndex ranges from -127 to 127.
            lastIndex = step % 128
            val result: String
            // The parity of step picks the branch, and both branches assign the same message.
            when (if (step % 2 == 0) 0 else 1) {
                0 -> {
                    result = logMessage.message
                    // This branch always fails with a NullPointerException.
                    val length = (null as Array<Any?>?)!!.size
                }
                else -> result = logMessage.message
            }
            // lastIndex is recomputed from seed once the branch completes, again taken as a
            // remainder of 128.
            val next = seed - ((0x43 and (-1).inv()) or (0.inv() and 67.inv())) - 1
            lastIndex = next % 128
            return result
        }

        // Every key combination ends up reading the message of args[0].
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, salt: Int, hash: Int): Any? {
            // The when has only an else arm, so the computed value is evaluated but never changes
            // the outcome.
            return when (
                -813 * key + 408 * salt + -814 * ((salt.inv() or key).inv() or (key or hash).inv()) +
                    407 * ((salt.inv() or hash.inv()).inv() or (key.inv() or salt).inv() or (key or hash).inv()) +
                    407 * ((key.inv() or salt).inv() or (key.inv() or hash).inv() or (salt or hash).inv())
            ) {
                else -> readMessage(args)
            }
        }
    }
}
