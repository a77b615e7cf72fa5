package unnamed

/**
 * Whether the app offers Google sign-in, as set by the OEM configuration (`enableGoogleLogin`).
 * Without a configured value Google sign-in is offered.
 */
class GoogleLoginStore private constructor() {

    fun setEnabled(enabled: Boolean?) {
        if (enabled == null) AppPreferences.remove(KEY) else AppPreferences.putValue(KEY, enabled)
    }

    fun clear() {
        AppPreferences.remove(KEY)
    }

    fun isGoogleLoginEnabled(): Boolean = AppPreferences.getBoolean(KEY, true)

    companion object {
        private const val KEY = "enableGoogleLogin"

        val instance: GoogleLoginStore by lazy { GoogleLoginStore() }

        val isAvailable: Boolean get() = instance.isGoogleLoginEnabled()
    }
}
