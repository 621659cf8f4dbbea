/*
 * Returns LoggerHolder.logger on each call by delegating invoke to that property reference.
 */
package com.assaabloy.mobilekeys.api.ble.session

internal object LoggerSupplier: () -> IntentCallback by LoggerHolder::logger
