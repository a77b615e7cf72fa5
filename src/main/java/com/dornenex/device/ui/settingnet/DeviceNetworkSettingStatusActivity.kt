/*
 * Shows the result of a network configuration attempt, based on two static fields in the companion
 * object. Callers must set configStatus and configResultStr before the activity starts, because
 * initView reads them only once. On success it shows the success text and icon and hides the
 * error-code and tips views. On failure it shows a "label:code" line and a five-line tips block in
 * a faded text colour. Both buttons simply close the screen.
 */
package com.dornenex.device.ui.settingnet

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences

class DeviceNetworkSettingStatusActivity : AppActivity() {


    private val mGoNetworkHelpTV: TextView? by lazy {
        findViewById(R.id.mGoNetworkHelpTV)
    }

    private val mNetworkStatusImageIV: ImageView? by lazy {
        findViewById(R.id.mNetworkStatusImageIV)
    }

    private val mNetworkFailLL: LinearLayout? by lazy {
        findViewById(R.id.mNetworkFailLL)
    }

    private val mNetworkExitSB: ShapeButton? by lazy {
        findViewById(R.id.mNetworkExitSB)
    }

    private val mReuseNetworkSettingSB: ShapeButton? by lazy {
        findViewById(R.id.mReuseNetworkSettingSB)
    }

    private val mNetworkStatusZeroTipsTV: TextView? by lazy {
        findViewById(R.id.mNetworkStatusZeroTipsTV)
    }
    private val mNetworkStatusTipsTV: TextView? by lazy {
        findViewById(R.id.mNetworkStatusTipsTV)
    }

    private val mNetworkStatusFailCodeTipsTV: TextView? by lazy {
        findViewById(R.id.mNetworkStatusFailCodeTipsTV)
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_device_network_setting_status_layout
    }

    override fun initView() {
        val appPreferences = AppPreferences
        setBigTitle(appPreferences.translate("PEI_ZHI_WANG_LUO"))

        mNetworkExitSB?.text = appPreferences.translate("TUI_CHU")
        mReuseNetworkSettingSB?.text = appPreferences.translate("FAN_HUI")

        // The branch is chosen once, when the view is created, so later setter calls do not update
        // a screen that is already open.
        if (getConfigStatus()) {
            mNetworkStatusZeroTipsTV?.text = appPreferences.translate("PEI_ZHI_WANG_LUO_CHENG_GONG")
            mNetworkStatusImageIV?.setImageResource(R.drawable.icon_network_success)

            // Hiding both views keeps the failure-only fields off the success screen.
            mNetworkStatusFailCodeTipsTV?.visibility = View.GONE
            mNetworkStatusTipsTV?.visibility = View.GONE
        }else{
            mNetworkStatusTipsTV?.visibility = View.VISIBLE
            mNetworkStatusZeroTipsTV?.text = appPreferences.translate("PEI_ZHI_WANG_LUO_SHI_BAI")
            mNetworkStatusFailCodeTipsTV?.visibility = View.VISIBLE
            // For example, with configResultStr = "E1" this shows the translated label, then
            // ":E1". If configResultStr was never set, the line ends in a bare ":".
            mNetworkStatusFailCodeTipsTV?.text = appPreferences.translate("CUO_WU_MA") + ":" + getConfigResultStr()
            mNetworkStatusImageIV?.setImageResource(R.drawable.icon_network_fail)
            // The five translated lines are joined in key order 0 to 4, with "\n" between them and
            // no trailing newline.
            mNetworkStatusTipsTV?.text =  appPreferences.translate("PEI_WANG_SHI_BAI_0") +"\n" + appPreferences.translate("PEI_WANG_SHI_BAI_1")+
            "\n" + appPreferences.translate("PEI_WANG_SHI_BAI_2") + "\n" + appPreferences.translate("PEI_WANG_SHI_BAI_3") + "\n" +  appPreferences.translate("PEI_WANG_SHI_BAI_4")
            // Color.parseColor throws IllegalArgumentException if the string from percent(80) is
            // not a colour format it can parse.
            mNetworkStatusTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        }

        // Both buttons only call finish(). They start no other screen and return no result.
        mReuseNetworkSettingSB?.setOnClickListener {
            finish()
        }

        mNetworkExitSB?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    companion object {
        /**
         * With these defaults, a launch that happens before any setter call shows the failure
         * branch with an empty code.
         */
        private var configStatus : Boolean = false
        private var configResultStr : String = ""

        fun getConfigResultStr(): String {
            return configResultStr
        }

        fun getConfigStatus(): Boolean {
            return configStatus
        }

        fun setConfigResultStr(mconfigResultStr: String) {
            configResultStr = mconfigResultStr
        }

        /**
         * The parameter has the same name as the field, so this.configStatus is needed to write
         * the companion's field and not the parameter.
         */
        fun setConfigStatus(configStatus: Boolean) {
            this.configStatus = configStatus
        }

    }

}
