package unnamed

import android.content.Context

/** Brings up the BLE client of the SDK once the context is known. */
class ServiceInitializer private constructor() {

    companion object {
        private val sInstance = ServiceInitializer()

        @JvmStatic
        fun getInstance(): ServiceInitializer = sInstance
    }

    var initialized: Boolean = false
        private set

    fun init(context: Context) {
        ScaleContextProvider.init(context)
        ScaleSdk.bleClient()
        initialized = true
    }
}
