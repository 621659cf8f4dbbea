/*
 * Holds a fixed string and returns it unchanged from toString.
 */
package com.selbevia.origo.api.logger

class StringWrapper(private val text: String) {
    override fun toString(): String {
        return text
    }
}
