/*
 * Drives a profile screen whose mode comes from the "jumType" extra: creating the account's user,
 * updating a user, creating a sub-user (optionally on the way to measuring), or updating a
 * sub-user. initData picks the mode, seeds or loads the shared userInfo and sets the title. Row
 * clicks go through onClick to editor helpers that act on userInfo. The presenter answers through
 * getUserInfoSuccess, uploadUserInfoSuccess and deleteUserInfoSuccess, which all branch on
 * jumType, so initData must have set it before any callback arrives.
 */
package com.dornenex.mine.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.hjq.bar.TitleBar
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivity.Companion.JumType
import com.dornenex.mvpbase.ui.BaseActivity.Companion.ResultCode
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.mvpbase.ui.camer.ImagePreviewActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo

import java.util.UUID

import unnamed.AppPreferences
import unnamed.DateUtils
import unnamed.DeviceRepository
import unnamed.UserInfoPresenter
import unnamed.UserInfoRepository
import unnamed.UserInfoUploadView
import unnamed.ActivityTracker
import unnamed.ActivityJumps
import unnamed.bindUserInfo
import unnamed.syncUserInfoFromDb
import unnamed.updateSubUserTypeView
import unnamed.initDefaultUserInfo
import unnamed.fillDefaultAdultProfile
import unnamed.loadVisitorUserInfo
import unnamed.setupSubUserType
import unnamed.setTextsForEdit
import unnamed.showAvatarMenu
import unnamed.showNameInputDialog
import unnamed.showSexMenu
import unnamed.showBirthdayPicker
import unnamed.showHeightCmDialog
import unnamed.showHeightInchDialog
import unnamed.saveUserInfo
import unnamed.showUserTypeMenu

/**
 * 用户信息页面
 */
class UserInfoActivity : BaseActivityWithPresenter<UserInfoPresenter, UserInfoUploadView>(), UserInfoUploadView {

    /**
     * Tapping this image previews avatarUrl when it is set, otherwise it opens the avatar menu.
     */
    val mUserHeaderImageACIV: AppCompatImageView? by lazy { findViewById(R.id.mUserHeaderImageACIV) }
    private val mUserEditHeaderImageACIV: AppCompatImageView? by lazy { findViewById(R.id.mUserEditHeaderImageACIV) }

    // 姓名性别出生日期等内容
    // 用户名
    val mUserNameEditSettingBar: SettingBar? by lazy {
        findViewById(R.id.mUserNameEditSettingBar)
    }

    // 性别
    val mUserSexEditSettingBar: SettingBar? by lazy {
        findViewById(R.id.mUserSexEditSettingBar)
    }

    // 生日
    val mUserBirthdayEditSettingBar: SettingBar? by lazy {
        findViewById(R.id.mUserBirthdayEditSettingBar)
    }

    // 身高
    val mUserHeightEditSettingBar: SettingBar? by lazy {
        findViewById(R.id.mUserHeightEditSettingBar)
    }

    // 副用户类型
    val mSubUserTypeSettingBar: SettingBar? by lazy {
        findViewById(R.id.mSubUserTypeSettingBar)
    }

    // 设备显示用户头像
    val mDeviceUserHeaderSettingBar: SettingBar? by lazy {
        findViewById(R.id.mDeviceUserHeaderSettingBar)
    }

    // 设备显示用户头像索引
    val mDeviceUserHeaderIV: ImageView? by lazy {
        findViewById(R.id.mDeviceUserHeaderIV)
    }

    // save
    val mSaveUserInfoACB: ShapeButton? by lazy {
        findViewById(R.id.mSaveUserInfoACB)
    }

    /**
     * Working record edited by the screen; initData replaces it with a fresh UserInfo on every
     * call and onDestroy clears it.
     */
    var userInfo: UserInfo? = null

    /**
     * Stays 0 until initData reads the extra; every presenter callback compares it with JumType
     * values.
     */
    var jumType = 0
    var avatarUrl: String? = null
    /**
     * Set only in the UpdateSubUser branch; while it is null, confirming the delete dialog just
     * dismisses it.
     */
    var subUid: String? = null

