/*
 * Lets the user pick one of three stored colors, chosen by the launch extra "jumType", from a
 * preset list or a color picker, then saves it and pushes all three colors to the connected
 * device. launch() passes the type as an Intent extra, initView() reads it and seeds the shared
 * working color, and the preset list, the picker and the confirm button all write that one
 * companion field. On confirm the field is copied into the preference that matches the type, and
 * the full light configuration is sent through DeviceSdkFacade. The screen closes only when the
 * SDK reports code 0.
 */
package com.dornenex.device.ui.settingnet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.device.adapter.DeviceSelectCommonColorAdapter
import com.dornenex.layout.widget.colorpickerview.ColorPickerView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity.Companion.JumType
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.DeviceManager
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceSdkFacade
import unnamed.AppLogger
import unnamed.ToastUtils

class DeviceSelectColorActivity : AppActivity(), BaseAdapter.OnItemClickListener {

    /**
     * Views are looked up lazily on first access, and each use goes through a safe call because
     * findViewById can return null.
     */
    private val mSelectColorShowSV by lazy { findViewById<ShapeView>(R.id.mSelectColorShowSV) }
    private val mTitle1TV by lazy { findViewById<TextView>(R.id.mTitle1TV) }
    private val mTitle2TV by lazy { findViewById<TextView>(R.id.mTitle2TV) }
    private val mTitle3TV by lazy { findViewById<TextView>(R.id.mTitle3TV) }
    private val mSelectColorValueTV by lazy { findViewById<TextView>(R.id.mSelectColorValueTV) }
    private val mShowDefaultCommonColorRV by lazy { findViewById<RecyclerView>(R.id.mShowDefaultCommonColorRV) }
    private val mConfirmSelectColorSB by lazy { findViewById<ShapeButton>(R.id.mConfirmSelectColorSB) }
    private val colorPickerView by lazy { findViewById<ColorPickerView>(R.id.colorPickerView) }
    private val mDeviceSelectCommonColorAdapter by lazy { DeviceSelectCommonColorAdapter(this) }

    /**
     * Stays -1 until initView() reads the extra; while it is -1, no branch in initData(),
     * initView() or onClick() matches.
     */
    private var mJumType = -1

    override fun getLayoutId(): Int = R.layout.activity_device_select_color

    /**
     * Shows the saved preference color for the current type in the swatch and as text, based on
     * mJumType from initView(); any other type value leaves the swatch untouched.
     */
    override fun initData() {
        when (mJumType) {
            JumType.DeviceSelectColorActivityDefaultColorType.value -> {
                mSelectColorShowSV?.shapeDrawableBuilder?.setSolidColor(Color.parseColor(AppPreferences.defaultColorStr))?.intoBackground()
                mSelectColorValueTV?.text = AppPreferences.defaultColorStr
            }

            JumType.DeviceSelectColorActivityWeightGainType.value -> {
                mSelectColorShowSV?.shapeDrawableBuilder?.setSolidColor(Color.parseColor(AppPreferences.weightGainColorStr))?.intoBackground()
                mSelectColorValueTV?.text = AppPreferences.weightGainColorStr
            }

            JumType.DeviceSelectColorActivityWeightLossType.value -> {
                mSelectColorShowSV?.shapeDrawableBuilder?.setSolidColor(Color.parseColor(AppPreferences.weightLossColorStr))?.intoBackground()
                mSelectColorValueTV?.text = AppPreferences.weightLossColorStr
            }
        }
    }

