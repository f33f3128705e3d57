/*
 * Builds one OkHttpClient whose interceptor is made from the native key and secret and runs on
 * every request. The client has ten-minute connect, read and write timeouts and is exposed through
 * a lazy singleton, so all callers share its connection pool.
 */
package com.myapplication.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import kotlin.LazyThreadSafetyMode

class HttpClientController {

    companion object {
        /**
         * NONE mode creates the instance on first access without locking.
         */
        val instance: HttpClientController by lazy(LazyThreadSafetyMode.NONE) {
            HttpClientController()
        }
    }

    private var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(
            BasicAuthInterceptor(
                CommonMethods.getKey(), CommonMethods.getSecret()
            )
        )
        .connectTimeout(10, TimeUnit.MINUTES)
        .readTimeout(10, TimeUnit.MINUTES)
        .writeTimeout(10, TimeUnit.MINUTES)
        .build()

    val httpClient: OkHttpClient
        get() {
            return okHttpClient
        }

}
