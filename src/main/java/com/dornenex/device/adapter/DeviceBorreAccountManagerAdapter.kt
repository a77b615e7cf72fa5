/*
 * Binds each device account to a row that shows its email or phone, its member indexes as "P"
 * labels and a themed delete button. The button is hidden on the signed-in account's own row and
 * enabled only while the row's device MAC is connected and the activity flag passes. There is one
 * view type, so onCreateViewHolder always returns this ViewHolder. Its onBindView sets colors,
 * texts and button state again on every bind.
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
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.DeviceManager

class DeviceBorreAccountManagerAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<DeviceAccountVo>(context) {

    inner class ViewHolder :
        AppAdapter<DeviceAccountVo>.AppViewHolder(R.layout.adapter_item_device_borre_account_manager_layout) {

        /**
         * Each view is looked up once, on first access, and then cached for the life of the
         * holder; a null result makes the safe calls below skip that view.
         */
        private val mAccountNameTV: TextView? by lazy {
            findViewById<TextView>(R.id.mAccountNameTV)
        }

        private val mOtherUserMemberInfoTV: TextView? by lazy {
            findViewById<TextView>(R.id.mOtherUserMemberInfoTV)
        }

        private val mBorreOtherUserDeleteBtn: ShapeButton? by lazy {
            findViewById<ShapeButton>(R.id.mBorreOtherUserDeleteBtn)
        }

        /**
         * Every property is set again on each bind, so a reused holder never keeps the previous
         * row's colors, visibility or enabled state.
         */
        override fun onBindView(position: Int) {
            mBorreOtherUserDeleteBtn?.text =
                AppPreferences.instance.translate("SHAN_CHU")
            val item = getItem(position)
            mAccountNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mOtherUserMemberInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mBorreOtherUserDeleteBtn?.run {
                shapeDrawableBuilder
                    .setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder
                    .setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
                textColorBuilder
                    .intoTextColor()
            }
            // Compares the row's accountId with the stored account id; on the signed-in account's
            // own row the button is GONE and takes no layout space.
            mBorreOtherUserDeleteBtn?.visibility =
                if (AppPreferences.instance.accountId == item.accountId) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Delete stays disabled unless the device with this row's MAC is connected and
            // DeviceDetailBaseActivity.isZhiLingFinish also passes.
            mBorreOtherUserDeleteBtn?.isEnabled =
                DeviceManager.instance.isMacConnected(item.deviceMac) && DeviceDetailBaseActivity.isZhiLingFinish
            // Falls back from email to phone to an empty string; an empty email counts as missing,
            // so email "" with phone "123" shows "123".
            mAccountNameTV?.text = item.email?.takeIf { it.isNotEmpty() } ?: item.phoneNum
                ?: ""
            val userIndexList = item.usedIndexList
            // A null or empty index list clears the member text view.
            val list: List<String>? = if (userIndexList.isNullOrEmpty()) {
                null
            } else {
                // Each index becomes "P" plus the number followed by two spaces, and joinToString
                // adds one more. So [1..6] reads "P1   P2   P3   P4   P5  \n P6  ". Only the fifth
                // entry gets a line break, so any indexes after it stay on the second line.
                val indexDatas = item.usedIndexList!!.map { "P$it" }.toMutableList()
                indexDatas.forEachIndexed { index, s ->
                    // Wrap the text after the fifth member index
                    if (index == 4) {
                        indexDatas[index] = "$s  \n"
                    } else {
                        indexDatas[index] = "$s  "
                    }
                }
                indexDatas
            }
            if (list != null) {
                mOtherUserMemberInfoTV?.text = list.joinToString(" ")
            } else {
                mOtherUserMemberInfoTV?.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<DeviceAccountVo>.AppViewHolder {
        return ViewHolder()
    }
}
