package unnamed

import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.xin.db.bean.UserInfo

/**
 * User Info View Interface
 */
interface UserInfoView : BaseView {

    /**
     * Get visitor user info success
     */
    fun getVisitorUserInfoSuccess(userInfo: UserInfo?)

    /**
     * User not registered
     */
    fun userNoRegister()

    /**
     * Go to home activity
     */
    fun goHomeActivity()

    /**
     * Go to user info activity
     */
    fun gotoUserInfoActivity(userInfoVo: UserInfoVo?)
}
