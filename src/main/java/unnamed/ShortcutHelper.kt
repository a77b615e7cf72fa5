/*
 * Builds app shortcuts that open an activity class with device details, and turns a network-type
 * code into translated text. createDeviceShortcut first asks ActivityTracker for the target class
 * and only then calls createShortcut. createShortcut fills a ShortcutInfoCompat builder and an
 * ACTION_VIEW intent carrying name, id, shortcut flag and address extras. It then passes the built
 * shortcut to ShortcutPublisher along with the caller's callback.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import androidx.core.content.pm.ShortcutInfoCompat

import com.dornenex.mvpbase.ui.AppActivity

object ShortcutHelper {

    fun getNetworkStatus(context: Context): String {
        // Any code other than -1, 0 and 1 gives the same translated text as 2.
        return when (NetworkTypeReader.readNetworkType(context)) {
            -1 -> {
                AppPreferences.instance.translate("YI_JIN_ZHI")
            }

            0 -> AppPreferences.instance.translate("YI_TONG_YI")
            1 -> AppPreferences.instance.translate("XUN_WEN")
            2 -> AppPreferences.instance.translate("WEI_ZHI")
            else -> {
                AppPreferences.instance.translate("WEI_ZHI")
            }
        }


    }

    fun createShortcut(
        item: ShortcutInfo,
        context: Context,
        clazz: Class<*>,
        address: String,
        bitmap: Bitmap,
        shortcutAction: ShortcutAction
    ) {
        val shortcutBuilder = ShortcutInfoCompat.Builder(context, item.uid)
        shortcutBuilder.setShortLabel(item.label)
        shortcutBuilder.setAlwaysBadged()
        shortcutBuilder.setIconFromBitmap(
            bitmap = bitmap,
            context = context
        )
        val shortcutIntent = Intent(context, clazz)
        // The extras use AppActivity's ShortcutIntentKey keys, so whatever reads them must use the
        // same keys.
        shortcutIntent.putExtra(
            AppActivity.Companion.ShortcutIntentKey.ShortcutName.key,
            item.label
        )
        shortcutIntent.putExtra(
            AppActivity.Companion.ShortcutIntentKey.ShortcutId.key,
            item.uid
        )
        shortcutIntent.putExtra(
            AppActivity.Companion.ShortcutIntentKey.IsShortcut.key,
            true
        )
        shortcutIntent.putExtra(
            AppActivity.Companion.ShortcutIntentKey.Address.key,
            address
        )
        shortcutBuilder.setIntentWithAction(
            shortcutIntent,
            Intent.ACTION_VIEW
        )
        val shortcutInfo = shortcutBuilder.build()
        ShortcutPublisher.instance.publish(
            context,
            shortcutInfo,
            cb = shortcutAction
        )
    }

    @SuppressLint("SuspiciousIndentation")
    fun createDeviceShortcut(
        deviceName: String,
        deviceAddress: String,
        bitmap: Bitmap,
        context: Context,
        action: ShortcutAction
    ) {
        val cls = ActivityTracker.instance.loadClass()
        // When no class is found, nothing is built and the action callback is never passed to the
        // publisher.
        if (cls != null) {
            // The device name serves as both id and label, so two devices with the same name get
            // the same shortcut id. createShortcut takes its icon from bitmap, not drawableRes.
            val shortcutItem = ShortcutInfo(
                uid = deviceName,
                label = deviceName,
                drawableRes = 0
            )
            createShortcut(
                item = shortcutItem,
                context = context,
                clazz = cls,
                address = deviceAddress,
                bitmap = bitmap,
                shortcutAction = action
            )
        }
    }

    /**
     * uid supplies the shortcut id and the id extra; label supplies the short label and the name
     * extra.
     */
    data class ShortcutInfo(
        var uid: String,
        var label: CharSequence,
        var drawableRes: Int
    )
}
