/*
 * Runs a function on a background executor and hands its outcome to one of two callbacks in the
 * task's post-execute step. createAsyncTask keeps any thrown exception in a field that
 * onPostExecute reads, so a null result is the only failure signal.
 */
package app.crypto

import android.os.AsyncTask
import java.util.concurrent.Executor

fun <T> runAsync(executor: Executor, function: () -> T, onError: (e: Throwable) -> Unit, onSuccess: (result: T) -> Unit): AsyncTask<Void, Void, T> {
    val task = createAsyncTask(function, onError, onSuccess)
    return task.executeOnExecutor(executor)
}

/**
 * Defaults to AsyncTask's shared thread pool, so several tasks may run at once.
 */
fun <T> runAsync(function: () -> T, onError: (e: Throwable) -> Unit, onSuccess: (result: T) -> Unit): AsyncTask<Void, Void, T> {
    return runAsync(AsyncTask.THREAD_POOL_EXECUTOR, function, onError, onSuccess)
}

// A null result is reported through onError with the exception caught in the background.
fun <T> createAsyncTask(
        function: () -> T,
        onError: (e: Throwable) -> Unit,
        onSuccess: (result: T) -> Unit): AsyncTask<Void, Void, T> = object : AsyncTask<Void, Void, T>() {
    private lateinit var error: Throwable

    public override fun doInBackground(vararg params: Void): T? {
        return try {
            function()
        } catch (e: Throwable) {
            error = e
            null
        }
    }

    public override fun onPostExecute(result: T?) {
        when (result) {
            // A function that returns null without throwing still lands here and gets a generated
            // IllegalStateException instead of reaching onSuccess.
            null -> onError(if (::error.isInitialized) error else IllegalStateException("function returned null"))
            else -> onSuccess(result)
        }
    }
}
