/*
 * Offers two stateless checks: whether the device's active network reports validated internet
 * access, and whether a string parses as an http or https URL, optionally limited to given hosts
 * or their subdomains.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.URI

object NetworkChecker {

    val instance: NetworkChecker get() = this

    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(network) ?: return false

        // Both capabilities are required, because a network can report INTERNET before it has been
        // validated as actually reaching the internet.
        return capabilities.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET
        ) &&
                capabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )
    }

    /**
     * 是否是有效的http url
     * @param url 需要校验的url
     * @param allowHttp 是否允许是http，默认允许
     * @param allowHttps 是否允许是https，默认允许
     * @param hosts 是否需要符合限定的域名，不需要则不传
     */
    fun isValidHttpUrl(
        url: String?,
        allowHttp: Boolean = true,
        allowHttps: Boolean = true,
        hosts: List<String>? = null
    ): Boolean {
        if (url.isNullOrBlank()) {
            return false
        }

        return try {
            val uri = URI(url)
            val scheme = uri.scheme ?: return false
            val host = uri.host ?: return false
            if (!(allowHttp && scheme.equals("http", ignoreCase = true)) &&
                !(allowHttps && scheme.equals("https", ignoreCase = true))
            ) {
                return false
            }
            val port = uri.port
            if ((port != -1 && ((port < 0 || port > 65535)))) {
                return false
            }
            // With hosts ["example.com"], api.example.com passes through the suffix .example.com,
            // while badexample.com fails because the match must start at a dot.
            if (!hosts.isNullOrEmpty()) {
                if (hosts.isEmpty()) {
                    return false
                }
                // Host must equal one of the listed hosts or end with it at a label boundary.
                if (!hosts.any { host == it || host.endsWith(if (it.startsWith(".")) it else ".$it") }) {
                    return false
                }
            }
            true
        } catch (_: Exception) {
            false
        }
    }
}
