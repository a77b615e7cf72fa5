/*
 * Uploads local files to cloud storage using temporary credentials fetched per file type, then
 * reports the outcome through a (Boolean, String) callback. Each public entry point requests an
 * STS token for its file type and subscribes a private observer to that request. That observer's
 * onResponse runs the storage upload, and for app and device logs a second observer then registers
 * the uploaded file's name and URL with the user API. A failed token request, a null token body or
 * an onResponseCode call all end in callback(false, ...). On the OSS, coffee record and ECG paths
 * the success string is the uploaded URL, while the log paths pass a status message.
 */
package unnamed

import android.content.Context
import com.dornenex.mvpbase.api.DeviceLogVo
import com.dornenex.mvpbase.api.UploadAppLogVO
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.aliyun.AliYunStsVo
import com.dornenex.toolsutils.language.DomainManager
import com.dornenex.toolsutils.log.CloudLogUploader
import java.io.File

/**
 * 日志上传工具类
 */
object LogUploader {

    /**
     * Within this object only AppLogUploadObserver writes this field: it stores the destination
     * file, deletes that file and resets the field to null, so the field is null again after a
     * successful app-log upload.
     */
    var pendingFile: File? = null

    /**
     * Uploads the log that CloudLogUploader.uploadAppLog picks, not a file the caller names. After
     * the log is registered, both the source and destination files reported by that upload are
     * deleted. The callback gets true with a status message, or false with a failure message.
     */
    fun uploadAppLog(context: Context, fileType: String = "APP_LOG", callback: (Boolean, String) -> Unit) {
        ApiManager.getUserApi().getStsToken(fileType).subscribe(AppLogStsObserver(context, callback))
    }

    /**
     * Uploads a file the caller names and then registers it as an app log. Unlike uploadAppLog, it
     * deletes no local files after success.
     */
    fun uploadAppLogFile(
        context: Context,
        fileType: String = "APP_LOG",
        fileName: String,
        filePath: String,
        callback: (Boolean, String) -> Unit
    ) {
        ApiManager.getUserApi().getStsToken(fileType).subscribe(
            AppLogFileStsObserver(context, fileName, filePath, callback)
        )
    }

    /**
     * Uploads a file to storage without registering it. The callback receives true with the file
     * URL, or false with an empty string.
     */
    fun uploadFileToOss(
        context: Context,
        fileType: String = "APP_LOG",
        fileName: String,
        filePath: String,
        callback: (Boolean, String) -> Unit
    ) {
        ApiManager.getUserApi().getStsToken(fileType).subscribe(
            AppLogOssObserver(context, fileName, filePath, callback)
        )
    }

    /**
     * Runs the same upload-only flow as uploadFileToOss under a different default file type, so
     * the success string is again the uploaded URL.
     */
    fun uploadCoffeeRecord(
        context: Context,
        fileType: String = "COFFEE_BREWING_RECORD",
        fileName: String,
        filePath: String,
        callback: (Boolean, String) -> Unit
    ) {
        ApiManager.getUserApi().getStsToken(fileType).subscribe(
            CoffeeRecordOssObserver(context, fileName, filePath, callback)
        )
    }

    /**
     * Uploads the file and then registers it as a device log tagged with deviceMac. The callback
     * reports true only after that registration request succeeds.
     */
    fun uploadDeviceLog(
        context: Context,
        fileType: String = "DEVICE_LOG",
        fileName: String,
        filePath: String,
        deviceMac: String,
        callback: (Boolean, String) -> Unit
    ) {
        ApiManager.getUserApi().getStsToken(fileType).subscribe(
            DeviceLogStsObserver(context, fileName, filePath, deviceMac, callback)
        )
    }

    fun uploadEcgFile(
        context: Context,
        fileType: String = "ECG_FILE",
        fileName: String,
        filePath: String,
        callback: (Boolean, String) -> Unit
    ) {
        // When this flag is set, the token comes from the AWS endpoint and the upload goes through
        // S3Uploader; otherwise the regular STS token and CloudLogUploader are used. The flag is
        // read once here and passed into the observer, so the uploader always matches the token
        // endpoint even if the flag changes before the token arrives.
        val useS3 = DomainManager.isDomainCheckEnabled
        val observable = if (useS3) {
            ApiManager.getUserApi().getAwsStsToken(fileType)
        } else {
            ApiManager.getUserApi().getStsToken(fileType)
        }
        observable.subscribe(EcgFileStsObserver(callback, useS3, fileName, filePath, context))
    }

