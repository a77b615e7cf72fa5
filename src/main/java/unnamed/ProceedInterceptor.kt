/*
 * Casts the chain to RequestChain (throwing ClassCastException otherwise), proceeds with a new
 * call from its client, then builds the Response using the chain's connection.
 */
package unnamed

import java.io.IOException

/**
 * 执行请求
 */
internal object ProceedInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestChain = chain as RequestChain
        return requestChain
            .proceed(call = requestChain.client().newCall(requestChain))
            .response(requestChain.connection())
    }
}
