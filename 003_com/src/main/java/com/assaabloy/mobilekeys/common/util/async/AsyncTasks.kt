/*
 * Runs a supplied function on an AsyncTask background thread and hands its outcome to one of two
 * callbacks. doInBackground delegates to runWork, which stores any Throwable from work in error,
 * and onPostExecute then picks onSuccess or onFailure.
 */
package com.assaabloy.mobilekeys.common.util.async

import android.os.AsyncTask

class AsyncTasks {
    class FunctionTask(private val work: () -> Any?, private val onSuccess: (Any) -> Unit, private val onFailure: (Throwable) -> Unit) : AsyncTask<Unit, Any?, Any?>() {
        /**
         * Stays uninitialized unless work throws, so onPostExecute checks isInitialized before
         * reading it and otherwise reports that work returned null.
         */
        private lateinit var error: Throwable
        private fun runWork(vararg units: Unit): Any? {
            var result: Any? = null

            try {
                result = work()
            } catch (t: Throwable) {
                error = t
            }

            return result
        }

        override fun onPostExecute(result: Any?) {
            if (result != null)
                onSuccess(result!!)
            else
                onFailure(if (::error.isInitialized) error else IllegalStateException("work returned null"))
        }

        override fun doInBackground(vararg units: Unit): Any? {
            return runWork(*units)
        }

    }

}
