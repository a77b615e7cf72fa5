package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri

import com.dornenex.toolsutils.log.LogUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

// 图片压缩工具类
object ImageCompressor {


    /**
     * Doubles the sample size until both sides fit within 1000 pixels. For a 4000x3000 image: 1
     * gives 4000, 2 gives 2000, and 4 gives 1000x750, which stops the loop. An 800x600 image keeps
     * 1.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        val width = options.outWidth
        val height = options.outHeight
        var standardSize = 1000

        var sampleSize = 1
        if(width > standardSize || height > standardSize){
            val halfWidth = width / 1
            val halfHeight = height / 1

            while ((halfWidth / sampleSize) > standardSize || (halfHeight / sampleSize) > standardSize) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }

    /**
     * Divides both sides by sampleSize, so 1000x750 with 2 becomes 500x375. The true argument
     * turns on filtering while resampling.
     */
    private fun  scaleBitmap(bitmap: Bitmap, sampleSize: Int): Bitmap{
        val matrix = Matrix()
        matrix.postScale(1.0f / sampleSize, 1.0f / sampleSize)
       return  Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun compressImage(inputFile: File, quality: Int): File? {
        return try {
            // Returns null when the file cannot be decoded as an image.
            val bitmap = decodeSampledBitmap(inputFile) ?: return null
            // The quality argument serves as the scale divisor here, not as JPEG quality.
            val scaledBitmap = scaleBitmap(bitmap, quality)
            // The name gets a compressed_ prefix in the same folder, and FileOutputStream
            // overwrites any earlier output of the same name.
            val outputFile = File(inputFile.parentFile, "compressed_${inputFile.name}")
            val success: Boolean = saveBitmapAsJpeg(scaledBitmap, outputFile)
            // Pixel memory is released only after the JPEG has been written.
            bitmap.recycle()
            scaledBitmap.recycle()
            return if (success) outputFile else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * close() in finally can still throw, which is why IOException is declared even though the
     * copy's own IOException returns null.
     */
    @Throws(IOException::class)
    fun copyUriToCache(context: Context, fileUri: Uri, fileName: String): File? {
        val file = File(context.cacheDir, fileName)

        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = context.getContentResolver().openInputStream(fileUri)
            outputStream = FileOutputStream(file)

            val buffer = ByteArray(1024)
            var length: Int
            // If the resolver returns no stream, an empty cache file is still created and
            // returned.
            if (inputStream != null) {
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((inputStream.read(buffer).also { length = it }) > 0) {
                    outputStream.write(buffer, 0, length)
                }
            }

            outputStream.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            inputStream?.close()
            outputStream?.close()
        }

        return file
    }

    /**
     * Runs two decodes: the first reads only the dimensions into outWidth and outHeight without
     * allocating pixels, and the second decodes at the chosen sample size.
     */
    private fun decodeSampledBitmap(imageFile: File): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imageFile.absolutePath, options)

        // 计算采样率
        options.inSampleSize = calculateInSampleSize(options)
        // This must be reset, or the second decode would also return only bounds and give null.
        options.inJustDecodeBounds = false

        return BitmapFactory.decodeFile(imageFile.absolutePath, options)
    }

    private fun saveBitmapAsJpeg(bitmap: Bitmap, file: File): Boolean {
        return try {
            val outputStream = FileOutputStream(file)
            // JPEG quality is fixed at 80. The boolean from compress is passed back to
            // compressImage.
            val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            outputStream.close()
            compressed
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // 获取文件路径的方法
  fun getFilePathFromUri(context: Context, uri: Uri): String? {
        // Any exception, including one thrown while closing streams in copyUriToCache, is logged
        // and turns into null.
        return try {
            when (uri.scheme) {
                "file" -> {
                    // file:// scheme
                    val path = uri.path
                    LogUtils.logWithAppTag("File URI path: $path")
                    if (path != null && File(path).exists()) {
                        path
                    } else {
                        LogUtils.logWithAppTag("File does not exist at path: $path")
                        null
                    }
                }
                "content" -> {
                    // content:// scheme
                    val fileName = "temp_image_${System.currentTimeMillis()}.jpg"
                    val tempFile = copyUriToCache(context, uri, fileName)
                    tempFile?.absolutePath
                }
                else -> {
                    LogUtils.logWithAppTag("Unsupported URI scheme: ${uri.scheme}")
                    null
                }
            }
        } catch (e: Exception) {
            LogUtils.logWithAppTag("Error getting file path from URI: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    fun listTextFilesRecursively(directory: File): List<File> {
        val out = ArrayList<File>()
        // listFiles gives null for a non-directory or on an I/O error, which yields an empty list.
        val stack = directory.listFiles() ?: return out
        for (f in stack) {
            if (f.isDirectory) {
                // Recurses depth-first. Matching ignores case, so notes.TXT is included.
                out.addAll(listTextFilesRecursively(f))
            } else if (f.isFile && f.extension.equals("txt", ignoreCase = true)) {
                out.add(f)
            }
        }
        // Sort by last modified, newest first
        if (out.size > 1) out.sortWith(NewestFirstComparator())
        return out
    }

}
