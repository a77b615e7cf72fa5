package unnamed

import com.dornenex.mvpbase.api.DeviceImeiAIVo
import com.dornenex.xin.db.bean.BodyFat

/**
 * View of the body-scale detail screens (DeviceDetailBaseActivity and its family subclasses) and
 * of the measurement-error screens that share DeviceDetailPresenter. Every callback has an empty
 * default, so a screen overrides only what it shows.
 */
interface DeviceDetailView : BaseView {
    /** The account lost the right to use the device: masterName is its owner, msg the server text. */
    fun noDeviceUsePermission(masterName: String, msg: String) {}

    /** Weights for the trend chart, oldest first. */
    fun getWeightChartDataSuccess(list: List<BodyFat>) {}

    /** Number of records waiting to be claimed for the device. */
    fun getDeviceHistoryDataForServerSuccess(count: Int) {}

    /** Number of records claimed automatically from the server's device history. */
    fun claimDataSuccess(i: Int) {}

    fun uploadBodyDataSuccess(bodyFat: BodyFat?) {}

    fun getIMEISuccess(deviceImeiAIVo: DeviceImeiAIVo?) {}

    fun getIMEIFail(error: String?) {}
}
