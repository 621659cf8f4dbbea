package app.crypto

/** Analytics event about the state of the local storage (the vault). */
class StorageEvent(kind: Kind, active: Boolean) : BaseProfile(kind.type, ACTIVE_KEY to active) {

    enum class Kind(val type: AttributeConfig.AttributeKind) {
        SESSION_STATE(AttributeConfig.AttributeKind.SESSION_STATE)
    }

    companion object {
        private const val ACTIVE_KEY = "active"
    }
}
