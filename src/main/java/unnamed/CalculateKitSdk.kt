/*
 * Logs initSdk under a fixed tag, then initializes BodyFatReport with the given context.
 */
package unnamed

import android.content.Context
import com.dornenex.ppbase.util.Logger

object CalculateKitSdk {
    val tag: String
        get() = TAG

    private val TAG: String = "PPCalculateKit"

    fun initSdk(context: Context) {
        Logger.d("$TAG initSdk")
        BodyFatReport.initialize(context)
    }
}
