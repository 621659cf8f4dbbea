/*
 * Wraps a suspending block; runBlock runs it once in the caller's coroutine, so any suspension in
 * the block suspends runBlock.
 */
package com.assaabloy.mobilekeys.api.analytics.coroutines

import kotlinx.coroutines.CoroutineScope

internal class SuspendBlockRunner(private val block: suspend () -> Unit) {
  suspend fun runBlock(coroutineScope: CoroutineScope) {
    flag = (counter + 93) % 128
    block()
    flag = (counter + 113) % 128
    flag.mod(2)
  }

  companion object {
    private var counter: Int = 0
    private var flag: Int = 1
  }
}
