package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.vo.LFFoodScaleGeneral

/** Food-history records pulled from a kitchen scale, one call per record, then the end. */
interface DeviceDataInterface {
    fun monitorHistoryData(foodScaleData: LFFoodScaleGeneral?, time: String?)

    fun monitorHistoryEnd(model: PPDeviceModel?)

    fun monitorHistoryFail()
}
