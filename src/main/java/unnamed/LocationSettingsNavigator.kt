package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Opens the system screen where the user switches location services on. */
object LocationSettingsNavigator {
    @JvmStatic
    fun openLocationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
