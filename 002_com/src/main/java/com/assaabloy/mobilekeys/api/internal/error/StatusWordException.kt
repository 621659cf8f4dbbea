package com.assaabloy.mobilekeys.api.internal.error

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.apdu.StatusWord

/**
 * Exception carrying status word of failed operation.
 */
class StatusWordException : MobileKeysException {
    /**
     * Raw response status word (SW1-SW2) upon failed operation.
     */
    @JvmField
    val statusWord: StatusWord

    /**
     * Constructs new status word exception.
     * @param message - exception description.
     * @param statusWord - failed operation SW1-SW2.
     */
    constructor(message: String, statusWord: StatusWord) : this(message, null, statusWord)

    /**
     * Constructs new status word exception as wrapper of other [Throwable].
     * @param message - exception description.
     * @param cause - [Throwable] source e.g. [MobileKeysException].
     * @param statusWord - failed operation SW1-SW2.
     */
    constructor(
        message: String,
        cause: Throwable?,
        statusWord: StatusWord,
    ) : super(
        message,
        MobileKeysApiErrorCode.INTERNAL_ERROR,
        cause,
        statusWord,
    ) {
        this.statusWord = statusWord
    }

    /**
     * Constructs new status word exception as wrapper of other [Throwable].
     * @param message - exception description.
     * @param cause - [Throwable] source e.g. [MobileKeysException].
     * @param statusWord - failed operation SW1-SW2.
     */
    constructor(
        message: String,
        cause: MobileKeysException,
        statusWord: StatusWord,
    ) : super(
        message,
        cause.errorCode,
        cause,
        statusWord,
    ) {
        this.statusWord = statusWord
    }
}
