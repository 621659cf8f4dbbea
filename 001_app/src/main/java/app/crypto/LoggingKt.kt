/*
 * Builds SLF4J loggers named either by the reified static type or by its simple name plus the
 * instance's identity hash.
 */
package app.crypto

import org.slf4j.Logger
import org.slf4j.LoggerFactory

inline fun <reified T> T.getClassLogger(): Logger = LoggerFactory.getLogger(T::class.java)!!

inline fun <reified T> T.getTaggedLogger() = LoggerFactory.getLogger(
        "${T::class.java.let { it.simpleName } }-${identityHexString(this)}"
)

fun <T> identityHexString(t: T): String = System.identityHashCode(t).toHex8()

/**
 * The mask treats negative hashes as unsigned, so -1 gives "ffffffff" and 5 gives "00000005".
 */
fun Int.toHex8(): String = toLong().and(0xFFFFFFFF).toString(16).padStart(8, '0')
