package unnamed

import android.content.Context

/** The application context the scale SDK works in. */
object ScaleContextProvider {
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
