/*
 * Intercepts OkHttp calls and retries them. It makes one attempt first. If that attempt throws, or
 * returns an unsuccessful response other than 401, it retries up to builder.apiRetryCount times,
 * with Fibonacci-based delays in seconds. It stops at the first successful response. It returns
 * the last response it got, or rethrows the last exception when the final attempt produced no
 * response.
 */
package com.selbevia.origo.analytics.data.remote

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.selbevia.origo.analytics.bridge.DeviceUtils
import com.selbevia.origo.analytics.presentation.MelBuilder
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryInterceptor(private val builder: MelBuilder) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        resultCounter = (callCounter + 91) % 128
        val request: Request = chain.request()
        var response: Response? = null
        var failure: Exception? = null
        try {
            response = chain.proceed(request)
        }catch (e:Exception){
            failure = e
            ViewConfiguration.getFadingEdgeLength()
            View.combineMeasuredStates(0, 0)
            e.message
        }

        // A 401 is returned at once without retrying. Any other unsuccessful code, or a thrown
        // exception, enters the retry loop.
        if (response == null || !response.isSuccessful && response.code != 401) {

            val retryDelays = DeviceUtils.fibonacciSequence(builder.apiRetryCount)

            for (retryCount in 0 until builder.apiRetryCount) {
                // This blocks the calling thread. The loop needs fibonacciSequence to return at
                // least apiRetryCount delays.
                SystemClock.sleep(retryDelays[retryCount] * 1000L)
                // The previous response is closed before it is replaced, so its body and
                // connection are released.
                response?.close()


                try {
                    response = chain.proceed(request)

                }catch (e:Exception){
                    response = null
                    failure = e
                    TextUtils.getTrimmedLength("")
                    View.combineMeasuredStates(0, 0)
                    e.message
                }

                SystemClock.elapsedRealtimeNanos()
                TextUtils.indexOf("", '0', 0, 0)
                request.url


                if (response?.isSuccessful == true) {
                    break
                }



            }
        }

        // After the retries fail with a response, that unsuccessful response is returned. An
        // exception is rethrown only when the last attempt threw.
        val result = response ?: throw failure!!
        val next = resultCounter + 97
        callCounter = next % 128
        if (next % 2 != 0) {
            3 / 0
        }
        return result
    }

    companion object {
        private var seed = 4929471575309365031L
        private var callCounter = 0
        private var resultCounter = 1
    }
}
