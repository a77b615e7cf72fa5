/*
 * Declares a step that takes a peer certificate chain and a hostname and returns a list of
 * certificates, and that may throw SSLPeerUnverifiedException. It also gives two factories: one
 * built from an X509TrustManager, and one that wraps the given CA certificates in
 * CertificateChainCleanerImpl.
 */
package unnamed

import java.security.cert.Certificate
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

abstract class CertificateCleaner {
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun cleanChain(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        fun fromTrustManager(trustManager: X509TrustManager): CertificateCleaner {
            return d17.a.g().d(trustManager)
        }

        fun fromCaCerts(vararg caCerts: X509Certificate): CertificateCleaner {
            return CertificateChainCleanerImpl(sz(*caCerts))
        }
    }
}
