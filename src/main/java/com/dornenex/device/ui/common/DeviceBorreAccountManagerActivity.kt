/*
 * Shows the accounts bound to one device, picked by the MAC passed into `launch`, and lets the
 * user delete them. `initData` reads that MAC, loads the account list from the server into the
 * adapter and fills the member-limit tip from the device's config and protocol. Tapping a row's
 * delete button opens a confirmation dialog. On confirm, a connected device gets a server delete,
 * then an SDK `deleteUser`, then a reload of the list. Device events from EventBus redraw the rows
 * while the screen is registered between `initView` and `onDestroy`.
 */
package com.dornenex.device.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.DeviceBorreAccountManagerAdapter
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.device.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceConfigRepository
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceSdkFacade
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.AppPreferences
import unnamed.getDeviceApi

class DeviceBorreAccountManagerActivity : AppActivity(), BaseAdapter.OnChildClickListener {

    private val mDeviceAccountRecyclerView by lazy { findViewById<RecyclerView>(R.id.mDeviceAccountRecyclerView) }
    private val mDeleteAccountTitleTV by lazy { findViewById<TextView>(R.id.mDeleteAccountTitleTV) }
    private val mTvTip by lazy { findViewById<TextView>(R.id.mTvTip) }

    /**
     * Built on first use and shared by `initData`, `getUserDeviceByAdmin` and `onChildClick`, so
     * all of them see the same list.
     */
    private val mDeviceAccountManagerAdapter by lazy {
        DeviceBorreAccountManagerAdapter(this)
    }
    //删除账号前弹出确认对话框
    private fun deleteDeviceAccount(vo: DeviceAccountVo?) {
        MessageDialog.DialogBuilder(this)
            .setTitle(AppPreferences.translate("SHI_FOU_SHAN_CHU_CI_YONG_HU"))
            .setMessage(AppPreferences.translate("SHAN_CHU_HOU_CHENG_YUAN_QING_KONG"))
            .setListener(DeleteAccountDialogListener(vo, this))
            .show()
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // `percent(60)` and `percent(40)` give color strings for `Color.parseColor`, so the title
        // is drawn stronger than the tip.
        mDeleteAccountTitleTV.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mTvTip.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_borre_device_account_manager_layout
    }

    /**
     * Set in `initData` and read again by `DeleteAccountCallback`, which reloads the list for this
     * same MAC after a deletion.
     */
    internal var deviceMac: String? = null

    /**
     * Replaces the whole adapter list with the server result, so an empty response clears the
     * rows. Runs once at start and again after each successful deletion.
     */
    fun getUserDeviceByAdmin(deviceMac: String) {
        getDeviceApi().getUserDeviceByAdmin(deviceMac)
            .subscribe(object : NetDataObserverImpl<List<DeviceAccountVo>>() {
                override fun onResponse(data: List<DeviceAccountVo>, statusCode: Int) {
                    mDeviceAccountManagerAdapter.setData(data)
                }
            })
    }

    override fun initData() {
        mDeviceAccountManagerAdapter.setOnChildClickListener(R.id.mBorreOtherUserDeleteBtn, this)
        mDeviceAccountRecyclerView.adapter = mDeviceAccountManagerAdapter

        // Looked up under the same key that `launch` uses for its intent extra. A null or empty
        // value skips the fetch and leaves the default tip.
        deviceMac = getString(deviceMacKey)
       deviceMac?.let {
           if (it.isNotEmpty()) {
               //获取当前智能设备下面所有的用户信息
               getUserDeviceByAdmin(it)

               val currentDevice = DeviceRepository.getInstance().getDeviceByMac(it)

               // A null device gives a null settingId, and the safe calls below pass a possibly
               // null `advancedConfig` to the helpers.
               val deviceConfig = DeviceConfigRepository.getConfigById(currentDevice?.deviceSettingId)
               val torreMemberManagerMethod = DeviceAdvanceHelper.getTorreUserManagerMethod(deviceConfig?.advancedConfig)
               val maxMemberCountDesc = AppPreferences.translate("ZUI_DA_X_CHENG_YUAN")
               //Torre协议的智能设备
               if (DeviceUtils.isTorreProtocol(currentDevice?.deviceProtocolType)) {
                   // For Torre devices the method value picks the source of the limit. Value 1
                   // uses `getMaxMemberCount`, and any other value uses `getTorreMaxUserCount`. If
                   // that returns 8, the tip is the translated text with "{0}" replaced by "8".
                   if (torreMemberManagerMethod == 1) {
                       // The `false` argument is `ignoreCase`, so only an exact "{0}" is replaced.
                       mTvTip.text = maxMemberCountDesc.replace("{0}", DeviceAdvanceHelper.getMaxMemberCount(deviceConfig?.advancedConfig).toString(), false)
                   } else {
                       mTvTip.text = maxMemberCountDesc.replace("{0}", DeviceAdvanceHelper.getTorreMaxUserCount(deviceConfig?.advancedConfig).toString(), false)
                   }
               } else if (DeviceUtils.isBorreProtocol(currentDevice?.deviceProtocolType)) {
                   mTvTip.text = maxMemberCountDesc.replace("{0}", DeviceAdvanceHelper.getMaxMemberCount(deviceConfig?.advancedConfig).toString(), false)
               }
           }
       }

    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("SHE_BEI_GUAN_LIAN"))

