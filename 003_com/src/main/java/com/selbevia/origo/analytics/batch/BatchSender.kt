package com.selbevia.origo.analytics.batch

internal class BatchSender {

    inner class FlushAction : () -> Unit {
        override fun invoke() {
            scheduleSync()
        }
    }

    private fun scheduleSync() {}

}
