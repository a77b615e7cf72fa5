package unnamed

import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.HistoryBodyFatItemVo

/**
 * View of the measurement history screens (list and compare), fed by HistoryBodyDataPresenter.
 */
interface HistoryBodyDataPKView : BaseView {
    fun getHistoryMeasureDataListSuccess(dataList: List<HistoryBodyFatItemVo>?, loadType: Int)
    fun getSelectDeviceSuccess(device: Device?)
    fun deleteBodyDataSuccess(position: Int)
}
