package com.assaabloy.mobilekeys.api.internal.statistics

import app.crypto.stackTraceToString

/**
 * A failure of the SDK's stored data (moving or encrypting it), as the storage migration steps
 * report it: the exception with its stack trace, what kind of failure it was and the device token.
 */
class ErrorStatisticsEvent(exception: Exception, category: ErrorCategory, token: String?) :
    BasicEvent(
        StatisticsEvent2.Category.EXCEPTION,
        "Details" to exception.stackTraceToString(), "Category" to category.name, "Token" to token
    ) {

    enum class ErrorCategory {
        STORAGE_ERROR,
        STORAGE_ENCRYPTION
    }
}
