package com.dornenex.device.ui.manager.dorre

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.ui.common.AssociationType
import com.dornenex.device.ui.manager.adapter.DorreDeviceUserManagerAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.DeviceSyncManager
import unnamed.DorreDeviceUserManagerPresenter
import unnamed.DorreUserManagerView
import unnamed.SyncUserListener
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * The user slots (P1..Pn) of a Dorre scale: which slot holds which user of this account, which are
 * free, which belong to other accounts. Opened at the end of the Dorre bind (the device is bound
 * to the account here) and from the detail screen's "info changed" dialog.
 */
class DorreDeviceUserManagerActivity :
    BaseActivityWithPresenter<DorreDeviceUserManagerPresenter, DorreUserManagerView>(), DorreUserManagerView {

    companion object {
        const val jumTypeKey = "jumType"

        /** The scale whose slots are shown; set before the screen starts. */
        var mDevice: Device? = null

        fun getDevice(): Device? = mDevice

        fun start(context: Context, jumType: Int) {
            val intent = Intent(context, DorreDeviceUserManagerActivity::class.java)
            intent.putExtra(jumTypeKey, jumType)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val mUserManagerRV by lazy { findViewById<RecyclerView>(R.id.mUserManagerRV) }
    private val mAdapter by lazy { DorreDeviceUserManagerAdapter(this, presenter) }

    override fun getLayoutId(): Int = R.layout.activity_dorre_device_user_manager

    override fun getCreatePresenter(): () -> DorreDeviceUserManagerPresenter = { DorreDeviceUserManagerPresenter(this) }

    override fun initView() {
        setBigTitle(AppPreferences.translate("CHENG_YUAN_GUAN_LI"))
    }

    override fun initData() {
        mUserManagerRV?.adapter = mAdapter
        // Started without a jump type (from the detail screen) means "from device details".
        val jumType = intent.getIntExtra(jumTypeKey, BaseActivity.Companion.JumType.DorreDeviceUserManagerActivityFromDeviceDetails.value)
        if (jumType == BaseActivity.Companion.JumType.DorreDeviceUserManagerActivityFromDeviceBind.value) {
            mDevice?.let { presenter.bindDevice(it) }
        }
        val config = DeviceConfigRepository.getDeviceConfig(mDevice?.deviceSettingId)
        presenter.loadUserList(DeviceAdvanceHelper.getMaxMemberCount(config?.advancedConfig))
    }

    override fun onDestroy() {
        super.onDestroy()
        DorreSelectUserBindActivity.mMyUserList.clear()
    }

    override fun getDorreDeviceUserManagerAdapterDataUserList(
        dorreHomeUserList: ArrayList<DorreDeviceUserManagerAdapterData>,
        visitorUserList: ArrayList<DorreDeviceUserManagerAdapterData>,
        dorreAdminUserList: ArrayList<DorreDeviceUserManagerAdapterData>
    ) {
        post { hideSynDialog("", 50) }
        // The users of this account already on the scale are not offered again by the picker.
        DorreSelectUserBindActivity.mMyUserList = visitorUserList
        mAdapter.setData(dorreHomeUserList)
    }

    /** A slot holding a user's data that no user of this account owns: pick the user to own it. */
    override fun associateUser(userInfo: DorreDeviceUserManagerAdapterData) {
        pickUser(AssociationType.HasUserInfo, userInfo)
    }

    /** An empty slot: pick the user to put there. */
    override fun associateUserNoDeviceUserInfo(deviceUserInfo: DorreDeviceUserManagerAdapterData) {
        pickUser(AssociationType.NoUserInfo, deviceUserInfo)
    }

    private fun pickUser(type: AssociationType, slot: DorreDeviceUserManagerAdapterData) {
        DorreSelectUserBindActivity.mAssociationType = type
        startActivityForResult(DorreSelectUserBindActivity::class.java, object : BaseActivity.ActivityResultCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                val uid = data?.getStringExtra("userInfoUid") ?: return
                val chosen = slot.copy(uid = uid)
                when (resultCode) {
                    BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code -> presenter.syncUserToDevice(chosen)
                    // 0: keep the APP's data, 1: keep the scale's data.
                    BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_HAS_USER_INFO.code ->
                        if (data.getIntExtra("AppOrScale", 0) == 1) userDeviceInfoBind(chosen) else userAppInfoBind(chosen)
                }
            }
        })
    }

    /** The APP's data of this user go to the slot. */
    override fun userAppInfoBind(userInfo: DorreDeviceUserManagerAdapterData) {
        presenter.syncUserToDevice(userInfo)
    }

    /** The user takes the scale's data of the slot (sex and height; the age comes from the birthday). */
    override fun userDeviceInfoBind(deviceUserInfo: DorreDeviceUserManagerAdapterData) {
        val repository = UserInfoRepository.getInstance()
        val user = repository.findByUid(deviceUserInfo.uid ?: "")
        if (user == null) {
            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
            return
        }
        user.sex = deviceUserInfo.sex
        user.height = deviceUserInfo.height.toFloat()
        repository.saveUserInfo(user)
        presenter.syncUserToDevice(deviceUserInfo)
    }

    /** Frees the slot: the scale drops this user. */
    override fun cancelUserRelation(userInfo: DorreDeviceUserManagerAdapterData) {
        MessageDialog.DialogBuilder(this)
            .setMessage(AppPreferences.translate("QU_XIAO_GUAN_LIAN"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
                    val model = PPUserModel.Builder().setUserID(userInfo.accountId).setMemberId(userInfo.uid)
                        .setPIndex(userInfo.pIndex).build()
                    DeviceSyncManager.sendUserInfo(model, object : SyncUserListener {
                        override fun onUserUpdated(user: PPUserModel?) {
                            post { hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200) }
                        }

                        override fun onUserAdded(user: PPUserModel?) {
                            post { hideSynErrDialog(AppPreferences.translate("SHI_BAI"), 200) }
                        }
                    })
                }
            }).show()
    }

    override fun switchDeviceUserHeader(userData: DorreDeviceUserManagerAdapterData) {
        DeviceUserHeaderSelectActivity.setPositionSelect(userData.deviceHeaderIndex)
        startActivityForResult(DeviceUserHeaderSelectActivity::class.java, object : BaseActivity.ActivityResultCallback {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                if (resultCode == BaseActivity.Companion.ResultCode.DEVICE_USER_HEADER_SELECT.code) {
                    userData.deviceHeaderIndex = DeviceUserHeaderSelectActivity.getPositionSelect()
                    presenter.syncUserToDevice(userData)
                }
            }
        })
    }

    override fun onStartSyncUserToDevice() {
        showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
    }

    override fun onSyncUserToDeviceSuccess() {
        post { hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200) }
    }

    override fun onSyncUserToDeviceFail() {
        post { hideSynErrDialog(AppPreferences.translate("SHI_BAI"), 200) }
    }

    override fun bindDeviceSuccess() {
        BaseActivity.setNeedUpDateDeviceList(true)
        ToastUtils.show(AppPreferences.translate("BANG_DING_CHENG_GONG"))
    }

    override fun bindDeviceFail(value: String) {
        if (value.isEmpty()) ToastUtils.show(AppPreferences.translate("SHI_BAI"))
    }
}
