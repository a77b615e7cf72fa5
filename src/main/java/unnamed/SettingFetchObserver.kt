/*
 * Handles the reply to the user-setting fetch: stores the server's weight and length units in
 * AppPreferences and reports through the callback whether the setting was applied. A null body, an
 * error, a failure or an exception while converting or storing each ends in callback(false).
 */
package unnamed

import com.dornenex.mvpbase.api.UserSetting
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger

class SettingFetchObserver(private val callback: (success: Boolean) -> Unit) :
    NetDataObserverImpl<UserSetting>() {

    override fun onResponse(userSetting: UserSetting?, httpCode: Int) {
        Logger.i("getUserSetting成功 userSetting=$userSetting")
        if (userSetting == null) {
            callback(false)
            return
        }

        try {
            // An empty weightUnit leaves the stored unit as it is; a non-numeric one makes toInt
            // throw NumberFormatException, which the catch below turns into callback(false).
            if (userSetting.weightUnit.isNotEmpty()) {
                AppPreferences.setWeightUnit(
                    AppPreferences.toLegacyWeightUnitName(userSetting.weightUnit.toInt()))
            }

            if (userSetting.lengthUnit.isNotEmpty()) {
                AppPreferences.lengthUnitName = userSetting.lengthUnit
            }

            callback(true)
        } catch (e: Exception) {
            callback(false)
            Logger.e("getUserSetting失败=${e.message}")
        }
    }

    override fun onError(e: Throwable) {
        callback(false)
    }

    override fun onFailure(msg: String?) {
        callback(false)
    }

}
