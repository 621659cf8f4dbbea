/*
 * Gives each thread its own Date, created lazily on that thread's first get().
 */
package com.assaabloy.mobilekeys.api.internal.logging

import java.util.Date

class DateThreadLocal internal constructor() : ThreadLocal<Any>() {

    public override fun initialValue(): Any = Date()
}
