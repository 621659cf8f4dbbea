/*
 * Builds a STEP_FAILED profile from the finished step names and the failed step name; @JvmField
 * exposes ERROR_TYPE to Java as a static field.
 */
package app.crypto

/**
 * Step failure response.
 */
class StepFailedResponse(finishedSteps: List<String>, failedStep: String) :
    BaseProfile(
        AttributeConfig.AttributeKind.STEP_FAILED,
        ObfuscatedStrings.decodeString("", 146.toChar(), 2.toChar()) to finishedSteps,
        ObfuscatedStrings.decodeWithKey("", 30.toChar(), 176.toChar(), 1.toChar()) to failedStep,
    ) {
    companion object {
        @JvmField
        val ERROR_TYPE = ObfuscatedStrings.decodeWithKey("", 128.toChar(), 63.toChar(), 2.toChar())
    }
}
