/*
 * Opens another installed app through its launch intent, or opens its Play Store web page when the
 * package is not found. getPackageInfoCompat picks the PackageInfoFlags overload on Android 13
 * (TIRAMISU) and later, and the deprecated int overload before that. Both launch paths add
 * FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start them.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

object PackageLauncher {
    fun getPackageInfoCompat(
        pm: PackageManager,
        packageName: String,
        flags: Int = 0
    ): PackageInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(packageName, flags)
        }
    }
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            // Only NameNotFoundException is treated as "not installed". Any other exception from
            // the lookup propagates to the caller.
            getPackageInfoCompat(packageManager, packageName)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }
    /**
     * 启动或跳转到Play Store下载应用。
     */
    fun launchApp(packageManager: PackageManager, packageName: String, context: Context) {
        // Only the Play Store path catches ActivityNotFoundException. An exception while starting
        // the app's launch intent propagates.
        if (isPackageInstalled(packageName, packageManager)) {
            startLaunchIntent(packageManager, packageName, context)
        } else {
            try {
                openPlayStore(packageName, context)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    private fun startLaunchIntent(
        packageManager: PackageManager,
        packageName: String,
        context: android.content.Context
    ) {
        // A package without a launch intent returns null here, and then nothing is started and
        // nothing is reported.
        packageManager.getLaunchIntentForPackage(packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }?.also {
            context.startActivity(it)
        }
    }

    private fun openPlayStore(
        packageName: String,
        context: android.content.Context
    ) {
        // ACTION_VIEW on an https URL can be handled by any app that opens such links. If none
        // exists, startActivity throws ActivityNotFoundException, which launchApp catches.
        val webPlayStoreIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        ).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(webPlayStoreIntent)
    }
}