    override fun initView() {

        // Reads the extra under the same "jumType" key that launch() writes.
        mJumType = getInt("jumType")
        // For an unknown type, the previous companion value is kept, so the picker starts from
        // whatever an earlier instance left there.
        mCurrentColorHexStr = when (mJumType) {
            JumType.DeviceSelectColorActivityDefaultColorType.value -> AppPreferences.defaultColorStr
            JumType.DeviceSelectColorActivityWeightGainType.value -> AppPreferences.weightGainColorStr
            JumType.DeviceSelectColorActivityWeightLossType.value -> AppPreferences.weightLossColorStr
            else -> mCurrentColorHexStr
        }

        setBigTitle(AppPreferences.translate("Color"))

        mTitle1TV?.text = AppPreferences.translate("XUAN_ZE_YAN_SE")

        mTitle2TV?.text = AppPreferences.translate("CHANG_YONG")

        mTitle3TV?.text = AppPreferences.translate("Color")

        mConfirmSelectColorSB?.text = AppPreferences.translate("QUE_DING")

        setOnClickListener(mConfirmSelectColorSB)

        mDeviceSelectCommonColorAdapter.setOnItemClickListener(this)

        mShowDefaultCommonColorRV?.adapter = mDeviceSelectCommonColorAdapter

        // The preset list holds five fixed hex strings, and onItemClick() reads them back by
        // position.
        mDeviceSelectCommonColorAdapter.setData(
            mutableListOf<String>().apply {
                add("#FF2D55")
                add("#FFB247")
                add("#22DA72")
                add("#40E4DE")
                add("#4A98F8")
            }
        )

        // The picker's starting color comes from the working value chosen above, so it must be a
        // string Color.parseColor accepts.
        colorPickerView?.setInitialColor(Color.parseColor(mCurrentColorHexStr))
        // Every picker change rebuilds "#" plus color.hexCode and stores it as the working value,
        // which updates the text and the swatch together, so the preset list and the picker share
        // one current choice.
        colorPickerView?.setColorListener { color, _ ->
            AppLogger.d("color: %s", "#${color.hexCode}")
            mSelectColorValueTV?.text = "#${color.hexCode}"
            mCurrentColorHexStr = "#${color.hexCode}"
            // 设置当前View的颜色
            mSelectColorShowSV?.shapeDrawableBuilder?.setSolidColor(Color.parseColor("#${color.hexCode}"))?.intoBackground()
        }

    }

    override fun onClick(view: View) {

        // The button is the only view registered with setOnClickListener, in initView(), so every
        // other view is ignored here.
        if (view == mConfirmSelectColorSB) {

            // The preference is written before the connection check, so the new color stays saved
            // even when the device is not connected or the SDK reports a failure.
            if (mJumType == JumType.DeviceSelectColorActivityDefaultColorType.value) {
                AppPreferences.defaultColorStr = mCurrentColorHexStr
            } else if (mJumType == JumType.DeviceSelectColorActivityWeightGainType.value) {
                AppPreferences.weightGainColorStr = mCurrentColorHexStr
            } else if (mJumType == JumType.DeviceSelectColorActivityWeightLossType.value) {
                AppPreferences.weightLossColorStr = mCurrentColorHexStr
            }

            // All three colors are sent each time, together with the indicator switch and the
            // light mode, so one change re-sends the whole configuration.
            if (DeviceManager.isMacConnected(device?.deviceMac)){
                DeviceSdkFacade.setBodyFatColorConfig(
                    AppPreferences.defaultColorStr,
                    AppPreferences.weightGainColorStr,
                    AppPreferences.weightLossColorStr,
                    AppPreferences.indicatorLightSwitch,
                    AppPreferences.lightModeType,
                    object : DeviceModeChangeInterface{

                        // Code 0 counts as success and closes the screen; any other code shows a
                        // toast and leaves the screen open so the user can retry.
                        override fun onSetLightConfigResult(code: Int) {
                            if (code == 0) {
                                ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                                finish()
                            } else {
                                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                            }
                        }
                    }
                )
            }else{
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }

        }
    }

    /**
     * Matching on the RecyclerView makes sure that only clicks from the preset list change the
     * color.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {

        if (recyclerView == mShowDefaultCommonColorRV) {
            mCurrentColorHexStr = mDeviceSelectCommonColorAdapter.getItem(position)
            // 设置当前View的颜色
            mSelectColorShowSV?.shapeDrawableBuilder?.setSolidColor(Color.parseColor(mCurrentColorHexStr))?.intoBackground()
            mSelectColorValueTV?.text = mCurrentColorHexStr
            // Redraws every row after the selection changes.
            mDeviceSelectCommonColorAdapter.notifyDataSetChanged()
        }

    }


    companion object {

        /**
         * Held in the companion, so every instance shares it; onClick() uses its deviceMac to
         * check the connection.
         */
        var device: Device? = null
        /**
         * Starts the screen for one color type, given by a JumType value.
         */
        fun launch(context: Context, jumType: Int) {
            val intent = Intent(context, DeviceSelectColorActivity::class.java)
            intent.putExtra("jumType", jumType)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        /**
         * Kept in the companion; each launch starts it from the stored color of the opened type,
         * which becomes the picker's starting color.
         */
        var mCurrentColorHexStr = ""
    }
}
