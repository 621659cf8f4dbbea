/*
 * Unchecked exception that carries only a message, with no cause attached.
 */
package app.crypto

class ValidationException(message: String): RuntimeException(message)
