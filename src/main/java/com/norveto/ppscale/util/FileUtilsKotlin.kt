package com.norveto.ppscale.util

import com.dornenex.ppbase.util.Logger
import java.io.File

/** Writes a device log read out of a scale into a file of the log directory. */
object FileUtilsKotlin {

    /**
     * Writes [content] to "<dir>/<deviceName>_<deviceMac>_<millis>.txt" (MAC colons dropped) and
     * hands the file's path to [callback], or null when the file could not be written.
     */
    @JvmStatic
    fun createFileAndWrite(dir: String?, deviceName: String, deviceMac: String, content: String, callback: FileUtilCallBack?) {
        val path = try {
            val folder = File(if (dir.isNullOrEmpty()) "." else dir)
            folder.mkdirs()
            val file = File(folder, "${deviceName}_${deviceMac.replace(":", "")}_${System.currentTimeMillis()}.txt")
            file.writeText(content)
            file.absolutePath
        } catch (e: Exception) {
            Logger.e("FileUtilsKotlin createFileAndWrite failed: ${e.message}")
            null
        }
        callback?.callBack(path)
    }
}
