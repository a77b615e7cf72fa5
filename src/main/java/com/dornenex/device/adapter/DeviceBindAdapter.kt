/*
 * Binds scanned or bound Device records into list rows through BaseQuickAdapter.convert. For each
 * row it adjusts margins for the BindDevice type, picks a signal icon from the RSSI, labels the
 * device type, applies scheme colors, shows the name and MAC, and loads the device logo and brand
 * logo. The margins are changed on the existing layout params object and set back on the row at
 * the end, and the brand logo goes from the cached background image to the config's brandLogo or
 * is hidden.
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
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.BackgroundImageLoader
import unnamed.DensityUtils
import unnamed.DeviceManager
import com.bumptech.glide.Glide

class DeviceBindAdapter(type : Int) : BaseQuickAdapter<Device, BaseViewHolder>(R.layout.device_bind_item)  {

    /**
     * Holds the value of one DeviceBindAdapterType. Only BindDevice (1) rewrites margins and hides
     * the signal icon; NewDevice (0) leaves the margins as inflated.
     */
    private val mType: Int = type //表示设备添加成功之后的类型，参考DeviceBindAdapterType

    override fun convert(holder: BaseViewHolder, device: Device) {
        val mBindDeviceLL = holder.getView<ShapeLinearLayout>(R.id.mBindDeviceLL)
        val deviceName = holder.getView<TextView>(R.id.device_bind_item_id_device_name)
        val deviceIcon = holder.getView<ImageView>(R.id.device_bind_item_id_device_icon)
        val bindView = holder.getView<TextView>(R.id.device_bind_item_id_bindview)
        val devciceSignalRssi = holder.getView<ImageView>(R.id.mDeviceRSSI)
        val mTesTrssiTV = holder.getView<TextView>(R.id.mTesTrssiTV)
        val deviceType = holder.getView<ShapeButton>(R.id.mDeviceTypeButton)
        val mDeviceBrandLogoIV = holder.getView<ImageView>(R.id.mDeviceBrandLogoIV)
        // Converts dp to pixels for the screen density; at a density of 3, the 10dp top gap
        // becomes 30px and the 20dp bottom gap becomes 60px.
        val toptop = DensityUtils.dp2px(mContext, 10) //开始和结束有间距10
        val bottombottom = DensityUtils.dp2px(mContext, 20)
        val llParams =  mBindDeviceLL.layoutParams as RecyclerView.LayoutParams //取item布局中的LinearLayout控件，取其布局属性
        if (mType == DeviceBindAdapter.DeviceBindAdapterType.BindDevice.type) {
            // Only the last row gets the extra bottom gap. With 5 items, layoutPosition 4 gets top
            // 10dp and bottom 20dp, while 0 to 3 get bottom 0. Both branches set the bottom margin
            // because a recycled former last-row holder would otherwise keep its 20dp.
            if (data.isNotEmpty() && holder.layoutPosition == data.size - 1) { //最后一行，需要底部间距
                llParams.topMargin = toptop // 重新设置布局属性的Margin值
                llParams.bottomMargin = bottombottom // 重新设置布局属性的Margin值
            }  else {
                llParams.topMargin = toptop // 重新设置布局属性的Margin值
                llParams.bottomMargin = 0 // 重新设置布局属性的Margin值
            }
            // Hidden for BindDevice rows, yet the icon resource below is still chosen for every
            // row.
            devciceSignalRssi.visibility = View.GONE
        }

        LogUtils.logWithAppTag("设备信号强度:rssi=" + device.rssi)
        if (AppConfigCommon.getUseRemoteConfig()) {
            mTesTrssiTV.visibility = View.GONE
            mTesTrssiTV.text = "rssi:" + device.rssi
        } else {
            mTesTrssiTV.visibility = View.GONE
        }



        // RSSI is in dBm and the ranges do not overlap, so each integer gets exactly one icon. For
        // example, -70 and -65 give level 4, -75 gives 3, -85 gives 2 and -95 gives 1.
        if (device.rssi >= -70) {
            devciceSignalRssi.setImageResource(R.drawable.icon_device_rssi_4)
        } else if (device.rssi < -70 && device.rssi >= -80) {
            devciceSignalRssi.setImageResource(R.drawable.icon_device_rssi_3)
        } else if (device.rssi < -80 && device.rssi >= -90) {
            devciceSignalRssi.setImageResource(R.drawable.icon_device_rssi_2)
        } else if (device.rssi < -90) {
            devciceSignalRssi.setImageResource(R.drawable.icon_device_rssi_1)
        }


        val deviceType1: Int = device.deviceType
        // deviceType is matched against enum ordinals, so reordering PPDeviceType changes the
        // labels. An unmatched type clears the label text.
        if (deviceType1 == PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal) {
            deviceType?.text = AppPreferences.translate("YING_YANG_CHENG")
        } else if (deviceType1 == PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal) {
            deviceType?.text = AppPreferences.translate("COFFEE_SCALE")
        } else if (deviceType1 == PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal) {
            deviceType.text = AppPreferences.translate("CHU_FANG_CHENGCHU_FANG_CHENG")
        } else if (deviceType1 == PPScaleDefine.PPDeviceType.PPDeviceTypeCB.ordinal) {
            deviceType.text = AppPreferences.translate("YING_ER_CHENG")
        } else if (deviceType1 == PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal) {
            deviceType.text = AppPreferences.translate("TI_ZHI_CHENG")
        } else if (deviceType1 == PPScaleDefine.PPDeviceType.PPDeviceTypeCE.ordinal) {
            deviceType.text = AppPreferences.translate("TI_ZHONG_CHENGTI_ZHONG_CHENG")
        } else {
            deviceType?.text = ""
        }
        // Setting the params back makes the row lay out again with the new margins. For NewDevice
        // the same unchanged object is set.
        mBindDeviceLL.layoutParams = llParams


        deviceName.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        bindView.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mTesTrssiTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        if (deviceType != null) {
            deviceType.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.LABEL_BG_100.color))
            deviceType.shapeDrawableBuilder.intoBackground()
            deviceType.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.color))
        }
        // Falls back to deviceName when name is null or empty, and the MAC line below always shows
        // deviceMac.
        deviceName.text = if (device.name == null || device.name.isEmpty()) device.deviceName else device.name
        bindView.text = device.deviceMac

        deviceIcon?.let {
            // Glide ties the request to the view's context and replaces any earlier request on the
            // same ImageView, so a recycled row does not end up with another device's logo.
            Glide.with(it.context)
                .load(device.deviceLogo)
                .placeholder(com.dornenex.mvpbase.R.drawable.device_ic_normal_logo)
                .into(it)
        }

        mDeviceBrandLogoIV?.let {
            it.visibility = View.VISIBLE
            // Starts from the cached "deviceListLogo2x" image, with the theme's brand logo as the
            // default drawable, before any config logo is applied.
            BackgroundImageLoader.loadImage(it, "deviceListLogo2x", com.dornenex.theme.R.drawable.ic_device_brand_logo)
            // The config is looked up by deviceSettingId, and its brand logo is used only when the
            // config, brand and a non-empty brandLogo are all present.
            val deviceConfigVo = DeviceManager.getDeviceConfigById(device.deviceSettingId)
            if (deviceConfigVo != null && deviceConfigVo.brand != null && deviceConfigVo.brand.brandLogo != null && deviceConfigVo.brand.brandLogo.isNotEmpty()) {
                Glide.with(it.context)
                    .load(deviceConfigVo.brand.brandLogo)
                    .into(it)
            } else {
                // With no brand logo and nothing cached, the view is hidden. Each bind makes it
                // visible again first.
                if (!BackgroundImageLoader.isCached(it.context, "deviceListLogo2x")) {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The type numbers are the values callers pass to the constructor and that convert compares
     * against mType.
     */
    enum class DeviceBindAdapterType(val type: Int) {
        /**
         * 表示已成功添加的设备
         */
        NewDevice(0),

        /**
         * 表示绑定成功的设备
         */
        BindDevice(1);
    }
}
