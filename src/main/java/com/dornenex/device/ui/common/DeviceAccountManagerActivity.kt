/*
 * Shows the user accounts stored for one device, identified by the MAC given to start, and lets
 * the user remove one in either of two modes chosen by the jumType extra. In delete mode a row's
 * button opens a confirm dialog whose DeleteAccountListener, DeleteAccountObserver and
 * DeleteAccountResultCallback chain deletes the account and then calls getUserDeviceByAdmin again
 * to reload the list. In replace mode the ReplaceAccountListener chain deletes it, sets a result
 * and finishes. The callbacks read deviceMac and call getUserDeviceByAdmin on this activity, and
 * EventBus events between initView and onDestroy make the rows redraw.
 */
package com.dornenex.device.ui.common

import com.dornenex.mvpbase.ui.BaseActivity
import unnamed.getDeviceApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.device.adapter.DeviceAccountManagerAdapter
import com.dornenex.device.ui.bind.DeviceBindActivity
import com.dornenex.device.ui.bind.DeviceBindGuideActivity
import com.dornenex.device.ui.bind.DeviceBindingConnectActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity.Companion.JumType
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.DeviceManager
import unnamed.DeviceRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
class DeviceAccountManagerActivity : AppActivity(), BaseAdapter.OnChildClickListener {
    private val mDeviceAccountRecyclerView: RecyclerView? by lazy {
        findViewById(R.id.mDeviceAccountRecyclerView)
    }
    private val mDeleteAccountTitleTV: TextView? by lazy {
        findViewById(R.id.mDeleteAccountTitleTV)
    }
    private val mTvTip: TextView? by lazy {
        findViewById(R.id.mTvTip)
    }
    private var mDeviceAccountManagerAdapter: DeviceAccountManagerAdapter? = null
    /**
     * Public because the delete result callback reads it to reload the list; it stays null or
     * empty when no MAC extra was passed, and then nothing is fetched.
     */
    var deviceMac: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_device_account_manager_layout
    }

    /**
     * Defaults to delete mode and is overwritten from the "jumType" extra in initView, so any read
     * before that sees delete mode.
     */
    private var mJumType = JumType.DeviceAccountManagerActivityDelete.value

    companion object {
        const val deviceMacKey = "deviceMacKey"

        fun start(context: Context, mac: String, jumType: Int) {
            val corHost = Intent(context, DeviceAccountManagerActivity::class.java)
            corHost.putExtra(deviceMacKey, mac)
            corHost.putExtra("jumType", jumType)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                corHost.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(corHost)
        }
    }
    /**
     * Only shows the confirm dialog; the delete runs when DeleteAccountListener.onConfirm is
     * called, and a null vo makes it do nothing.
     */
    private fun deleteDeviceAccount(vo: DeviceAccountVo?) {
        val builder = MessageDialog.DialogBuilder(this)
        val appPreferences = AppPreferences
        builder.setTitle(appPreferences.translate("SHI_FOU_SHAN_CHU_CI_YONG_HU"))
            .setMessage(appPreferences.translate("SHAN_CHU_HOU_CHENG_YUAN_QING_KONG"))
            .setListener(DeleteAccountListener(vo, this)).show()
    }

    /**
     * Same as the delete dialog but with no message line, and the confirm path skips the
     * connection check.
     */
    private fun replaceDeviceAccount(vo: DeviceAccountVo?) {
        val builder = MessageDialog.DialogBuilder(this)
        val appPreferences = AppPreferences
        builder.setTitle(appPreferences.translate("SHI_FOU_TI_HUAN_YONG_HU"))
            .setListener(ReplaceAccountListener(vo, this)).show()
    }

    override fun initData() {
        // Reads mJumType, so the mode must already have been set by initView, or the default
        // delete mode applies here.
        mDeviceAccountManagerAdapter = DeviceAccountManagerAdapter(this, mJumType).apply {
            setOnChildClickListener(R.id.btn_replace, this@DeviceAccountManagerActivity)
        }
        mDeviceAccountRecyclerView?.adapter = mDeviceAccountManagerAdapter
        // The key matches the extra that start writes.
        deviceMac = getString(deviceMacKey)
        if (!deviceMac.isNullOrEmpty()){
            getUserDeviceByAdmin(deviceMac!!)
        }
        deviceMac?.let {
            if (mJumType == JumType.DeviceAccountManagerActivityDelete.value) {
                val device: Device? = DeviceRepository.getInstance().getDeviceByMac(it)
                val config: DeviceConfigVo? =
                    DeviceConfigRepository.getConfigById(device?.deviceSettingId)
                // Overwrites the fixed tip that initView set with one built from this device's
                // settings. If the count for the config is 5, every "{0}" in the translated
                // template becomes "5"; a device or settings id that is not found passes a null
                // config on.
                val tip = AppPreferences.translate("ZUI_DA_X_YONG_HU")
                val content = tip.replace(
                    "{0}",
                    "${
                        DeviceAdvanceHelper.getTorreMaxUserCount(
                            config?.advancedConfig
                        )
                    }", false
                )
                mTvTip?.text = content
            }
        }
    }

    /**
     * Also called by DeleteAccountResultCallback after a delete succeeds or fails, so the list
     * always comes from the server rather than from removing the row locally; a null response is
     * handed to the adapter unchanged.
     */
    fun getUserDeviceByAdmin(deviceMac: String) {
        getDeviceApi().getUserDeviceByAdmin(deviceMac)
            .subscribe(object : NetDataObserverImpl<List<DeviceAccountVo>?>() {
                override fun onResponse(response: List<DeviceAccountVo>?, code: Int) {
                    mDeviceAccountManagerAdapter?.data = response
                }
            })

    }

    override fun initView() {
        val appPreferences = AppPreferences
        setBigTitle(appPreferences.translate("SHE_BEI_YONG_HU"))
        mDeleteAccountTitleTV?.text = appPreferences.translate("QING_XUAN_ZE_YAO_SHAN_CHU")
        mJumType = getInt("jumType")
        if (mJumType == JumType.DeviceAccountManagerActivityDelete.value) {
            mTvTip?.text = appPreferences.translate("ZUI_DA_ZHI_CHI_5_GE")
            mDeleteAccountTitleTV?.visibility = View.VISIBLE
        } else {
            // Only replace mode flags the device list as needing an update.
            BaseActivity.setNeedUpDateDeviceList(true)
            mTvTip?.text = appPreferences.translate("QIAN_10_YONG_HU")
            mDeleteAccountTitleTV?.visibility = View.GONE
        }

        // Paired with the unregister in onDestroy; without it onEvent never runs.
        EventBus.getDefault().register(this)


        // Routes back presses through handleBackPressed so replace mode disconnects the device and
        // closes the binding screens instead of simply returning.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    private fun handleBackPressed() {
        // Delete mode just closes; replace mode stops scanning, disconnects and finishes the first
        // open instance of each of the three binding screens before closing itself.
        if (mJumType == JumType.DeviceAccountManagerActivityDelete.value) {
            finish()
        } else {
            disConnect()
            ActivityTracker.instance.finishFirstOfType(DeviceBindGuideActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceBindActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceBindingConnectActivity::class.java)
            finish()
        }
    }

    /**
     * Only btn_replace is registered in initData; the same button deletes or replaces depending on
     * mJumType, and a position with no item passes a null vo that the listeners ignore.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        if (childView?.id == R.id.btn_replace) {
            val vo = mDeviceAccountManagerAdapter?.getItem(position)
            if (mJumType == JumType.DeviceAccountManagerActivityDelete.value) {
                deleteDeviceAccount(vo)
            } else {
                replaceDeviceAccount(vo)
            }
        }
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // The title text uses ColorSchemeE.TEXT_100.percent(60) and the tip uses percent(40) of
        // the same colour.
        mDeleteAccountTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mTvTip?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
    }

    /**
     * Runs on the main thread because it touches the adapter. A connect event also flags the
     * device list for update; upload failure and disconnect only make every row bind again,
     * without fetching from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        when (event.action) {
            "action_device_connected" -> {
                // 连接成功
                BaseActivity.setNeedUpDateDeviceList(true)
                mDeviceAccountManagerAdapter?.notifyDataSetChanged()
            }

            "action_device_upload_fail", "action_device_disconnected" -> {
                // 上传失败
                mDeviceAccountManagerAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Kept so that paths which still call onBackPressed directly get the same handling as the
     * dispatcher callback.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * The title bar's left button repeats the back-press logic, so both exits behave the same in
     * each mode.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        if (mJumType == JumType.DeviceAccountManagerActivityDelete.value) {
            finish()
        } else {
            disConnect()
            ActivityTracker.instance.finishFirstOfType(DeviceBindGuideActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceBindActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceBindingConnectActivity::class.java)
            finish()
        }
    }

    /**
     * Scanning is stopped before the disconnect, so that leaving the screen ends both the scan and
     * the connection.
     */
    fun disConnect() {
        // 解绑退出，断开设备连接，也需要取消扫描
        DeviceManager.stopScan()
        DeviceManager.disConnect()
    }
}
