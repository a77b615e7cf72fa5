/*
 * Wraps each call to log the method and URL before sending, then the status code, elapsed
 * milliseconds and formatted body once the response arrives.
 */
package com.dornenex.network.net.interceptor

import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.log.LogUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request line and the status and body of its response.
 */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        LogUtils.logWithAppTag("--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        val ms = (System.nanoTime() - start) / 1_000_000
        // peekBody copies at most 1 MiB without consuming the response, so the caller can still
        // read the full body.
        val body = response.peekBody(1024L * 1024).string()
        LogUtils.logWithAppTag("<-- ${response.code} ${request.url} (${ms}ms)\n" + NetworkCommonUtils.getPrintLog(body))
        return response
    }
}
