/*
 * Converts between byte arrays and hex strings through HexUtils, and packs a UUID into 16 bytes.
 */
package app.crypto

import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.nio.ByteBuffer
import java.util.UUID

fun toHex(bs: ByteArray): String = com.assaabloy.mobilekeys.common.tools.HexUtils.toHex(bs)

fun fromHex(s: String): ByteArray = HexUtils.toBytes(s)

fun uuidToBytes(uuid: UUID): ByteArray {
    // ByteBuffer is big-endian by default, so the most significant half fills bytes 0 to 7.
    return ByteBuffer.wrap(ByteArray(16))
        .putLong(uuid.mostSignificantBits)
        .putLong(uuid.leastSignificantBits)
        .array()
}
