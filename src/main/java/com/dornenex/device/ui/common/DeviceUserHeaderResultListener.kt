/*
 * Applies an avatar picker result to one member: on the select result code, the picked index is
 * stored in the member and the page's presenter syncs it to the device.
 */
package com.dornenex.device.ui.common

import android.content.Intent

import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity

/**
 * 成员头像选择结果回调
 */
class DeviceUserHeaderResultListener(
    private val memberVo: MemberVo,
    private val activity: TorreDeviceUserManagerActivity
) : BaseActivity.ActivityResultCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.DEVICE_USER_HEADER_SELECT.code) {
            // The index is read from the picker's static state, not from the returned Intent.
            memberVo.deviceHeaderIndex = DeviceUserHeaderSelectActivity.getPositionSelect()
            activity.presenter.syncUserInfoToDevice(memberVo)
        }
    }
}
