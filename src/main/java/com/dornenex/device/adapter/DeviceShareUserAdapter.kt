/*
 * Shows each DeviceShareUserVo as a row built from adapter_device_share_user_item, with the item's
 * email as the left text of a SettingBar; AppAdapter gets a fresh ViewHolder from
 * onCreateViewHolder and then calls onBindView with the row's position.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.view.ViewGroup
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.model.DeviceShareUserVo
import com.dornenex.xin.device.R

class DeviceShareUserAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<DeviceShareUserVo>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppAdapter<DeviceShareUserVo>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<DeviceShareUserVo>.AppViewHolder(
        R.layout.adapter_device_share_user_item
    ) {

        /**
         * The view is looked up once, on first use, and is nullable, so binding quietly does
         * nothing if the layout lacks this id.
         */
        private val mDeviceShareUserInfo: SettingBar? by lazy { findViewById(R.id.mDeviceShareUserInfo) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            mDeviceShareUserInfo?.setLeftText(item.email+"")
        }
    }
}
