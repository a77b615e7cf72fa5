package unnamed

/**
 * Build switches of the app (what a generated BuildConfig would hold): this is a release build, so
 * debug toasts and the debug log tree are off.
 */
object BuildFlags {
    const val isDebug: Boolean = false
    const val isLogEnabled: Boolean = false
}
