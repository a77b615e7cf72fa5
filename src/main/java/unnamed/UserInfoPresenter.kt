/*
 * Handles a view's requests to load, add and update user records, keeping the local repository and
 * the remote user API in step. Each write first checks whether the account ID is empty: if so, the
 * record is only saved locally; otherwise it is sent through ApiManager and saved only in
 * onResponse. Success reaches the view through uploadUserInfoSuccess, while failures show as
 * toasts with translated text or the server message. getView() may return null, in which case view
 * callbacks are silently skipped.
 */
package unnamed

import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.UserInfo

class UserInfoPresenter(userInfoView: UserInfoUploadView) :
    BasePresenter<UserInfoUploadView>(userInfoView) {



    /**
     * Looks up the record by uid in the local repository; if none is found the view gets no
     * callback at all.
     */
    fun loadSubUserInfo(subUid: String) {
        val userInfo: UserInfo? = UserInfoRepository.instance.findByUid(subUid)
        if (userInfo != null) {
            getView()?.getUserInfoSuccess(userInfo)
        }
    }

    /**
     * add user
     */
    fun addUserInfo(userInfo: UserInfo) {
        val prefs = AppPreferences.instance
        // The record is marked as not deleted and given the account's email and phone before any
        // check, so even a rejected duplicate is changed in place.
        userInfo.isDelete = 0
        userInfo.email = prefs.userEmail
        userInfo.phoneNum = prefs.userPhone

        // 本地查重：同名用户已存在时提示并返回
        val currentUsers = UserInfoRepository.instance.findCurrentAccountUsers()
        if (currentUsers != null && currentUsers.isNotEmpty()) {
            // Names are compared with exact equality, so names differing only in case count as
            // distinct users.
            val sameNameUsers = currentUsers.filter { it.userName == userInfo.userName }
            if (sameNameUsers.isNotEmpty()) {
                ToastUtils.show(
                    AppPreferences.instance
                        .translate("YONG_HU_MING_CHENG_ZHONG")
                )
                return
            }
        }

        // 未登录状态：只保存到本地
        if (prefs.isAccountIdEmpty()) {
            UserInfoRepository.instance.saveUserInfo(userInfo)
            getView()?.uploadUserInfoSuccess(userInfo)
            return
        }

        // 已登录：上传后写入数据库
        ApiManager.getUserApi()
            .addSubUserInfo(userInfo)
            .subscribe(object : NetDataObserverImpl<Any?>() {
                override fun onError(error: Throwable) {
                    ToastUtils.show(
                        AppPreferences.instance
                            .translate("WANG_LUO_YI_CHANG")
                    )
                }

                // The record is stored locally only after the server accepts it, so a network
                // error leaves the database unchanged.
                override fun onResponse(response: Any?, requestCode: Int) {
                    UserInfoRepository.instance.saveUserInfo(userInfo)
                    getView()?.uploadUserInfoSuccess(userInfo)
                }

                override fun onResponseCode(vo: ContentVo<*>?) {
                    if (vo != null) {
                        ToastUtils.show(vo.msg ?: AppPreferences.instance.translate("SHI_BAI"))
                    }
                }
            })
    }

    /**
     * Updated user
     *
     * @param userInfo 用户信息
     */
    fun updateUserInfo(userInfo: UserInfo) {
        val prefs = AppPreferences.instance
        // 未登录：仅本地
        if (prefs.isAccountIdEmpty()) {
            userInfo.isDelete = 0
            UserInfoRepository.instance.saveUserInfo(userInfo)
            getView()?.uploadUserInfoSuccess(userInfo)
            return
        }
        // 已登录：上传后写入数据库，并标记为已登录
        UserInfoRepository.instance.fillDefaultWeights(userInfo)
        ApiManager.getUserApi().uploadUserInfo(userInfo)
            .subscribe(object : NetDataObserverImpl<Any?>() {
                override fun onResponse(response: Any?, requestCode: Int) {
                    userInfo.isDelete = 0
                    UserInfoRepository.instance.saveUserInfo(userInfo)
                    prefs.setLoggedIn(true)
                    // Clears the activity's static cached value once the upload succeeds.
                    UserInfoActivity.userInfoVo = null
                    getView()?.uploadUserInfoSuccess(userInfo)
                }

                override fun onResponseCode(vo: ContentVo<*>?) {
                    if (vo != null) {
                        ToastUtils.show(vo.msg ?: AppPreferences.instance.translate("SHI_BAI"))
                    }
                }
            })
    }

}
