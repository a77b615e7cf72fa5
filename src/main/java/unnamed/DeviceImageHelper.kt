/*
 * Downloads a device icon, turns it into a home-screen shortcut and resolves icon URLs from a
 * shared in-memory list of device images. downloadIconAndCreateShortcut checks the network and
 * saves the icon to the app's files directory. Its completion callback hands control to
 * onIconDownloaded, which decodes the file (falling back to a bundled default drawable), asks
 * ShortcutHelper for the shortcut and deletes the file. findDictValue reads deviceImages, which is
 * filled only through the mutable list that getDeviceImages returns.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.res.ResourcesCompat
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.model.DeviceImageVo
import java.io.File
import kotlin.jvm.internal.Ref

object DeviceImageHelper {
    /**
     * Only getDeviceImages exposes this list, and it returns the list itself, so whatever callers
     * add there is what findDictValue searches.
     */
    private val deviceImages = ArrayList<DeviceImageVo>()



    /**
     * Acts only when the downloaded file exists. The decoded or fallback bitmap is written into
     * the shared holder before the shortcut is requested.
     */
    fun onIconDownloaded(
        destinationFile: File,
        bitmap: Ref.ObjectRef<Bitmap?>,
        context: Context,
        deviceName: String,
        mac: String,
        ShortcutCallback: ShortcutCallback,
        success: Boolean
    ) {
        if (BitmapUtils.fileExists(destinationFile)) {
            bitmap.element = BitmapUtils.fileToBitmap(destinationFile)
            // Fall back to the default shortcut icon when the file can't be decoded
            bitmap.element = bitmap.element
                ?: BitmapUtils.drawableToBitmap(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.icon_default_shortcut,
                        context.applicationContext.theme
                    )
                )

            // If both decoding and the fallback yield null, no shortcut is created, but the file
            // below is still deleted.
            bitmap.element?.let {
                ShortcutHelper.createDeviceShortcut(deviceName,mac,it, context,ShortcutCallback)
            }
            FileCleaner.instance.deleteFile(destinationFile)
        }
    }
    fun downloadIconAndCreateShortcut(
        deviceName: String,
        address: String,
        iconUrl: String?,
        context: Context,
        action: ShortcutCallback
    ) {
        var bitmap = Ref.ObjectRef<Bitmap?>()
        if (iconUrl.isNullOrEmpty()) {
        } else {
            // The file is named after the device, so "Lamp" becomes filesDir/Lamp.png, and devices
            // with the same name share one path.
            val lastPathSegment = deviceName+".png"
            val destinationFile = File(context.filesDir, lastPathSegment)

            // Without internet, a translated toast is shown and no download or shortcut happens.
            if (!NetworkChecker.instance.isInternetAvailable(context)) {
                ToastUtils.show(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
                return
            }

            iconUrl?.let {
                FileDownloader.downloadFile(
                    iconUrl,
                    "",
                    destinationFile,
                    null
                ) { success ->
                    onIconDownloaded(destinationFile, bitmap, context, deviceName,address, action, success)
                }
            }

        }
    }
    /**
     * Returns the value of the first entry whose label equals the name, else the first "default"
     * entry, else null. With labels [A, default, A], "A" gives the first A's value and "B" gives
     * the default's.
     */
    fun findDictValue(deviceName: String): String? {
        if (deviceImages.isEmpty()) {
            return null
        }
        //先尝试找到dictLabel==deviceName，使用其对应的图标链接
        val matchingDevices = ArrayList<DeviceImageVo>()
        for (device in deviceImages) {
            if (deviceName == device.dictLabel) {
                matchingDevices.add(device)
            }
        }
        if (matchingDevices.isNotEmpty()) {
            return matchingDevices[0].dictValue
        }

        //找到dictLabel==default的 默认图标链接
        val defaultDevices = ArrayList<DeviceImageVo>()
        for (device in deviceImages) {
            if (device.dictLabel == "default") {
                defaultDevices.add(device)
            }
        }
        if (defaultDevices.isNotEmpty()) {
            return defaultDevices[0].dictValue
        }
        return null
    }
    fun getDeviceImages(): MutableList<DeviceImageVo> {
        return deviceImages
    }



}