    private class DeviceLogStsObserver(
        private val context: Context,
        private val fileName: String,
        private val filePath: String,
        private val deviceMac: String,
        private val callback: (Boolean, String) -> Unit
    ) : NetDataObserverImpl<AliYunStsVo>() {

        override fun onResponse(vo: AliYunStsVo?, code: Int) {
            if (vo != null) {
                // Registration happens inside the upload's completion lambda, so the device log is
                // submitted only once the uploaded name and URL are known.
                CloudLogUploader.instance.uploadFile(context, vo, fileName, filePath) { uploadedName, uploadedUrl ->
                    submitDeviceLog(deviceMac, fileName, callback, uploadedName, uploadedUrl)
                }
            } else {
                // A null token body is reported the same way as a failed token request.
                callback(false, "Test获取阿里云token失败")
            }
        }

        override fun onError(error: Throwable) {
            callback(false, "Test获取阿里云token失败")
        }

        /**
         * Reports the same failure as onError, so every outcome of the token request that yields
         * no token ends the flow with false.
         */
        override fun onResponseCode(vo: ContentVo<*>?) {
            callback(false, "Test获取阿里云token失败")
        }

        private companion object {
            fun submitDeviceLog(
                deviceMac: String,
                fileName: String,
                callback: (Boolean, String) -> Unit,
                uploadedName: String?,
                uploadedUrl: String?
            ) {
                // The log is registered only when both the name and the URL came back; otherwise
                // the failure is reported to the callback instead.
                if (uploadedName != null && uploadedUrl != null) {
                    val logVo = DeviceLogVo()
                    logVo.appType = AppConfigCommon.getOverrideBaseUrl() ?: "Unique Health"
                    logVo.appVersion = AppConfigCommon.getAuthToken()
                    logVo.deviceMac = deviceMac
                    logVo.fileName = fileName
                    logVo.fileUrl = uploadedUrl
                    logVo.accountId = AppPreferences.getAccountId()
                    // No callback is made here; DeviceLogUploadObserver reports the final result
                    // when the registration request completes.
                    ApiManager.getUserApi().uploadDeviceLog(logVo).subscribe(DeviceLogUploadObserver(callback))
                } else {
                    callback(false, "Test上传日志失败")
                }
            }
        }

        /**
         * Any onResponse counts as success, whatever the response body or code; only onError and
         * onResponseCode report failure.
         */
        private class DeviceLogUploadObserver(
            private val callback: (Boolean, String) -> Unit
        ) : NetDataObserverImpl<Any>() {

            override fun onResponse(response: Any?, code: Int) {
                callback(true, "上传日志成功")
            }

            override fun onError(error: Throwable) {
                callback(false, "Test上传日志失败")
            }

            override fun onResponseCode(vo: ContentVo<*>?) {
                callback(false, "Test上传日志失败")
            }
        }
    }

