package com.assaabloy.mobilekeys.api.internal.statistics

/** An event of a reader session (opened, started); the analytics host adds whether the app was in the foreground. */
open class SessionEvent(type: StatisticsEvent2.Category) : BasicEvent(type)
