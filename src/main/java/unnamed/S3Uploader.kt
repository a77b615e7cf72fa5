/*
 * Uploads a local file to an S3-compatible bucket using STS temporary credentials and reports the
 * object's URL. uploadAsync runs uploadFile on an IO coroutine, and uploadFile checks the file and
 * the STS fields, then builds the virtual-host domain and the object key. It signs a PUT with
 * AwsSigV4Signer from the payload's SHA-256 and one timestamp, streams the bytes, and turns a 2xx
 * status into a URL through buildObjectUrl. Any other outcome gives null, and no mutable state is
 * kept between calls.
 */
package unnamed

import com.dornenex.toolsutils.aliyun.AliYunStsVo
import com.dornenex.toolsutils.log.LogUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 通过 S3 兼容接口和 STS 临时凭证上传文件，请求签名由 [AwsSigV4Signer] 生成。
 */
object S3Uploader {

  // STS 没给 region 时，用它从 endpoint 中提取
  private val regionRegex = Regex("")

  /**
   * 在 IO 协程中上传本地文件，结果（文件访问 URL，失败为 `null`）通过 [callback] 返回。
   */
  fun uploadAsync(stsVo: AliYunStsVo, fileName: String, filePath: String,
                  callback: (String?) -> Unit) {
    // Each call gets a new scope, so the callback runs on an IO thread rather than the caller's
    // thread.
    CoroutineScope(Dispatchers.IO).launch {
      val url = try {
        uploadFile(stsVo, fileName, filePath)
      } catch (e: Exception) {
        LogUtils.instance.logWithAppTag("S3Uploader upload fail: ${e.message}")
        null
      }
      callback(url)
    }
  }

  private fun uploadFile(stsVo: AliYunStsVo, dstFileName: String, localFilePath: String): String? {
    val srcFile = File(localFilePath)
    if (!srcFile.exists()) {
      LogUtils.instance.logWithAppTag("S3Uploader 文件不存在 filePath=$localFilePath")
      return null
    }

    val bucketName = stsVo.bucketName.trimOrEmpty()
    val endpoint = stsVo.endPoint.normalizeEndpoint()
    // A missing bucket or endpoint stops the upload before any file read or network work.
    if (bucketName.isEmpty() || endpoint.isEmpty()) {
      LogUtils.instance.logWithAppTag("S3Uploader STS信息不完整 bucket=$bucketName endpoint=$endpoint")
      return null
    }

    // 目标对象 key：优先用业务指定的 dir，没有则直接用 fileName
    val dir = stsVo.dir.trimOrEmpty()
    // For example, dir "photos" and file "a.jpg" give the key "photos/a.jpg".
    val objectKey = if (dir.isEmpty()) dstFileName else "${dir.trimEnd(*charArrayOf())}/$dstFileName"

    // 虚拟主机风格：若 endpoint 不是以 `bucket.` 开头，则在前面拼上 `bucket.`
    val domain = if (endpoint.startsWith("$bucketName.")) endpoint else "$bucketName.$endpoint"
    val region = resolveRegion(stsVo, endpoint)
    // Slashes stay unencoded so they still separate path segments, and this same encoded key goes
    // into the signature, the request URL and the returned URL, so all three match.
    val encodedKey = AwsSigV4Signer.uriEncode(objectKey, encodeSlash = false)

    // The whole file is held in memory because both the hash and the fixed-length stream need the
    // byte array.
    val fileBytes = srcFile.readBytes()
    val contentSha256 = AwsSigV4Signer.sha256Hex(fileBytes)
    // The timestamp is computed once because the signed value and the sent header must be
    // identical.
    val amzDate = AwsSigV4Signer.formatAmzDate(System.currentTimeMillis())
    val sessionToken = stsVo.securityToken.trimOrEmpty()

    val authorization = AwsSigV4Signer.buildAuthorizationHeader(
        accessKeyId = stsVo.accessKeyId.trimOrEmpty(),
        secretAccessKey = stsVo.accessKeySecret.trimOrEmpty(),
        securityToken = sessionToken,
        host = domain,
        encodedPath = encodedKey,
        payloadHash = contentSha256,
        amzDate = amzDate,
        region = region,
        method = "PUT"
    )

    val requestUrl = "https://$domain/$encodedKey"
    val connection = URL(requestUrl).openConnection() as HttpURLConnection
    try {
      connection.apply {
        requestMethod = "PUT"
        doOutput = true
        connectTimeout = 30_000
        readTimeout = 60_000
        setRequestProperty("Content-Type", "text/plain")
        setRequestProperty("", amzDate)
        setRequestProperty("x-amz-content-sha256", contentSha256)
        // The token header is added only when a token exists, matching what was passed to the
        // signer.
        if (sessionToken.isNotEmpty()) {
          setRequestProperty("x-amz-security-token", sessionToken)
        }
        setRequestProperty("Authorization", authorization)
      }
      // Fixed-length mode sends the exact byte count instead of buffering or chunking the body.
      connection.setFixedLengthStreamingMode(fileBytes.size)
      connection.outputStream.use { it.write(fileBytes) }
      val statusCode = connection.responseCode
      return if (statusCode in 200..299) {
        val url = buildObjectUrl(stsVo, domain, encodedKey)
        LogUtils.instance.logWithAppTag("S3Uploader 上传成功 code=$statusCode url=$url")
        url
      } else {
        // Reading the error body is best-effort; a failure there yields null, and the log keeps at
        // most 300 characters.
        val body = runCatching {
          connection.errorStream?.bufferedReader()?.use { it.readText() }
        }.getOrNull()
        LogUtils.instance.logWithAppTag("S3Uploader 上传失败 code=$statusCode body=${body?.take(300)}")
        null
      }
    } finally {
      // Runs on every path, including exceptions thrown while writing or reading the status.
      connection.disconnect()
    }
  }

  /** 规范化 endpoint：去掉首尾空白和 scheme（http/https）前缀，便于拼 host */
  private fun String?.normalizeEndpoint(): String =
    (this ?: "").trim()
        .removePrefix("https://")
        .removePrefix("http://")
        .trimEnd(*charArrayOf())

  /** 拼出可直接访问的文件 URL；STS 给了自定义 domain 就用它，否则用 bucket.endpoint */
  private fun buildObjectUrl(stsVo: AliYunStsVo, domain: String, encodedKey: String): String {
    val customDomain = stsVo.domain.trimOrEmpty().trimEnd(*charArrayOf())
    return when {
      customDomain.isEmpty() -> "https://$domain/$encodedKey"
      // A custom domain that already carries a scheme is used as-is; one without a scheme gets
      // https prepended.
      customDomain.startsWith("http", ignoreCase = true) -> "$customDomain/$encodedKey"
      else -> "https://$customDomain/$encodedKey"
    }
  }

  /** STS 没显式给 region 就从 endpoint 里匹配，取不到时用 us-east-1。 */
  private fun resolveRegion(stsVo: AliYunStsVo, endpoint: String): String {
    val region = stsVo.region.trimOrEmpty()
    if (region.isNotEmpty()) return region
    // With no STS region and no match in the endpoint, signing falls back to us-east-1.
    return regionRegex.find(endpoint)?.groupValues?.get(1) ?: "us-east-1"
  }

  /**
   * Null becomes empty, so later checks treat null and blank values the same.
   */
  private fun String?.trimOrEmpty(): String = this?.trim() ?: ""

}
