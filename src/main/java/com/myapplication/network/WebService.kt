package com.myapplication.network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WebService private constructor() {
    companion object {
        val instance: WebService by lazy { WebService() }
    }

    val service: IRetrofitService = Retrofit.Builder()
        .baseUrl(CommonMethods.domain)
        .addConverterFactory(GsonConverterFactory.create())
        .client(HttpClientController.instance.httpClient)
        // Callbacks touch views, so they run on the main thread, on any JVM.
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(IRetrofitService::class.java)
}
