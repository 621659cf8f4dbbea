/*
 * Holds a set of event names and has no behaviour of its own.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

class ValidEventFilter(val events: Set<String>)
