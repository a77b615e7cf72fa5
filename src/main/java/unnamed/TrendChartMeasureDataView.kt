/*
 * Callback interface through which trend-chart results reach a view: chart data, analysis values,
 * empty-data notices, time range text, min/max tips and user lists. Methods with empty default
 * bodies are optional to override, and all others must be implemented.
 */
package unnamed

import com.dornenex.mvpbase.config.TrendChartTipsVo
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo

interface TrendChartMeasureDataView: BaseView {
    fun showEmptyNoData();

    /**
     * Entries in the list may be null.
     */
    fun getChartDataSuccess(listData: List<BodyFat?>)

    fun getWeightChartDataSuccess(list: List<BodyFat>) {}

    /**
     * Both the list and its entries may be null.
     */
    fun getLastTwoBodyFatDataSuccess(listData: List<BodyFat?>?) {}

    fun getDataAnalysis(  //内脏脂肪的均值
        internalFatAverage: Double,  //去除BMI27之后的标准体重
        standardWeightValue: Double,  //体重恒定值
        weightTolerancePercentage: Double,  //脂肪恒定值
        fatTolerancePercentage: Double
    )

    fun bodyDataIsNull(title: String, content: String)

    fun showDataTimeRange(timeData: String, userSelect: Boolean)

    fun selectBodyDataIsNull()

    fun getMaxMinAndUnitIndexTextSuccess(trendChartTipsVo: TrendChartTipsVo)

    /**
     * Users may be null, and the account id here is an Int.
     */
    fun getAllUserListSuccess(userListForAccountId: List<UserInfo?>, accountId: Int) {}

    fun getAllDataMinAndMaxDataInfo(minData: String, maxData: String)

    fun getLastDataSuccess(headImageStr: String, nickName: String)
}