    companion object {
        /**
         * Extra key for the uid read by the two update branches of initData.
         */
        val UserInfoIdKey = "UserInfoIdKey" // 用户信息传递的key

        var userInfoVo: UserInfoVo? = null

        // 跳转用户信息页面
        fun start(context: Context, type: Int) {
            // Only the mode is put on the intent, so an update opened this way has no uid:
            // UpdateUser falls back to loadVisitorUserInfo and UpdateSubUser loads nothing.
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra("jumType", type)
            // A non-Activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setTextsForEdit()

        // 设备显示用户头像
        val showDeviceHeader = BodyFatIndexConfig.AppConfigInfo().userInfoUIHasDeviceHeaderImage
        // GONE rather than INVISIBLE, so the row takes no space when the config flag is off.
        mDeviceUserHeaderSettingBar?.visibility = if (showDeviceHeader) View.VISIBLE else View.GONE
        // All rows share this activity as listener and are told apart by identity in onClick.
        setOnClickListener(
            mUserHeaderImageACIV, mUserEditHeaderImageACIV, mUserNameEditSettingBar,
            mUserSexEditSettingBar, mUserBirthdayEditSettingBar, mUserHeightEditSettingBar,
            mSaveUserInfoACB, mDeviceUserHeaderSettingBar, mSubUserTypeSettingBar
        )
    }

    /**
     * The right title view is shown only in UpdateSubUser, so delete can only be reached while
     * editing a sub-user.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        MessageDialog.DialogBuilder(this)
            .setTitle(AppPreferences.translate("QUE_DING_SHAN_CHU"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    // 确认按钮被点击后执行删除
                    subUid?.let {
                        presenter.deleteUser(it)
                    }
                    dialog?.dismiss()
                }
            })
            .show()
    }

    /**
     * 删除用户成功
     */
    override fun deleteUserInfoSuccess() {

        // Only CreateUser opens home first; every mode then returns MINE_UPLOAD_USER_INFO and
        // closes.
        if (jumType == JumType.CreateUser.value) {
            ActivityJumps.openHome(this)
        }

        setResult(ResultCode.MINE_UPLOAD_USER_INFO.code)
        // Delete success and upload success both make this call right before finish().
        DeviceRepository.getInstance().markAllNeedUpdate()
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info_layout
    }

    /**
     * The presenter gets this activity as its view, so its results come back through the override
     * methods here.
     */
    override fun getCreatePresenter(): () -> UserInfoPresenter = {
            UserInfoPresenter(this)
        }

    override fun initData() {
        // Hidden by default; only the UpdateSubUser branch shows it again.
        getTitleBar()?.rightView?.visibility = View.GONE // 删除成员按钮(默认隐藏)
        // Every mode starts from a blank record; the update modes fill it only when the loaded
        // record is bound.
        userInfo = UserInfo()
        jumType = getInt("jumType")
        if (jumType == JumType.CreateUser.value) {
            setBigTitle(AppPreferences.translate("WAN_SHAN_XIN_XI"))
            // userType is set before the two default helpers run, and the name dialog opens at
            // once when the screen first loads.
            userInfo?.userType = 1
            initDefaultUserInfo()
            fillDefaultAdultProfile()
            showNameInputDialog()
        } else if (jumType == JumType.UpdateUser.value) {
            setBigTitle(AppPreferences.translate("GE_REN_XIN_XI"))

            val uid = getString(UserInfoIdKey)
            var mUserInfoLocal: UserInfo? = null
            // A missing uid and a uid with no local record both fall through to
            // loadVisitorUserInfo.
            if (!uid.isNullOrEmpty()) {
                mUserInfoLocal = UserInfoRepository.getInstance().findByUid(uid)
            }
            if (mUserInfoLocal != null) {
                // A local hit is bound synchronously, through the same callback the presenter
                // uses.
                getUserInfoSuccess(mUserInfoLocal)
            }else{
                loadVisitorUserInfo()
            }
        } else if (jumType == JumType.CreateSubUser.value || jumType == JumType.CreateSubUserToMeasure.value) {
            // 创建子用户
            setBigTitle(AppPreferences.translate("TIAN_JIA_CHENG_YUAN"))
            // If subUserType is null, the blank UserInfo is left unfilled and setupSubUserType is
            // never called.
            if (subUserType != null) {
                // For example, a new sub-user gets isMain 0, flag 0, the current accountId, header
                // index 0, a fresh random uid and the current time as createTime.
                userInfo?.isMain = 0
                userInfo?.userType = subUserType!!
                userInfo?.flag = 0
                userInfo?.accountId = AppPreferences.accountId
                userInfo?.deviceHeaderIndex = 0
                // A random uid keeps each new sub-user distinct, even when all its other fields
                // match an existing member.
                userInfo?.uid = UUID.randomUUID().toString()
                userInfo?.createTime = DateUtils.formatDateTimePattern(System.currentTimeMillis())
                setupSubUserType()
            }
        } else if (jumType == JumType.UpdateSubUser.value) {
            // 编辑子用户
            getTitleBar()?.rightView?.visibility = View.VISIBLE // 删除成员按钮

            setBigTitle(AppPreferences.translate("CHENG_YUAN_XIN_XI"))
            // 显示删除按钮
            setRightIcon(com.dornenex.mvpbase.R.drawable.icon_delete)

            val uid = getString(UserInfoIdKey)
            // Kept so that onRightClick can delete the same member.
            subUid = uid
            // The load is asynchronous; the result arrives in getUserInfoSuccess.
            uid?.let { presenter.loadUserInfoById(it) }
        }
    }

    /**
     * 获取用户信息成功
     */
    override fun getUserInfoSuccess(userInfoDb: UserInfo) {
        // Binding comes before syncing, and the sub-user type view is refreshed only after both.
        bindUserInfo(userInfoDb)
        syncUserInfoFromDb(userInfoDb)

        // In UpdateSubUser the loaded record's type replaces subUserType, so the type row and a
        // later save both use the stored value.
        if (jumType == JumType.UpdateSubUser.value) {
            // 更新副用户，记录副用户类型
            subUserType = userInfoDb.userType
            // 编辑子用户信息
            updateSubUserTypeView()
        }
    }

    override fun handleErrorCode(errorCode: Int) {
        handleErrorCodeTips(errorCode)
    }

    /**
     * === compares against the lazily resolved views registered in initView.
     */
    override fun onClick(v: View) {
        if (v === mUserHeaderImageACIV) {
            avatarUrl?.let { url ->
                ImagePreviewActivity.start(this, url)
            } ?: run {
                showAvatarMenu()
            }
        } else if (v === mUserEditHeaderImageACIV) {
            showAvatarMenu()
        } else if (v === mUserNameEditSettingBar) {
            // 编辑姓名
            showNameInputDialog()
        } else if (v === mUserSexEditSettingBar) {
            // 编辑性别
            showSexMenu()
        } else if (v === mUserBirthdayEditSettingBar) {
            // 编辑生日
            showBirthdayPicker()
        } else if (v === mUserHeightEditSettingBar) {
            // 编辑身高
            if (AppPreferences.lengthUnitName == "cm"){
                showHeightCmDialog()
            } else {
                showHeightInchDialog()
            }
        } else if (v === mDeviceUserHeaderSettingBar) {
            startActivityForResult(DeviceUserHeaderSelectActivity::class.java, object : BaseActivity.ActivityResultCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // Any other result code, such as backing out, leaves the header index and the
                    // save button unchanged.
                    if (resultCode == ResultCode.DEVICE_USER_HEADER_SELECT.code) {
                        // The same DeviceUserHeaderSelectActivity.getPositionSelect() value picks the
                        // shown drawable and is stored as deviceHeaderIndex, so both stay in step.
                        mDeviceUserHeaderIV?.setImageResource(DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()[DeviceUserHeaderSelectActivity.getPositionSelect()])
                        // Picking a header enables saving even if no other field changed.
                        mSaveUserInfoACB?.isEnabled = true
                        userInfo?.deviceHeaderIndex = DeviceUserHeaderSelectActivity.getPositionSelect()
                    }
                }
            })
        } else if (v === mSaveUserInfoACB) {
            // 保存
            saveUserInfo()
        } else if (v === mSubUserTypeSettingBar) {
            // The type menu is blocked when the repository reports the record as infant or pet.
            if (UserInfoRepository.getInstance().isInfantOrPet(userInfo)) return
            showUserTypeMenu()
        }
    }

    /**
     * The colour scheme's only effect on this screen is the save button's colours.
     */
    override fun applyColorScheme() {
        applySaveButtonBrandColor()
    }

    fun applySaveButtonBrandColor() {
        mSaveUserInfoACB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // Disabled and pressed states share the 10 percent brand colour, so a disabled button
            // looks like a pressed one.
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }
    }

    /**
     * super.onDestroy() runs first, and then the working record and subUserType are cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        userInfo = null
        subUserType = null
    }

    /**
     * An exception thrown by super.onResume() is printed and not rethrown, so the screen stays
     * open.
     */
    override fun onResume() {
        try {
            super.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上传用户信息回调
     */
    override fun uploadUserInfoSuccess(userInfo: UserInfo) {
        // CreateUser goes on to email verification when the phone number is null or empty, and to
        // home otherwise; it never switches the current uid.
        if (jumType == JumType.CreateUser.value) {
            val phoneNum = userInfo.phoneNum
            if (phoneNum.isNullOrEmpty()) {
                // 没有手机号
                startActivity(UserLoginEmailVerifyActivity::class.java)
            } else {
                ActivityJumps.openHome(this)
            }
        } else if (jumType == JumType.CreateSubUserToMeasure.value) {
            // 创建子用户系列
            AppPreferences.setUid(userInfo.uid)
            setResult(ResultCode.CREATE_USER_AND_SWITCH.code)
            // Closes the first MeasureBodyFatActivity the tracker finds, as well as this screen.
            ActivityTracker.instance.finishFirstOfType(MeasureBodyFatActivity::class.java)
        } else {
            // Every other mode, UpdateSubUser included, also makes the saved record the current
            // user.
            AppPreferences.setUid(userInfo.uid)
            setResult(ResultCode.MINE_UPLOAD_USER_INFO.code)
        }

        DeviceRepository.getInstance().markAllNeedUpdate()
        finish()
    }

}
