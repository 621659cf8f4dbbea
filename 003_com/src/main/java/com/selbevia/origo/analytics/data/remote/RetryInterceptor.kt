package com.selbevia.origo.analytics.data.remote

import android.os.SystemClock
import com.selbevia.origo.analytics.presentation.MelBuilder
import com.selbevia.origo.analytics.bridge.DeviceUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * This interceptor is used to retry the API call in case of failure
 * It will retry the API call as many times as specified in the MEL configuration
 * It will wait for a certain duration before retrying the API call.
 * @param melBuilder The builder object containing the configuration of the MEL library
 */
class RetryInterceptor(private val melBuilder: MelBuilder) : Interceptor {
    /**
     * This method is used to intercept the API call and retry it in case of failure
     * @param chain The chain of the request
     * @return The response of the API call
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        var failure: Exception? = null
        var response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            failure = e
            null
        }

        // If there is no response or it failed with anything but 401, retry with delays
        if (response == null || !(response.isSuccessful || response.code() == 401)) {
            // Delays in seconds before each retry
            val sequence = DeviceUtils.getNodesAtLevel(melBuilder.apiRetryCount)
            val retryCount = melBuilder.apiRetryCount
            for (i in 0 until retryCount) {
                val sleepTime = sequence[i].toLong()

                // Sleep using Android's method
                SystemClock.sleep(sleepTime * 1000L)

                response?.close()
                response = try {
                    chain.proceed(request)
                } catch (e: Exception) {
                    // A failed attempt leaves no response: the previous one is closed
                    failure = e
                    null
                }

                if (response != null && response.isSuccessful) break
            }
        }

        return response ?: throw failure!!
    }
}
