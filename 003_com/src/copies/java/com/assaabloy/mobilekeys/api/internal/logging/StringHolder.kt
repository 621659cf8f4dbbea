/*
 * Wraps a fixed string so that toString() returns it unchanged.
 */
package com.assaabloy.mobilekeys.api.internal.logging

class StringHolder(private val value: String) {
    override fun toString(): String = value
}
