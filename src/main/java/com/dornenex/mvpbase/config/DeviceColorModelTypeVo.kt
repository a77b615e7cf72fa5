package com.dornenex.mvpbase.config

import java.io.Serializable

/**
 * 设备颜色对象
 */
data class DeviceColorModelTypeVo(val name: String, val color: String) : Serializable {
}
