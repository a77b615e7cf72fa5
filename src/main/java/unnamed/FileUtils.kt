package unnamed

import com.dornenex.toolsutils.log.LogUtils
import java.io.File

/** Firmware-file helpers of the upgrade screen. */
object FileUtils {

    /**
     * Unpacks the downloaded firmware zip into the DFU folder and returns that folder's path, the
     * path the family's DFU start takes. Null when either path is missing, the zip is not there or
     * it cannot be unpacked (the screen then shows the upgrade as failed).
     */
    fun resolveDfuPath(zipPath: String?, dfuFolder: String?): String? {
        if (zipPath.isNullOrEmpty() || dfuFolder.isNullOrEmpty() || !File(zipPath).isFile) return null
        return try {
            ZipUtils.unzip(zipPath, dfuFolder)
            dfuFolder
        } catch (e: Exception) {
            LogUtils.logInfoTagged("DFU", "unzip fail zipPath=$zipPath: ${e.message}")
            null
        }
    }

    /** Clears the path for a new download: an older file under the same name is deleted first. */
    fun prepareFile(file: File) {
        if (file.exists()) file.delete()
    }
}
