// Stand-in for DFUFileManager of the nRF DFU app's profile module, which no registry here serves.
package no.nordicsemi.android.dfu.profile.main.data

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/** A firmware package chosen for the update. */
data class ZipFile(val uri: Uri, val name: String, val size: Long)

/** Checks that a chosen file is a readable, non-empty ZIP package. */
class DFUFileManager(private val context: Context) {

    fun createFile(uri: Uri): ZipFile? {
        var name = uri.lastPathSegment ?: ""
        var size = -1L
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (nameIndex >= 0) cursor.getString(nameIndex)?.let { name = it }
                if (sizeIndex >= 0) size = cursor.getLong(sizeIndex)
            }
        }
        if (size < 0) {
            size = context.contentResolver.openInputStream(uri)?.use { it.available().toLong() } ?: return null
        }
        if (size <= 0 || !name.endsWith(".zip", ignoreCase = true)) return null
        return ZipFile(uri, name, size)
    }
}
