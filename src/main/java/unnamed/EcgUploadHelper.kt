/*
 * Uploads a stored ECG waveform file for a body-fat record. When the upload succeeds with a
 * non-empty URL, it sets the URL on the record and saves the record through BodyFatRepository.
 * onFinish is invoked on every path shown here: after a skipped upload, and from the upload
 * callback whether the upload succeeded or failed.
 */
package unnamed

import android.content.Context
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.BodyFat
import java.io.File

/**
 * 心律波形上传辅助类。
 */
object EcgUploadHelper {
    /**
     * 上传本地 ECG 波形文件，成功后写入 [BodyFat.ecgFileUrl] 并保存。
     * 无文件或上传失败时仍回调 onFinish。
     */
    fun uploadEcg(context: Context?, bodyFat: BodyFat?, infoId: String?, onFinish: () -> Unit) {
        // The file is looked up before the null checks, so getEcgFile receives context and infoId
        // even when they are null.
        val dataFile: File? = EcgFileStore.getEcgFile(context, infoId)
        if (context == null || bodyFat == null || infoId.isNullOrEmpty() || dataFile == null || !dataFile.exists()) {
            Logger.d("EcgUploadHelper 无本地波形，跳过上传 infoId:${bodyFat?.infoId}")
            onFinish.invoke()
            return
        }
        val localEcgPath = dataFile.absolutePath

        LogUploader.uploadEcgFile(
            context,
            fileName = infoId,
            filePath = localEcgPath
        ) { success: Boolean, fileUrl: String -> handleEcgUploadResult(bodyFat, onFinish, success, fileUrl) }
    }

    private fun handleEcgUploadResult(
        bodyFat: BodyFat,
        onFinish: () -> Unit,
        success: Boolean,
        fileUrl: String
    ) {
        if (success && fileUrl.length > 0) {
            bodyFat.ecgFileUrl = fileUrl
            BodyFatRepository.getInstance().save(bodyFat)
            Logger.d("EcgUploadHelper 波形上传成功 infoId:${bodyFat.infoId} url:$fileUrl")
        } else {
            // 波形上传失败时不写入波形地址，仍继续回调。
            Logger.e("EcgUploadHelper 波形上传失败，本次身体数据不带波形地址 infoId:${bodyFat.infoId}")
        }
        onFinish.invoke()
    }
}
