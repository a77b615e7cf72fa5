/*
 * Starts fetch and save requests for the user setting through the common API and hands each reply
 * to its own observer.
 */
package unnamed

import com.dornenex.mvpbase.api.CommonApi
import com.dornenex.mvpbase.api.UserSetting

object UserSettingRepository {

    /**
     * 获取用户设置信息
     */
    fun fetchUserSetting(callback: (success: Boolean) -> Unit) {
        ApiManager.getApi(CommonApi::class.java).setting.subscribe(SettingFetchObserver(callback))
    }

    /**
     * 保存用户设置
     */
    fun saveUserSetting(userSetting: UserSetting) {
        // The caller gets no result from a save; only the observer's log records a response.
        ApiManager.getApi(CommonApi::class.java).saveOrUpdateSetting(userSetting).subscribe(SettingSaveObserver(userSetting))
    }

}
