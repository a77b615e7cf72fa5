package unnamed

import com.dornenex.ppbase.util.Logger

/**
 * Prepares the handshake for the device in AuthInfoHolder. The start and closing frames
 * (AuthStep.StateKind) would be derived from the device here; that derivation is not part of this
 * code, so they stay empty and the handshake is refused at once.
 */
object AuthHelper {
    fun prepareAuth() {
        Logger.e("AuthHelper no handshake frames for ${AuthInfoHolder.authDevice.deviceMac}")
        AuthStep.StateKind.AUTH_START = emptyList()
        AuthStep.StateKind.AUTH_END = emptyList()
        AuthManager.getInstance().refuse()
    }
}
