/*
 * Declares a byte-array transmit channel with close, open and connection checks and descriptive
 * properties.
 */
package app.crypto

interface SecureChannel {
    fun transmit(data: ByteArray): ByteArray
    fun close()
    fun isOpen(): Boolean
    val state: Int
    val name: String?
    val payload: ByteArray?
    fun isConnected(): Boolean
}
