package app.crypto

/**
 * Step failure response.
 */
class StepFailedResponse(finishedSteps: List<String>, failedStep: String) :
    BaseProfile(
        kind = AttributeConfig.Kind.STEP_FAILED,
        StringDecoder.decodeString("", 146.toChar(), 2.toChar()) to finishedSteps,
        StringDecoder.decodeWithKey("", 30.toChar(), 176.toChar(), 1.toChar()) to failedStep,
    ) {
    companion object {
        @JvmField
        val ERROR_TYPE = StringDecoder.decodeWithKey("", 128.toChar(), 63.toChar(), 2.toChar())
    }
}
