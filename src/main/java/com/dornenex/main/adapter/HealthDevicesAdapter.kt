/*
 * Binds Device entries into a health device list, one row per device. Each ViewHolder looks up its
 * views lazily. onBindView then writes the display name, the MAC and a translated battery line,
 * and loads the device icon with Glide. It sets a brand logo and picks a type image and a
 * translated button label from deviceType. The brand logo is first requested from
 * BackgroundImageLoader. It is requested again through Glide from the device config that
 * DeviceManager returns, when that config has a non-empty brand logo.
 */
package com.dornenex.main.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.main.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.BackgroundImageLoader
import unnamed.DeviceManager
import com.bumptech.glide.Glide

class HealthDevicesAdapter(context: Context) : AppAdapter<Device>(context) {
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_health_device_data_layout) {
        private val mDeviceIconSIV: ImageView? by lazy { findViewById(R.id.mDeviceIconSIV) }
        private val mDeviceNameAPTV: AppCompatTextView? by lazy { findViewById(R.id.mDeviceNameAPTV) }
        private val mDeviceTypeNameACTV: AppCompatTextView? by lazy { findViewById(R.id.mDeviceTypeNameACTV) }
        private val mHealthDevicePower: TextView? by lazy { findViewById(R.id.mHealthDevicePower) }

        private val mDeviceToScaleIV: ImageView? by lazy { findViewById(R.id.mDeviceToScaleIV) }
        private val mDeviceBrandLogoIV: ImageView? by lazy { findViewById(R.id.mDeviceBrandLogoIV) }
        private val mDeviceTypeButton: ShapeButton? by lazy { findViewById(R.id.mDeviceTypeButton) }

        override fun onBindView(position: Int) {
            // A null item skips all binding, so the row keeps whatever it showed before.
            getItem(position)?.let {
                val deviceNameStr: String? = if (!it.name.isNullOrEmpty()) {
                    it.name
                } else {
                    it.deviceName
                }
                // If both name and deviceName are null, calling toString on the nullable value
                // puts the text null in the view.
                mDeviceNameAPTV?.text = deviceNameStr.toString()
                mDeviceTypeNameACTV?.text = it.deviceMac.toString()
                // Uses the same format as the battery line in DeviceAdapter: translated label,
                // full-width colon, power and a percent sign.
                mHealthDevicePower?.text = AppPreferences.instance.translate("DIAN_LIANG") + "：" +  it.devicePower + "%"
                mDeviceIconSIV?.let { iconView ->
                    Glide.with(iconView.context)
                        .load(it.deviceLogo)
                        .placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo)
                        .into(iconView)
                }
                // Requests the default brand image under the key deviceListLogo2x, with
                // ic_device_brand_logo as the fallback drawable. This runs for every row before
                // the config check below.
                mDeviceBrandLogoIV?.let { logoView ->
                    BackgroundImageLoader.instance.loadImage(logoView, "deviceListLogo2x", com.dornenex.theme.R.drawable.ic_device_brand_logo)
                }
                mDeviceBrandLogoIV?.let { logoView ->
                    val deviceConfig = DeviceManager.instance.getDeviceConfigById(it.deviceSettingId)
                    // A non-null length means the config for deviceSettingId, its brand and
                    // brandLogo all exist. The > 0 check then skips an empty string, so only the
                    // default request is made.
                    if (deviceConfig?.brand?.brandLogo?.length != null && deviceConfig.brand.brandLogo?.length!! > 0) {
                        Glide.with(context).load(deviceConfig?.brand?.brandLogo).into(logoView)
                    }
                }
                // deviceType stores a PPDeviceType ordinal, so these matches depend on the enum's
                // declaration order. Nutritional, Coffee and CA use the kitchen scale image. CB,
                // CF and CE use the to-scale image. Any other type clears the image and the
                // button text.
                if (it.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal) {
                    mDeviceToScaleIV?.setImageResource(R.drawable.ic_chu_fang_scale)
                    mDeviceTypeButton?.text = AppPreferences.instance.translate("YING_YANG_CHENG")
                } else if (it.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal) {
                    mDeviceToScaleIV?.setImageResource(R.drawable.ic_chu_fang_scale)
                    mDeviceTypeButton?.text = AppPreferences.instance.translate("COFFEE_SCALE")
                } else if (it.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal) {
                    mDeviceToScaleIV?.setImageResource(R.drawable.ic_chu_fang_scale)
                    mDeviceTypeButton?.text = AppPreferences.instance.translate("CHU_FANG_CHENGCHU_FANG_CHENG")
                } else if (it.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCB.ordinal) {
                    mDeviceToScaleIV?.setImageResource(com.dornenex.theme.R.drawable.device_ic_to_scale)
                    mDeviceTypeButton?.text = AppPreferences.instance.translate("YING_ER_CHENG")
                } else if (it.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal) {
                    mDeviceToScaleIV?.setImageResource(com.dornenex.theme.R.drawable.device_ic_to_scale)
                    mDeviceTypeButton?.text = AppPreferences.instance.translate("TI_ZHI_CHENG")
                } else if (it.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCE.ordinal) {
                    mDeviceToScaleIV?.setImageResource(com.dornenex.theme.R.drawable.device_ic_to_scale)
                    mDeviceTypeButton?.text = AppPreferences.instance.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                } else {
                    // Clearing is needed because holders are reused: without it, a row of an
                    // unmatched type would keep the previous row's image and label.
                    mDeviceToScaleIV?.setImageDrawable(null)
                    mDeviceTypeButton?.text = ""
                }
            }
        }
    }
}
