/*
 * Lists the users a device is shared with, one row per DeviceShareUserInfo, showing avatar, name,
 * email, a delete icon and a divider. Each bind first colours the name and email, then fills them
 * from the item. It decides delete-icon visibility from the screen-wide jump type returned by
 * DeviceDataShareUserActivity.getJumType(), so the rows depend on that value and not just on their
 * own data. The divider depends on the row's place in the list.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dornenex.device.ui.manager.detail.DeviceDataShareUserActivity
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.DeviceShareUserInfo
import com.dornenex.mvpbase.ui.BaseActivity.Companion.JumType
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AvatarLoader

class DeviceUserListAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<DeviceShareUserInfo>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppAdapter<DeviceShareUserInfo>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<DeviceShareUserInfo>.AppViewHolder(
        R.layout.adapter_device_user_manager_item
    ) {

        private val mDeviceShareUserImageIV: ImageView? by lazy { findViewById(R.id.mDeviceShareUserImageIV) }
        private val mDeviceShareUserNameSTV: ShapeTextView? by lazy { findViewById(R.id.mDeviceShareUserNameSTV) }
        private val mDeviceShareUserEmailTV: ShapeTextView? by lazy { findViewById(R.id.mDeviceShareUserEmailTV) }
        private val mDeviceShareUserDeleteIV: ImageView? by lazy { findViewById(R.id.mDeviceShareUserDeleteIV) }
        private val mLine: View? by lazy { findViewById(R.id.mLine) }

        override fun onBindView(position: Int) {

            // Colours are set again on every bind, because recycled holders may arrive with any
            // earlier state. The name uses the full TEXT_100 scheme colour.
            mDeviceShareUserNameSTV?.run {
                getTextColorBuilder().setTextColor(
                    Color.parseColor(
                        ColorSchemeE.TEXT_100.color
                    )
                )
                getTextColorBuilder().intoTextColor()
            }
            // The email uses the same scheme colour at 60 percent, through percent(60), so it
            // reads as secondary to the name.
            mDeviceShareUserEmailTV?.run {
                getTextColorBuilder().setTextColor(
                    Color.parseColor(
                        ColorSchemeE.TEXT_100.percent(
                            60
                        )
                    )
                )
                getTextColorBuilder().intoTextColor()
            }
            // First pass: the icon is shown only when the screen was opened as DeviceUserManager,
            // and is hidden in every other mode.
            mDeviceShareUserDeleteIV?.visibility = if (DeviceDataShareUserActivity.getJumType() == JumType.DeviceUserManager.value) View.VISIBLE else View.GONE

            val item = getItem(position)
            // The avatar image and the user name both go to AvatarLoader, together with the
            // adapter's context.
            mDeviceShareUserImageIV?.let {
                AvatarLoader.loadAvatarWithPlaceholder(
                    this@DeviceUserListAdapter.context,
                    it,
                    item.userHeadImage,
                    item.userName
                )
            }
            mDeviceShareUserNameSTV?.text = item.userName
            mDeviceShareUserEmailTV?.text = item.email

            // Second pass, in manager mode only: the owner row (isOwner == 1) loses its delete
            // icon and every other row keeps it. So in manager mode a row with isOwner 1 ends up
            // GONE, while a row with isOwner 0 ends up VISIBLE.
            if (DeviceDataShareUserActivity.getJumType() == JumType.DeviceUserManager.value) {
                mDeviceShareUserDeleteIV?.visibility = if (item.isOwner == 1) View.GONE else View.VISIBLE
            }

            // The divider is hidden only under the last row. With count 3, the rows at positions 0
            // and 1 show it and the row at position 2 hides it. The else branch resets recycled
            // holders.
            if (position == count - 1) {
                mLine?.visibility = View.GONE
            } else {
                mLine?.visibility = View.VISIBLE
            }

        }
    }
}
