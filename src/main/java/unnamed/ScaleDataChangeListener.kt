/*
 * Defines the callbacks for scale events: state changes, shutdown, scanning, connection, body-fat
 * results, foot state, progress, raw data and impedance. ScaleController registers one listener
 * with both ScaleDataManager and ProtocalV4DataHelper. Every method except onDeviceReady has an
 * empty default body, so implementers must provide onDeviceReady and can override the others as
 * needed.
 */
package unnamed

import com.dornenex.ppbase.BodyDataModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.vo.PPBodyFatInScaleVo
import com.dornenex.ppbase.vo.PPScaleFootState
import com.dornenex.ppbase.vo.PPScaleState

interface ScaleDataChangeListener {
    fun onScaleStateChanged(state: PPScaleState?) {
        // 默认不做任何操作
    }

    fun onDeviceShutdown() {
        // 默认不做任何操作
    }

    fun onScanStarted() {
        // 默认不做任何操作
    }

    fun onDeviceConnected(data: BodyDataModel?, device: PPDeviceModel?) {
        // 默认不做任何操作
    }

    fun onDeviceDisconnected(data: BodyDataModel?, device: PPDeviceModel?) {
        // 默认不做任何操作
    }

    // 必须实现的方法
    fun onDeviceReady(data: BodyDataModel?, deviceModel: PPDeviceModel?)

    fun onBodyFatResult(vo: PPBodyFatInScaleVo?) {
        // 默认不做任何操作
    }

    fun onFootStateChanged(state: PPScaleFootState?, type: Int) {
        // 默认不做任何操作
    }

    fun onProgress(p: Int, n: Int) {
        // 默认不做任何操作
    }

    fun onRawData(type: Int, rawData: IntArray) {
        // 默认不做任何操作


    }

    fun onImpedanceFatting() {
        // 默认不做任何操作
    }
}
