/*
 * Collects incoming sample arrays under a lock and forwards each to the live bridge, but stores at
 * most 200000 samples; take merges the stored chunks into one batch and clears the buffer.
 */
package unnamed

object SampleBuffer {
    private const val MAX_SAMPLES = 200000
    private val chunks = ArrayList<IntArray>()
    private var sampleCount = 0
    private var sourceId = 0

    @Synchronized
    fun append(sourceId: Int, samples: IntArray?) {
        if (samples == null || samples.isEmpty()) {
            return
        }
        this.sourceId = sourceId
        EcgLiveBridge.dispatch(samples)
        // Samples still reach the live bridge after the cap is hit; only storage stops.
        if (sampleCount >= MAX_SAMPLES) {
            return
        }
        val available = MAX_SAMPLES - sampleCount
        // With 199,900 samples stored, a 300-sample array keeps only its first 100.
        val chunk = if (samples.size > available) samples.copyOf(available) else samples
        chunks.add(chunk)
        sampleCount += chunk.size
    }

    @Synchronized
    fun take(): SampleBatch? {
        if (sampleCount <= 0) {
            reset()
            return null
        }
        val merged = IntArray(sampleCount)
        var offset = 0
        for (chunk in chunks) {
            chunk.copyInto(merged, offset)
            offset += chunk.size
        }
        val batch = SampleBatch(merged, sourceId)
        reset()
        return batch
    }

    @Synchronized
    fun isEmpty(): Boolean = sampleCount <= 0

    @Synchronized
    fun reset() {
        chunks.clear()
        sampleCount = 0
        sourceId = 0
    }
}
