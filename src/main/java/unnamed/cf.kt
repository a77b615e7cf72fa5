/*
 * Assembles a list of socket handlers from candidate providers, keeping only those whose
 * isSupported() is true, and sends each socket or socket-factory call to the first handler that
 * accepts it. When no handler accepts, f does nothing, and j and s return null. The companion's
 * a() builds an instance only when the cached flag h is true.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

@tc9
class cf : d17() {
    private val f: List<v39>

    init {
        val maybeProviders = listOfNotNull(
            ff.a.a(),
            ep1(qi.f.d()),
            ep1(ba1.a.a()),
            ep1(ac0.a.a()),
        )
        f = maybeProviders.filter { it.isSupported() }
    }

    override fun d(trustManager: X509TrustManager): yq0 =
        rg.d.a(trustManager) ?: super.d(trustManager)

    override fun f(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        f.firstOrNull { it.a(sslSocket) }
            ?.e(sslSocket, hostname, protocols)
    }

    override fun j(sslSocket: SSLSocket): String? =
        f.firstOrNull { it.a(sslSocket) }?.b(sslSocket)

    @SuppressLint("NewApi")
    override fun l(hostname: String): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    override fun s(sslSocketFactory: SSLSocketFactory): X509TrustManager? =
        f.firstOrNull { it.d(sslSocketFactory) }
            ?.c(sslSocketFactory)

    companion object {
        // Computed once per process, and true only when d17.a.h() is true and the API level is 29
        // or higher.
        private val h = d17.a.h() && Build.VERSION.SDK_INT >= 29

        fun a(): d17? = if (b()) cf() else null

        fun b(): Boolean = h
    }
}
