/*
 * Turns Health Connect checks into a status value or a boolean callback, so no exception reaches
 * the caller. checkAvailability maps the client's SDK status to HealthConnectAvailability on the
 * calling thread, and any exception becomes NOT_SUPPORTED. checkPermissions returns false at once
 * below API 28. Otherwise it creates a HealthConnectRecordWriter and checks write permissions in a
 * coroutine on the IO dispatcher, logging each failure and reporting false.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.RemoteException
import androidx.health.connect.client.HealthConnectClient
import com.dornenex.thirdsdk.healthconnect.HealthConnectAvailability
import com.dornenex.toolsutils.log.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HealthConnectUtil {

    /**
     * Build.VERSION_CODES.P is API 28, so checks against this constant pass on API 28 and above.
     */
    const val MIN_SDK_VERSION = Build.VERSION_CODES.P

    fun isAtLeastApi27(): Boolean {
        return Build.VERSION.SDK_INT >= MIN_SDK_VERSION
    }

    /**
     * 检查Health Connect可用性
     */
    fun checkAvailability(context: Context): HealthConnectAvailability {
        return try {
            val sdkStatus = HealthConnectClient.getSdkStatus(context)
            // Every status other than SDK_AVAILABLE is reported as NOT_INSTALLED on API 28+, and
            // as NOT_SUPPORTED below that.
            when (sdkStatus) {
                HealthConnectClient.SDK_AVAILABLE -> HealthConnectAvailability.INSTALLED
                else -> {
                    if (isAtLeastApi27()) {
                        HealthConnectAvailability.NOT_INSTALLED
                    } else {
                        HealthConnectAvailability.NOT_SUPPORTED
                    }
                }
            }
        } catch (e: Exception) {
            // Only the exception message is logged, not the stack trace.
            LogUtils.instance.logInfoTagged("HealthConnectUtil", "Check availability failed: ${e.message}")
            HealthConnectAvailability.NOT_SUPPORTED
        }
    }


    /**
     * 检查Health Connect权限
     */
    fun checkPermissions(context: Context, onResult: (Boolean) -> Unit) {
        // The literal 28 matches MIN_SDK_VERSION. Here onResult runs synchronously on the caller's
        // thread.
        if (Build.VERSION.SDK_INT < 28) {
            onResult(false)
            return
        }

        try {
            // Creating the writer inside the outer try means a failure here reports false
            // synchronously instead of escaping.
            val healthConnectManager = HealthConnectRecordWriter(context)

            // The GlobalScope coroutine is not tied to any lifecycle, and onResult runs on an IO
            // thread, so a caller that updates UI must switch threads itself.
            GlobalScope.launch(Dispatchers.IO) {
                 val hasPermissions = try {
                    healthConnectManager.hasWritePermissions()
                 } catch (e: IllegalStateException) {
                     LogUtils.instance.logInfoTagged("HealthConnectUtil", "Service not available: ${e.message}")
                     false
                 } catch (e: RemoteException) {
                     LogUtils.instance.logInfoTagged("HealthConnectUtil", "Health Connect service binding failed: ${e.message}")
                     false
                 } catch (e: Exception) {
                     LogUtils.instance.logInfoTagged("HealthConnectUtil", "Health Connect check permissions failed: ${e.message}")
                     false
                 }
                 onResult(hasPermissions)
            }
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("HealthConnectUtil", "Health Connect initialization failed: ${e.message}")
            onResult(false)
        }
    }
}
