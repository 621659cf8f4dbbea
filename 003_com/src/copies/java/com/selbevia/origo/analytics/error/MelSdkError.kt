/*
 * Carries an error code name, defaulting to ALL_OK's name, and an optional message.
 */
package com.selbevia.origo.analytics.error

class MelSdkError(val code: String? = MelErrorCode.ALL_OK.name, val msg: String? = null)
