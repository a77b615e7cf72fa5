package unnamed

import android.content.Context
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Entry of the scale SDK: holds the app key/secret it was started with, the device definitions a
 * scan result is matched against, and the BLE client and manager.
 */
object ScaleSdk {

    var appKey: String? = null
        private set
    var appSecret: String? = null
        private set
    var isDebug: Boolean = false
        private set

    @Volatile
    private var deviceConfigs: MutableList<DeviceConfigVo>? = null

    /** The SDK's search/connect manager. */
    val bleManager: BleManager
        get() = BleManager.getInstance()

    /**
     * deviceJson is the device-definition list itself (JSON array) or the name of an asset file
     * holding it.
     */
    fun initSdk(context: Context, appKey: String, appSecret: String, deviceJson: String) {
        this.appKey = appKey
        this.appSecret = appSecret
        val json = if (deviceJson.trimStart().startsWith("[")) {
            deviceJson
        } else {
            try {
                context.assets.open(deviceJson).bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                Logger.e("initSdk no device definitions in $deviceJson: ${e.message}")
                null
            }
        }
        if (json != null) {
            try {
                val list: MutableList<DeviceConfigVo>? =
                    Gson().fromJson(json, object : TypeToken<MutableList<DeviceConfigVo>>() {}.type)
                setDeviceConfigs(list)
            } catch (e: Exception) {
                Logger.e("initSdk device definitions unreadable: ${e.message}")
            }
        }
    }

    fun setDebugMode(debug: Boolean) {
        isDebug = debug
    }

    fun bleClient(): BleClient? = BleClient.instance()

    fun getDeviceConfigs(): List<DeviceConfigVo>? = deviceConfigs

    fun setDeviceConfigs(configs: MutableList<DeviceConfigVo>?) {
        deviceConfigs = configs
    }

    fun getDeviceConfigById(id: Int?): DeviceConfigVo? =
        if (id == null) null else deviceConfigs?.firstOrNull { it.id == id }

    fun getDeviceConfigByName(name: String?): DeviceConfigVo? =
        if (name == null) null else deviceConfigs?.firstOrNull { it.deviceName == name }
}
