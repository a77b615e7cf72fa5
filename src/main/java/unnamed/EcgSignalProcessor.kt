/*
 * Turns raw ECG sample codes into display-ready waveforms in two ways. A whole recording is
 * trimmed by TRIM_COUNT points at each end, scaled, filtered by EcgFilter at 250.0 and divided by
 * ADC_RANGE. RealtimeChannel applies the same scale, filter and divide steps one sample at a time,
 * using a stateful EcgRealtimeFilter. buildCompareFrame keeps every stage of the whole-recording
 * path so the stages can be shown side by side. For empty, too-short or failing input, the batch
 * methods log and return null or an empty array instead of throwing.
 */
package unnamed

import com.example.ecgfilter.EcgFilter
import com.example.ecgfilter.realtime.EcgRealtimeFilter
import com.dornenex.ppbase.util.Logger

/**
 * ECG 业务信号处理（降噪 + 归一化）。
 * 算法内核在 [EcgFilter] / [EcgRealtimeFilter]，本类只负责定标、裁边与通道封装。
 *
 * 归一化：滤波后 / ADC 量程。
 *
 * 物理换算：一个固定换算系数；对比页与业务波形都基于同一次定标结果。
 *
 * 内存：
 * - 完整录波仅对裁边后的截取段做一次定标；
 * - 实时波形使用单采样通道 [RealtimeChannel]，不维护任何缓冲。
 */
object EcgSignalProcessor {

    /** 首尾各裁切点数 */
    const val TRIM_COUNT = 250

    /** ADC 量程；定标时与换算系数相乘，归一化时作为除数 */
    const val ADC_RANGE = 2000

    /** 换算系数 */
    const val MV_PER_COUNT = 1.080632209777832E-4

    /** 归一化模式：降噪 + 归一化 */
    const val MODE = 1

    /**
     * 单点归一化：滤波后 / ADC 量程。
     *
     * 实时单采样与整体 normalizeAll 共用此法。
     */
    fun normalize(code: Int): Float = (code.toFloat() / ADC_RANGE)

    /**
     * 整体归一化：滤波后串 / ADC 量程。
     *
     * 仅返回归一化后的业务波形（降噪 + 归一化）。
     */
    fun normalizeAll(amplified: IntArray): FloatArray = FloatArray(amplified.size) { normalize(amplified[it]) }

    /**
     * 一次定标拆分四串（裁剪首尾，并截到四串中最短的长度）：
     * - [raw]：裁边后的原始采样
     * - [filterInput]：定标后未滤波
     * - [filterOutput]：滤波后业务
     * - [drawn]：降噪 + 归一化
     */
    data class CompareFrame(
        val raw: IntArray,
        val filterInput: IntArray,
        val filterOutput: IntArray,
        val drawn: FloatArray
    )

    /**
     * Returns null for null or empty input, for fewer than 3 samples left after trimming (so at
     * least 503 raw samples are needed), and for any exception or OutOfMemoryError.
     */
    fun buildCompareFrame(samples: IntArray?): CompareFrame? {
        if (samples == null || samples.isEmpty()) return null
        return try {
            val payload = trimEdges(samples)
            if (payload.size < 3) {
                Logger.e("EcgSignalProcessor buildCompareFrame 有效采样点不足:${payload.size}")
                return null
            }
            val scaled = scaleArray(payload)
            // The !! turns a null filter result into an exception, which the catch below converts
            // into a null frame.
            val filtered = EcgFilter.filter(scaled, 250.0)!!
            val drawn = normalizeAll(filtered)
            // All four arrays are cut to the shortest length, so each index refers to the same
            // sample in raw, filterInput, filterOutput and drawn.
            val n =
                minOf(
                    payload.size,
                    scaled.size,
                    filtered.size,
                    drawn.size
                )
            if (n < 1) return null
            CompareFrame(
                raw = payload.copyOf(n),
                filterInput = scaled.copyOf(n),
                filterOutput = filtered.copyOf(n),
                drawn = drawn.copyOf(n)
            )
        } catch (e: OutOfMemoryError) {
            Logger.e("EcgSignalProcessor buildCompareFrame oom:${e.message}")
            null
        } catch (e: Exception) {
            Logger.e("EcgSignalProcessor buildCompareFrame fail:${e.message}")
            null
        }
    }

