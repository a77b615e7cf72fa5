package com.dornenex.ppcalculate.vo

import com.dornenex.ppbase.vo.DeviceConfigVo
import java.io.Serializable

/**
 * One page of GET common/getDeviceSettingByVersionPage: the device configurations changed since
 * the given time and the server's time stamp of this state.
 */
data class DeviceConfigCallBackVo(
    var updateTimestamp: Long = 0,
    var data: List<DeviceConfigVo>? = null
) : Serializable
