/*
 * Keeps a set of preview images in a directory under filesDir, plus a JSON map from key to file
 * name that is stored in AppPreferences and cached in memory. saveImages replaces the whole set:
 * it writes every image to a temp cache directory, wipes and recreates the preview directory,
 * moves the files in, then stores the new map. Lookups read the cached map and return a file only
 * if it exists and is non-empty; clear deletes both the directory and the stored map.
 */
package unnamed

import android.content.Context
import com.dornenex.toolsutils.log.LogUtils
import java.io.File
import java.security.MessageDigest
import org.json.JSONObject

object OemPreviewStore {
    private const val STORE_TAG = "OemPreviewStore"
    private const val PREVIEW_DIR = "oem_preview"
    private const val TEMP_DIR = "oem_preview_tmp"
    private const val PREVIEW_IMAGES_KEY = "oemPreviewImages"

    @Volatile
    private var cachedJson: JSONObject? = null

    @Synchronized
    private fun getImageJson(): JSONObject {
        // The first call loads from preferences and caches the result, an empty object when
        // nothing is stored.
        cachedJson?.let { return it }
        return try {
            val jsonStr = AppPreferences.getString(PREVIEW_IMAGES_KEY)
            if (jsonStr.isEmpty()) JSONObject().also { cachedJson = it }
            else JSONObject(jsonStr).also { cachedJson = it }
        } catch (e: Exception) {
            // A parse failure returns an empty map without caching it, so the next call parses
            // again.
            JSONObject()
        }
    }

    private fun getPreviewDir(context: Context): File = File(context.filesDir, PREVIEW_DIR)

    fun hasImage(context: Context, key: String): Boolean = getImageFile(context, key) != null

    fun getImageFile(context: Context, key: String): File? {
        val fileName = getImageJson().optString(key).takeIf { it.isNotEmpty() } ?: return null
        val file = File(getPreviewDir(context), fileName)
        // A mapped name whose file is missing or zero-length counts as absent.
        return if (file.exists() && file.length() > 0) file else null
    }

    @Synchronized
    fun saveImages(context: Context, images: Map<String, ByteArray>) {
        val appContext = context.applicationContext
        val previewDir = getPreviewDir(appContext)
        val tempDir = File(appContext.cacheDir, TEMP_DIR)

        try {
            // Removes leftovers from an earlier save that did not finish before writing new files.
            tempDir.deleteRecursively()
            if (!tempDir.mkdirs() && !tempDir.exists()) {
                LogUtils.I("OemPreviewStore saveImages: create temp dir failed")
                return
            }

            val newFileNameMap = LinkedHashMap<String, String>()
            for ((key, bytes) in images) {
                val hex = md5Prefix(bytes)
                // The digest prefix makes the name change with the content, e.g. key "logo" gives
                // "logo_" plus 12 hex characters plus ".img".
                val safeFileName = "${key}_${hex}.img"
                File(tempDir, safeFileName).writeBytes(bytes)
                newFileNameMap[key] = safeFileName
            }

            // Old images are deleted only after every new one is in the temp directory, so a
            // failed write leaves the previous set and map in place.
            previewDir.deleteRecursively()
            if (!previewDir.mkdirs() && !previewDir.exists()) {
                LogUtils.I("OemPreviewStore saveImages: create preview dir failed")
                return
            }

            for (safeFileName in newFileNameMap.values) {
                val tmpFile = File(tempDir, safeFileName)
                val target = File(previewDir, safeFileName)
                if (!tmpFile.renameTo(target)) {
                    // Falls back to copying when rename fails, as it can across filesystems.
                    tmpFile.copyTo(target, overwrite = true)
                }
            }

            val json = JSONObject()
            for ((key, fileName) in newFileNameMap) {
                json.put(key, fileName)
            }
            AppPreferences.putValue(PREVIEW_IMAGES_KEY, json.toString())
            // Updating the cache together with preferences keeps later lookups from seeing the old
            // map.
            cachedJson = json

            LogUtils.I("OemPreviewStore saveImages success, keys=${newFileNameMap.keys}")
        } catch (e: Exception) {
            LogUtils.I("OemPreviewStore saveImages error: ${e.message}")
        } finally {
            tempDir.deleteRecursively()
        }
    }

    @Synchronized
    fun clear(context: Context) {
        val appContext = context.applicationContext
        getPreviewDir(appContext).deleteRecursively()
        AppPreferences.remove(PREVIEW_IMAGES_KEY)
        cachedJson = JSONObject()
    }

    private fun md5Prefix(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("MD5").digest(bytes)
        // Six digest bytes at two hex digits each give a 12-character string.
        return digest.take(6).joinToString("") { "%02x".format(it) }
    }
}
