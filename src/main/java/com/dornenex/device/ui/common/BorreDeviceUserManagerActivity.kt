/*
 * Shows the members stored on one device, found by the MAC passed in the launching Intent, and
 * lets the user add a member to a slot, delete one, or change a member's avatar index, all through
 * DeviceUserManagerPresenter. The launch helper puts the Device into a companion field before
 * starting the screen, and onDestroy clears that field. initData saves a user-list md5 against the
 * MAC, attaches the adapter and requests the members. View callbacks such as getDeviceMemberList
 * then close the progress dialogs and fill the adapter. EventBus connection events redraw the list
 * on the main thread.
 */
package com.dornenex.device.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.BorreDeviceMemberManagerAdapter
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppPreferences
import unnamed.BorreDeviceUserManagerView
import unnamed.DeviceConfigRepository
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceUserManagerPresenter
import org.greenrobot.eventbus.EventBus
import unnamed.NetworkChecker
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 *  User Management
 */
class BorreDeviceUserManagerActivity : BaseActivityWithPresenter<DeviceUserManagerPresenter, BorreDeviceUserManagerView>(),
    BorreDeviceUserManagerView {

    companion object {
        /**
         * launch writes this extra name and initData reads it back, so both must use the same key.
         */
        const val deviceMacKey = "deviceMacKey"

        /**
         * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because
         * Android needs it to start an activity from an application or service context.
         */
        fun launch(context: Context, mac: String, device: Device?) {
            setDevice(device)
            val intent = Intent(context, BorreDeviceUserManagerActivity::class.java)
            intent.putExtra(deviceMacKey, mac)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * The companion object holds one value shared by every instance, so a second launch
         * replaces it, and the onDestroy of any instance sets it to null.
         */
        private var mDevice: Device? = null
        fun getDevice(): Device? {
            return mDevice
        }
        fun setDevice(device: Device?) {
            mDevice = device
        }

    }

    /**
     * Both views are looked up on first use, which must come after the layout from getLayoutId has
     * been set.
     */
    private val mTwoTitleTV by lazy { findViewById<TextView>(R.id.mTwoTitleTV) }
    private val mTorreUserManagerRV by lazy { findViewById<RecyclerView>(R.id.mTorreUserManagerRV) }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_borre_user_manager_layout
    }

    override fun getCreatePresenter(): () -> DeviceUserManagerPresenter {
        return { DeviceUserManagerPresenter(this) }
    }

    /**
     * This is null when the extra is missing; initData then stores the md5 with a null MAC and
     * never requests members.
     */
    private var deviceMac: String? = null

    override fun initData() {
        deviceMac = getString(deviceMacKey)
        // Save the local md5
        val md5 = UserInfoRepository.getInstance().computeUserListMd5()
        AppPreferences.setUserListMd5(md5, deviceMac)
        // The adapter is attached before the member request, so that getDeviceMemberList has a
        // list to fill.
        mTorreUserManagerRV?.adapter = mAdapter
        deviceMac?.let {
            // Get device members
            presenter.getDeviceMembers(it)
            // Maximum number of supported members
            val device = DeviceRepository.getInstance().getDeviceByMac(it)
            val deviceConfigVo = DeviceConfigRepository.getDeviceConfig(device?.deviceSettingId)
            // The translated text has its {0} placeholder replaced by the limit from the device's
            // advanced config; a limit of 8 puts 8 where {0} stood.
            val content = AppPreferences.translate("ZUI_DA_X_CHENG_YUAN").replace("{0}", DeviceAdvanceHelper.getMaxMemberCount(deviceConfigVo?.advancedConfig).toString())
            mTwoTitleTV?.text = content
        }
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        setBigTitle(AppPreferences.translate("CHENG_YUAN_GUAN_LI"))
        // initData writes the computed member-limit text into this same view when a MAC is
        // available.
        mTwoTitleTV?.let { it.text = AppPreferences.translate("CI_SHE_BEI_ZUI_DA_ZHI_CHI_10_GE") }
    }

    override fun onDestroy() {
        super.onDestroy()
        mDevice = null
        // The static selection list of BorreSelectUserBindActivity is cleared so that the next
        // session starts with an empty selection.
        BorreSelectUserBindActivity.mMyUserList.clear()
        EventBus.getDefault().unregister(this)
    }

    override fun getDeviceMemberList(memberList: ArrayList<MemberVo>) {
        // Only the dialog hiding is posted to the UI thread; setData runs on the thread that
        // delivered the callback.
        post {
            hideSynDialog("", 50)
            hideDialog()
        }
        mAdapter?.setData(memberList)
    }

    override fun getDeviceMemberListFail() {
        post {
            hideSynDialog("", 50)
            hideDialog()
        }
    }

    override fun syncUserToDevice() {
        showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
    }

    /**
     * Opens the user picker for the slot the tapped row stands for. Only the
     * REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO result with a userInfoUid goes on to a Bluetooth
     * add; a missing uid or an unknown user shows a failure toast.
     */
    override fun addUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        startActivityForResult(BorreSelectUserBindActivity::class.java, object : BaseActivity.ActivityResultCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code) {
                    val userInfoUid = data?.getStringExtra("userInfoUid")
                    if (userInfoUid != null) {
                        showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
                        val userInfo = UserInfoRepository.getInstance().findByUid(userInfoUid)
                        if (userInfo != null) {
                            // A local copy of the mutable field is needed so that the null check
                            // smart-casts it.
                            val deviceMac = deviceMac
                            if (deviceMac != null) {
                                // The new member takes the row's indexNum as its device slot, and
                                // the header index is passed as a string.
                                val memberVo = MemberVo(userInfo.accountId, userInfo.age, userInfo.height.toInt(),
                                        torreDeviceUserManagerVo.indexNum, userInfo.sex, userInfo.uid, userInfo.deviceHeaderIndex.toString(),
                                        userName = userInfo.userName, userType = userInfo.userType)
                                userInfo.index = torreDeviceUserManagerVo.indexNum // the device index
                                presenter.addUserToDeviceBle(deviceMac, arrayListOf(memberVo), userInfo)
                            }
                        } else {
                            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                        }
                    } else {
                        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                    }
                }
            }
        })
    }

    /**
     * After the server confirms the add, the member list is fetched again so the rows show the new
     * member.
     */
    override fun addUserToDeviceOfServeSuccess() {
        post { hideSynDialog("", 50) }
        deviceMac?.let {
            presenter.getDeviceMembers(it)
        }
    }

    /**
     * Deletion goes ahead only after the user confirms, the network is reachable and the member
     * has a non-empty deviceMac; in every other case nothing is sent.
     */
    override fun deleteUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        MessageDialog.DialogBuilder(this@BorreDeviceUserManagerActivity)
                .setMessage(AppPreferences.translate("SHI_FOU_SHAN_CHU_CI_CHENG_YUAN"))
                .setListener(object : MessageDialog.DialogCallback {
                    override fun onConfirm(dialog: BaseDialog?) {
                        if (!NetworkChecker.isInternetAvailable(this@BorreDeviceUserManagerActivity)) {
                            toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                        } else {
                            if (!torreDeviceUserManagerVo.deviceMac.isNullOrEmpty()) {
                                showDialog("")
                                presenter.deleteUserFromServer(torreDeviceUserManagerVo)
                            }
                        }
                    }
                }).show()
    }

    /**
     * Built lazily because it needs the presenter, and the presenter exists only after the base
     * class has created it.
     */
    private val mAdapter by lazy {
        BorreDeviceMemberManagerAdapter(this, presenter)
    }

    override fun switchDeviceUserHeader(torreDeviceUserManagerVo: MemberVo) {
        // The avatar can be changed only while the device is connected, because the new index is
        // synced straight to the device.
        val connected = DeviceManager.isMacConnected(deviceMac)
        if (connected) {
            // The picker's shared static selection is seeded with the current index, and after the
            // picker closes it is read back with getPositionSelect.
            DeviceUserHeaderSelectActivity.setPositionSelect(torreDeviceUserManagerVo.deviceHeaderIndex)
            startActivityForResult(DeviceUserHeaderSelectActivity::class.java, object : BaseActivity.ActivityResultCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == BaseActivity.Companion.ResultCode.DEVICE_USER_HEADER_SELECT.code) {
                        showDialog("")
                        torreDeviceUserManagerVo.deviceHeaderIndex = DeviceUserHeaderSelectActivity.getPositionSelect()
                        presenter.syncUserIndexToDevice(torreDeviceUserManagerVo)
                    }
                }
            })
        } else {
            toast(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        // Connect and disconnect events redraw the rows so they show the new state. A connect also
        // marks the device list for a later refresh, and an upload failure only redraws.
        if (event.action == "action_device_disconnected"
                || event.action == "action_device_connected") {
            if (event.action == "action_device_connected") {
                BaseActivity.setNeedUpDateDeviceList(true)
            }
            mAdapter?.notifyDataSetChanged()
        }else if(event.action == "action_device_upload_fail"){
            mAdapter?.notifyDataSetChanged()
        }
    }

}
