/*
 * Stamps a measured body fat record with the current time, user id, a new random id and flag 0,
 * then serializes it, saves it locally and uploads it.
 */
package unnamed

import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.xin.db.bean.BodyFat
import java.util.UUID

class MeasureBodyPresenter(measureBodyView: MeasureBodyView) :
    BasePresenter<MeasureBodyView>(measureBodyView) {
    fun saveBodyFat(bodyFat: BodyFat) {
        bodyFat.timestamp = System.currentTimeMillis()
        bodyFat.uid = AppPreferences.instance.getUid()
        bodyFat.infoId = UUID.randomUUID().toString()
        bodyFat.flag = 0
        // The JSON is built after the stamping, so it carries the new timestamp, uid and id.
        val objectToJsonString = JsonSerializer.instance.toJson(getContext(), bodyFat)
        BodyFatRepository.getInstance().save(bodyFat)
        EcgUploadHelper
            .uploadEcg(getContext(), bodyFat, objectToJsonString) { uploadBodyData(bodyFat) }
        // The view is told of success once uploadEcg returns, whether or not its callback has run
        // yet.
        getView()?.uploadBodyDataSuccess(bodyFat)
    }
}
