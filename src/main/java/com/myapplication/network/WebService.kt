package com.myapplication.network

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
        .build()
        .create(IRetrofitService::class.java)
}
