/*
 * Answers whether the app may and can use Bluetooth: runtime permission grants, whether the radio
 * and location services are on, and whether to send the user to settings after a permanent denial.
 * Whether the Bluetooth scan and connect permissions or fine location apply comes from the
 * PermissionStateProvider, which also stores whether each request was already made. The mark
 * methods must be called when a request is shown, so the rationale checks can tell a first request
 * from a permanent denial. Every has-permission check returns true when its permission does not
 * apply.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

class PermissionChecker(
    val context: Context,
    val dataProvider: PermissionStateProvider
) {
    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity; throws
     * IllegalStateException when the chain ends without one, as with an application context.
     */
    fun findActivity(context: Context): Activity {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        throw IllegalStateException("no activity")
    }

    /**
     * Uses the passed context only to find an Activity; the permission check itself uses the
     * constructor's context.
     */
    fun shouldShowScanRationale(context: Context): Boolean {
        // True when the permission was requested before, is still denied and the system no longer offers a rationale
        return dataProvider.needsBluetoothPermissions() &&
                !hasScanPermission() &&
                dataProvider.wasBluetoothPermissionRequested() &&
                !findActivity(context).shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN)
    }

    fun hasScanPermission(): Boolean {
        if (!dataProvider.needsBluetoothPermissions()) return true

        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun markBluetoothPermissionRequested() {
        dataProvider.setBluetoothPermissionRequested(true)
    }

    fun hasConnectPermission(): Boolean {
        if (!dataProvider.needsBluetoothPermissions()) return true

        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isBluetoothEnabled(): Boolean {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter.isEnabled
    }

    fun hasBluetoothPermissions(): Boolean {
        // When the provider says Bluetooth permissions are not needed, both checks return true, so
        // this returns true as well.
        return hasScanPermission() && hasConnectPermission()
    }

    /**
     * Fine location is required only when it is applicable and Bluetooth permissions are not
     * needed, so this is never true while the Bluetooth permissions apply.
     */
    fun needsLocationPermission(): Boolean {
        return dataProvider.isLocationPermissionApplicable() &&
                !dataProvider.needsBluetoothPermissions()
    }

    fun hasLocationPermission(): Boolean {
        if (!needsLocationPermission()) return true

        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasBleFeature(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    fun isLocationEnabled(): Boolean {
        // Reports location services as on when location does not apply, so callers can require
        // this without checking applicability first.
        if (!dataProvider.isLocationPermissionApplicable()) return true

        val manager = context.getSystemService(LocationManager::class.java)
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    fun markLocationPermissionRequested() {
        dataProvider.setLocationPermissionRequested(true)
    }

    /**
     * Because hasLocationPermission returns true whenever needsLocationPermission is false, this
     * returns false whenever Bluetooth permissions are needed.
     */
    fun shouldShowLocationRationale(context: Context): Boolean {
        // True when the permission was requested before, is still denied and the system no longer offers a rationale
        return dataProvider.isLocationPermissionApplicable() &&
                !hasLocationPermission() &&
                dataProvider.wasLocationPermissionRequested() &&
                !findActivity(context).shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
