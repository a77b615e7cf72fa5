/*
 * Stores ECG sample arrays as files in an "ecg" folder under the app's internal files directory
 * and loads them back. Saving always writes a bracketed, comma-separated text file with a ".txt"
 * suffix. Loading uses the binary reader for names ending in ".ecg" and the text reader for all
 * others. Every public entry point accepts a null context or name and answers with null, false or
 * no action, and read or write errors are logged rather than thrown. The names returned by the
 * save methods are the ones to pass to loadFromFile, fileExists and deleteFile.
 */
package unnamed

import android.content.Context
import com.dornenex.ppbase.util.Logger
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream

object EcgFileStore {

    const val DIR_NAME = "ecg"
    const val TEXT_EXTENSION = ".txt"
    const val BINARY_EXTENSION = ".ecg"

    // 二进制文件：4字节魔数 + 1字节版本 + 4字节数据点数 + 1字节采样率 + N*4字节(int大端)
    val MAGIC = byteArrayOf(0x45, 0x43, 0x47, 0x31) // "ECG1"
    const val FORMAT_VERSION = 1
    /**
     * Upper bound checked by both readers before an array is allocated: the binary count field and
     * the number of text tokens.
     */
    const val MAX_SAMPLE_COUNT = 1_000_000

    /**
     * 格式化采样数据为文本
     */
    fun formatSamples(samples: IntArray): String {
        // Capacity is only an initial guess of about seven characters per sample; e.g. samples 5,
        // -3, 12 give "[5,-3,12]", and an empty array gives "[]".
        return buildString(samples.size * 7 + 2) {
            append('[')
            for (i in samples.indices) {
                if (i > 0) append(',')
                append(samples[i])
            }
            append(']')
        }
    }

