package app.crypto

/** One step of a migration run by [StepProcessor]. */
interface MigrationStep {
    fun execute(): Kind

    enum class Kind {
        SUCCESS,
        SKIPPED,
        FAILED
    }
}
