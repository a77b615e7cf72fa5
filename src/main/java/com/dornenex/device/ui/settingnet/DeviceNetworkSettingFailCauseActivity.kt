/*
 * Shows a fixed troubleshooting screen and offers a way on to a log-upload screen. initView fills
 * the title, seven tip views and a hint with text from AppPreferences.translate, each under its
 * own key. The button opens another activity in this app, found by class-name string, and closes
 * this one. The companion object keeps one Device reference for the whole process, read and
 * written only through its accessors.
 */
package com.dornenex.device.ui.settingnet

import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.AppPreferences

class DeviceNetworkSettingFailCauseActivity : AppActivity() {

    /**
     * Each view is looked up on first access, which happens in initView. The type is nullable, so
     * a missing id turns the later ?. assignments into no-ops instead of crashes.
     */
    private val mNetworkFailTipsTitle: TextView? by lazy {
        findViewById(R.id.mNetworkFailTipsTitle)
    }

    private val mNetworkFailTips1TV: TextView? by lazy {
        findViewById(R.id.mNetworkFailTips1TV)
    }

    private val mNetworkFailTips2TV: TextView? by lazy {
        findViewById(R.id.mNetworkFailTips2TV)
    }

    private val mNetworkFailTips3TV: TextView? by lazy {
        findViewById(R.id.mNetworkFailTips3TV)
    }

    private val mNetworkFailTips4TV: TextView? by lazy {
        findViewById(R.id.mNetworkFailTips4TV)
    }

    private val mNetworkFailTips5TV: TextView? by lazy {
        findViewById(R.id.mNetworkFailTips5TV)
    }

    private val mNetworkFailTips6TV: TextView? by lazy {
        findViewById(R.id.mNetworkFailTips6TV)
    }
    private val mNetworkFailTips7TV: TextView? by lazy {
        findViewById(R.id.mNetworkFailTips7TV)
    }

    private val mHintCommitLogTV: TextView? by lazy {
        findViewById(R.id.mHintCommitLogTV)
    }
    private val mReuseNetworkUploadLogSB: ShapeButton? by lazy {
        findViewById(R.id.mReuseNetworkUploadLogSB)
    }

    /**
     * Supplies the layout resource that the AppActivity base displays.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_device_network_setting_fail_cause_layout
    }

    override fun initView() {
        val appPreferences = AppPreferences
        setBigTitle(appPreferences.translate("GU_ZHANG_PAI_CHA"))

        mNetworkFailTipsTitle?.text = appPreferences.translate("GU_ZHANG_YUAN_YIN")
        mNetworkFailTips1TV?.text = appPreferences.translate("GU_ZHANG_TEXT1")
        mNetworkFailTips2TV?.text = appPreferences.translate("GU_ZHANG_TEXT2")
        mNetworkFailTips3TV?.text = appPreferences.translate("GU_ZHANG_TEXT3")
        mNetworkFailTips4TV?.text = appPreferences.translate("GU_ZHANG_TEXT4")
        mNetworkFailTips5TV?.text = appPreferences.translate("GU_ZHANG_TEXT5")
        mNetworkFailTips6TV?.text = appPreferences.translate("GU_ZHANG_TEXT6")
        mNetworkFailTips7TV?.text = appPreferences.translate("GU_ZHANG_TEXT7")
        mHintCommitLogTV?.text = appPreferences.translate("GU_ZHANG_TEXT8")

        mReuseNetworkUploadLogSB?.text = appPreferences.translate("SHANG_CHUAN_RI_ZHI")

        // The Intent is explicit: the package name comes from the running app and the class from a
        // fixed string. If no activity with that name is declared in this package, startActivity
        // throws ActivityNotFoundException. The target receives the boolean extra isCheck = true.
        // finish() runs after the launch, so pressing back from the new screen skips this one.
        mReuseNetworkUploadLogSB?.setOnClickListener {
            val intent = Intent()
            intent.putExtra("isCheck", true)
            intent.component = ComponentName(packageName, "com.dornenex.mine.ui.device.FeedbackActivity")
            startActivity(intent)
            finish()
        }
    }

    override fun initData() {
    }
    companion object {
        /**
         * This static field belongs to the class, not to an instance. It outlives every activity
         * instance, and its value stays until something sets it again or the process ends.
         */
        private var mDeviceInfo : Device? = null

        fun getDeviceInfo(): Device? {
            return mDeviceInfo
        }

        fun setDeviceInfo(deviceInfo: Device?) {
            mDeviceInfo = deviceInfo
        }
    }

}
