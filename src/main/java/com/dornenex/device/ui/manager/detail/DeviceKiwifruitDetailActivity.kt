/*
 * Runs the detail screen for a device that is not weighed from this screen. Each onResume hides
 * the connect, measure and baby controls and shows the sync and claim rows. An extra AI row asks
 * the presenter for the device IMEI. On success it passes the result to WebViewActivityCMCC
 * through a static field and opens that page with a built URL; on failure it shows the error as a
 * toast. Weight updates open MeasureBodyFatActivity and play the start prompt.
 */
package com.dornenex.device.ui.manager.detail

import android.content.Intent
import android.view.View
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.kiwifruit.WebViewActivityCMCC
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.api.DeviceImeiAIVo
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.device.R
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.H5UrlBuilder

class DeviceKiwifruitDetailActivity : DeviceDetailBaseActivity() {

    companion object {}

    /**
     * A null error shows nothing.
     */
    override fun getIMEIFail(error: String?) {
        error?.let {
            toast(error)
        }
    }

    /**
     * The IMEI data goes to the web page through a static field, not the intent, and is set before
     * startActivity so it is in place when the page opens.
     */
    override fun getIMEISuccess(deviceImeiAIVo: DeviceImeiAIVo?) {
        WebViewActivityCMCC.deviceImeiAIVo = deviceImeiAIVo
        val intent = Intent(this, WebViewActivityCMCC::class.java)
        var url = H5UrlBuilder.getYbTzcBaseUrl()
        intent.putExtra("url", url)
        startActivity(intent)
    }

    /**
     * Nullable and created lazily, so a layout without this id yields null and every use of it
     * goes through a safe call.
     */
    val mAISettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mAISettingBar) }
    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        mAISettingBar?.visibility = View.VISIBLE
        mAISettingBar?.setLeftText(AppPreferences.translate("AI_H5"))
        // Clicks on the AI row come back to this activity's onClick.
        mAISettingBar?.setOnClickListener(this)
    }

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        super.onActivityResult(resultCode, data)
        babyStep = 0
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.mDeviceDetailSyncDataSettingBar -> {
                presenter.autoClaimData()//同步设备全部数据
                presenter.checkAbnormalData()
            }

            // The presenter's result comes back through getIMEISuccess or getIMEIFail.
            R.id.mAISettingBar -> {
                presenter.requestImei(DeviceDetailBaseActivity.device)
            }

            else -> super.onClick(view)
        }
    }

    /**
     * Unlike the other scale screen, this one has no positive-weight check, so a value of 0.0
     * still opens the page and plays the prompt, provided the pager is visible and the page is not
     * already on top.
     */
    override fun onDataChange(data: Double) {
        if (!isPagerVisible) {
            return
        }
        MeasureBodyFatActivity.deviceInfo = DeviceDetailBaseActivity.device
        var topActivity = ActivityTracker.instance.currentActivity
        if (topActivity != null) {
            val activityName = topActivity.javaClass.name
            if (activityName != MeasureBodyFatActivity::class.java.name) {
                val intent = Intent(context, MeasureBodyFatActivity::class.java).apply {
                    putExtra("curentValue", data)
                }
                startActivity(intent)
                MediaPlayerScaleHelper.playStartMeasure(DeviceDetailBaseActivity.device?.deviceFuncType)
            }
        }
    }

    /**
     * Runs after the base onResume on every resume, so these visibilities override whatever the
     * base class set.
     */
    override fun onResume() {
        super.onResume()
        mDeviceDetailConnectTV?.visibility = View.GONE
        mNoBodyDataTwoSTV?.visibility = View.GONE
        mDeviceDetailStartMeasureLL?.visibility = View.GONE
        mDeviceDetailStartBabyMeasureLL?.visibility = View.GONE
        mDeviceDetailSyncDataSettingBar?.visibility = View.VISIBLE
        mDeviceDetailSyncDataSettingBar?.isEnabled = true
        mDeviceDetailClaimDataSettingBar?.visibility = View.VISIBLE
    }

    /**
     * Opens settings whether or not the device is connected.
     */
    override fun onRightClick(view: TitleBar?) {
        DeviceSettingActivity.device = DeviceDetailBaseActivity.device
        startActivityForResult(DeviceSettingActivity::class.java, this)
    }
}
