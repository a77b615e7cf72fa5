package unnamed

import java.io.File

/**
 * Listener of the log list rows: a long-pressed row hands its file to uploadFile, and an upload
 * reports its state through setUploading.
 */
interface UploadAppListener {
    fun uploadFile(file: File)

    fun setUploading(uploading: Boolean)
}
