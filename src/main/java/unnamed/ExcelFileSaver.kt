/*
 * Copies an input stream into a file and returns the file's absolute path, or null on failure. One
 * method writes under an Excel folder in the app's internal files directory; the other writes to a
 * public external storage directory, and only if external storage is mounted. Both copy with the
 * same 1024-byte buffer loop and close the input stream once the copy ends.
 */
package unnamed

import android.content.Context
import android.os.Environment
import com.dornenex.toolsutils.log.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object ExcelFileSaver {
    const val TAG = "ExcelUtils"

    /**
     * Only the MEDIA_MOUNTED state passes; a read-only mount counts as unavailable.
     */
    fun isExternalStorageMounted() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * 存储excel文件
     * @param context 上下文
     * @param fileName excel文件名--相对路径
     * @param inputStream 文件流
     * @return excel文件存储路径
     */
    fun saveExcelFile(context: Context, fileName: String, inputStream: InputStream): String? {
        /**
         * 1.获取内部存储的路径
         * context.getFilesDir()    data/data/包名/files/
         * context.getCacheDir()    data/data/包名/cache/
         */
        var path: String? = null

        //文件夹名称和路径相对应
        val file = File(context.filesDir, "/Excel/${fileName}")
        //父目录不存在时创建
        file.parentFile?.let {
            if (!it.exists()) {
                // The mkdirs result is ignored. If the folder can't be created, opening the output
                // stream throws an IOException, which is caught below.
                it.mkdirs()
            }
        }
        try {
            inputStream.use { FileOutputStream(file).use { fileOutputStream ->
            val bytes = ByteArray(1024)
            var len = inputStream.read(bytes)
            // read returns -1 at end of stream, which ends the loop.
            while (len > 0) {
                fileOutputStream.write(bytes, 0, len)
                len = inputStream.read(bytes)
            }
            fileOutputStream.flush()
            fileOutputStream.close()
            inputStream.close()
            // The path is set only after a full copy, so a failed write returns null even if a
            // partial file was left on disk.
            path = file.absolutePath
            } }
        } catch (e: IOException) {
            LogUtils.instance.logInfoTagged(TAG, "保存 Excel 文件失败：${e.message}")
        }
        return path
    }


    /**
     * 存储Excel文件
     * @param context 上下文
     * @param fileDir excel文件夹名称
     * @param fileName excel文件名
     * @param inputStream 文件流
     * @return excel文件存储路径
     */
    fun saveExcelToExternalStorage(context: Context, fileDir: String, fileName: String, inputStream: InputStream): String? {
        var path: String? = null
        // When storage is not mounted, the input stream is neither read nor closed here.
        if (isExternalStorageMounted()) {
            try {
                //获取外部目录
                val dir = Environment.getExternalStoragePublicDirectory(fileDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dir, fileName)
                inputStream.use { FileOutputStream(file).use { fileOutputStream ->
                val bytes = ByteArray(1024)
                var len = inputStream.read(bytes)
                while (len > 0) {
                    fileOutputStream.write(bytes, 0, len)
                    len = inputStream.read(bytes)
                }
                fileOutputStream.flush()
                fileOutputStream.close()
                inputStream.close()
                // As above, the path is returned only when the copy finishes without an
                // IOException.
                path = file.absolutePath
                } }
            } catch (e: IOException) {
                LogUtils.instance.logInfoTagged(TAG, "保存 Excel 文件失败：${e.message}")
            }
        } else {
            LogUtils.instance.logInfoTagged(TAG, "外部存储器不可用")
        }
        return path
    }
}
