/*
 * Joins iterable items into one string, using the receiver char sequence as the separator.
 */
@file:JvmName("JoinKt")

package app.crypto

fun <T> CharSequence.joinWith(i: Iterable<T>): String = joinWithTransform(i)

fun <T> CharSequence.joinWithTransform(i: Iterable<T>, transform: ((T) -> String)? = { o -> o.toString() })
        : String = i.joinToString(separator = this, transform = transform)
