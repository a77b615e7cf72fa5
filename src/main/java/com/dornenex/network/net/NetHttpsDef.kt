package com.dornenex.network.net

import com.dornenex.network.gson.GsonFactory
import unnamed.GsonConverter
import unnamed.RestClient

object NetHttpsDef {
    /**
     * The url is used as given, with no device id segment, unlike NetHttps.createApi.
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
