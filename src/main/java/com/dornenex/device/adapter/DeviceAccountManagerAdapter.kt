/*
 * Lists the accounts attached to a device, each row with one action button. The type given at
 * construction picks the button label: the DeviceAccountManagerActivityBinding jump value gets the
 * "TI_HUAN" text and any other value gets "SHAN_CHU". Visibility, enabled state and the shown
 * contact are worked out again on every bind from AppPreferences, DeviceManager and the item.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.DeviceManager

class DeviceAccountManagerAdapter(context: Context, type : Int) : AppAdapter<DeviceAccountVo>(context) {

    /**
     * Fixed for the adapter's lifetime and only ever compared with the
     * DeviceAccountManagerActivityBinding value, so every row shares the same label.
     */
    private val mType : Int = type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<DeviceAccountVo>.AppViewHolder(R.layout.item_device_account_manager) {

        private val accountEmail by lazy { findViewById<TextView>(R.id.tv_account) }
        private val accountDeleteOrReplace by lazy { findViewById<ShapeButton>(R.id.btn_replace) }

        override fun onBindView(position: Int) {
            if (mType == BaseActivity.Companion.JumType.DeviceAccountManagerActivityBinding.value) {
                accountDeleteOrReplace?.text = AppPreferences.translate("TI_HUAN")
            } else {
                accountDeleteOrReplace?.text = AppPreferences.translate("SHAN_CHU")
            }

            val item: DeviceAccountVo = getItem(position)
            accountEmail?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            accountDeleteOrReplace?.let { button ->
                button.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                button.shapeDrawableBuilder.intoBackground()
                button.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                button.textColorBuilder.intoTextColor()
            }
            // The row whose accountId equals AppPreferences.getAccountId() gets no button; every
            // other row shows it, even while it is disabled.
            accountDeleteOrReplace?.visibility =
                if (AppPreferences.getAccountId() == item.accountId) View.GONE else View.VISIBLE
            // Checked only at bind time. The button is enabled only while the device MAC is
            // connected and DeviceDetailBaseActivity.isZhiLingFinish holds, so the list must be rebound
            // when either changes.
            accountDeleteOrReplace?.isEnabled =
                DeviceManager.isMacConnected(item.deviceMac) && DeviceDetailBaseActivity.isZhiLingFinish
            accountEmail?.let { emailView ->
                val email = item.email
                val phoneNum = item.phoneNum
                // Email wins when it is non-empty, then the phone number, then an empty string.
                // For example, an empty email with phone "123" shows "123", and null for both
                // leaves the row blank.
                emailView.text =
                    if (email != null && email.isNotEmpty()) item.email else if (phoneNum != null && phoneNum.isNotEmpty()) item.phoneNum else ""
            }
        }
    }
}
