/*
 * Uploads a local file to Alibaba Cloud OSS using temporary STS credentials. fetchStsAndUpload
 * requests a token through StsTokenObserver, which stores it in stsToken and calls doUpload.
 * doUpload starts an asynchronous put whose result reaches the UploadListener via
 * OssUploadCallback.
 */
package unnamed

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dornenex.toolsutils.aliyun.AliYunStsVo

object AliYunUploader {
    var stsToken: AliYunStsVo? = null

    fun cancelWhenDone(
        task: OSSAsyncTask<PutObjectResult>,
        request: PutObjectRequest,
        currentSize: Long,
        totalSize: Long
    ) {
        // Cancels only when the reported bytes reach the total and the task already reports
        // completion; at 500 of 1000 bytes nothing happens.
        if (currentSize >= totalSize && task.isCompleted) task.cancel()
    }

    fun fetchStsAndUpload(
        context: Context,
        fileName: String,
        filePath: String,
        listener: UploadListener
    ) {
        ApiManager.getUserApi().getStsToken("DEFAULT").subscribe(
            StsTokenObserver(context, listener, fileName, filePath)
        )
    }

    fun doUpload(
        stsVo: AliYunStsVo,
        ctx: Context,
        listener: UploadListener,
        fileName: String,
        filePath: String
    ) {
        val config = ClientConfiguration().apply {
            // 120 * 1000 gives a 120000 ms socket timeout; connections time out after 60000 ms,
            // and failed requests retry up to 3 times.
            socketTimeout = 120 * 1000
            connectionTimeout = 60 * 1000
            maxErrorRetry = 3
        }

        val credentialProvider = OSSStsTokenCredentialProvider(
            stsVo.getAccessKeyId(),
            stsVo.getAccessKeySecret(),
            stsVo.getSecurityToken()
        )

        val oss = OSSClient(ctx, stsVo.getEndPoint(), credentialProvider, config)

        // The key is head-image/ plus fileName, so repeating a fileName writes the same object;
        // OssUploadCallback builds its URL from this bucket and key.
        val request = PutObjectRequest("unique-app", "head-image/$fileName", filePath)
        val task = oss.asyncPutObject(
            request,
            OssUploadCallback(listener, stsVo, fileName)
        )

        // The lambda captures task, so this assignment can only follow asyncPutObject.
        request.progressCallback = OSSProgressCallback<PutObjectRequest> { req, currentSize, totalSize ->
            cancelWhenDone(task, req, currentSize, totalSize)
        }
    }

    interface UploadListener {
        fun uploadFail() {}
        fun onUploadSuccess(imgUrl: String)
    }
}
