/*
 * Runs the migration steps in list order, collects the names of the steps that succeed, and stops
 * at the first failure. When at least one step finished, createAction notifies the optional
 * listener with a MigrationEvent. It then returns a CallbackNotifier wrapping the callback, or
 * FixedStatus(true) when there is no callback. A failed step or an ApiException goes through
 * throwMigrationError, which reports a StepFailedResponse and throws MigrationException, so no
 * later step runs.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class StepProcessor(
    private val steps: List<MigrationStep>,
    private val listener: ProfileEventListener? = null,
    private val callback: MobileKeysCallback? = null,
) : TaskProvider {
    private val logger: Logger = LoggerFactory.getLogger(StepProcessor::class.java)!!

    override fun createAction(): StatusSource {
        val startMessage = steps.size.toString() + ObfuscatedStrings.decodeString("", 142.toChar(), 5.toChar())

        val finishedSteps = mutableListOf<String>()

        steps.forEach { step ->
            val stepMessage = ObfuscatedStrings.decodeString("", 33.toChar(), 2.toChar()) + simpleNameOf(step)
            try {
                when (step.execute()) {
                    // Skipped steps are not added to finishedSteps, so a run in which every step
                    // is skipped sends no MigrationEvent.
                    MigrationStep.Kind.SKIPPED -> {
                        val skippedMessage = ObfuscatedStrings.decodeString("", 192.toChar(), 1.toChar()) + simpleNameOf(step)
                    }
                    MigrationStep.Kind.SUCCESS -> {
                        finishedSteps.add(simpleNameOf(step))
                    }
                    MigrationStep.Kind.FAILED -> {
                        throwMigrationError(finishedSteps, simpleNameOf(step))
                    }
                }
            } catch (e: ApiException) {
                throwMigrationError(finishedSteps, simpleNameOf(step), e)
            }
        }
        if (finishedSteps.isNotEmpty()) {
            listener?.onProfileReady(MigrationEvent(finishedSteps))
        }
        return callback?.let { CallbackNotifier(it) } ?: FixedStatus(true)
    }

    // Reports the failed step to the listener, then aborts the migration.
    private fun throwMigrationError(finishedSteps: List<String>, failedStep: String, cause: ApiException? = null): Nothing {
        val sb = StringBuilder(ObfuscatedStrings.decodeString("", 112.toChar(), 5.toChar()))
        sb.append(failedStep)
        sb.append(ObfuscatedStrings.decodeWithKey("", 138.toChar(), 96.toChar(), 2.toChar()))
        sb.toString()
        // This is sent before the throw, with the list built so far. If A succeeded and B failed,
        // finishedSteps is [A] and failedStep is B.
        listener?.onProfileReady(StepFailedResponse(finishedSteps, failedStep))
        if (cause != null) {
            throw MigrationException(ObfuscatedStrings.decodeString("", 191.toChar(), 2.toChar()) + failedStep, cause)
        } else {
            throw MigrationException(ObfuscatedStrings.decodeString("", 216.toChar(), 0.toChar()) + failedStep)
        }
    }
}
