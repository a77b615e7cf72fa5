package unnamed

import com.dornenex.ppbase.util.Logger

/**
 * The ECG AI report request. The tree names no AI report service (no endpoint, no request or
 * response format), so no request is made: every call ends on the caller's failure path.
 */
object AiReportClient {

    fun requestReport(samples: IntArray): Result<String> {
        Logger.e("AiReportClient requestReport: no AI report service is configured (${samples.size} samples)")
        return Result.failure(IllegalStateException("no AI report service"))
    }
}
