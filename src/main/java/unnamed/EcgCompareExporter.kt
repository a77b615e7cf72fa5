/*
 * Writes one CompareFrame to a CSV file that starts with a UTF-8 BOM and sits under an ecg_compare
 * directory. exportCsv resolves the directory and file name, then writes the comment lines and the
 * column header. After that it writes one row per raw sample, holding the raw, filter input,
 * filter output and drawn values at that index. Rows are gathered in a StringBuilder and flushed
 * in blocks of about 64K characters. Any exception is logged and turns into a null result.
 */
package unnamed

import android.content.Context
import com.dornenex.ppbase.util.Logger
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Locale

/**
 * ECG 算法对比数据导出为 CSV：
 *   - 表头：index,原始数据,mv放大2000倍,mv放大2000倍后过滤数据,过滤数据mv
 *   - 采样率250Hz，已裁剪首尾各250点（1秒）
 *   - 单位：原始数据 = 设备上报原始值；中间两列 = mV ×2000（滤波入参与返回值）；最后一列为实际绘制值（mV）
 *   - 文件路径：应用外部 files 目录（不可用时为内部 files 目录）下的 ecg_compare/ecg_compare_<name>.csv
 */
object EcgCompareExporter {

const val EXPORT_DIR = "ecg_compare"
/**
 * UTF-8 byte-order mark, written once as the first three bytes of each file.
 */
val UTF8_BOM = byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte())

/**
 * @param side 文件名后缀，为空时使用当前时间戳
 * @param frame 要导出的一帧采样数据
 * @return 导出文件（失败返回 null）
 */
fun exportCsv(context: Context, side: String?, frame: EcgSignalProcessor.CompareFrame): File? {
    return try {
        val outDir = File(context.getExternalFilesDir(null) ?: context.filesDir, EXPORT_DIR)
        // An existing directory is reused; only a failed mkdirs stops the export with null.
        if (!outDir.exists() && !outDir.mkdirs()) {
            Logger.e("EcgCompareExporter 创建目录失败:${outDir.absolutePath}")
            return null
        }
        // A null or blank side uses the current millisecond time as the suffix, so side "L" gives
        // ecg_compare_L.csv. A file that already has the name is overwritten.
        val sideSuffix = if (side.isNullOrBlank()) System.currentTimeMillis().toString() else side
        val outFile = File(outDir, "ecg_compare_${sideSuffix}.csv")
        // 首尾各裁剪的采样点数，index 列从此偏移开始
        val trim = 250
        BufferedOutputStream(FileOutputStream(outFile), 8192).use { fos ->
            // BOM 必须先于任何内容写入。
            fos.write(UTF8_BOM)

            OutputStreamWriter(fos, Charsets.UTF_8).buffered(8192).use { writer ->
                // 元信息头
                writer.write("# 采样率250Hz，已裁剪首尾各${trim}点（各1秒）\n")
                writer.write("# index：原始采样下标；原始数据：设备上报原始值（已裁剪）\n")
                writer.write("# mv放大2000倍：裁剪后的原始数据×1.813/2^24×1000×2000 后舍弃小数（与iOS一致），即滤波算法入参\n")
                writer.write("# mv放大2000倍后过滤数据：滤波算法返回值，单位同上\n")
                writer.write("# 过滤数据mv：滤波返回÷2000，即实际绘制值（与iOS一致，不再去基线）\n")
                writer.write("index,原始数据,mv放大2000倍,mv放大2000倍后过滤数据,过滤数据mv\n")

                val sb = StringBuilder(64 * 1024)
                var i = 0
                // The row count comes from raw alone. The other three arrays are read with the
                // same index, so each must be at least as long as raw.
                val n = frame.raw.size
                while (i < n) {
                    // The index is shifted by trim, so the first row shows 250, the sample's
                    // position before the leading second was cut.
                    sb.append(i + trim).append(',')                       // index
                    sb.append(frame.raw[i]).append(',')                   // 原始数据
                    sb.append(frame.filterInput[i]).append(',')           // mv放大2000倍
                    sb.append(frame.filterOutput[i]).append(',')          // mv放大2000倍后过滤数据
                    // Locale.US keeps the decimal separator a dot so it never clashes with the
                    // commas; 0.5 is written as 0.500000.
                    sb.append(String.format(Locale.US, "%.6f", frame.drawn[i])) // 过滤数据mv（绘制值）
                    sb.append('\n')
                    if (sb.length >= 64 * 1024) {
                        writer.write(sb.toString())
                        sb.setLength(0)
                    }
                    i++
                }
                // Writes the rest left after the last full block; an empty frame produces only the
                // header lines.
                if (sb.isNotEmpty()) writer.write(sb.toString())
            }
        }

        Logger.d("EcgCompareExporter 导出成功 path=${outFile.absolutePath} rows=${frame.raw.size}")
        outFile
    } catch (e: Exception) {
        Logger.e("EcgCompareExporter 导出失败:${e.message}")
        null
    }
}
}
