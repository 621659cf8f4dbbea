/*
 * Pairs raw APDU response bytes with their status as an ApduResponse2.
 */
package app.crypto

open class ByteApduResponse(override val bytes: ByteArray, override val status: ApduResponse2.Status) : ApduResponse2
