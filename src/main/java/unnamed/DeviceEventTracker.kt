/*
 * Reports Wi-Fi configuration events for a device through two channels. Every call sends a Bundle
 * of device fields via EventHelper.sendLoginEvent. Only keys marking success or failure also send
 * an EventTrackVo via EventTracker.trackEvent. getPeripheralName maps the device's resolved
 * peripheral type to a label used in both payloads. The retry state is read from
 * DeviceSearchWifiListActivity at call time, so it reflects whatever that activity last recorded.
 */
package unnamed

import android.os.Bundle
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.settingnet.DeviceSearchWifiListActivity
import com.dornenex.mvpbase.api.EventTrackVo
import com.dornenex.ppbase.PPScaleDefine.PPDevicePeripheralType
import com.dornenex.xin.db.bean.Device

object DeviceEventTracker {

    /**
     * 上报配网相关事件；事件名包含配网成功或失败时，额外上报配网结果。
     */
    fun trackWifiConfigEvent(eventKey: String, mDeviceInfo: Device) {
        val bundle = Bundle().apply {
            putString("deviceName", mDeviceInfo.deviceName)
            putString("peripheralType", getPeripheralName(mDeviceInfo))
            putString("productModel", DeviceUtils.getProductModel(mDeviceInfo))
            // The bundle carries retry as the text "true" or "false", while the tracked object
            // below stores the same flag as 1 or 0.
            putString("retry", DeviceSearchWifiListActivity.isRetryConfigWifi().toString())
            putString("deviceMac", mDeviceInfo.getDeviceMac())
        }
        EventHelper.sendLoginEvent(eventKey, bundle)
        // Nullable MAC and peripheral values fall back to an empty string here, unlike in the
        // bundle above.
        val eventTrackVo = EventTrackVo().apply {
            productModel = DeviceUtils.getProductModel(mDeviceInfo)
            retry = if (DeviceSearchWifiListActivity.isRetryConfigWifi()) 1 else 0
            deviceMac = mDeviceInfo.getDeviceMac() ?: ""
            productModel = DeviceUtils.getProductModel(mDeviceInfo)
            deviceName = mDeviceInfo.getDeviceName()
            peripheralType = getPeripheralName(mDeviceInfo) ?: ""
        }
        when {
            // Success is tested first, so a key containing both substrings is reported with result
            // 1; keys containing neither send only the bundle.
            eventKey.contains("configWifiSuccess") -> {
                eventTrackVo.result = 1
                EventTracker.trackEvent(eventTrackVo)
            }

            eventKey.contains("configWifiFailed") -> {
                // The failure reason recorded is the whole event key itself.
                eventTrackVo.error = eventKey
                eventTrackVo.result = 0
                EventTracker.trackEvent(eventTrackVo)
            }
        }
    }

    /**
     * 返回不同设备类型的外设名称。
     *
     * @return 与每个外设类型关联的名称，未知类型返回空字符串。
     */
    fun getPeripheralName(device: Device): String? {
        // Unrecognised peripheral types fall to the else branch and yield an empty string, so
        // every branch returns a non-null label.
        return when (DeviceDetailLauncher.resolvePeripheralType(device)) {
            PPDevicePeripheralType.PeripheralApple -> "Apple"
            PPDevicePeripheralType.PeripheralBanana -> "Banana"
            PPDevicePeripheralType.PeripheralCoconut -> "Coconut"
            PPDevicePeripheralType.PeripheralDurian -> "Durian"
            PPDevicePeripheralType.PeripheralEgg -> "Egg"
            PPDevicePeripheralType.PeripheralFish -> "Fish"
            PPDevicePeripheralType.PeripheralGrapes -> "Grapes"
            PPDevicePeripheralType.PeripheralHamburger -> "Hamburger"
            PPDevicePeripheralType.PeripheralTorre -> "Torre"
            PPDevicePeripheralType.PeripheralIce -> "Ice"
            PPDevicePeripheralType.PeripheralJambul -> "Jambul"
            PPDevicePeripheralType.PeripheralKiwifruit -> "Kiwifruit"
            PPDevicePeripheralType.PeripheralBorre -> "Borre"
            PPDevicePeripheralType.PeripheralDorre -> "Dorre"
            PPDevicePeripheralType.PeripheralForre -> "Forre"
            PPDevicePeripheralType.PeripheralKorre -> "Korre"
            PPDevicePeripheralType.PeripheralLorre -> "Lorre"
            PPDevicePeripheralType.PeripheralMorre -> "Morre"
            else -> ""
        }
    }
}
