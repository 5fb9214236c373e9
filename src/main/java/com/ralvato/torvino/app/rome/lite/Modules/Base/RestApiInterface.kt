/*
 * Declares Retrofit endpoints that stream downloaded files. The argument is used as the whole
 * relative path.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Base

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming

interface RestApiInterface {

    @Streaming
    @GET("{dbVersion}")
    fun downloadDb( @Path("dbVersion")dbVersion:String):Call<ResponseBody>

    @Streaming
    @GET("{audioVersion}")
    fun downloadAudioZip(@Path("audioVersion")audioVersion:String):Call<ResponseBody>

}
