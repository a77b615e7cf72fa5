/*
 * Two extension functions on the binding activity wait on asynchronous MorreScaleManager calls.
 * syncTimeMore reports bind success once the scale's time sync finishes. readDeviceInfoMore stores
 * the returned device and then binds it on the server.
 */
package unnamed

import com.dornenex.device.ui.bind.DeviceBindingConnectActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.Device

fun DeviceBindingConnectActivity.syncTimeMore() {

    MorreScaleManager.syncTime {
        Logger.d("$TAG syncTimeMorre syncTime")
        val userListMd5 = UserInfoRepository.getInstance().computeUserListMd5()
        Logger.d("$TAG syncTimeMorre syncTime userListMd5 $userListMd5")
        onDeviceBindSuccess()
    }

}

fun DeviceBindingConnectActivity.readDeviceInfoMore() {
    Logger.d("$TAG  readDeviceInfoMorre")
    MorreScaleManager.readDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(device: Device?) {
            Logger.d("$TAG  readDeviceInfoMorre onDeviceInfo")
            // updateDevice runs before bindDeviceToServer, and the device passed in may be null.
            updateDevice(device)
            bindDeviceToServer()
        }
    })
}
