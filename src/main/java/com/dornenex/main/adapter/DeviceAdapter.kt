/*
 * Fills each row of a BaseQuickAdapter device list from a Device. convert looks up the row's name,
 * battery, MAC and image views by id. It writes the display name, the MAC and a translated battery
 * line, loads the device logo through Glide with a placeholder, and then applies the text colors
 * from ColorSchemeE.
 */
package com.dornenex.main.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dornenex.main.R
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import com.bumptech.glide.Glide

class DeviceAdapter : BaseQuickAdapter<Device, BaseViewHolder>(R.layout.device_item_layout) {
    public override fun convert(holder: BaseViewHolder?, device: Device?) {
        val mDeviceItemNameTV = holder?.getView<TextView>(R.id.mDeviceItemNameTV)
        val mDevicePowerTV = holder?.getView<TextView>(R.id.mDevicePower)
        val mDeviceItemDeviceTypeTV = holder?.getView<TextView>(R.id.mDeviceItemDeviceTypeTV)
        val mDeviceItemImage = holder?.getView<ImageView>(R.id.mDeviceItemImage)
        if (device != null) {
            // The stored name wins unless it is null or empty; then deviceName is shown, so a
            // Device whose name is "" displays its deviceName.
            val name: String? = if (!device.name.isNullOrEmpty()) {
                device.name
            } else {
                device.deviceName
            }
            mDeviceItemNameTV?.text = name
            mDeviceItemDeviceTypeTV?.text = device.deviceMac
            // Builds the translated label, a full-width colon, then the power and a percent sign;
            // for example a power of 80 gives label：80%.
            mDevicePowerTV?.text = AppPreferences.instance.translate("DIAN_LIANG") + "：" + device.devicePower + "%"
        }
        if (device?.deviceLogo.equals("https://cdn.example/dev/scale_img/default.png", false)) {
            if (device != null) {
                device.deviceLogo = "https://cdn.example/dev/scale_img/default.png"
            }
        }
        if (mDeviceItemImage != null) {
            Glide.with(mDeviceItemImage.context)
                    .load(device?.deviceLogo)
                    .placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo)
                    .into(mDeviceItemImage)
        }

        // Colors are reapplied on every bind: the name uses TEXT_100 as it is, while the battery
        // and MAC lines use the value returned by TEXT_100.percent(60).
        mDeviceItemNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDevicePowerTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDeviceItemDeviceTypeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
    }
}
