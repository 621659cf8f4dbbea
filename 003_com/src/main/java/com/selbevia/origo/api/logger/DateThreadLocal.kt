/*
 * Gives each thread its own Date, set to the current time at that thread's first get().
 */
package com.selbevia.origo.api.logger

import java.util.Date

class DateThreadLocal internal constructor() : ThreadLocal<Date?>() {
    override fun initialValue(): Date? {
        return currentDate()
    }

    companion object {
        private fun currentDate(): Date {
            return Date()
        }
    }
}
