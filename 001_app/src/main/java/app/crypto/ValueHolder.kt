package app.crypto

class ValueHolder<T>(var value: T?) {
    private constructor(): this(null)
    companion object {
        private val EMPTY: ValueHolder<Any?> = ValueHolder()

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> empty(): ValueHolder<T> = EMPTY as ValueHolder<T>
    }
}
