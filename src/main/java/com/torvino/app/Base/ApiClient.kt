package com.torvino.app.Base

import com.ralvato.torvino.app.rome.lite.Common.AppConfig

import me.jessyan.progressmanager.ProgressManager

import okhttp3.OkHttpClient

import retrofit2.Retrofit

object ApiClient {

    /**
     * Ends with "/", so BASE_URL + file name is the URL Retrofit requests for that file.
     */
    val BASE_URL: String
        get() = AppConfig.baseUrl

    /**
     * The OkHttp client goes through ProgressManager, whose listeners are keyed by request URL.
     */
    val client: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(ProgressManager.getInstance().with(OkHttpClient.Builder()).build())
                .build()
    }
}
