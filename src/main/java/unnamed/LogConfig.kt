package unnamed

import com.dornenex.toolsutils.AppConfigCommon

/**
 * Where and how the app log is written: the log types (sub-folders of Log/AppLog), the default
 * tag, the root folder (the app's external files folder, else its internal files folder) and the
 * time format of each line.
 */
object LogConfig {
    fun defaultType(): String = "AppLog"

    fun consoleType(): String = "Console"

    fun warningType(): String = "Warning"

    fun defaultTag(): String = "App"

    fun rootPath(): String {
        val context = AppConfigCommon.appContext ?: return ""
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }

    fun dateFormat(): String = "yyyy-MM-dd HH:mm:ss.SSS"
}
