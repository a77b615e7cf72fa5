package unnamed

import com.dornenex.mine.adapter.FeedbackUploadImageItem
import com.dornenex.mvpbase.model.PrivateCustomConfigVo

/**
 * View of FeedbackPresenter: the help & feedback screen (photos, log upload, feedback e-mail).
 */
interface FeedbackView : BaseView {
    fun addImage()

    fun uploadImageFail()

    fun uploadImageSuccess(mUploadImageList: List<FeedbackUploadImageItem>)

    fun uploadAllImageSuccess()

    fun uploadLogSuccess(success: Boolean, fileUrl: String)

    fun feedbackEmailFail(msg: String?)

    fun feedbackEmailSuccess()

    fun getPrivateCustomConfigSuccess(vo: PrivateCustomConfigVo?)
}
