/*
 * Declares the view callback that receives the UserInfo after a successful upload.
 */
package unnamed

import com.dornenex.xin.db.bean.UserInfo

/**
 * upload user interface
 */
interface UserInfoUploadView : BaseView {

    fun uploadUserInfoSuccess(userModel: UserInfo)
}
