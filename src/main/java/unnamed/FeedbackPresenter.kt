/*
 * Runs a feedback screen: it keeps the list of attached images shown to the view, uploads picked
 * files, deletes removed ones remotely, submits the feedback and uploads a log file. Picked paths
 * go through uploadImages, which compresses each file and sends it through AliYunUploader. Each
 * success appends an IMAGE item and calls refreshAddButton, which places or drops the add-image
 * placeholder and pushes the whole list to the view. The images list and uploadedCount are shared
 * by these upload callbacks, and uploadedCount decides when a batch is reported complete.
 */
package unnamed

import com.dornenex.mvpbase.api.CommonApi
import com.dornenex.mine.adapter.FeedbackUploadImageItem
import com.dornenex.mine.adapter.ViewType
import com.dornenex.mvpbase.api.FeedbackInfoVo
import com.dornenex.mvpbase.api.OssFileInfoVo
import com.dornenex.mvpbase.model.PrivateCustomConfigVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.log.LogUtils
import java.io.File

class FeedbackPresenter(feedbackView: FeedbackView) : BasePresenter<FeedbackView>(feedbackView) {

    /**
     * The list starts with only the add-image placeholder, which has an empty url.
     */
    val images: MutableList<FeedbackUploadImageItem> =
        arrayListOf(FeedbackUploadImageItem(ViewType.ADDIMAGE.ordinal, ""))
    /**
     * Successful uploads in the current batch; uploadImages resets it to zero, so each batch counts
     * from zero even when an upload of the previous one failed.
     */
    var uploadedCount = 0

    /**
     * 请求添加图片
     */
    fun requestAddImage() {
        view?.addImage()
    }

    /**
     * 移除图片
     */
    fun removeImage(imageVo: FeedbackUploadImageItem) {
        // Items are matched by url, so any item with the same url is removed; an item with an
        // empty url would also match the placeholder.
        images.removeIf { it.imageUrl == imageVo.imageUrl }
        // The list is refreshed before the remote delete is sent, so the view updates without
        // waiting for the server. The delete result only shows a debug toast.
        refreshAddButton()
        ApiManager.getApi(CommonApi::class.java)
            .deleteOSSList(
                OssFileInfoVo(
                    arrayListOf(
                        imageVo.imageUrl
                    )
                )
            )
            .subscribe(DeleteObserver())
    }

    fun submitFeedback(feedbackInfoVo: FeedbackInfoVo) {
        getDeviceApi()
            .feedbackEmail(feedbackInfoVo)
            .subscribe(object : NetDataObserverImpl<Any?>() {
                override fun onResponse(o: Any?, apiCode: Int) {
                    view?.feedbackEmailSuccess()
                }

                // A 200 code counts as success here as well as in onResponse; a null body or any
                // other code passes the server message to feedbackEmailFail.
                override fun onResponseCode(contentVo: ContentVo<*>?) {
                    super.onResponseCode(contentVo)
                    if (contentVo!=null && contentVo?.code == 200) {
                        view?.feedbackEmailSuccess()
                    }else{
                        view?.feedbackEmailFail(contentVo?.msg)
                    }
                }

                override fun onNext(t: ContentVo<Any?>) {
                    super.onNext(t)
                }
            })
    }

    fun fetchPrivateConfig() {
        ApiManager.getApi(CommonApi::class.java).privateCustomConfig
            .subscribe(object : NetDataObserverImpl<PrivateCustomConfigVo?>() {
                override fun onResponse(vo: PrivateCustomConfigVo?, apiCode: Int) {
                    view?.getPrivateCustomConfigSuccess(vo)
                }
            })
    }

