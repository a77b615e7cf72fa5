/*
 * Runs the member management page for one device, identified by the mac passed in through start().
 * initData reads the device config and asks the presenter for the member list. The presenter then
 * answers through the view callbacks below, which close dialogs and refresh the adapter. Add,
 * delete and avatar actions come from the adapter and go through the presenter as well. EventBus
 * is registered in initView and unregistered in onDestroy, and its connection events redraw the
 * list.
 */
package com.dornenex.device.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.device.adapter.TorreDeviceUserManagerAdapter
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.mvpbase.ui.PPDeviceAvatarTypeTorre
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R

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

import org.greenrobot.eventbus.ThreadMode

/**
 * Torre设备多人成员管理页面
 */
class TorreDeviceUserManagerActivity : BaseActivityWithPresenter<DeviceUserManagerPresenter,
    BorreDeviceUserManagerView>(), BorreDeviceUserManagerView {

    /**
     * mDevice is static: start() sets it, switchDeviceUserHeader reads it and onDestroy clears it,
     * so it outlives any single Intent.
     */
    companion object {
        const val deviceMacKey = "deviceMacKey"
        var mDevice: Device? = null
        var userListMd5: String? = null
        /**
         * Only the mac travels as an extra. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
         * or startActivity throws.
         */
        fun start(context: Context, mac: String, scaleDevice: Device?) {
            mDevice = scaleDevice
            val intent = Intent(context, TorreDeviceUserManagerActivity::class.java)
            intent.putExtra(deviceMacKey, mac)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays null when no mac was passed; every step guarded by deviceMac?.let is then skipped.
     */
    private var deviceMac: String? = null

    private val mTwoTitleTV: TextView? by lazy {
        findViewById(R.id.mTwoTitleTV)
    }
    private val mTorreUserManagerRV: RecyclerView? by lazy {
        findViewById(R.id.mTorreUserManagerRV)
    }

    //为1时添加成员沿用所选成员的indexNum
    private var torreUserManagerMethod = 0

    //Torre用户管理适配器
    private val mAdapter: TorreDeviceUserManagerAdapter? by lazy {
        // Created on first access in initData, so the presenter must already exist by then.
        TorreDeviceUserManagerAdapter(this, presenter)
    }

    /**
     * Returns a factory lambda; the base class decides when to create the presenter.
     */
    override fun getCreatePresenter() = { DeviceUserManagerPresenter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_user_manager_layout
    }

    override fun initData() {
        // Reads the mac under the same key that start() used.
        this.deviceMac = getString(deviceMacKey)
        // The method comes from the device config's advanced settings and is 0 when there is no
        // mac. When it is 1, a new member takes the tapped slot's indexNum (for example 3);
        // otherwise it is sent with index 0.
        torreUserManagerMethod = deviceMac?.let {
            val deviceId = DeviceRepository.getInstance().getDeviceByMac(it)?.deviceSettingId
            val deviceConfigVo = DeviceConfigRepository.instance.getDeviceConfigById(deviceId)
            DeviceAdvanceHelper.getTorreUserManagerMethod(deviceConfigVo?.advancedConfig)
        } ?: 0
        // Stores the MD5 of the local user list under this device's mac.
        AppPreferences.instance.setUserListMd5(
            UserInfoRepository.getInstance().computeUserListMd5(),
            deviceMac
        )
        // The adapter is attached before the request, so the list callback has somewhere to put
        // the data.
        mTorreUserManagerRV?.adapter = mAdapter
        deviceMac?.let {
            // The answer arrives through getDeviceMemberList or getDeviceMemberListFail.
            presenter.getDeviceMemberList(it)
            val deviceId = DeviceRepository.getInstance().getDeviceByMac(it)?.deviceSettingId
            val deviceConfigVo = DeviceConfigRepository.instance.getDeviceConfigById(deviceId)
            // The "{0}" in the template is replaced by the configured maximum; a maximum of 8 puts
            // "8" there.
            val translateStr = AppPreferences.instance.translate("ZUI_DA_X_CHENG_YUAN")
            mTwoTitleTV?.text = translateStr.replace(
                "{0}",
                DeviceAdvanceHelper.getMaxMemberCount(deviceConfigVo?.advancedConfig).toString()
            )
        }
    }

    override fun initView() {
        // Must stay paired with the unregister in onDestroy, or the page leaks and keeps receiving
        // events.
        EventBus.getDefault().register(this)
        val appPreferences = AppPreferences.instance
        setBigTitle(appPreferences.translate("CHENG_YUAN_GUAN_LI"))
        mTwoTitleTV?.text = appPreferences.translate("CI_SHE_BEI_ZUI_DA_ZHI_CHI_10_GE")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static device so it is not held after the page closes.
        mDevice = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode keeps the adapter notifications on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        // Any other action is ignored.
        when (event.action) {
            "action_device_connected" -> {//设备已连接
                // A connection also marks the device list for refresh, then redraws the rows.
                BaseActivity.setNeedUpDateDeviceList(true)
                mAdapter?.notifyDataSetChanged()
            }

            "action_device_disconnected" -> {//设备断开
                mAdapter?.notifyDataSetChanged()
            }

            "action_device_upload_fail" -> {//上传用户失败
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 添加Torre设备成员
     */
    override fun addUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        // Opens the user picker. Only the REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO result
        // continues; any other result is dropped without feedback.
        startActivityForResult(TorreSelectUserBindActivity::class.java,
            object : BaseActivity.ActivityResultCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if(resultCode==BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code){
                        // A missing uid, or a uid with no local user, ends in the failure toast.
                        val uid = data?.getStringExtra("userInfoUid")
                        if (uid != null) {
                            val appPreferences = AppPreferences.instance
                            showSynDialog(appPreferences.translate("ZHENG_ZAI_TONG_BU"))
                            val userInfo = UserInfoRepository.getInstance().findByUid(uid)
                            if (userInfo != null) {
                                deviceMac?.let {
                                    // The member is built from the local user: the height is cut
                                    // to an Int, the index follows torreUserManagerMethod, and the
                                    // avatar index is passed as a String.
                                    val deviceUserVo = MemberVo(
                                        userInfo.accountId,
                                        userInfo.age,
                                        userInfo.height.toInt(),
                                        if (torreUserManagerMethod == 1) {
                                            torreDeviceUserManagerVo.indexNum
                                        } else 0,
                                        userInfo.sex,
                                        userInfo.uid,
                                        userInfo.deviceHeaderIndex.toString(),
                                        userName = userInfo.userName,
                                        userType = userInfo.userType
                                    )
                                    // The presenter takes a list, so the single member is wrapped
                                    // in one.
                                    var userSelectList: ArrayList<MemberVo> = arrayListOf<MemberVo>(
                                        deviceUserVo
                                    )
                                    // The outcome comes back through addUserToDeviceOfServeSuccess
                                    // or addUserToDeviceOfServeFail.
                                    presenter.addUserToDeviceOfServe(it, userSelectList, userInfo)
                                }
                            } else {
                                ToastUtils.show(appPreferences.translate("SHI_BAI"))
                            }
                        } else {
                            ToastUtils.show(AppPreferences.instance.translate("SHI_BAI"))
                        }
                    }
                }
            })
    }

    override fun addUserToDeviceOfServeSuccess() {
        // Closes the sync dialog after 50 ms, then fetches the list again so the rows show the
        // device's current members.
        post {
            hideSynDialog("", 50L)
        }
        //同步成功，再次获取设备中用户信息
        deviceMac?.let {
            presenter.getDeviceMemberList(it)
        }
    }

    override fun addUserToDeviceOfServeFail() {
        post {
            // The error dialog stays up for 2000 ms.
            hideSynErrDialog(AppPreferences.instance.translate("TONG_BU_YONG_HU_BAI"), 2000L)
        }
    }

    override fun syncUserToDevice() {
        val appPreferences = AppPreferences.instance
        // Shown when the presenter starts a sync; syncUserToDeviceFail or the member list
        // callbacks close it.
        showSynDialog(appPreferences.translate("JIA_ZAI_ZHONG"))
    }

    override fun syncUserToDeviceFail() {
        post {
            hideSynErrDialog(AppPreferences.instance.translate("TONG_BU_YONG_HU_BAI"), 2000L)
        }
    }

    override fun getDeviceMemberList(memberList: ArrayList<MemberVo>) {
        post {
            // Both dialogs are closed because a sync or a delete may have opened either one.
            hideSynDialog("", 50L)
            hideDialog()
        }
        // Replaces the adapter's data with the device's member list.
        mAdapter?.setData(memberList)
    }

    /**
     * On failure only the dialogs close; the rows already shown stay.
     */
    override fun getDeviceMemberListFail() {
        post {
            hideSynDialog("", 50L)
            hideDialog()
        }
    }

    /**
     * 删除成员
     */
    override fun deleteUserToDevice(torreDeviceUserManagerVo: MemberVo) {
        // Deletion needs confirmation, then network access. A member whose deviceMac is null or
        // empty is not sent to the presenter.
        MessageDialog.DialogBuilder(this)
            .setMessage(AppPreferences.instance.translate("SHI_FOU_SHAN_CHU_CI_CHENG_YUAN"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    if (!NetworkChecker.instance.isInternetAvailable(this@TorreDeviceUserManagerActivity)) {
                        toast(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
                        return
                    }
                    val memberDeviceMac = torreDeviceUserManagerVo.deviceMac
                    if (memberDeviceMac != null && memberDeviceMac.isNotEmpty()) {
                        showDialog("")
                        presenter.deleteUserByBle(torreDeviceUserManagerVo)
                    }
                }
            }).show()
    }

    /**
     * Closes the loading dialog opened by the delete.
     */
    override fun deleteUserInfoFail() {
        hideDialog()
        toast(AppPreferences.instance.translate("SHI_BAI"))
    }


    /**
     * Opens the avatar picker only when this mac is connected and the static device is set;
     * otherwise shows a not-connected toast.
     */
    override fun switchDeviceUserHeader(torreDeviceUserManagerVo: MemberVo) {
        val deviceManager = DeviceManager.instance
        //设备是否已连接
        if (deviceManager.isMacConnected(deviceMac) && mDevice != null) {
            // Preselects the member's current avatar in the picker.
            DeviceUserHeaderSelectActivity.setPositionSelect(torreDeviceUserManagerVo.deviceHeaderIndex)
            val deviceConfigVo = deviceManager.getDeviceConfigById(mDevice!!.deviceSettingId)
            // Falls back to the V1 avatar type's ordinal when the config or its avatarType is
            // missing.
            DeviceUserHeaderSelectActivity.setAvatarTypeTorre(deviceConfigVo?.avatarType
                ?: PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal)
            // DeviceUserHeaderResultListener handles the result and calls
            // presenter.syncUserInfoToDevice.
            startActivityForResult(
                DeviceUserHeaderSelectActivity::class.java,
                DeviceUserHeaderResultListener(torreDeviceUserManagerVo, this)
            )
        } else {
            toast(AppPreferences.instance.translate("SHE_BEI_WEI_LIAN"))
        }
    }

}
