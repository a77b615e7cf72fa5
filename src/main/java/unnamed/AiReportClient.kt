package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The ECG AI report request: the trimmed and scaled samples (250 per second, the rate the ECG
 * filter runs at) go to the AI report service on the app's server host; its answer is the report
 * JSON the report page reads (RR intervals "RRI", heart rate, duration). Called off the main thread.
 */
object AiReportClient {

    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun requestReport(samples: IntArray): Result<String> = runCatching {
        val body = JsonObject().apply {
            addProperty("sampleRate", 250)
            add("samples", JsonArray().apply { samples.forEach { add(it) } })
        }
        val request = Request.Builder()
            .url("${AppConfigCommon.getWebBaseUrl()}ecg-ai/report")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) error("AI report HTTP ${response.code}: $text")
            text
        }
    }.onFailure { Logger.e("AiReportClient requestReport (${samples.size} samples): ${it.message}") }
}
