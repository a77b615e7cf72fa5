package unnamed

import com.dornenex.xin.db.bean.DeviceHistoryData

/**
 * View of the claim screen (DeviceClaimDataActivity) driven by DeviceClaimPresenter.
 */
interface DeviceClaimDataView : BaseView {
    /** The rows to show: section headers and records, claimed ones first. */
    fun getDeviceHistoryClaimDataSuccess(data: List<ClaimMeasureItem>) {}

    /** The records whose owner was confirmed were saved. */
    fun handleClaimDataSuccess(claimList: List<DeviceHistoryData>) {}
}
