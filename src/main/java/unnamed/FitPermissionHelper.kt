package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * The runtime permission Google Fit recording needs from Android 10 on (activity recognition);
 * earlier versions need none.
 */
class FitPermissionHelper {
    fun getPermissionState(context: Context): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
        } else {
            PackageManager.PERMISSION_GRANTED
        }

    fun isDenied(permissionState: Int): Boolean = permissionState == PackageManager.PERMISSION_DENIED
}
