/*
 * Gives subclasses a Retrofit RestApiInterface built from the shared ApiClient on each call.
 */
package com.torvino.app.Base

import com.ralvato.torvino.app.rome.lite.Modules.Base.RestApiInterface

open class BaseRemoteInteractor {

    fun getApiService(): RestApiInterface = ApiClient.client.create(RestApiInterface::class.java)
}
