/*
 * Zips the app log folder, or takes a given file, and uploads it to Alibaba Cloud OSS with
 * temporary STS credentials, then reports the file name and object URL through a callback. Each
 * public method launches a coroutine on the IO dispatcher. uploadAppLog first runs zipLogs, whose
 * callback passes the zip name and path on to uploadToOss. The other two public methods pass the
 * file straight to uploadToOss. uploadToOss builds a new client for each call and starts an
 * asynchronous put, and each launched job is cancelled from inside the completion callback.
 */
package com.dornenex.toolsutils.log

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dornenex.toolsutils.aliyun.AliYunStsVo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.LogConfig
import unnamed.ZipUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CloudLogUploader private constructor() {

    companion object {
        /**
         * Single shared object; the constructor is private, so every caller goes through this
         * instance.
         */
        val instance = CloudLogUploader()
        /**
         * Used whenever uploadToOss gets a null or blank bucket name; uploadAppLog and uploadFile
         * never pass one.
         */
        const val defaultBucket = "unique-app"

        private fun cancelTaskWhenDone(
            task: OSSAsyncTask<PutObjectResult>,
            request: PutObjectRequest?,
            currentSize: Long,
            totalSize: Long
        ) {
            // Cancels the task only when the reported bytes reach the total, e.g. at 5000 of 5000;
            // earlier progress events do nothing.
            if (currentSize >= totalSize) task.cancel()
        }
    }

    private fun buildObjectUrl(
        vo: AliYunStsVo, bucketName: String, objectKey: String?
    ): String {
        val domain = vo.domain
        return if (domain.isNullOrEmpty())
            "https://${bucketName}.${vo.endPoint}/${objectKey}"
        else
            domain.trimEnd('/') + "/" + objectKey
    }

    private fun zipLogs(subDir: String = "", function: (String, String, String) -> Unit) {
        // With the default empty subDir, the whole AppLog folder under rootPath/Log is zipped.
        val dirPath = if (subDir.isNotEmpty())
            "${LogConfig.rootPath()}/Log/${LogUtils.UploadLogType.AppLog.logType}/$subDir"
        else
            "${LogConfig.rootPath()}/Log/${LogUtils.UploadLogType.AppLog.logType}"

        // The name changes only once per second, so two calls within the same second produce the
        // same zip path.
        val ts = SimpleDateFormat("yyyy-MM-dd-HH_mm_ss", Locale.CHINA).format(Date())
        val zipFileName =
            "Android_${LogUtils.instance.appName}_${LogUtils.instance.deviceModel}_$ts.zip"
        // The zip is written at rootPath, which lies outside the directory being zipped.
        val zipFilePath = "${LogConfig.rootPath()}/$zipFileName"

        ZipUtils.zipDirectoryToFile(dirPath, zipFilePath)
        // Runs synchronously once zipping returns, with the arguments name, source directory and
        // zip path.
        function(zipFileName, dirPath, zipFilePath)
    }

    private fun uploadToOss(
        vo: AliYunStsVo,
        context: Context,
        fileName: String,
        filePath: String,
        bucketName: String? = null,
        function: (String?, String?) -> Unit
    ) {
        // Times are in milliseconds: 120000 for socket reads and 60000 for connecting, with up to
        // 3 retries.
        val cfg = ClientConfiguration().apply {
            socketTimeout = 2 * 60 * 1000
            connectionTimeout = 60 * 1000
            maxErrorRetry = 3
        }
        val provider =
            OSSStsTokenCredentialProvider(vo.accessKeyId, vo.accessKeySecret, vo.securityToken)
        val client = OSSClient(context, vo.endPoint, provider, cfg)
        val bucket = bucketName.takeIf { !it.isNullOrBlank() } ?: defaultBucket
        // A dir of "logs/" gives "logs/a.zip"; a null or empty dir puts the file at the bucket
        // root.
        val objectKey =
            if (vo.dir.isNullOrEmpty()) fileName else vo.dir!!.trimEnd('/') + '/' + fileName

        val request = PutObjectRequest(bucket, objectKey, filePath)
        // Returns at once, and the result arrives later through the callbacks below.
        val mTask: OSSAsyncTask<PutObjectResult> = client.asyncPutObject(
            request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                    val objectUrl = buildObjectUrl(vo, bucket, objectKey)
                    LogUtils.instance.logWithAppTag(objectUrl.toString())
                    function(fileName, objectUrl)
                }

                // The SDK passes only one of the two exceptions, the other one is null
                override fun onFailure(
                    request: PutObjectRequest?,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    LogUtils.instance.logWithAppTag(objectKey.toString())
                    // Failure is reported as two nulls, so callers detect it by a null name.
                    function(null, null)
                }
            })

        // Set after the put starts because the lambda needs mTask, which exists only once
        // asyncPutObject returns.
        request.progressCallback =
            OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                cancelTaskWhenDone(
                    mTask, request, currentSize, totalSize
                )
            }
    }

    fun uploadAppLog(
        context: Context, aliYunStsVoLog: AliYunStsVo,
        uploadCallback: (String?, String?, String?, String?) -> Unit
    ) {
        // Declared before launch so the completion lambda can capture it and cancel the job.
        var job: Job? = null
        val uploadScope = CoroutineScope(Dispatchers.IO)

        job = uploadScope.launch {
            // On failure, the name and URL are null, but the callback still receives the source
            // directory and zip path.
            zipLogs { fileName, dirPath, zipFilePath ->
                instance.uploadToOss(aliYunStsVoLog, context, fileName, zipFilePath, function = { name, url ->
                    uploadCallback(name, url, dirPath, zipFilePath)
                    // Cancel the job once the result has been delivered
                    job?.cancel()
                })
            }
        }
    }

    fun uploadFile(
        context: Context, aliYunStsVoLog: AliYunStsVo, fileName: String, filePath: String,
        uploadCallback: (String?, String?) -> Unit
    ) {
        var job: Job? = null
        val uploadScope = CoroutineScope(Dispatchers.IO)

        job = uploadScope.launch {
            // No bucket name is passed, so this upload always goes to defaultBucket.
            instance.uploadToOss(aliYunStsVoLog, context, fileName, filePath, function = { name, url ->
                uploadCallback(name, url)
                // Cancel the job once the result has been delivered
                job?.cancel()
            })
        }
    }

    fun uploadFileToCloud(
        context: Context,
        aliYunStsVo: AliYunStsVo,
        fileName: String,
        filePath: String,
        uploadCallback: (String?, String?) -> Unit
    ) {
        var job: Job? = null
        val uploadScope = CoroutineScope(Dispatchers.IO)

        job = uploadScope.launch {
            try {
                // Uses the credentials' own bucket name, and falls back to defaultBucket if it is
                // null or blank.
                instance.uploadToOss(aliYunStsVo, context, fileName, filePath, aliYunStsVo.bucketName, function = { name, url ->
                    uploadCallback(name, url)
                    // Cancel the job once the result has been delivered
                    job?.cancel()
                })
            } catch (e: Exception) {
                // Catches only exceptions thrown while the client is built or the put is started;
                // later errors come through onFailure.
                LogUtils.instance.logWithAppTag("uploadFileToCloud error: ${e.message}")
                uploadCallback(null, null)
            }
        }
    }
}
