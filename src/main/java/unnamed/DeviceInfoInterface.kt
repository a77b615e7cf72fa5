package unnamed

import com.dornenex.xin.db.bean.Device

/**
 * Answers of a body scale to the device-info requests of its facade: model/versions, battery,
 * display language (current and offered), Wi-Fi state, display brightness and whether a setting
 * was taken.
 */
interface DeviceInfoInterface {
    fun onDeviceInfo(device: Device?) {}

    fun onBatteryLevel(power: Int) {}

    fun onCurrentLanguage(languageType: Int) {}

    fun onLanguageList(numList: MutableList<Int>?) {}

    fun onWifiStateChanged(state: Int) {}

    fun onLightValueChanged(code: Int) {}

    fun onLightRevised(brightness: Int) {}

    fun onResetComplete() {}

    fun onResetStateReceived() {}

    fun onUserIdsReceived(ids: List<Int>?) {}

    fun onSuccess() {}

    fun onFailure() {}
}
