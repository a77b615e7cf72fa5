/*
 * Navigation callbacks for the login screen: home, or profile entry.
 */
package unnamed

import com.dornenex.mvpbase.model.UserInfoVo

interface UserLoginView : BaseView {
    fun gotoHomeActivity()

    fun gotoUserInfoActivity(userInfoVo: UserInfoVo)
}
