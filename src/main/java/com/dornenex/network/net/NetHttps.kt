/*
 * Builds API service instances through HttpBuilder. The overloads feed into one another. With a
 * service only, the base URL from AppConfigCommon is used. With a host and service, a default
 * factory wraps the shared OkHttp client and the singleton Gson. The full overload appends the
 * device id to the host's path and builds the service.
 */
package com.dornenex.network.net

import a.b.frameworks.HttpBuilder
import a.b.frameworks.HttpFactoryDefault
import a.b.frameworks.IHttpFactory
import com.google.gson.Gson
import com.dornenex.network.gson.GsonFactory
import com.dornenex.toolsutils.AppConfigCommon
import okhttp3.Call as HttpCall
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Converter as ConverterFactory
import retrofit2.converter.gson.GsonConverterFactory as GsonConverter

object NetHttps {
    fun <T> createApi(service: Class<T>?): T {
        return createApi(AppConfigCommon.getWebBaseUrl(), service)
    }


    /**
     * 创建默认的 HttpFactory
     */
    private fun loadAppDefaultHttpFactory(): IHttpFactory = object : HttpFactoryDefault() {
        override fun getClient(): HttpCall.Factory {
            return OkHttps.get().client()
        }

        override fun getConverterFactory(): ConverterFactory.Factory {
            return GsonConverter.create(createJsonAdapter())
        }
    }


    /**
     * 获取单例Gson
     */
    fun createJsonAdapter(): Gson {
        return GsonFactory.getSingletonGson()
    }

    fun <T> createApi(host: String, service: Class<T>?): T {
        return createApi(host, service, loadAppDefaultHttpFactory())
    }

    fun <T> createApi(host: String, service: Class<T>?, factory: IHttpFactory?): T {
        // toHttpUrl throws IllegalArgumentException for a malformed host. addPathSegments splits
        // the device id on '/', so it may add several segments.
        val httpUrl = host.toHttpUrl().newBuilder()
            .addPathSegments(AppConfigCommon.getDeviceId())
            .build()
        // A null service or factory throws NullPointerException here.
        return HttpBuilder(httpUrl, service!!, factory!!).build()
    }
}
