/*
 * Creates a Retrofit service for any base URL, using the singleton Gson and shared OkHttp client.
 */
package com.dornenex.network.net

import com.dornenex.network.gson.GsonFactory
import retrofit2.Retrofit as RestClient
import retrofit2.converter.gson.GsonConverterFactory as GsonConverter

object NetHttpsDef {
    /**
     * The reified T supplies the service class, so no Class argument is needed.
     */
    inline fun <reified T : Any> createRetrofitDef(url: String): T {
        return RestClient.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverter.create(GsonFactory.getSingletonGson()))
            .client(OkHttps.get().client())
            .build()
            .create(T::class.java)
    }

}
