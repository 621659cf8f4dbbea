/*
 * Function object that wraps a value in single quotes, so abc becomes 'abc'.
 */
package com.assaabloy.mobilekeys.api.analytics.database

internal object SingleQuoteWrapper : Function1<String, CharSequence> {

    override fun invoke(value: String): CharSequence = "'$value'"
}
