/*
 * Handles the STS token response for AliYunUploader.fetchStsAndUpload, starting the upload when a
 * token arrives and reporting uploadFail on each failure path.
 */
package unnamed

import android.content.Context
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.aliyun.AliYunStsVo

class StsTokenObserver(
    private val context: Context,
    private val listener: AliYunUploader.UploadListener,
    private val fileName: String,
    private val filePath: String
) : NetDataObserverImpl<AliYunStsVo>() {

    override fun onResponse(vo: AliYunStsVo?, code: Int) {
        // A null token reports uploadFail instead of calling doUpload.
        if (vo != null) {
            // The token is cached in the shared object before the upload begins; the response code
            // is ignored.
            AliYunUploader.stsToken = vo
            AliYunUploader.doUpload(vo, context, listener, fileName, filePath)
        } else {
            listener.uploadFail()
        }
    }

    override fun onError(error: Throwable) {
        // Base handling runs first, then the listener is told the upload failed.
        super.onError(error)
        listener.uploadFail()
    }

    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        listener.uploadFail()
    }
}
