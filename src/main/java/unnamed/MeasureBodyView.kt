package unnamed

import com.dornenex.xin.db.bean.BodyFat

/**
 * View of the measuring screens (MeasureBodyFatActivity, HoldBabyMeasureActivity): told when
 * MeasureBodyPresenter has saved a measurement.
 */
interface MeasureBodyView : BaseView {
    fun uploadBodyDataSuccess(bodyFat: BodyFat?) {}
}