    /**
     * 清理无效文件
     */
    fun cleanOrphans(context: Context?, validFileNames: Collection<String>) {
        if (context == null) return
        try {
            val dir = getEcgDir(context)
            if (!dir.exists()) return
            dir.listFiles()?.forEach { file ->
                if (file.isFile && file.name !in validFileNames) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            Logger.e("EcgFileStore cleanOrphans fail: ${e.message}")
        }
    }

    /**
     * 删除指定ECG文件
     */
    fun deleteFile(context: Context?, fileName: String?) {
        val file = getEcgFile(context, fileName) ?: return
        // A missing file or a failed delete is silent; only success is logged.
        if (file.exists() && file.delete()) {
            Logger.d("EcgFileStore delete success fileName:$fileName")
        }
    }

    /**
     * 判断ECG文件是否存在
     */
    fun fileExists(context: Context?, fileName: String?): Boolean {
        val file = getEcgFile(context, fileName)
        return file != null && file.exists()
    }

    fun getEcgDir(context: Context): File = File(context.filesDir, DIR_NAME)

    fun getEcgFile(context: Context?, fileName: String?): File? {
        // Only builds the path; existence is not checked.
        if (context == null || fileName.isNullOrEmpty()) return null
        return File(getEcgDir(context), fileName)
    }

    fun loadFromFile(context: Context?, fileName: String?): SampleBatch? {
        if (context == null || fileName.isNullOrEmpty()) return null
        val file = File(getEcgDir(context), fileName)
        if (!file.exists()) return null

        return try {
            // Example: "rec.ecg" goes to readBinary, while "rec.txt" or a name with any other
            // ending goes to readText.
            if (fileName.endsWith(BINARY_EXTENSION)) {
                readBinary(file, fileName)
            } else {
                readText(file, fileName)
            }
        } catch (e: Exception) {
            Logger.e("EcgFileStore read fail: ${e.message}")
            null
        }
    }

    fun readBinary(file: File, fileName: String): SampleBatch? {
        DataInputStream(BufferedInputStream(FileInputStream(file))).use { dis ->
            val magic = ByteArray(MAGIC.size)
            dis.readFully(magic)
            if (!magic.contentEquals(MAGIC)) {
                Logger.e("EcgFileStore read magic error fileName:$fileName")
                return null
            }
            // Read as a signed byte, so any stored value above 127 becomes negative and fails the
            // check like any other mismatch.
            val version = dis.readByte().toInt()
            if (version != FORMAT_VERSION) {
                Logger.e("EcgFileStore read version error: $version")
                return null
            }
            val count = dis.readInt()
            // Checked before IntArray(count), so a corrupt header cannot force an oversized
            // allocation.
            if (count <= 0 || count > MAX_SAMPLE_COUNT) {
                Logger.e("EcgFileStore read sampleCount error: $count")
                return null
            }
            // readUnsignedByte keeps stored rates of 128 to 255 positive.
            val sampleRateHz = dis.readUnsignedByte()
            val samples = IntArray(count)
            for (i in 0 until count) {
                samples[i] = dis.readInt()
            }
            return SampleBatch(samples, sampleRateHz)
        }
    }

    fun readText(file: File, fileName: String): SampleBatch? {
        val text = file.readText(Charsets.UTF_8)
        // The list runs from the first '[' to the last ']', and text outside it is ignored.
        // Example: "x [1, 2,3]" gives inner "1, 2,3" and tokens "1", " 2", "3", which are trimmed
        // to 1, 2, 3.
        val start = text.indexOf('[')
        val end = text.lastIndexOf(']')
        if (start < 0 || end <= start) {
            Logger.e("EcgFileStore read text format error fileName:$fileName")
            return null
        }
        val inner = text.substring(start + 1, end).trim()
        if (inner.isEmpty()) {
            Logger.e("EcgFileStore read text empty fileName:$fileName")
            return null
        }
        val tokens = inner.split(',')
        if (tokens.size > MAX_SAMPLE_COUNT) {
            Logger.e("EcgFileStore read text too large fileName:$fileName count:${tokens.size}")
            return null
        }
        val samples = IntArray(tokens.size) { tokens[it].trim().toInt() }
        // The text format holds no sample rate, so a batch loaded from text always reports 0.
        return SampleBatch(samples, 0)
    }

    /**
     * 保存ECG采样数据到文件
     */
    fun saveEcg(context: Context?, fileName: String?, batch: SampleBatch?): String? {
        // An empty sample array is refused, so a saved file never holds "[]", which readText would
        // reject.
        if (context == null || fileName.isNullOrEmpty() || batch == null || batch.sampleData.isEmpty()) return null
        return try {
            val dir = getEcgDir(context)
            if (!dir.exists() && !dir.mkdirs()) {
                Logger.e("EcgFileStore create dir fail: ${dir.absolutePath}")
                return null
            }
            // The ".txt" suffix is always added, so "rec1" is saved as "rec1.txt" and that name is
            // returned; an existing file of that name is overwritten.
            val resultName = "$fileName$TEXT_EXTENSION"
            File(dir, resultName).writeText(formatSamples(batch.sampleData), Charsets.UTF_8)
            Logger.d("EcgFileStore save success fileName:$resultName sampleCount:${batch.sampleData.size}")
            resultName
        } catch (e: Exception) {
            Logger.e("EcgFileStore save fail: ${e.message}")
            null
        }
    }

    /**
     * 保存文本数据到文件
     */
    fun saveText(context: Context?, fileName: String?, text: String?): String? {
        // Uses the same directory handling and naming as saveEcg but writes text unchanged, so
        // loadFromFile can read it back only if it contains a bracketed list of integers.
        if (context == null || fileName.isNullOrEmpty() || text.isNullOrEmpty()) return null
        return try {
            val dir = getEcgDir(context)
            if (!dir.exists() && !dir.mkdirs()) {
                Logger.e("EcgFileStore create dir fail: ${dir.absolutePath}")
                return null
            }
            val resultName = "$fileName$TEXT_EXTENSION"
            File(dir, resultName).writeText(text, Charsets.UTF_8)
            Logger.d("EcgFileStore saveText success fileName:$resultName")
            resultName
        } catch (e: Exception) {
            Logger.e("EcgFileStore saveText fail: ${e.message}")
            null
        }
    }
}
