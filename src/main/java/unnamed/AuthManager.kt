package unnamed

import com.dornenex.ppbase.util.Logger

/**
 * Runs the authentication handshake of a scale that needs it (PPDeviceModel.needAuth): the delegate
 * registers its PermissionCallback, AuthHelper.prepareAuth prepares the frames, and the scale's
 * handshake frames (first byte C1, C3 or C5) arrive in handleAuthData. The handshake's frame
 * layout and key derivation are not part of this code, so no frame can be verified here: every
 * handshake ends refused (onAuthResult(false)), and the delegate disconnects. Nothing is granted
 * without a verified handshake.
 */
class AuthManager private constructor() {

    private var permissionCallback: PermissionCallback? = null

    fun setPermissionCallback(callback: PermissionCallback?) {
        permissionCallback = callback
    }

    /** A handshake frame of the scale. */
    fun handleAuthData(value: ByteArray) {
        Logger.e("AuthManager handshake frame ${"%02X".format(value.firstOrNull() ?: 0)} from ${AuthInfoHolder.authDevice.deviceMac} cannot be verified")
        refuse()
    }

    /** Ends the handshake unverified. */
    fun refuse() {
        permissionCallback?.onAuthStateChanged(false)
        permissionCallback?.onAuthResult(false)
    }

    companion object {
        private val sharedInstance: AuthManager by lazy { AuthManager() }

        fun getInstance(): AuthManager = sharedInstance
    }
}
