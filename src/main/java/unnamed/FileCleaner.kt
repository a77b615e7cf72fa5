package unnamed

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** File helpers of the log writer and uploader: folders, the log file of a day, deletion. */
object FileCleaner {

    val instance: FileCleaner get() = this

    fun createDir(path: String): File {
        val dir = File(path)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** The log file of the given day in the folder, e.g. dir/2024-05-01.log. */
    fun getLogFile(dir: String, date: Date): File {
        val name = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + ".log"
        return File(createDir(dir), name)
    }

    /** Deletes a file, or a folder with everything in it. */
    fun deleteFile(file: File?): Boolean {
        if (file == null || !file.exists()) return false
        return file.deleteRecursively()
    }
}
