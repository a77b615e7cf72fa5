package unnamed

import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device

/**
 * The hold-baby measuring screen: step 1 weighs the adult alone, step 2 the adult holding the baby.
 */
interface BabyMeasureListener {
    fun onProcess(step: Int, weight: Double, deviceInfo: Device?, unit: Int?)

    fun onBabyLocked(step: Int, bodyFatData: BodyFat?, deviceInfoBean: Device?, stable: Boolean)

    fun onDeviceShutdown()

    fun onOverWeight(weight: String)

    fun onDeviceDismiss()
}
