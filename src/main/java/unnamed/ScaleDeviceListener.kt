/*
 * Callback interface for scale measurement events: progress, weight lock, impedance, foot length,
 * ECG and user-info sync, plus disconnect and shutdown. Only onOverWeight and onEcgMeasureState
 * have empty default bodies, so implementers must override every other member.
 */
package unnamed

import com.dornenex.ppbase.vo.PPScaleFootState
import com.dornenex.ppbase.vo.PPScaleStateEcgType
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device

interface ScaleDeviceListener {
    fun onFootLenMeasure(state: PPScaleFootState?, footLen: Int?)
    fun onProcess(progress: Double, device: Device?, status: Int?)
    fun onLocked(weightKg: BodyFat?, device: Device?, processIn: Boolean)
    fun onWeightLock()
    fun onWeightMeasureing()
    fun onWeighDownScale()
    fun onImpedanceFatting()
    fun onOverWeight(maxWeightStr: String) {}
    fun onDeviceDismiss()
    fun onDeviceShutdown()
    fun onSyncUserInfo()
    fun onSyncUserInfoEnd()
    fun onEcgMeasureState(state: PPScaleStateEcgType) {}
}
