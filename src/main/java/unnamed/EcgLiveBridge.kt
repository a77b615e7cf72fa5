/*
 * Passes live ECG integer samples through a per-session filter channel and hands the filtered
 * floats to one callback. All state is guarded by a lock. start releases any earlier channel and
 * re-arms the start-up skip, stop releases it, and flush only resets filter state.
 */
package unnamed

import com.dornenex.ppbase.util.Logger

/**
 * 实时心电数据桥：将心电原始值逐个交给滤波通道处理，并把处理后的结果分发给回调。
 *
 * 注意：
 * - 启动后自动丢弃最先到达的 [SKIP_ON_START] 个数据点。
 */
object EcgLiveBridge {

    /** 启动时丢弃的数据点数。 */
    private const val SKIP_ON_START = 250

    private val lock = Any()
    private var sampleCallback: ((FloatArray) -> Unit)? = null
    private var processor: EcgSignalProcessor.RealtimeChannel? = null
    private var skipCount = 0

    fun start(onSamples: (FloatArray) -> Unit) {
        synchronized(lock) {
            processor?.release()
            processor = EcgSignalProcessor.RealtimeChannel()
            sampleCallback = onSamples
            skipCount = SKIP_ON_START
        }
    }

    fun stop() {
        synchronized(lock) {
            sampleCallback = null
            processor?.release()
            processor = null
        }
    }

    /**
     * 仅清空滤波器内部状态，不改变 callback / processor 对象引用。
     */
    fun flush() {
        synchronized(lock) {
            processor?.reset()
        }
    }

    fun dispatch(samples: IntArray?) {
        if (samples == null || samples.isEmpty()) return
        val callback: (FloatArray) -> Unit
        val filtered: FloatArray
        synchronized(lock) {
            callback = sampleCallback ?: return
            val p = processor ?: return
            // Skipping spans batches. With 250 to skip, a batch of 100 is dropped whole and leaves
            // 150. A following batch of 200 drops 150 and yields 50 filtered values.
            val dropN = if (skipCount > 0) {
                val n = minOf(skipCount, samples.size)
                skipCount -= n
                if (n >= samples.size) return
                n
            } else {
                0
            }
            val out = FloatArray(samples.size - dropN)
            for (i in out.indices) {
                out[i] = p.process(samples[i + dropN])
            }
            filtered = out
        }
        // The callback runs outside the lock, so a slow callback cannot block start, stop or
        // flush. Its exceptions are logged, not rethrown.
        try {
            callback(filtered)
        } catch (e: Exception) {
            Logger.e("EcgLiveBridge dispatch fail:${e.message}")
        }
    }
}
