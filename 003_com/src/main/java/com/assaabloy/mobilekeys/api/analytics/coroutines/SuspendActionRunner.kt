/*
 * Wraps a plain function for a suspend caller; runAction runs the action once and has no
 * suspension points of its own.
 */
package com.assaabloy.mobilekeys.api.analytics.coroutines

import kotlinx.coroutines.CoroutineScope

internal class SuspendActionRunner(private val action: () -> Unit) {
  suspend fun runAction(coroutineScope: CoroutineScope) {
    guardA = (guardB + 59) % 128
    action()
    guardB = (guardA + 111) % 128
    guardA.mod(2)
  }

  companion object {
    private var guardA: Int = 0
    private var guardB: Int = 1
  }
}
