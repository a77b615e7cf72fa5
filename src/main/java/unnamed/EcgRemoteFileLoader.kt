package unnamed

import android.content.Context
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.ppbase.util.Logger
import java.io.FileOutputStream
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a record's ECG file from its remote URL into the EcgFileStore directory, so that
 * EcgFileStore.loadFromFile can read it. Runs on the calling thread (callers are on IO).
 */
object EcgRemoteFileLoader {

    /**
     * The file is stored as "<infoId>.ecg" when the URL names a binary file, else as
     * "<infoId>.txt". Returns the stored file name, or null when the download fails.
     */
    fun downloadEcgFile(context: Context, infoId: String, remoteUrl: String): String? {
        val extension = if (remoteUrl.substringBefore('?').endsWith(EcgFileStore.BINARY_EXTENSION)) {
            EcgFileStore.BINARY_EXTENSION
        } else {
            EcgFileStore.TEXT_EXTENSION
        }
        val fileName = infoId + extension
        val file = EcgFileStore.getEcgFile(context, fileName) ?: return null
        return try {
            val builder = Request.Builder().url(remoteUrl)
            NetworkCommonUtils.getHttpHeaders().forEach { (key, value) -> builder.addHeader(key, value) }
            OkHttpClient().newCall(builder.build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    Logger.e("EcgRemoteFileLoader download fail code:${response.code}")
                    return null
                }
                file.parentFile?.mkdirs()
                body.byteStream().use { input -> FileOutputStream(file).use { input.copyTo(it) } }
            }
            fileName
        } catch (e: Exception) {
            Logger.e("EcgRemoteFileLoader download fail: ${e.message}")
            file.delete()
            null
        }
    }
}
