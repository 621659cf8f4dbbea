package app.crypto

import com.assaabloy.mobilekeys.api.internal.util.ApiException

/** One step of a migration run by [StepProcessor]. */
interface MigrationStep {
    @Throws(ApiException::class)
    fun execute(): Kind

    enum class Kind {
        SUCCESS,
        SKIPPED,
        FAILED
    }
}
