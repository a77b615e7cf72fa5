/*
 * Handles a user-info upload result. On success it marks the captured UserInfo as not deleted,
 * sets flag to 1 and saves it locally. On an error code it shows the server message, or a
 * translated fallback when that message is null.
 */
package unnamed

import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.UserInfo

/**
 * 上传用户信息的网络回调
 */
class UserInfoUploadObserver(
    private val userInfo: UserInfo
) : NetDataObserverImpl<Any?>() {

    override fun onResponse(data: Any?, code: Int) {
        // 更新本地数据库信息
        userInfo.isDelete = 0
        userInfo.flag = 1
        UserInfoRepository.getInstance().saveUserInfo(userInfo)
    }

    override fun onResponseCode(vo: ContentVo<*>?) {
        // 错误提示
        vo?.let {
            ToastUtils.show(it.msg ?: AppPreferences.translate("SHI_BAI"))
        }
    }
}