    private fun uploadImageFile(
        it: File,
        data: List<String>
    ) {
        // If compression returns null, the original file is uploaded.
        val compresFile = ImageCompressor.compressImage(it,1) ?: it
        val filePath = compresFile.absolutePath
        LogUtils.instance.logWithAppTag("fileName=${it.name} 和路径absolutePath=$filePath 压缩前大小${it.length()}字节,压缩后大小${compresFile.length()}字节")
        LogUtils.instance.logWithAppTag("压缩后fileName=${compresFile.name} 和路径absolutePath=$filePath")
        // Without a context, nothing is uploaded and no listener fires for this file.
        context?.let { c ->
            AliYunUploader.fetchStsAndUpload(
                c,
                compresFile.name,
                filePath,
                object : AliYunUploader.UploadListener {

                    override fun onUploadSuccess(imageUrl: String) {
                        // With two paths, the first success makes the count 1 and the second makes
                        // it 2, which equals data.size. The count is then reset and
                        // uploadAllImageSuccess fires. After a failure the count stays short, so
                        // that batch never reports completion.
                        uploadedCount++
                        images.add(FeedbackUploadImageItem(ViewType.IMAGE.ordinal, imageUrl))
                        refreshAddButton()
                        if (uploadedCount == data.size) {
                            uploadedCount = 0
                            view?.uploadAllImageSuccess()
                        }

                        LogUtils.instance.logWithAppTag("图片地址:imageUrl=$imageUrl")
                    }

                    // A failure only notifies the view and leaves uploadedCount unchanged.
                    override fun uploadFail() {
                        view?.uploadImageFail()
                    }
                })
        }

    }

    /**
     * Keeps the add-image placeholder in the list while fewer than three images are present
     * and moves it to the end; drops it once the list grows past three entries.
     */
    private fun refreshAddButton() {
        // For example, [add, img1] plus a new img2 becomes [add, img1, img2]. That is size 3, so
        // the else branch moves the placeholder last, giving [img1, img2, add]. One more image
        // makes the size 4 and drops the placeholder.
        if (images.size < 3 && images.find { it.viewType == ViewType.ADDIMAGE.ordinal } == null) {
            images.add(FeedbackUploadImageItem(ViewType.ADDIMAGE.ordinal, ""))
        } else if (images.size > 3) {
            images.removeIf { it.viewType == ViewType.ADDIMAGE.ordinal }
        } else {
            images.removeIf { it.viewType == ViewType.ADDIMAGE.ordinal }
            images.add(FeedbackUploadImageItem(ViewType.ADDIMAGE.ordinal, ""))
        }
        // Every refresh, including one from removeImage, sends the full list through
        // uploadImageSuccess.
        view?.uploadImageSuccess(images)

    }

    /**
     * 上传图片
     */
    fun uploadImages(data: List<String>) {
        // All files start uploading without waiting for one another, and each callback compares
        // against the size of this same data list.
        uploadedCount = 0
        data.forEach {
            uploadImageFile(File(it), data)
        }
    }

    /**
     * 上传日志文件
     */
    fun uploadLog(file: File) {
        var fileName: String = file.name
        val lastDotIndex = fileName.lastIndexOf(".")
        // For example, "app.log" becomes "app_<millis>.txt". A name without a dot is uploaded
        // unchanged.
        if (lastDotIndex != -1) {
            val namePart = fileName.substring(0, lastDotIndex)
            fileName = namePart + "_" + System.currentTimeMillis() + ".txt"
        }

        LogUtils.instance.logWithAppTag("准备上传日志 fileName=$fileName")
        // This throws if the presenter has no context.
        LogUploader.uploadFileToOss(
            context!!,
            fileName = fileName,
            filePath = file.absolutePath
        ) { isSuccess, fileUrl ->
            LogUtils.instance.logWithAppTag("上传日志文件是否成功 isSuccess=$isSuccess fileUrl=$fileUrl")
            view?.uploadLogSuccess(isSuccess, fileUrl)
        }
    }

    /**
     * This is a nested class, not an inner one, so it holds no presenter reference.
     */
    class DeleteObserver : NetDataObserverImpl<Any?>() {
        override fun onResponse(`object`: Any?, requestCode: Int) {
            ToastUtils.showDebug("删除成功")
        }
    }
}