    /** 单采样定标（与 [scaleArray] 同一公式，供实时通道复用） */
    fun scaleSample(code: Int): Int = (code.toDouble() * MV_PER_COUNT * ADC_RANGE).toInt()

    /** 整体一次定标（供 [trimAndScale] 等使用） */
    fun scaleArray(raw: IntArray): IntArray = IntArray(raw.size) { scaleSample(raw[it]) }

    /**
     * Unlike processComplete, this applies no minimum length: input of 500 or fewer samples gives
     * an empty array.
     */
    fun trimAndScale(samples: IntArray?): IntArray {
        if (samples == null || samples.isEmpty()) return intArrayOf()
        return scaleArray(trimEdges(samples))
    }

    /** 浮点数组裁切首尾各 [TRIM_COUNT] 点；长度不足时返回空数组 */
    fun trimFloats(millivolts: FloatArray): FloatArray {
        // Length must exceed 2 * TRIM_COUNT, so 1000 points keep the 500 at indices 250..749,
        // while exactly 500 points yield an empty array.
        return if (millivolts.size > 2 * TRIM_COUNT) {
            millivolts.copyOfRange(TRIM_COUNT, millivolts.size - TRIM_COUNT)
        } else {
            FloatArray(0)
        }
    }

    /** 整数数组裁切首尾各 [TRIM_COUNT] 点；长度不足时返回空数组 */
    fun trimEdges(raw: IntArray): IntArray {
        return if (raw.size > 2 * TRIM_COUNT) {
            raw.copyOfRange(TRIM_COUNT, raw.size - TRIM_COUNT)
        } else {
            intArrayOf()
        }
    }

    /**
     * 完整录波处理：裁边、定标、降噪后按 ADC 量程归一化。
     */
    fun processComplete(samples: IntArray?): FloatArray {
        if (samples == null || samples.isEmpty()) return FloatArray(0)
        return try {
            val payload = trimEdges(samples)
            // Uses the same 3-sample threshold as buildCompareFrame, but failures on this path
            // return an empty array rather than null.
            if (payload.size < 3) {
                Logger.e("EcgSignalProcessor processComplete 有效采样点不足:${payload.size}")
                return FloatArray(0)
            }
            val scaled = scaleArray(payload)
            val amplified = EcgFilter.filter(scaled, 250.0)
            normalizeAll(amplified)
        } catch (e: OutOfMemoryError) {
            Logger.e("EcgSignalProcessor processComplete oom:${e.message}")
            FloatArray(0)
        } catch (e: Exception) {
            Logger.e("EcgSignalProcessor processComplete fail:${e.message}")
            FloatArray(0)
        }
    }

    /**
     * 实时单采样处理：持有一个 [EcgRealtimeFilter]，逐采样滤波 + 归一化。
     *
     * 归一化：滤波后 / ADC 量程。
     *
     * **生命周期**：调用方需在不再使用时手动调用 [release]。
     */
    class RealtimeChannel {
        @JvmField
        var filter: EcgRealtimeFilter? = try {
            EcgRealtimeFilter(250.0)
        } catch (e: Exception) {
            Logger.e("EcgSignalProcessor RealtimeChannel create fail:${e.message}")
            null
        }

        /** 处理单个原始采样，返回归一化结果。 */
        fun process(sample: Int): Float {
            // After release, or if the filter could not be created, every sample maps to 0f; a
            // processing exception also yields 0f.
            val current = filter ?: return 0f
            return try {
                val scaled = scaleSample(sample)
                val amplified = current.process(scaled)
                // For example, a filtered value of 1000 becomes 1000 / 2000 = 0.5f.
                normalize(amplified)
            } catch (e: Exception) {
                Logger.e("EcgSignalProcessor RealtimeChannel process fail:${e.message}")
                0f
            }
        }

        /** 复位滤波器状态。 */
        fun reset() {
            try { filter?.reset() } catch (e: Exception) { Logger.e("EcgSignalProcessor RealtimeChannel reset fail:${e.message}") }
        }

        /** 释放滤波器资源。 */
        fun release() {
            try { filter?.close() } catch (e: Exception) { Logger.e("EcgSignalProcessor RealtimeChannel close fail:${e.message}") }
            // Clearing the field makes later process calls return 0f and later reset or release
            // calls do nothing.
            filter = null
        }
    }
}
