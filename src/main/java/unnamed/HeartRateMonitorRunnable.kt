/*
 * Delivers one heart-rate-device measurement to the presenter's listener and does nothing if no
 * listener is set. It saves the data first. A positive weight then reports a ready device, and any
 * other weight reports a disconnect.
 */
package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.util.Logger

 class HeartRateMonitorRunnable(
    private val presenter: TimeConstants,
    private val measureData: PPBodyBaseModel,
) : Runnable {
    override fun run() {
        if (presenter.getListener() != null) {
            presenter.saveMeasureData(measureData)

            if (measureData.weight > 0) {
                Logger.e("${presenter.getTagName()} onLockDataHearRateDevice monitorLockData weight:${measureData.weight}")
                try {
                    // The Gson round trip gives the listener a separate PPBodyBaseModel rather
                    // than measureData itself; any exception here is printed and swallowed.
                    var gson = presenter.gson().toJson(measureData)
                    var pPBodyBaseModel =
                        presenter.gson().fromJson(gson, PPBodyBaseModel::class.java)
                    presenter.getListener()!!.onDeviceReady(pPBodyBaseModel, pPBodyBaseModel.device)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Logger.e("${presenter.getTagName()} onLockDataHearRateDevice monitorDataFail weight:${measureData.weight}")
                presenter.getListener()!!.onDeviceDisconnected(measureData, measureData.device)
            }


        }
    }
}
