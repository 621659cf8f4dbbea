/*
 * Runs a no-argument action on an AsyncTask worker thread and returns no result.
 */
package app.crypto

import android.os.AsyncTask

class InvokeTask(val action: () -> Unit) : AsyncTask<Void, Void, Void>() {
    public override fun doInBackground(vararg params: Void): Void? {
        action()
        return null
    }
}
