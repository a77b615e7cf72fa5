package unnamed

import com.dornenex.mvpbase.api.DeviceUseGuideVo
import com.dornenex.mvpbase.model.DeviceImageVo
import com.dornenex.mvpbase.model.DeviceShareUserVo

/**
 * 设备相关界面视图接口
 */
interface DeviceView : BaseView {

    /**
     * 获取所有设备图片成功回调
     * @param imgList 设备图片列表
     */
    fun getAllDeviceImgSuccess(imgList: List<DeviceImageVo>) {}

    /**
     * 获取使用说明成功
     * @param list 设备使用说明列表
     */
    fun getUseGuideSuccess(list: List<DeviceUseGuideVo>?) {}

    /**
     * 获取使用说明失败
     */
    fun getUseGuideFail() {}

    /**
     * 绑定设备成功
     */
    fun bindDeviceSuccess() {}

    /**
     * 获取设备用户列表成功
     * @param list 设备用户列表
     */
    fun getUserDeviceListSuccess(list: List<DeviceShareUserVo>?) {}

    /**
     * 绑定设备失败，带错误信息
     * @param msg 错误信息
     */
    fun bindDeviceFail(msg: String) {}

    /**
     * 删除其他用户设备成功
     * @param accountId 设备账号ID
     */
    fun removeOtherUserDeviceSuccess(accountId: String) {}

    /**
     * 删除所有用户设备成功
     */
    fun removeAllUserDeviceSuccess() {}

    /**
     * 删除其他用户设备失败
     * @param msg 错误信息
     */
    fun removeOtherUserDeviceFail(msg: String) {}

}