    private class AppLogStsObserver(
        private val context: Context,
        private val callback: (Boolean, String) -> Unit
    ) : NetDataObserverImpl<AliYunStsVo>() {

        override fun onResponse(vo: AliYunStsVo?, code: Int) {
            if (vo != null) {
                // CloudLogUploader also supplies the source and destination paths of the uploaded
                // log. Null paths become empty strings here because AppLogUploadObserver takes
                // non-null paths.
                CloudLogUploader.instance.uploadAppLog(context, vo) { fileName, fileUrl, srcPath, destPath ->
                    submitAppLog(callback, fileName, fileUrl, srcPath.orEmpty(), destPath.orEmpty())
                }
            } else {
                callback(false, "Test获取阿里云token失败")
            }
        }

        override fun onError(error: Throwable) {
            callback(false, "Test获取阿里云token失败")
        }

        override fun onResponseCode(vo: ContentVo<*>?) {
            callback(false, "Test获取阿里云token失败")
        }

        private companion object {
            fun submitAppLog(
                callback: (Boolean, String) -> Unit,
                fileName: String?,
                fileUrl: String?,
                srcPath: String,
                destPath: String
            ) {
                // The log is registered only when both the name and the URL came back; otherwise
                // the failure is reported to the callback instead.
                if (fileName != null && fileUrl != null) {
                    val logVo = UploadAppLogVO()
                    logVo.appVersion = AppConfigCommon.getAuthToken()
                    logVo.appType = AppConfigCommon.getOverrideBaseUrl() ?: "Unique Health"
                    logVo.accountId = AppPreferences.getAccountId()
                    logVo.fileName = fileName
                    logVo.fileUrl = fileUrl
                    logVo.userAgent = AppConfigCommon.getDeviceInfo()
                    // The paths are carried into AppLogUploadObserver so local files are removed
                    // only after the server accepts the registration. If registration fails, both
                    // files stay on disk.
                    ApiManager.getUserApi().uploadAppLog(logVo).subscribe(AppLogUploadObserver(callback, srcPath, destPath))
                } else {
                    callback(false, "Test上传日志失败")
                }
            }
        }

        private class AppLogUploadObserver(
            private val callback: (Boolean, String) -> Unit,
            private val srcPath: String,
            private val destPath: String
        ) : NetDataObserverImpl<Any>() {

            override fun onResponse(response: Any?, code: Int) {
                callback(true, "上传日志成功")
                // Deletion comes after the callback, so the caller is notified before any file is
                // removed.
                FileCleaner.deleteFile(File(srcPath))
                // The destination file passes through the shared pendingFile field, which is
                // deleted and cleared within the same call.
                pendingFile = File(destPath)
                val pending = pendingFile
                if (pending != null) {
                    FileCleaner.deleteFile(pending)
                    pendingFile = null
                }
            }

            override fun onError(error: Throwable) {
                callback(false, "Test上传日志失败")
            }

            override fun onResponseCode(vo: ContentVo<*>?) {
                callback(false, "上传日志失败")
            }
        }
    }

    private class EcgFileStsObserver(
        private val callback: (Boolean, String) -> Unit,
        private val useS3: Boolean,
        private val fileName: String,
        private val filePath: String,
        private val context: Context
    ) : NetDataObserverImpl<AliYunStsVo>() {

        override fun onResponse(vo: AliYunStsVo?, code: Int) {
            if (vo != null) {
                // useS3 was fixed when the token was requested, so this branch picks the uploader
                // that matches the endpoint the token came from.
                if (useS3) {
                    // S3Uploader hands back only a URL; a null URL is reported as failure with an
                    // empty string.
                    S3Uploader.uploadAsync(vo, fileName, filePath) { url ->
                        notifyUrl(callback, url)
                    }
                } else {
                    CloudLogUploader.instance.uploadFileToCloud(
                        context,
                        vo,
                        fileName,
                        filePath
                    ) { uploadedName, url ->
                        notifyResult(callback, uploadedName, url)
                    }
                }
            } else {
                // ECG failures carry an empty string, which keeps the rule that the success string
                // is always the URL.
                callback(false, "")
            }
        }

        override fun onError(error: Throwable) {
            callback(false, "")
        }

        override fun onResponseCode(vo: ContentVo<*>?) {
            callback(false, "")
        }

        private companion object {
            fun notifyUrl(callback: (Boolean, String) -> Unit, url: String?) {
                if (url != null) {
                    callback(true, url)
                } else {
                    callback(false, "")
                }
            }

            /**
             * Success depends only on url. For example, a result of (null, url) still reports
             * callback(true, url).
             */
            fun notifyResult(callback: (Boolean, String) -> Unit, fileName: String?, url: String?) {
                if (url != null) {
                    callback(true, url)
                } else {
                    callback(false, "")
                }
            }
        }
    }

