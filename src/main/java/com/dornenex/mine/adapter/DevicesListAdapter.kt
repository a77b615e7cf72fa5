/*
 * Fills one row of the user's device list from a Device item. The row shows the device's name
 * (falling back to deviceName), its MAC address, its battery power and a device icon loaded with
 * Glide. A brand logo is shown from a default background image, and when the app config enables
 * dynamic logos it is replaced by the brand logo of the device's configuration. A type label is
 * chosen by comparing deviceType with PPScaleDefine.PPDeviceType ordinals. All colours come from
 * ColorSchemeE and are set on each bind.
 */
package com.dornenex.mine.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.BackgroundImageLoader
import unnamed.DeviceManager
import com.bumptech.glide.Glide
import unnamed.ImageUrlBuilder

/**
 * 描述:我的设备列表Adapter
 */
class DevicesListAdapter(context: Context) : AppAdapter<Device>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<Device>.AppViewHolder {
        return ViewHolder()
    }


    inner class ViewHolder : AppAdapter<Device>.AppViewHolder(R.layout.adapter_mine_device_list_layout) {
        private val mDeviceIconSIV: ImageView? by lazy { findViewById(R.id.mMineDeviceIconSIV) }
        private val mDeviceNameAPTV: AppCompatTextView? by lazy { findViewById(R.id.mMineDeviceNameAPTV) }
        private val mDeviceTypeNameACTV: AppCompatTextView? by lazy { findViewById(R.id.mMineDeviceTypeNameACTV) }
        private val mHealthDevicePower: TextView? by lazy { findViewById(R.id.mMineDevicePower) }
        private val mMineDeviceBrandLogoIV: ImageView? by lazy { findViewById(R.id.mMineDeviceBrandLogoIV) }
        private val mDeviceTypeButton: ShapeButton? by lazy { findViewById(R.id.mDeviceTypeButton) }
        override fun onBindView(position: Int) {
            val bean: Device? = getItem(position)
            // A null item binds nothing, so the row keeps whatever values its views already show.
            if (bean != null) {
                // A null or empty name counts as missing and falls back to deviceName.
                if (bean.name?.isNotEmpty() == true) {
                    mDeviceNameAPTV?.text = bean.name.toString()
                } else {
                    mDeviceNameAPTV?.text = bean.deviceName.toString()
                }
                mDeviceTypeNameACTV?.text =bean.deviceMac.toString()
                // The power line joins the translated label, a full-width colon, the number and
                // "%"; for example, devicePower 80 gives the label followed by "：80%".
                mHealthDevicePower?.text = AppPreferences.translate("DIAN_LIANG") + "：" + bean.devicePower + "%"

                //设置原色Sub级别
                mDeviceNameAPTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                // The MAC and power lines use the text colour at percent(60), which sets them
                // apart from the name line drawn in the full TEXT_100 colour.
                mDeviceTypeNameACTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
                mHealthDevicePower?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

                //设置原色Button背景
                mDeviceTypeButton?.run {
                    this.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.LABEL_BG_100.color))
                    this.shapeDrawableBuilder.intoBackground()
                    this.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.color))
                }

                mDeviceIconSIV?.let {
                    // A null deviceLogo is passed on as an empty string, and the URL is built for
                    // a 36dp by 36dp image.
                    val iconUrl = ImageUrlBuilder.buildUrl(
                        it.context,
                        bean.deviceLogo?:"",
                        com.dornenex.theme.R.dimen.dp_36,
                        com.dornenex.theme.R.dimen.dp_36
                    )
                    Glide.with(mDeviceIconSIV?.context!!)
                        .load(iconUrl)
                        .placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo)
                        .into(it)
                }


                //设置动态背景图片
                mMineDeviceBrandLogoIV?.let {
                    // The default brand image is loaded first under the key "deviceListLogo2x",
                    // with ic_device_brand_logo as its fallback; the dynamic branch below may load
                    // into the same ImageView afterwards.
                    BackgroundImageLoader.loadImage(
                        it,
                        "deviceListLogo2x",
                        com.dornenex.theme.R.drawable.ic_device_brand_logo
                    )
                }
                //设置品牌图标动态Logo
                if (BodyFatIndexConfig.AppConfigInfo().isDynamicDeviceListLogoIcon) {
                    mMineDeviceBrandLogoIV?.let {
                        // The device configuration is looked up by deviceSettingId; when it is
                        // missing or has no brandLogo, the view keeps the image set by
                        // BackgroundImageLoader.
                        val vo = DeviceManager.getDeviceConfigById(bean.deviceSettingId)
                        if (vo != null&& !vo.brand?.brandLogo.isNullOrEmpty()) {
                            // The logo URL is sized at 120dp by 28dp, which is wider than the
                            // square device icon.
                            val brandLogoUrl = ImageUrlBuilder.buildUrl(
                                it.context,
                                vo.brand?.brandLogo?:"",
                                com.dornenex.theme.R.dimen.dp_120,
                                com.dornenex.theme.R.dimen.dp_28
                            )
                            Glide.with(it.context)
                                .load(brandLogoUrl)
                                .placeholder(com.dornenex.theme.R.drawable.ic_device_brand_logo)
                                .into(it)
                        }
                    }
                }
                //设置标签、根据设备类型显示标签
                when (bean.deviceType) {
                    PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal -> {
                        mDeviceTypeButton?.text = AppPreferences.translate("YING_YANG_CHENG")
                    }

                    PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal -> {
                        mDeviceTypeButton?.text = AppPreferences.translate("COFFEE_SCALE")
                    }

                    PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal -> {
                        mDeviceTypeButton?.text = AppPreferences.translate("CHU_FANG_CHENGCHU_FANG_CHENG")
                    }

                    PPScaleDefine.PPDeviceType.PPDeviceTypeCB.ordinal -> {
                        mDeviceTypeButton?.text = AppPreferences.translate("YING_ER_CHENG")
                    }

                    PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal -> {
                        mDeviceTypeButton?.text = AppPreferences.translate("TI_ZHI_CHENG")
                    }

                    PPScaleDefine.PPDeviceType.PPDeviceTypeCE.ordinal -> {
                        mDeviceTypeButton?.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
                    }

                    else -> {
                        // Unknown types clear the label, so a holder bound to another position
                        // does not keep an old label.
                        mDeviceTypeButton?.text = ""
                    }
                }
            }

        }

    }
}
