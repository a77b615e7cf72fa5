package unnamed

import android.content.Context
import com.dornenex.network.gson.GsonFactory
import com.google.gson.Gson

/**
 * Turns records into JSON with the app's shared Gson. [init] builds that Gson once at start-up
 * (the application runs it on a background thread), so the first measurement does not pay for it.
 */
class JsonSerializer private constructor() {

    private val gson: Gson by lazy { GsonFactory.getSingletonGson() }

    fun toJson(context: Context?, value: Any?): String = gson.toJson(value)

    companion object {
        val instance: JsonSerializer by lazy { JsonSerializer() }

        fun init(context: Context) {
            instance.gson
        }
    }
}
