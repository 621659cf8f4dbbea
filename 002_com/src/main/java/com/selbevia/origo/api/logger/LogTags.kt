package com.selbevia.origo.api.logger

/** Level labels of the log lines, indexed by the level Log4oLogger writes (trace 0 .. error 4). */
object LogTags {
    @JvmField
    val TagMap: Array<Any?> = arrayOf("TRACE", "DEBUG", "INFO", "WARN", "ERROR")
}
