/*
 * Measures, formats and clears the app's internal and external cache directories.
 * getTotalCacheSize sums file lengths recursively through getFileSize and turns the byte count
 * into text with formatSize, while clearCache walks the same two directories with
 * deleteRecursively. The external cache is touched only when the external storage state is
 * MEDIA_MOUNTED.
 */
package unnamed

import android.content.Context
import android.os.Environment
import com.dornenex.toolsutils.log.LogUtils
import java.io.File
import java.math.BigDecimal

object CacheManager{

    /**
     * 清除所有缓存 (app cache + external cache)
     */
    fun clearCache(context:Context) {
        //清除/data/data/包名/cache 下面缓存数据
        deleteRecursively(context.cacheDir)
        //清除/storage/emulated/0/android/data/包名/cache 下面缓存数据
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteRecursively(context.externalCacheDir)
        }
    }

    /**
     * 删除文件；目录只删除其中的文件，目录本身保留
     */
    fun deleteRecursively(file: File?):Boolean{
        // A null file returns false without deleting anything.
        if(file==null) return false
        if (!file.isDirectory) return file.delete()
        val items=file.list()
        // list() gives null for an unreadable directory, and then nothing inside it is deleted.
        if(items==null)return false
        for (child in items) {
            // Each child is handled recursively and its result is ignored, so subdirectories are
            // emptied but kept.
            deleteRecursively(File(file,child))
        }
        // Directories always yield false, whatever was deleted inside them.
        return false
    }

    /**
     * 获取指定目录下所有文件大小
     */
    fun getFileSize(file: File):Long{
        var size=0L
        try {
            // listFiles gives null for a plain file or an unreadable directory, which yields 0.
            val children=file.listFiles()?:return 0
            for (child in children) {
                if (child.isDirectory) {
                    size+=getFileSize(child)
                }else {
                    size+=child.length()
                }
            }
        } catch (e: Exception) {
            // An exception stops the walk, and the sum counted so far is returned.
            e.message?.let { LogUtils.logWithAppTag(it) }
        }
        return size
    }


    /**
     * 获取缓存单位换算
     */
    fun formatSize(size:Double):String{
        val kiloByte=size/1024
        // Each step divides by 1024, and anything under 1024 bytes is shown as "0K". For example,
        // 1536 bytes gives 1.5 KB and "1.50K", and 3145728 bytes gives 3 MB and "3.00M".
        if(kiloByte<1) return "0K"
        val megaByte=kiloByte/1024
        if (megaByte<1) {
            // BigDecimal is built from the string form and rounded half-up to two decimal places.
            return "${BigDecimal(kiloByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}K"
        }
        val gigaByte=megaByte/1024
        if (gigaByte<1) {
            return "${BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}M"
        }
        val teraBytes=gigaByte/1024
        if (teraBytes<1) {
            return "${BigDecimal(gigaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}GB"
        }
        return "${BigDecimal(teraBytes.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()}TB"
    }


    /**
     * 获取缓存大小
     */
    fun getTotalCacheSize(context: Context):String{
        //获取内部存储的缓存路径
        var cacheSize=getFileSize(context.cacheDir)

        //获取外部存储的缓存路径
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize+=getFileSize(context.externalCacheDir!!)
        }
        return formatSize(cacheSize.toDouble())
    }

}
