/*
 * Adapts Conscrypt-backed TLS sockets to the platform socket contract: before the handshake it
 * turns on session tickets and sets the ALPN protocol names, and afterward it reads back the
 * negotiated protocol. Each socket operation first checks the socket with Conscrypt.isConscrypt,
 * so any other socket is left untouched and yields a null protocol. The companion factory hands
 * out a fresh adapter for each socket that passes both the support check and the socket check.
 */
package unnamed

import javax.net.ssl.SSLSocket

import okhttp3.Protocol

import org.conscrypt.Conscrypt

/** Socket adapter for sockets provided by the Conscrypt library. */
class ConscryptSocketAdapter : PlatformSocketAdapter {
    override val isSupported: Boolean
        get() = ConscryptSupport.isSupported()

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            val protocolNames = Platform.protocolNames(protocols)
            // Platform.protocolNames turns the Protocol list into name strings, which Conscrypt
            // takes as an array.
            Conscrypt.setApplicationProtocols(sslSocket, protocolNames.toTypedArray<String>())
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return if (matchesSocket(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null
    }

    companion object {
        private val FACTORY: SocketAdapter.Factory = object : SocketAdapter.Factory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                // The && short-circuits, so Conscrypt.isConscrypt is reached only when
                // ConscryptSupport reports support.
                return ConscryptSupport.isSupported() && Conscrypt.isConscrypt(sslSocket)
            }

            override fun create(sslSocket: SSLSocket): PlatformSocketAdapter {
                return ConscryptSocketAdapter()
            }
        }

        fun getFactory(): SocketAdapter.Factory {
            return FACTORY
        }
    }
}
