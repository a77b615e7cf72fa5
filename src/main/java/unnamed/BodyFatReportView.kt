/*
 * View callbacks that deliver body fat records, report entry or failure, weight chart data and
 * index standards. Only showBodyFatList has a default body, which is empty.
 */
package unnamed

import com.dornenex.health.model.BodyFatIndexStandardVo
import com.dornenex.xin.db.bean.BodyFat

interface BodyFatReportView : BaseView {
    fun showBodyFatList(list: List<BodyFat>) {}
    fun showMeasureReportInlet(bodyFatModel: BodyFatModel?, checkRegression: Boolean)
    fun showMeasureReportFail()
    fun getWeightChartDataSuccess(bodyFatList: List<BodyFat>)
    fun getWeightIndexStandardSuccess(standardList: List<BodyFatIndexStandardVo>?)
}
