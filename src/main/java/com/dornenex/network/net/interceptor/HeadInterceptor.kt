/*
 * Keeps a thread-safe header map that callers may change at any time. Each outgoing request gets a
 * copy of the map's headers, replacing any header of the same name the request already had.
 */
package com.dornenex.network.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * Adds the common headers (see NetworkCommonUtils.getHttpHeaders) to every request.
 */
class HeadInterceptor : Interceptor {
    private val headers = ConcurrentHashMap<String, String>()

    fun setHeader(key: String, value: String?) {
        // A null value removes the key, since a ConcurrentHashMap cannot hold null values.
        if (value == null) headers.remove(key) else headers[key] = value
    }

    fun setHeaders(headerMap: Map<String, String?>?) {
        headerMap?.forEach { (key, value) -> setHeader(key, value) }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headers) {
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }
}
