/*
 * Turns an OkHttp response into a RemoteRecord holding its status code and full body text, and can
 * switch on a static flag in OrigoMobileKeysApi by reflection.
 */
package com.selbevia.origo.analytics.data.remote

import com.selbevia.origo.api.OrigoMobileKeysApi
import okhttp3.Response

object ResponseParser {

    private var magic = -1888474254.toInt()


    /**
     * Reading the body as a string consumes it, so the response body cannot be read again
     * afterwards.
     */
    fun parseResponse(response: Response): RemoteRecord {
        val record = RemoteRecord(
            response.code(),
            (response.body()?.string() ?: "").toString()
        )
        record.label
        return record
    }

    // Sets a static boolean field of OrigoMobileKeysApi to true via reflection.
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun setApiFlag(debugInfo: Long, extra: Long) {
        val clazz = OrigoMobileKeysApi::class.java

        clazz.getDeclaredField("").setBoolean(null, true)
    }


}
