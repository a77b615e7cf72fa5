package unnamed

/**
 * One ECG recording: the raw samples in arrival order and the rate they were taken at (0 when the
 * source does not say; SampleBuffer passes the data type of the live raw frames).
 */
class SampleBatch(val sampleData: IntArray, val sampleRateHz: Int)
