package unnamed

/** The device the authentication handshake is run with; set before AuthHelper.prepareAuth. */
object AuthInfoHolder {
    val authDevice = AuthDevice()

    class AuthDevice {
        var deviceMac: String? = null
    }
}
