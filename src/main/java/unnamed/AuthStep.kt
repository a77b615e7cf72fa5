package unnamed

/**
 * The frames of the authentication handshake on F2, as hex packets: the one that starts it and the
 * closing one sent when AuthManager reports its end. AuthHelper.prepareAuth builds them for the
 * device in AuthInfoHolder.
 */
object AuthStep {
    object StateKind {
        var AUTH_START: List<String> = emptyList()
        var AUTH_END: List<String> = emptyList()
    }
}
