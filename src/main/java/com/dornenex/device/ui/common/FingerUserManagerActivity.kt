/*
 * Shows the members stored on a fingerprint-capable device and lets the user bind members, delete
 * them, change their avatars, and enter, modify or delete fingerprints. Callers launch it through
 * start, which stores the Device in the companion and passes the mac in the Intent. initData reads
 * the mac, builds the adapter and asks the presenter for the member list. The presenter answers
 * through the overridden view callbacks, and each member list is merged with fingerprint data from
 * DeviceController before the adapter gets it. Connection state comes from the shared
 * DeviceDetailBaseActivity flag, which onEvent updates from EventBus messages.
 */
package com.dornenex.device.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.device.adapter.FingerUserManagerAdapter
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.mvpbase.ui.PPDeviceAvatarTypeTorre
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R

import org.greenrobot.eventbus.ThreadMode

import unnamed.AppPreferences
import unnamed.BorreDeviceUserManagerView
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceUserManagerPresenter
import org.greenrobot.eventbus.EventBus
import unnamed.NetworkChecker
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * Serves as the presenter's view, so the presenter reports results through the overridden
 * callbacks. It also receives the row button clicks from the adapter and forwards them to the
 * fingerprint dialogs.
 */
class FingerUserManagerActivity : BaseActivityWithPresenter<DeviceUserManagerPresenter, BorreDeviceUserManagerView>(), BorreDeviceUserManagerView,
    BaseAdapter.OnChildClickListener {
    /**
     * Returns a factory rather than an instance, so the base class decides when the presenter is
     * built; the presenter receives this activity as its view.
     */
    override fun getCreatePresenter(): () -> DeviceUserManagerPresenter? {
        return { DeviceUserManagerPresenter(this) }
    }


    companion object {
        /**
         * Held in the companion rather than the Intent, so it is shared by every instance; it is
         * set by start or setDevice and cleared in onDestroy unless start has run again since,
         * and switchDeviceUserHeader refuses to run while it is null.
         */
        private var mDevice: Device? = null

        /**
         * Each start call increments it, and each new instance copies it into ownStartCount, so
         * onDestroy can tell whether a later start has replaced mDevice.
         */
        private var startCount = 0

        const val deviceMacKey = "deviceMacKey"
        /**
         * The device is stored before launching, so the new instance finds it in the companion,
         * while the mac travels as an Intent extra under deviceMacKey. A non-Activity context has
         * no task to start in, so FLAG_ACTIVITY_NEW_TASK is added only in that case.
         */
        fun start(context: Context, mac: String, device: Device?) {
            mDevice = device
            startCount++
            val intent = Intent(context, FingerUserManagerActivity::class.java)
            intent.putExtra(deviceMacKey, mac)

            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        var userListMd5: String? = null

        fun getDevice(): Device? {
            return mDevice
        }

        fun setDevice(device: Device?) {
            mDevice = device
        }

    }

    private val mTwoTitleTV: TextView? by lazy {
        findViewById(R.id.mTwoTitleTV)
    }

    private val mTorreUserManagerRV: RecyclerView? by lazy {
        findViewById(R.id.mTorreUserManagerRV)
    }
    private var mAdapter: FingerUserManagerAdapter? = null
    private var deviceMac: String? = null
    /**
     * Captured when the instance is constructed, which happens after start has already incremented
     * startCount. For example, if start runs twice the counter goes to 1 and then 2, and the first
     * instance keeps 1.
     */
    private val ownStartCount = startCount

    /**
     * 1 => 使用成员的序号，其他 => 序号为0
     */
    private var torreUserManagerMethod = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_finger_user_manager_layout
    }

    /**
     * Picks the management method from the device's advanced config, or 0 when no mac is present.
     * It then stores the local user list MD5 under the mac. The adapter and its three button
     * listeners are created before the member request, so the answer has a list to fill.
     */
    override fun initData() {
        val mac = getString(deviceMacKey)
        deviceMac = mac
        torreUserManagerMethod = if (mac != null) {
            val device = DeviceRepository.getInstanceLazy().getDeviceByMac(mac)
            val deviceConfig = DeviceConfigRepository.getDeviceConfigById(device?.deviceSettingId)
            DeviceAdvanceHelper.getTorreUserManagerMethod(deviceConfig?.advancedConfig)
        } else {
            0
        }
        // 获取本地用户信息列表的MD5值
        val md5 = UserInfoRepository.getInstanceLazy().computeUserListMd5()

        //将MD5值与设备MAC一起保存
        AppPreferences.setUserListMd5(md5, deviceMac)

        mAdapter = FingerUserManagerAdapter(this, presenter)
        mAdapter?.setOnChildClickListener(R.id.mSyncUserToFingerprintInputBtn, this)
        mAdapter?.setOnChildClickListener(R.id.mSyncUserToFingerprintDelBtn, this)
        mAdapter?.setOnChildClickListener(R.id.mSyncUserToFingerprintModifyBtn, this)
        mTorreUserManagerRV?.setAdapter(mAdapter)

        if (mac != null) {
            presenter.getDeviceMemberList(mac)

            val device =
                DeviceRepository.getInstanceLazy().getDeviceByMac(mac)
            val deviceConfig = DeviceConfigRepository.getDeviceConfigById(device?.deviceSettingId)
            val max_member_count =
                DeviceAdvanceHelper.getMaxMemberCount(deviceConfig?.advancedConfig)
            // The translated text's "{0}" is replaced with the configured limit; for example, a
            // limit of 8 puts "8" in that spot.
            mTwoTitleTV?.setText(
                AppPreferences.translate("ZUI_DA_X_CHENG_YUAN").replace("{0}", max_member_count.toString())
            )
        }
    }

    override fun initView() {
        // This registration pairs with the unregister call in onDestroy, and onEvent receives
        // nothing before it runs.
        EventBus.getDefault().register(this)
        mTwoTitleTV?.setText(
            AppPreferences.translate("CI_SHE_BEI_ZUI_DA_ZHI_CHI_10_GE")
        )
        setBigTitle(AppPreferences.translate("CHENG_YUAN_GUAN_LI"))
    }

    /**
     * Closes the loading dialogs on the UI thread, then passes the list to
     * getDeviceFingerMemberInfoList, which shows the rows only after the fingerprint flags are
     * merged in.
     */
    override fun getDeviceMemberList(memberList: ArrayList<MemberVo>) {
        post {
            hideSynDialog("", 50)
            hideDialog()
        }
        getDeviceFingerMemberInfoList(memberList)
    }

    override fun getDeviceMemberListFail() {
        post {
            hideSynDialog("", 50)
            hideDialog()
        }
    }

    /**
     * 向下同步到设备
     */
    override fun syncUserToDevice() {
        showSynDialog(AppPreferences.translate("JIA_ZAI_ZHONG"))
    }

    /**
     * 同步到设备失败
     */
    override fun syncUserToDeviceFail() {
        // Posted to the UI thread, where the error dialog is shown for 2000.
        post {
            hideSynErrDialog(
                AppPreferences.translate("TONG_BU_YONG_HU_BAI"),
                2000
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        when (event.action) {
            "action_device_connected", "action_device_disconnected", "action_device_upload_fail" -> {
                if (event.action == "action_device_connected") {
                    DeviceDetailBaseActivity.mCurrentDeviceIsConnect = true
                }
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 点击item
     */
    override fun onChildClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        // Only the three button ids registered in initData arrive here. Each branch casts the row
        // item at position to MemberVo before opening its dialog.
        when (view?.id) {
            R.id.mSyncUserToFingerprintInputBtn -> {// 录入指纹
                showInputUserFingerprintDialog(mAdapter?.getItem(position) as MemberVo)
            }
            R.id.mSyncUserToFingerprintDelBtn -> { // 删除指纹
                showDeleteUserFingerprintDialog(mAdapter?.getItem(position) as MemberVo)
            }
            R.id.mSyncUserToFingerprintModifyBtn -> { // 修改指纹
                showModifyUserFingerprintDialog(mAdapter?.getItem(position) as MemberVo)
            }
        }
    }

    /**
     * 同步到设备
     */
    override fun addUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        // The callback acts only on REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO, so any other result
        // code does nothing. The picked user's uid is read from the "userInfoUid" extra.
        startActivityForResult(TorreSelectUserBindActivity::class.java, object : BaseActivity.ActivityResultCallback {
            override fun onActivityResult(resultCode: Int, intent: Intent?) {
                if (resultCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code) {
                    val userId = intent?.getStringExtra("userInfoUid")
                    if (userId != null) {

                        // The sync dialog is shown only once the request is sent; the lookup
                        // failure branches below only toast.
                        val userInfo =
                            UserInfoRepository.getInstanceLazy().findByUid(userId)
                        if (userInfo != null) {
                            // When deviceMac is null, nothing is sent and no toast is shown.
                            deviceMac?.let { mac ->
                                val memberVo = MemberVo(
                                    userInfo.accountId,
                                    userInfo.age,
                                    userInfo.height.toInt(),
                                    // 仅在按序号管理时使用成员的序号
                                    if (torreUserManagerMethod == 1) torreDeviceUserManagerVo.indexNum else 0,
                                    userInfo.sex,
                                    userInfo.uid,
                                    userInfo.deviceHeaderIndex.toString(), "", 0,
                                    userInfo.userName, null,
                                    0, userInfo.userType, null, false
                                )
                                showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
                                // Success comes back through addUserToDeviceOfServeSuccess and
                                // failure through addUserToDeviceOfServeFail.
                                presenter.addUserToDeviceOfServe(
                                    mac,
                                    arrayListOf(memberVo), userInfo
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
        })

    }


    /**
     * 添加用户到设备服务成功
     */
    override fun addUserToDeviceOfServeSuccess() {
        post {
            hideSynDialog("", 50)
        }
        // Reloads the member list. The answer arrives in getDeviceMemberList, which closes the
        // dialogs and refreshes the fingerprint flags.
        deviceMac?.let { presenter.getDeviceMemberList(it) }
    }

    /**
     * 添加用户到设备服务失败
     */
    override fun addUserToDeviceOfServeFail() {
        post {
            hideSynErrDialog(
                AppPreferences.translate("TONG_BU_YONG_HU_BAI"),
                2000
            )
        }
    }

    /**
     * 切换用户头像
     */
    override fun switchDeviceUserHeader(torreDeviceUserManagerVo: MemberVo) {
        // Needs both a live connection for deviceMac and a device in the companion, because the
        // device's setting id selects the avatar config.
        if (DeviceManager.isMacConnected(deviceMac) && mDevice != null) {
            // The selection screen receives the current index and the avatar type through static
            // setters before launch, and returns the choice through getPositionSelect. When no
            // config is found, the avatar type falls back to the V1 ordinal.
            DeviceUserHeaderSelectActivity.setPositionSelect(torreDeviceUserManagerVo.deviceHeaderIndex)
            val deviceConfig =
                DeviceManager.getDeviceConfigById(mDevice!!.deviceSettingId)
            DeviceUserHeaderSelectActivity.setAvatarTypeTorre(
                if (deviceConfig != null) deviceConfig.avatarType else PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal
            )
            startActivityForResult(
                DeviceUserHeaderSelectActivity::class.java, object : BaseActivity.ActivityResultCallback {
                    override fun onActivityResult(resultCode: Int, intent: Intent?) {
                        if (resultCode == BaseActivity.Companion.ResultCode.DEVICE_USER_HEADER_SELECT.code) {
                            // The choice is written into the passed member object before syncing,
                            // so the presenter sends the new index.
                            torreDeviceUserManagerVo.deviceHeaderIndex =
                                DeviceUserHeaderSelectActivity.getPositionSelect()
                            presenter.syncUserInfoToDevice(
                                torreDeviceUserManagerVo
                            )
                        }
                    }
                })
        } else {
            toast(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }

    override fun deleteUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        MessageDialog.DialogBuilder(this).setTitle(
            AppPreferences.translate("SHI_FOU_SHAN_CHU_CI_CHENG_YUAN")
        )
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    if (NetworkChecker.isInternetAvailable(this@FingerUserManagerActivity)) {
                        // A member with a null or empty deviceMac is skipped without feedback.
                        // Otherwise the loading dialog stays open until the presenter reports
                        // back, and deleteUserInfoFail closes it on failure.
                        if (torreDeviceUserManagerVo.deviceMac != null && torreDeviceUserManagerVo.deviceMac!!.length > 0) {
                            showDialog("")
                            presenter.deleteUserByBle(torreDeviceUserManagerVo)
                        }
                    } else {
                        toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                    }
                }
            }).show()
    }
    /**
     * 删除用户到设备失败
     */
    override fun deleteUserInfoFail() {
        // Closes the loading dialog opened by the delete confirmation in deleteUserToDevice.
        hideDialog()
        toast(AppPreferences.translate("SHI_BAI"))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared device only if no newer start has happened. With start counts 1 and
        // then 2, destroying the first instance compares 2 with 1 and leaves the device that the
        // second instance uses.
        if (startCount == ownStartCount) {
            mDevice = null
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * 显示删除用户指纹的Dialog
     */
    fun showDeleteUserFingerprintDialog(memberVo: MemberVo) {
        MessageDialog.DialogBuilder(this)
            .setTitle(AppPreferences.translate(presenter.mapFingerprintDesc("SHAN_CHU_ZHI_WEN")))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    if (NetworkChecker.isInternetAvailable(this@FingerUserManagerActivity)) {
                        // Network is checked first and the connection flag second, and each
                        // failure is shown as a toast. The dialog is dismissed at the end on every
                        // path.
                        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                            val userModel = BodyFatHelper.createUserModel(
                                UserInfoRepository.getInstanceLazy().findByUid(memberVo.uid)
                            )
                            // When verification calls back, the fingerprint query runs again on
                            // the rows now in the adapter, so their flags are refreshed.
                            DeviceController.verifyUserModel(userModel) {
                                val list: List<MemberVo> = mAdapter?.getData()!!
                                getDeviceFingerMemberInfoList(list as ArrayList<MemberVo>)
                            }
                        } else {
                            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                        }
                    } else {
                        ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                    }
                    dialog?.dismiss()
                }
            }).show()
    }

    /**
     * 显示录入指纹的Dialog
     */
    fun showInputUserFingerprintDialog(memberVo: MemberVo) {
        MessageDialog.DialogBuilder(this)
            .setTitle(AppPreferences.translate(presenter.mapFingerprintDesc("ZHI_WEN_LU_RU")))
            .setMessage(AppPreferences.translate(presenter.mapFingerprintDesc("ZHI_WEN_LU_RU_SHUO_MING")))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    if (NetworkChecker.isInternetAvailable(this@FingerUserManagerActivity)) {
                        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                            val userModel = BodyFatHelper.createUserModel(
                                UserInfoRepository.getInstanceLazy().findByUid(memberVo.uid)
                            )
                            DeviceController.queryUserModel(userModel) { _ ->
                            }
                            // Closes this screen right after the query is issued, without waiting
                            // for its callback.
                            finish()
                        } else {
                            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                        }
                    } else {
                        ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                    }
                    dialog?.dismiss()
                }
            }).show()
    }

    /**
     * Follows the same flow as the input dialog with a different title: it checks the network and
     * the connection, queries the user model, then finishes.
     */
    fun showModifyUserFingerprintDialog(memberVo: MemberVo) {
        MessageDialog.DialogBuilder(this)
            .setTitle(AppPreferences.translate(presenter.mapFingerprintDesc("XIU_GAI_ZHI_WEN")))
            .setMessage(AppPreferences.translate(presenter.mapFingerprintDesc("ZHI_WEN_LU_RU_SHUO_MING")))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    if (NetworkChecker.isInternetAvailable(this@FingerUserManagerActivity)) {
                        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                            val userModel = BodyFatHelper.createUserModel(
                                UserInfoRepository.getInstanceLazy().findByUid(memberVo.uid)
                            )
                            DeviceController.queryUserModel(userModel) { _ ->
                            }
                            finish()
                        } else {
                            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                        }
                    } else {
                        ToastUtils.show(AppPreferences.translate("WANG_LUO_YI_CHANG"))
                    }
                    dialog?.dismiss()
                }
            }).show()
    }


    /**
     * Queries the fingerprint records and marks each member by matching a record's memberID to the
     * member's uid. For example, members A and B with a record only for A, whose hasFingerprint is
     * true, give A true and B false. The adapter is updated only on success, so a failed or null
     * result leaves the previous rows in place.
     */
    fun getDeviceFingerMemberInfoList(memberList: ArrayList<MemberVo>) {
        DeviceController.queryFingerprintInfo { result ->
            if (result == null) {
                ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                return@queryFingerprintInfo
            }
            if (result.isSuccess) {
                // 如果成功 表示可以获取指纹
                val data = result.getOrNull()
                ToastUtils.showDebug("获取指纹信息成功（${data?.size}）")
                memberList.forEach { member ->
                    val fingerprintInfo = data?.firstOrNull { it.memberID == member.uid }
                    member.hasFingerprint = fingerprintInfo?.hasFingerprint ?: false
                }
                mAdapter?.setData(memberList)
            }
            // exceptionOrNull is non-null only when the result failed, so at most one of the two
            // branches runs. A null error message falls back to the translated failure text.
            result.exceptionOrNull()?.let { error ->
                // 处理异常逻辑
                ToastUtils.show(error.message ?: AppPreferences.translate("SHI_BAI"))
            }
        }
    }

}
