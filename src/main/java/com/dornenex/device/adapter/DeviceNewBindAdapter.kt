/*
 * Shows BLE devices as device_bind_item rows, using either newly scanned devices or already bound
 * ones, chosen by mType. convert finds the row views, sets margins and the signal icon by mode and
 * rssi, and picks a translated type label from deviceType. It then loads the device image with
 * Glide and looks up the device config by deviceSettingId. That config supplies an optional custom
 * name and brand logo. Colors come from ColorSchemeE on every bind.
 */
package com.dornenex.device.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.BackgroundImageLoader
import unnamed.DensityUtils
import unnamed.DeviceManager
import com.bumptech.glide.Glide

/**
 * mType is compared with DeviceBindAdapterType.type; any value other than 1 leaves the margins and
 * the signal icon's visibility as the layout set them.
 */
class DeviceNewBindAdapter(private val mType: Int) :
    BaseQuickAdapter<PPDeviceModel, BaseViewHolder>(R.layout.device_bind_item) {

    enum class DeviceBindAdapterType(val type: Int) {
        //新扫描的设备
        NewDevice(0),

        //已经绑定的设备列表
        BindDevice(1)
    }

    override fun convert(holder: BaseViewHolder, device: PPDeviceModel) {
        val bindLayout = holder.getView<ShapeLinearLayout>(R.id.mBindDeviceLL)
        val deviceNameTV = holder.getView<TextView>(R.id.device_bind_item_id_device_name)
        //设备图标
        val deviceIconIV = holder.getView<ImageView>(R.id.device_bind_item_id_device_icon)
        val bindTextTV =
            holder.getView<TextView>(R.id.device_bind_item_id_bindview)
        //信号
        val rssiIV = holder.getView<ImageView>(R.id.mDeviceRSSI)
        val brandLogoIV = holder.getView<ImageView>(R.id.mDeviceBrandLogoIV)
        val rssiTV = holder.getView<TextView>(R.id.mTesTrssiTV)
        val deviceTypeBtn = holder.getView<ShapeButton>(R.id.mDeviceTypeButton)

        val topMargin = DensityUtils.dp2px(mContext, 10)
        val bottomMargin = DensityUtils.dp2px(mContext, 20)

        // The params are changed in place and assigned back further down, and the cast requires
        // the row's root to be laid out directly by the RecyclerView.
        val layoutParams = bindLayout.layoutParams as RecyclerView.LayoutParams
        if (mType == DeviceBindAdapterType.BindDevice.type) {
            // Example with three bound devices: positions 0 and 1 get a 10dp top and 0 bottom
            // margin, while position 2 gets 10dp top and 20dp bottom. Both branches set
            // bottomMargin, so a recycled last row does not carry its 20dp to another position.
            if (data.isNotEmpty() && holder.layoutPosition == data.size - 1) {
                layoutParams.topMargin = topMargin
                layoutParams.bottomMargin = bottomMargin
            } else {
                layoutParams.topMargin = topMargin
                layoutParams.bottomMargin = 0
            }
            rssiIV.visibility = View.GONE
        }
        LogUtils.logWithAppTag("设备信号强度:rssi=${device.rssi}")
        if (AppConfigCommon.getUseRemoteConfig()) {
            rssiTV.visibility = View.GONE
            rssiTV.text = "rssi:${device.rssi}"
        } else {
            rssiTV.visibility = View.GONE
        }

        // Example: rssi -65 gives icon 4, -75 gives icon 3, -85 or -90 gives icon 2, and -95 gives
        // icon 1.
        if (device.rssi >= -70) {
            rssiIV.setImageResource(R.drawable.icon_device_rssi_4)
        } else if (device.rssi < -70 && device.rssi >= -80) {
            rssiIV.setImageResource(R.drawable.icon_device_rssi_3)
        } else if (device.rssi >= -90) {
            rssiIV.setImageResource(R.drawable.icon_device_rssi_2)
        } else if (device.rssi < -90) {
            rssiIV.setImageResource(R.drawable.icon_device_rssi_1)
        }
        // A device type not listed here falls back to the same label key as PPDeviceTypeCA.
        when (device.deviceType) {
            PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional -> {
                deviceTypeBtn?.text = AppPreferences.translate("YING_YANG_CHENG")
            }

            PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee -> {
                deviceTypeBtn?.text = AppPreferences.translate("COFFEE_SCALE")
            }

            PPScaleDefine.PPDeviceType.PPDeviceTypeCA -> {
                deviceTypeBtn.text = AppPreferences.translate("CHU_FANG_CHENGCHU_FANG_CHENG")
            }

            PPScaleDefine.PPDeviceType.PPDeviceTypeCB -> {
                deviceTypeBtn.text = AppPreferences.translate("YING_ER_CHENG")
            }

            PPScaleDefine.PPDeviceType.PPDeviceTypeCF -> {
                deviceTypeBtn.text = AppPreferences.translate("TI_ZHI_CHENG")
            }

            PPScaleDefine.PPDeviceType.PPDeviceTypeCE -> {
                deviceTypeBtn.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
            }

            else -> {
                deviceTypeBtn.text = AppPreferences.translate("CHU_FANG_CHENGCHU_FANG_CHENG")
            }
        }

        bindLayout.layoutParams = layoutParams

        val textColor100 = ColorSchemeE.TEXT_100
        bindTextTV.setTextColor(
            Color.parseColor(textColor100.percent(60))
        )
        rssiTV?.setTextColor(
            Color.parseColor(textColor100.percent(80))
        )
        deviceTypeBtn?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.LABEL_BG_100.color))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.color))
        }
        bindTextTV.text = device.deviceMac
        // Glide shows the placeholder logo while device.imgUrl loads.
        deviceIconIV?.let {
            Glide.with(it.context)
                .load(device.imgUrl)
                .placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo)
                .into(it)
        }
        // The config may be null; a null config or an empty customDeviceName falls back to the
        // scanned deviceName.
        val deviceConfigVo = DeviceManager.getDeviceConfigById(device.deviceSettingId)
        deviceNameTV.setTextColor(Color.parseColor(textColor100.color))
        deviceNameTV.text =
            if (deviceConfigVo?.customDeviceName.isNullOrEmpty()) {
                device.deviceName
            } else {
                deviceConfigVo?.customDeviceName
            }

        // The brand logo first shows the background image stored under "deviceListLogo2x", with
        // the theme's default brand drawable as fallback.
        brandLogoIV?.let {
            it.visibility = View.VISIBLE
            BackgroundImageLoader.loadImage(
                it,
                "deviceListLogo2x",
                com.dornenex.theme.R.drawable.ic_device_brand_logo
            )
        }
        // When dynamic logos are switched on, a non-empty brandLogo URL from the device config
        // replaces that image. Without such a URL, the logo is hidden unless "deviceListLogo2x" is
        // already cached.
        if (BodyFatIndexConfig.AppConfigInfo().isDynamicDeviceListLogoIcon && brandLogoIV != null) {

            if (deviceConfigVo?.brand?.brandLogo != null && deviceConfigVo.brand.brandLogo.isNotEmpty()) {
                Glide.with(brandLogoIV.context)
                    .load(deviceConfigVo.brand?.brandLogo ?: "")
                    .into(brandLogoIV)
            } else {
                if (!BackgroundImageLoader.isCached(
                        brandLogoIV.context,
                        "deviceListLogo2x"
                    )
                ) {
                    brandLogoIV.visibility = View.GONE
                }
            }
        }
    }
}