        mDeleteAccountTitleTV.text = AppPreferences.translate("QING_XUAN_ZE_YAO_SHAN_CHU")
        // Default tip that stays in place unless `initData` finds a Torre or Borre device.
        mTvTip.text = AppPreferences.translate("CI_SHE_BEI_ZUI_DA_ZHI_CHI_10_GE")

        //隐藏删除账号的标题
        mDeleteAccountTitleTV.visibility = View.GONE

        // Paired with `unregister` in `onDestroy`. EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this)

    }

    /**
     * Only the delete button is registered as a child click target, so only this branch can fire.
     */
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        when(childView?.id) {
            R.id.mBorreOtherUserDeleteBtn -> {
                deleteDeviceAccount(mDeviceAccountManagerAdapter.getItem(position))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        // Only these three actions matter. Each one rebinds every row from the current data
        // without fetching it again.
        if (event.action == "action_device_upload_fail"
            || event.action == "action_device_disconnected"
            || event.action == "action_device_connected") {
            if (event.action == "action_device_connected") {
                //记录一下当前已经连接了
                DeviceDetailBaseActivity.mCurrentDeviceIsConnect = true
            }
            mDeviceAccountManagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs when the user confirms the delete dialog. The device must be connected, because the
     * deletion is also pushed to it through `DeviceSdkFacade` once the server accepts it. If `vo`
     * is null, no request is made.
     */
    class DeleteAccountDialogListener(
        private val vo: DeviceAccountVo?,
        private val activity: DeviceBorreAccountManagerActivity
    ) : MessageDialog.DialogCallback {

        override fun onConfirm(dialog: BaseDialog?) {
            if (DeviceManager.isMacConnected(vo?.deviceMac)) {
                this.vo?.let {
                    getDeviceApi().deleteByAccountId(it.deviceMac, it.accountId)
                        .subscribe(
                            DeleteAccountObserver(
                                it,
                                activity
                            )
                        )
                }
            } else {
                activity.toast(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        }


        /**
         * Handles the server reply to `deleteByAccountId`. The SDK deletion starts only on a
         * successful response, so the device is changed after the server.
         */
        class DeleteAccountObserver(
            private val vo: DeviceAccountVo,
            private val activity: DeviceBorreAccountManagerActivity
        ) : NetDataObserverImpl<Any>() {

            override fun onResponse(data: Any?, statusCode: Int) {
                DeviceSdkFacade.deleteUser(vo.accountId, DeleteAccountCallback(activity))
            }

            class DeleteAccountCallback(
                private val activity: DeviceBorreAccountManagerActivity
            ) : DeleteUserInfoInterface {

                override fun onDeleteStart(accountId: String) {

                }

                /**
                 * Shows a toast, then reloads the list from the server with the activity's current
                 * `deviceMac`, so the deleted account disappears from the rows.
                 */
                override fun onDeleteSuccess(accountId: String) {
                    activity.toast(AppPreferences.translate("CHENG_GONG"))

                    if (activity.deviceMac != null
                        && activity.deviceMac!!.isNotEmpty()) {
                        activity.getUserDeviceByAdmin(activity.deviceMac!!)
                    }
                }

            }
        }
    }

    companion object {

        const val deviceMacKey = "deviceMacKey"

        /**
         * Puts the MAC under `deviceMacKey` for `initData`. A non-Activity context needs
         * `FLAG_ACTIVITY_NEW_TASK`, or `startActivity` throws.
         */
        fun launch(context: Context, mac: String) {
            val intent = Intent(context, DeviceBorreAccountManagerActivity::class.java)
            intent.putExtra(deviceMacKey, mac)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }


}
