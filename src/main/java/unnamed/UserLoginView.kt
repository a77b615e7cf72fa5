package unnamed

import com.dornenex.mvpbase.model.UserInfoVo

interface UserLoginView : BaseDataView {
    fun gotoHomeActivity()

    fun gotoUserInfoActivity(userInfoVo: UserInfoVo)
}