    private class AppLogFileStsObserver(
        private val context: Context,
        private val fileName: String,
        private val filePath: String,
        private val callback: (Boolean, String) -> Unit
    ) : NetDataObserverImpl<AliYunStsVo>() {

        override fun onResponse(vo: AliYunStsVo?, code: Int) {
            if (vo != null) {
                // The upload is followed by registration as an app log, but no source or
                // destination paths are kept, so nothing on disk is cleaned up afterwards.
                CloudLogUploader.instance.uploadFile(context, vo, fileName, filePath) { uploadedName, uploadedUrl ->
                    submitAppLog(callback, uploadedName, uploadedUrl)
                }
            } else {
                callback(false, "Test获取阿里云token失败")
            }
        }

        override fun onError(error: Throwable) {
            callback(false, "Test获取阿里云token失败")
        }

        override fun onResponseCode(vo: ContentVo<*>?) {
            callback(false, "Test获取阿里云token失败")
        }

        private companion object {
            fun submitAppLog(callback: (Boolean, String) -> Unit, fileName: String?, fileUrl: String?) {
                // Both the name and the URL are needed to build the registration request; if
                // either is null, the failure is reported without contacting the API.
                if (fileName != null && fileUrl != null) {
                    val logVo = UploadAppLogVO()
                    logVo.appVersion = AppConfigCommon.getAuthToken()
                    logVo.appType = AppConfigCommon.getOverrideBaseUrl() ?: "Unique Health"
                    logVo.accountId = AppPreferences.getAccountId()
                    logVo.fileName = fileName
                    logVo.fileUrl = fileUrl
                    logVo.userAgent = AppConfigCommon.getDeviceInfo()
                    ApiManager.getUserApi().uploadAppLog(logVo).subscribe(AppLogFileUploadObserver(callback))
                } else {
                    callback(false, "Test上传日志失败")
                }
            }
        }

        private class AppLogFileUploadObserver(
            private val callback: (Boolean, String) -> Unit
        ) : NetDataObserverImpl<Any>() {

            /**
             * Any response reaching onResponse is treated as a successful registration.
             */
            override fun onResponse(response: Any?, code: Int) {
                callback(true, "上传日志成功")
            }

            override fun onError(error: Throwable) {
                callback(false, "Test上传日志失败")
            }

            override fun onResponseCode(vo: ContentVo<*>?) {
                callback(false, "Test上传日志失败")
            }
        }
    }

    private class AppLogOssObserver(
        private val context: Context,
        private val fileName: String,
        private val filePath: String,
        private val callback: (Boolean, String) -> Unit
    ) : NetDataObserverImpl<AliYunStsVo>() {

        /**
         * Stops after the storage upload; the uploaded URL itself becomes the callback's success
         * value.
         */
        override fun onResponse(vo: AliYunStsVo?, code: Int) {
            if (vo != null) {
                CloudLogUploader.instance.uploadFile(context, vo, fileName, filePath) { uploadedName, uploadedUrl ->
                    invokeCallback(callback, uploadedName, uploadedUrl)
                }
            } else {
                callback(false, "")
            }
        }

        override fun onError(error: Throwable) {
            callback(false, "")
        }

        override fun onResponseCode(vo: ContentVo<*>?) {
            callback(false, "")
        }

        private companion object {
            /**
             * Success depends only on fileUrl. For example, (null, url) reports true with url, and
             * (name, null) reports false with an empty string.
             */
            fun invokeCallback(callback: (Boolean, String) -> Unit, fileName: String?, fileUrl: String?) {
                if (fileUrl != null) {
                    callback(true, fileUrl)
                } else {
                    callback(false, "")
                }
            }
        }
    }

    /**
     * Follows the same token-then-upload flow as AppLogOssObserver, with the same
     * URL-or-empty-string callback contract.
     */
    private class CoffeeRecordOssObserver(
        private val context: Context,
        private val fileName: String,
        private val filePath: String,
        private val callback: (Boolean, String) -> Unit
    ) : NetDataObserverImpl<AliYunStsVo>() {

        override fun onResponse(vo: AliYunStsVo?, code: Int) {
            if (vo != null) {
                CloudLogUploader.instance.uploadFile(context, vo, fileName, filePath) { uploadedName, uploadedUrl ->
                    invokeCallback(callback, uploadedName, uploadedUrl)
                }
            } else {
                callback(false, "")
            }
        }

        override fun onError(error: Throwable) {
            callback(false, "")
        }

        override fun onResponseCode(vo: ContentVo<*>?) {
            callback(false, "")
        }

        private companion object {
            /**
             * Works like AppLogOssObserver.invokeCallback: a non-null fileUrl is passed through as
             * the success value, whatever fileName is.
             */
            fun invokeCallback(callback: (Boolean, String) -> Unit, fileName: String?, fileUrl: String?) {
                if (fileUrl != null) {
                    callback(true, fileUrl)
                } else {
                    callback(false, "")
                }
            }
        }
    }
}
