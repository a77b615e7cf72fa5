/*
 * Callbacks a coffee-history screen implements, so its presenter can report the outcome of loading
 * history, loading user info, selecting a device and deleting records.
 */
package unnamed

import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device

interface CoffeeHistoryView : BaseView {
    // 加载历史数据
    fun getCoffeeHistoryListSuccess(
        dataList: MutableList<CoffeeRecordModel>?,
        total: Int
    )

    // 加载历史数据失败
    fun getCoffeeHistoryListFail()

    fun getUserInfoFail()

    fun getSelectDeviceSuccess(device: Device?)

    fun getSelectDeviceFail()

    fun deleteCoffeeDataSuccess()

    fun deleteCoffeeDataFail()
}
