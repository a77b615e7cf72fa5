package unnamed

import java.net.Proxy
import okhttp3.HttpUrl
import okhttp3.Request as HttpRequest

/**
 * Builds the request status line, like "GET / HTTP/1.1".
 */
object RequestLines {
    fun requestLine(request: HttpRequest, proxyType: Proxy.Type): String {
        return buildString {
            append(request.method)
            append(' ')
            // Plain HTTP through an HTTP proxy needs the full URL. HTTPS is tunneled, so it sends
            // only the path.
            if (isHttpProxyRequest(request, proxyType)) {
                append(request.url)
            } else {
                append(getRequestPath(request.url))
            }
            append(" HTTP/1.1")
        }
    }

    private fun isHttpProxyRequest(request: HttpRequest, type: Proxy.Type): Boolean {
        return !request.isHttps && type == Proxy.Type.HTTP
    }

    /**
     * Returns the path to request, like the '/' in 'GET / HTTP/1.1'. Includes the query
     * component if it exists.
     */
    fun getRequestPath(url: HttpUrl): String {
        val path = url.encodedPath
        val query = url.encodedQuery
        // For example, path "/a" with query "b=1" gives "/a?b=1".
        return if (query != null) "$path?$query" else path
    }
}
