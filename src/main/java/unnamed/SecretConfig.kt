package unnamed

import com.dornenex.mvpbase.api.DeviceSecretConfigVo
import com.dornenex.network.gson.GsonFactory
import com.dornenex.ppbase.DeviceCalcuteTypeChecker
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger

/**
 * The per-app secrets that the body-composition libraries check. The app holds none itself: the
 * vendor issues them per package name and the backend hands them out
 * (GET holtekSecret/queryByAppType, stored by DeviceHelper.initDeviceConfig in
 * AppPreferences.deviceSecretConfigJson). secret8 serves the eight-electrode calculation types,
 * secret4 every other type. Without a stored config the secret is empty, which the libraries
 * refuse.
 */
object SecretConfig {
    private var config: DeviceSecretConfigVo? = null

    /** The device of the weighing being calculated. */
    var currentDevice: PPDeviceModel? = null
        private set

    /** Reads the secret config last stored by DeviceHelper. */
    @JvmStatic
    fun updateFromJson() {
        val json = AppPreferences.deviceSecretConfigJson
        config = if (json.isEmpty()) null else try {
            GsonFactory.getSingletonGson().fromJson(json, DeviceSecretConfigVo::class.java)
        } catch (e: Exception) {
            Logger.e("SecretConfig updateFromJson: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun setCurrentDevice(bodyModel: PPBodyBaseModel) {
        currentDevice = bodyModel.device
    }

    /** The secret for a calculation type code (PPDeviceCalcuteType.type); "" when none is stored. */
    @JvmStatic
    fun getSecretForType(type: Int): String {
        if (config == null) updateFromJson()
        val vo = config ?: return ""
        return (if (DeviceCalcuteTypeChecker.INSTANCE.isAlternate8(type)) vo.secret8 else vo.secret4) ?: ""
    }
}
