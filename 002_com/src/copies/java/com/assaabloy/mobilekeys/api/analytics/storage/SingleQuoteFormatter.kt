/*
 * Wraps a value in single quotes, so abc becomes 'abc', as a string-join transform.
 */
package com.assaabloy.mobilekeys.api.analytics.storage

internal object SingleQuoteFormatter : (String) -> CharSequence {
    override fun invoke(value: String) = "'$value'"
}
