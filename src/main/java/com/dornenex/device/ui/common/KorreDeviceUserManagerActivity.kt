/*
 * Manages the members of one Korre device, identified by the MAC passed to start. initData saves
 * an MD5 of the local user list for that MAC, attaches the adapter and asks the presenter for the
 * member slots. The presenter answers through getDeviceMemberList or getDeviceMemberListFail, and
 * both hide any open dialogs. Per-slot actions arrive as view callbacks carrying a MemberVo:
 * adding picks a user in KorreSelectUserBindActivity and reloads slots after server success,
 * deleting asks for confirmation, and switching the header needs a connected device. The Device
 * object is handed over through a static companion field; start sets it, and onDestroy clears it
 * along with KorreSelectUserBindActivity.mMyUserList.
 */
package com.dornenex.device.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.device.adapter.KorreDeviceMemberManagerAdapter
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R

import java.util.ArrayList

import org.greenrobot.eventbus.ThreadMode

import unnamed.AppPreferences
import unnamed.BorreDeviceUserManagerView
import unnamed.DeviceManager
import unnamed.KorreDeviceUserManagerPresenter
import org.greenrobot.eventbus.EventBus
import unnamed.NetworkChecker
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * Korre 设备的用户管理
 */
class KorreDeviceUserManagerActivity :
    BaseActivityWithPresenter<KorreDeviceUserManagerPresenter, BorreDeviceUserManagerView>(),
    BorreDeviceUserManagerView {

    private val mTwoTitleTV by lazy { findViewById<TextView>(R.id.mTwoTitleTV) }
    private val mTorreUserManagerRV by lazy { findViewById<RecyclerView>(R.id.mTorreUserManagerRV) }
    /**
     * Created lazily with the presenter, so the presenter must already exist when initData first
     * touches the adapter.
     */
    private val mAdapter by lazy { KorreDeviceMemberManagerAdapter(this, presenter) }

    /**
     * Filled from the launch extra in initData; while it is null, neither loading nor adding a
     * member happens.
     */
    private var deviceMac: String? = null

    /**
     * Only the REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO result is handled; any other result code
     * returns without doing anything.
     */
    override fun addUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        startActivityForResult(
            KorreSelectUserBindActivity::class.java,
            object : BaseActivity.ActivityResultCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code) {
                        val userInfoUid = data?.getStringExtra("userInfoUid")

                        if (userInfoUid != null) {
                            showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
                            val userInfo =
                                UserInfoRepository.getInstance().findByUid(userInfoUid)
                            if (userInfo != null) {
                                deviceMac?.let {
                                    // Takes profile fields from the locally stored user but the
                                    // slot number from the tapped slot, which places that user
                                    // into that slot. Height is truncated by toInt, so 175.6
                                    // becomes 175.
                                    val memberVo = MemberVo(
                                        userInfo.accountId,
                                        userInfo.age,
                                        userInfo.height.toInt(),
                                        torreDeviceUserManagerVo.indexNum,
                                        userInfo.sex,
                                        userInfo.uid,
                                        userInfo.deviceHeaderIndex.toString(),
                                        userName = userInfo.userName,
                                        userType = userInfo.userType
                                    )
                                    // Keeps the local user record's index equal to the slot being
                                    // written, and that record is passed along to the presenter.
                                    userInfo.index =
                                        torreDeviceUserManagerVo.indexNum

                                    presenter.addMembersWithLog(
                                        it,
                                        arrayListOf(memberVo),
                                        userInfo
                                    )
                                }
                            } else {
                                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                            }

                        } else {
                            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                        }

                    }

                }

            }
        )
    }

    /**
     * Reloads the slots after the server accepts the addition, so the list shows the new member.
     */
    override fun addUserToDeviceOfServeSuccess() {
        post {
            hideSynDialog("", 50)
        }
        /**
         * 上报服务端成功之后刷新数据
         */
        deviceMac?.let { presenter.loadDeviceMemberSlots(it) }
    }

    override fun deleteUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        // 弹窗询问是否要移除，如果移除执行操作
        MessageDialog.DialogBuilder(this)
            .setMessage(AppPreferences.translate("SHI_FOU_SHAN_CHU_CI_CHENG_YUAN"))
            .setListener(object : MessageDialog.DialogCallback {
                // Network is checked first; without a connection only a toast is shown. The MAC
                // used comes from the member object, not from the activity field.
                override fun onConfirm(dialog: BaseDialog) {
                    if (NetworkChecker.isInternetAvailable(this@KorreDeviceUserManagerActivity)) {
                        val deviceMac = torreDeviceUserManagerVo.deviceMac
                        // A missing or empty MAC on the member means neither a dialog nor a delete
                        // request is started.
                        if (deviceMac != null && deviceMac.isNotEmpty()) {
                            showDialog("")
                            this@KorreDeviceUserManagerActivity.presenter.deleteKorreMember(
                                torreDeviceUserManagerVo
                            )
                        }
                    } else {
                        toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                    }

                }
            })
            .show()


    }

    /**
     * Preselects the member's current header in the picker, then writes the chosen index back into
     * the member and sends it through updateMemberIndex. This only happens while the activity's
     * device MAC is connected.
     */
    override fun switchDeviceUserHeader(torreDeviceUserManagerVo: MemberVo) {
        // 在设备连接的情况下进行
        if (DeviceManager.isMacConnected(deviceMac)) {
            DeviceUserHeaderSelectActivity.setPositionSelect(torreDeviceUserManagerVo.deviceHeaderIndex)
            startActivityForResult(
                DeviceUserHeaderSelectActivity::class.java,
                object : BaseActivity.ActivityResultCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == BaseActivity.Companion.ResultCode.DEVICE_USER_HEADER_SELECT.code) {
                            showDialog("")
                            torreDeviceUserManagerVo.deviceHeaderIndex =
                                DeviceUserHeaderSelectActivity.getPositionSelect()
                            presenter.updateMemberIndex(torreDeviceUserManagerVo)

                        }
                    }
                }
            )
        } else {
            toast(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }

    /**
     * Only opens the sync dialog; it is closed later by the member-list callbacks or by
     * addUserToDeviceOfServeSuccess.
     */
    override fun syncUserToDevice() {
        showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
    }

    override fun getLayoutId(): Int = R.layout.activity_device_borre_user_manager_layout

    override fun getCreatePresenter(): () -> KorreDeviceUserManagerPresenter =
        { KorreDeviceUserManagerPresenter(this) }

    override fun initData() {
        // Reads the MAC that start stored under deviceMacKey.
        deviceMac = getString(deviceMacKey)

        val computeUserListMd5 = UserInfoRepository.getInstance().computeUserListMd5()
        // Stored per MAC, so each device keeps its own checksum of the local user list.
        AppPreferences.setUserListMd5(computeUserListMd5, deviceMac)

        mTorreUserManagerRV?.adapter = mAdapter
        deviceMac?.let {
            presenter.loadDeviceMemberSlots(it)
        }
    }

    override fun initView() {
        // 注册eventBus
        EventBus.getDefault().register(this)

        setBigTitle(AppPreferences.translate("CHENG_YUAN_GUAN_LI"))
        mTwoTitleTV?.text =
            AppPreferences.translate("CI_SHE_BEI_ZUI_DA_ZHI_CHI_10_GE")

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        // Delivered on the main thread, so the adapter can be refreshed directly. Connect,
        // disconnect and upload-failure events also flag the device list for updating; other
        // actions are ignored.
        when (event.action) {
            "action_device_disconnected",
            "action_device_upload_fail",
            "action_device_connected" -> {
                // 更新数据
                BaseActivity.setNeedUpDateDeviceList(true)
                mAdapter?.notifyDataSetChanged()

            }

            else -> {}
        }
    }

    /**
     * Clears the static device and the shared selection list, then unregisters from EventBus to
     * match the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        setDevice(null)
        KorreSelectUserBindActivity.mMyUserList
            .clear()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Dialogs are hidden through post, while the adapter receives the new list directly.
     */
    override fun getDeviceMemberList(memberList: ArrayList<MemberVo>) {
        // 返回数据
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

    companion object {

        /**
         * Stores the device in the static field before launching. FLAG_ACTIVITY_NEW_TASK is added
         * when the context is not an Activity, as Android requires for starting activities from
         * such contexts.
         */
        fun start(context: Context, mac: String, device: Device?) {
            setDevice(device)
            val intent = Intent(context, KorreDeviceUserManagerActivity::class.java)
            intent.putExtra(deviceMacKey, mac)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Holds a single device for the whole process. Launching a second screen overwrites it,
         * and destroying either screen sets it back to null.
         */
        private var mDevice: Device? = null

        fun getDevice(): Device? {
            return mDevice
        }

        fun setDevice(device: Device?) {
            mDevice = device
        }

        const val deviceMacKey: String = "deviceMacKey"

    }
}
