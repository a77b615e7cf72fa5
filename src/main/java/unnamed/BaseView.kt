package unnamed

import android.content.Context
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo

/**
 * The view of the presenter bases.
 *
 * Every member except mContext has an empty default body, so implementers override only the
 * callbacks they need. mContext must always be supplied.
 */
interface BaseView {
    val mContext: Context
    fun getMainUserInfoSuccess(userInfo: UserInfo){}
    fun showLoading(){}
    fun hideLoading(){}
    fun handleErrorCode(error: Int){}
    fun getUserIsNull(){}
    /**
     * bodyFatModel may be null.
     */
    fun getLastBodyFatSuccess(bodyFatModel: BodyFat?){}
    fun buildBodyFatDataSuccess(listData: List<BodyFatItemVo>, lastBodyFatByUid: BodyFat){}
    fun getDevicesInfoSuccess(devicesList: List<Device>?){}
    fun getUserInfoSuccess(userInfo: UserInfo){}
    fun deleteUserInfoSuccess(){}
    fun logOutUserSuccess(){}
    fun uploadClaimBodyDataInfoSuccess(){}
    fun sendLoginSmsCodeSuccess(){}
    fun sendUpdatePasswordSmsCodeSuccess(){}
    fun sendUpdatePhoneSmsCodeSuccess(){}
}
