/*
 * Lists the accounts bound to one device, identified by a MAC address, and lets the user delete
 * one of them. initData reads the MAC through getString with the key that start() stores it under,
 * loads the accounts from the device API and puts them in the adapter. Tapping a row's delete
 * button opens a confirm dialog, and deletion then runs in a chain: dialog listener, then server
 * delete, then local food-user cleanup, then a reload of the list. EventBus connection events
 * rebind the adapter. Registration happens in initView and is matched by unregister in onDestroy.
 */
package com.dornenex.device.ui.common

import unnamed.getDeviceApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.DeviceKorreAccountManagerAdapter
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.device.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppPreferences
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceManager
import org.greenrobot.eventbus.EventBus
import unnamed.KorreScaleManager
import org.greenrobot.eventbus.Subscribe
class DeviceKorreAccountManagerActivity : AppActivity(), BaseAdapter.OnChildClickListener {
    
    companion object {
        const val deviceMacKey = "deviceMacKey"
        
        /**
         * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
         * flag is added only in that case.
         */
        fun start(context: Context, mac: String) {
            val intent = Intent(context, DeviceKorreAccountManagerActivity::class.java)
            intent.putExtra(deviceMacKey, mac)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
    
    private val mDeviceAccountRecyclerView by lazy { findViewById<RecyclerView>(R.id.mDeviceAccountRecyclerView) }
    private val mDeleteAccountTitleTV by lazy { findViewById<TextView>(R.id.mDeleteAccountTitleTV) }
    private val mTvTip by lazy { findViewById<TextView>(R.id.mTvTip) }
    private var deviceMac: String? = null
    private val mDeviceAccountManagerAdapter by lazy { DeviceKorreAccountManagerAdapter(this) }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_borre_device_account_manager_layout
    }
    
    override fun initData() {
        mDeviceAccountManagerAdapter?.setOnChildClickListener(R.id.mBorreOtherUserDeleteBtn, this)
        mDeviceAccountRecyclerView?.adapter = mDeviceAccountManagerAdapter
        deviceMac = getString(deviceMacKey)
        // With a null or empty MAC nothing is requested, and the list stays empty.
        if (!deviceMac.isNullOrEmpty()) {
            getUserDeviceByAdmin(deviceMac!!)
        }
    }
    
    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("SHE_BEI_GUAN_LIAN"))
        mDeleteAccountTitleTV?.text = AppPreferences.instance.translate("QING_XUAN_ZE_YAO_SHAN_CHU")
        mTvTip?.text = AppPreferences.instance.translate("CI_SHE_BEI_ZUI_DA_ZHI_CHI_10_GE")
        // The delete title starts hidden, and nothing in this class makes it visible again.
        mDeleteAccountTitleTV?.visibility = View.GONE
        EventBus.getDefault().register(this)
    }
    
    override fun applyColorScheme() {
        super.applyColorScheme()
        mDeleteAccountTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mTvTip?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
    }
    
    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        if (childView?.id == R.id.mBorreOtherUserDeleteBtn) {
            // getItem may give null. In that case, confirming the dialog only checks the
            // connection and does no deletion.
            deleteDeviceAccount(mDeviceAccountManagerAdapter?.getItem(position))
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    
    private fun deleteDeviceAccount(item: DeviceAccountVo?) {
        val listener = DeleteAccountDialogListener(item, this)
        MessageDialog.DialogBuilder(this).setTitle(AppPreferences.instance.translate("SHI_FOU_SHAN_CHU_CI_YONG_HU"))
            .setMessage(AppPreferences.instance.translate("SHAN_CHU_HOU_CHENG_YUAN_QING_KONG"))
            .setListener(listener)
            .show()
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        // Any of the three actions rebinds every row. Only "connected" sets the shared static
        // flag, and a disconnect does not clear it here.
        when (event.action) {
            "action_device_connected", "action_device_disconnected", "action_device_upload_fail" -> {
                if (event.action == "action_device_connected") {
                    DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect = true
                }
                mDeviceAccountManagerAdapter?.notifyDataSetChanged()
            }
        }
    }
    
    /**
     * These are nested, not inner, classes, so each one carries the activity explicitly to reach
     * toast, deviceMac and getUserDeviceByAdmin.
     */
    class DeleteAccountDialogListener(
        private val item: DeviceAccountVo?,
        private val activity: DeviceKorreAccountManagerActivity
    ) : MessageDialog.DialogCallback {
        override fun onConfirm(dialog: BaseDialog) {
            // Deletion is allowed only while the device's MAC is connected. Otherwise the user
            // just gets a toast and no request is sent.
            if (DeviceManager.instance.isMacConnected(item?.deviceMac)) {
                if (item != null) {
                    getDeviceApi().deleteByAccountId(item.deviceMac, item.accountId)
                        .subscribe(DeleteAccountObserver(item, activity))
                }
            } else {
                activity.toast(AppPreferences.instance.translate("SHE_BEI_WEI_LIAN"))
            }
        }
        
        class DeleteAccountObserver(
            private val item: DeviceAccountVo,
            private val activity: DeviceKorreAccountManagerActivity
        ) : NetDataObserverImpl<Any?>() {
            /**
             * Both the response body and the code are ignored. Any response that reaches
             * onResponse moves on to clearing the account's food-user data on the scale side.
             */
            override fun onResponse(o: Any?, code: Int) {
                KorreScaleManager
                    .deleteAllFoodUserInfo(item.accountId, AccountOperationListener(activity))
            }
        }
        
        
        class AccountOperationListener(
            private val activity: DeviceKorreAccountManagerActivity
        ) : DeleteUserInfoInterface {
            /**
             * After the local cleanup succeeds, the list is fetched again from the server so that
             * the deleted account disappears. An empty MAC skips the reload.
             */
            override fun onDeleteSuccess(accountId: String) {
                activity.toast(AppPreferences.instance.translate("CHENG_GONG"))
                if (!activity.deviceMac.isNullOrEmpty()) {
                    activity.getUserDeviceByAdmin(activity.deviceMac!!)
                }
            }
            
            /**
             * Nothing needs to happen when the deletion starts.
             */
            override fun onDeleteStart(accountId: String) {}
        }
    }
    
    /**
     * This method is public because AccountOperationListener calls it after a deletion. Each call
     * replaces the adapter's whole data set with the server's list, which may be null.
     */
    fun getUserDeviceByAdmin(deviceMac: String) {
        getDeviceApi().getUserDeviceByAdmin(deviceMac)
            .subscribe(object : NetDataObserverImpl<List<DeviceAccountVo>?>() {
                override fun onResponse(list: List<DeviceAccountVo>?, code: Int) {
                    mDeviceAccountManagerAdapter?.setData(list)
                }
            })
    }
}
