/*
 * Logs the user setting that was sent once the save request responds; the response body is ignored
 * and no result goes back.
 */
package unnamed

import com.dornenex.mvpbase.api.UserSetting
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger

class SettingSaveObserver(private val userSetting: UserSetting) :
    NetDataObserverImpl<Any>() {

    override fun onResponse(data: Any?, httpCode: Int) {
        Logger.i("saveUserSetting成功 userSetting=$userSetting")
    }

}
