package unnamed

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol

/**
 * Only configureTlsExtensions, getSelectedProtocol, isSupported and matchesSocket must be
 * implemented.
 */
interface PlatformSocketAdapter {
    val isSupported: Boolean
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    /** Returns no trust manager unless an implementation provides one. */
    fun buildTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? {
        return null
    }

    /** Matches no socket factory unless an implementation says otherwise. */
    fun matchesSocketFactory(sslSocketFactory: SSLSocketFactory): Boolean {
        return false
    }

    fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    )

    /**
     * Can return null, so callers must handle no selected protocol.
     */
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
}
