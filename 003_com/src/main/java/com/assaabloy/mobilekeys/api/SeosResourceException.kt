/*
 * Unchecked exception that wraps a cause, optionally with a message.
 */
package com.assaabloy.mobilekeys.api

class SeosResourceException : RuntimeException
{
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
