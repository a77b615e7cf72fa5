/*
 * Lists the accounts bound to a device, one row per DeviceAccountVo, showing the account name, the
 * member slots it uses and a delete button. onCreateViewHolder returns a ViewHolder, and
 * onBindView fills it from getItem(position). Binding also reads shared state: the signed-in
 * account id from AppPreferences, the connection state from DeviceManager and the static
 * DeviceDetailFoodScaleBaseActivity.isZhiLingFinish flag. These values are read only when a row
 * binds, so changes to them show only after the list is rebound.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.DeviceManager

class DeviceKorreAccountManagerAdapter(context: Context) :
    AppAdapter<DeviceAccountVo>(
        context
    ) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder :
        AppAdapter<DeviceAccountVo>.AppViewHolder(R.layout.adapter_item_device_borre_account_manager_layout) {
        /**
         * Each lazy view lookup runs once per holder, and the holder then reuses the same view
         * across later binds of recycled rows.
         */
        private val accountNameTV by lazy { findViewById<TextView>(R.id.mAccountNameTV) }
        private val otherUserMemberInfoTV by lazy { findViewById<TextView>(R.id.mOtherUserMemberInfoTV) }
        private val borreOtherUserDeleteBtn by lazy { findViewById<ShapeButton>(R.id.mBorreOtherUserDeleteBtn) }
        override fun onBindView(position: Int) {
            borreOtherUserDeleteBtn?.text = AppPreferences.translate("SHAN_CHU")
            val item = getItem(position)
            accountNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            otherUserMemberInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            borreOtherUserDeleteBtn?.apply {
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                textColorBuilder.intoTextColor()
            }
            // The row whose accountId equals the signed-in account id shows no delete button, and
            // every other row shows one.
            borreOtherUserDeleteBtn?.visibility =
                if (AppPreferences.getAccountId() == item.accountId) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // The button is enabled only when the item's device MAC is connected and the
            // isZhiLingFinish flag is true, both checked at bind time.
            borreOtherUserDeleteBtn?.isEnabled =
                DeviceManager.isMacConnected(item.deviceMac) && DeviceDetailFoodScaleBaseActivity.isZhiLingFinish
            // An email that is not empty wins over the phone number; if both are null or empty,
            // the name is left blank.
            var name = ""
            if (!item.email.isNullOrEmpty() && item.email.isNotEmpty()) {
                name = item.email
            } else if (!item.phoneNum.isNullOrEmpty() && item.phoneNum.isNotEmpty()) {
                name = item.phoneNum
            }
            accountNameTV?.text = name
            if (item.usedIndexList != null && item.usedIndexList.isNotEmpty()) {
                val newList = item.usedIndexList.map {
                    "P${it}"
                }.toMutableList()
                // the fifth entry ends its line
                for (index in newList.indices) {
                    // Example: usedIndexList [1,2,3,4,5,6] joins to "P1   P2   P3   P4   P5  \n P6
                    // ", and no later entry adds another break.
                    newList[index] += if (index == 4) {
                        "  \n"
                    } else {
                        "  "
                    }
                }
                otherUserMemberInfoTV?.text = newList.joinToString(" ")
            } else {
                // A null or empty list clears the text, so a recycled row does not keep the slots
                // of the row it showed before.
                otherUserMemberInfoTV?.text = ""
            }
        }
    }
}
