/*
 * Mutable box holding one nullable value; empty() creates one holding null.
 */
package app.crypto

class ValueHolder<T>(var value: T?) {
    private constructor(): this(null)
    companion object {
        @JvmStatic
        fun <T> empty(): ValueHolder<T> = ValueHolder()
    }
}
