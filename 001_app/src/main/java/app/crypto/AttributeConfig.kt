package app.crypto

/** An analytics event: its kind and the values sent with it. */
interface AttributeConfig {
    val type: AttributeKind
    val params: Map<String, Any?>
    val defaultParams: Map<String, Number>

    fun type(): AttributeKind = type

    /** The values tracked with the event: its own and the defaults. */
    fun properties(): Map<String, Any?> = params + defaultParams

    /** The kinds of analytics event; the name is the event name that is tracked. */
    enum class AttributeKind {
        ACCESS,
        API_ERROR,
        MIGRATION,
        BASIC,
        ENABLED,
        EXTENDED,
        KEY_COUNT,
        SEOS_DEFAULT,
        DEFAULT,
        DEFAULTS,
        ERROR_STATUS,
        POLL_ERROR,
        STEP_FAILED,
        READER_SESSION,
        SESSION_STATE,
        SETUP_INIT,
        AKE,
        ADDED,
        REMOVED;

        val eventName: String
            get() = name

        fun eventName(): String = name
    }

    companion object {
        @JvmField
        val config = AttributeKind.ACCESS
    }
}
