/*
 * Inline helpers for resource scoping, sequence iteration and guard checks. Most guards take an
 * else_ returning Nothing, so it must throw or never return. After the call, the checked value is
 * known to be non-null and to have passed its predicate.
 */
package app.crypto

import com.assaabloy.mobilekeys.common.util.CloseableStack

/**
 * The stack is closed once function returns or throws.
 */
inline fun <T> useResource(function: (CloseableStack) -> T): T = CloseableStack().use { function(it) }

/**
 * Calls nextFunction until it first returns null; that null stops the loop and never reaches
 * function.
 */
inline fun <T> forEachGenerated(noinline nextFunction: () -> T?, function: (T) -> Unit) =
    generateSequence(nextFunction).forEach(function)

@Suppress("UNCHECKED_CAST")
inline fun <T, U: T> T.ifEqual(other: U, function: (U) -> Unit) {
    if (this == other) function(this as U)
}

inline fun <T, U: T> T.ifNotEqual(other: U, function: (T) -> Unit) {
    if (this != other) function(this)
}

fun isNotNull(any: Any?): Boolean = any != null

fun isNull(any: Any?): Boolean = any == null

fun <T> isIn(value: T, vararg containers: T): Boolean = containers.contains(value)

inline fun <reified T> objectTypeName(): String = T::class.java.simpleName

fun simpleNameOf(any: Any): String = any.javaClass.simpleName

fun <T> singletonListOf(item: T): Iterable<T> = listOf(item)

fun CharSequence?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

inline fun <T: Any> takeIfOrElse(value: T?, predicate: (T) -> Boolean = { true }, else_: () -> Nothing): T {
    value ?: else_()
    // Reached only with a non-null value; for example takeIfOrElse(5, { it > 3 }) { throw ... }
    // returns 5, while 2 would run else_.
    return when (predicate(value!!)) {
        true -> value
        false -> else_()
    }
}

inline fun <T: Any, U: Any> pairIfMatch(value: T?,
                                        other: U?,
                                        predicate: (T, U) -> Boolean = { _, _ -> true },
                                        else_: () -> Nothing): Pair<T, U> {
    value ?: else_()
    other ?: else_()
    // Both values are non-null here, since else_ cannot return.
    when (predicate(value, other)) {
        true -> return Pair(value, other)
        false -> else_()
    }
}

inline fun <T: Any> T?.firstOrElse(predicate: (T) -> Boolean = { true },
                                   else_: () -> Nothing): T = takeIfOrElse(this, predicate, else_)

/**
 * Returns true or runs else_; false never comes back.
 */
inline fun Boolean.trueOrElse(else_: () -> Nothing): Boolean = this.takeIf { this } ?: else_()

inline fun trueOrElseLazy(predicate: () -> Boolean, else_: () -> Nothing): Boolean =
    predicate().takeIf { it } ?: else_()

// A Boolean must be true; any other value must be an instance of T.
inline fun <reified T: Any> T?.requireValidOrElse(else_: () -> Nothing): T =
    when (this) {
        is Boolean -> this.trueOrElse(else_) as T
        else -> if (this is T) this else else_()
    }
