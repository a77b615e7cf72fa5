package unnamed

import com.dornenex.mvpbase.api.UserSetting

object UserSettingRepository {

    /**
     * 获取用户设置信息
     */
    fun fetchUserSetting(callback: (success: Boolean) -> Unit) {
        // The callback reports only success or failure; SettingFetchObserver stores the values.
        ApiClient2.instance().setting.subscribe(SettingFetchObserver(callback))
    }

    /**
     * 保存用户设置
     */
    fun saveUserSetting(userSetting: UserSetting) {
        // The caller gets no result; SettingSaveObserver only logs success.
        ApiClient2.instance().saveOrUpdateSetting(userSetting).subscribe(SettingSaveObserver(userSetting))
    }

}
