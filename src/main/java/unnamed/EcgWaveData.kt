/*
 * Holds one batch of ECG wave samples with its touch state.
 */
package unnamed

internal data class EcgWaveData(
    /** 采样数据 */
    val samples:IntArray,
    /** 触摸状态 */
    val touchState:Int
)
