package unnamed

/**
 * The scale-authentication handshake of a delegate (AuthManager, frames C1/C3/C5 on F2): the state
 * changes, the result (true = authenticated, the delegate then asks for the MTU; false = it
 * disconnects) and the end of the exchange, after which the delegate sends its closing frame.
 */
interface PermissionCallback {
    fun onAuthStateChanged(value: Boolean)

    fun onAuthResult(success: Boolean)

    fun onAuthEnd()
}
