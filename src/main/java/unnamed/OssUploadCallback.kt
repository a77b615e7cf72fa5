/*
 * Receives the outcome of the OSS put started in AliYunUploader.doUpload and relays it to the
 * UploadListener, showing a toast either way.
 */
package unnamed

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dornenex.toolsutils.aliyun.AliYunStsVo

class OssUploadCallback(
    private val listener: AliYunUploader.UploadListener,
    private val stsVo: AliYunStsVo,
    private val fileName: String
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onFailure(
        request: PutObjectRequest?,
        clientExcepion: ClientException?,
        serviceException: ServiceException?
    ) {
        // Exception details are not passed on; the listener only learns that the upload failed.
        listener.uploadFail()
        ToastUtils.show("上传图片失败")
    }

    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
        ToastUtils.show("上传图片成功")
        val imgPath = "https://unique-app.${stsVo.getEndPoint()}/head-image/$fileName"
        listener.onUploadSuccess(imgPath)
    }
}
