/*
 * Lets the signed-in user delete their account after re-entering the password. A form validator
 * watches the password field and toggles the commit button. Tapping the button opens a
 * confirmation dialog, and its confirm callback calls logoffUser with the stored account id.
 * logoffUser encrypts the typed password and sends it with the id. When the observer's onResponse
 * runs, it clears the country, login data and local repositories, opens the login guide and
 * finishes every other tracked activity.
 */
package com.dornenex.mine.ui.user

import unnamed.ApiManager
import android.graphics.Color
import android.view.View
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.UserLogoutVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BodyFatClaimRepository
import unnamed.BodyFatRepository
import unnamed.CountryRepository
import unnamed.DeviceRepository
import unnamed.FormValidator
import unnamed.PasswordEncryptor
import unnamed.UserInfoRepository

/**
 * 注销账户页面
 * */
class UserLogoutActivity : AppActivity() {

    /**
     * Resolved lazily on first access and then cached, so it must not be read before the layout
     * from getLayoutId is in place.
     */
    private val mEnterPasswordSET: ShapeEditText? by lazy { findViewById(R.id.mEnterPasswordSET) }
    private val mCommitShapeButton: ShapeButton? by lazy { findViewById(R.id.mCommitShapeButton) }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_log_out
    }

    override fun initData() {
        setOnClickListener(mCommitShapeButton)
        // Validation is only wired when the button exists.
        mCommitShapeButton?.let {
            FormValidator.with(this)
                .addView(mEnterPasswordSET)
                .setListener(object : FormValidator.FormRule {
                    override fun onInputChange(validator: FormValidator): Boolean {
                        // The commit button is only enabled while a password has been entered
                        val result = !(mEnterPasswordSET?.text?.isNotEmpty() != true)
                        mCommitShapeButton?.isEnabled = result
                        // Reapplies the brand background after every change to the enabled state.
                        applyCommitBrandColor()
                        return result
                    }
                })
                .setMain(it)
                .build()
        }
    }



    override fun initView() {
        setBigTitle(AppPreferences.translate("ZHU_XIAO_ZHANG_HAO"))
        mEnterPasswordSET?.hint = AppPreferences.translate("MI_MA")
        mCommitShapeButton?.text = AppPreferences.translate("confirm")
    }

    override fun onClick(view: View) {
        when(view) {
            mCommitShapeButton -> {
                MessageDialog.DialogBuilder(this)
                    .setMessage(AppPreferences.translate("QUE_DING_YAO_ZHU"))
                    .setConfirm(AppPreferences.translate("SHAN_CHU"))
                    .setListener(object : MessageDialog.DialogCallback {
                        override fun onConfirm(dialog: BaseDialog) {
                            // The password is read when the user confirms, not when the dialog
                            // opened.
                            logoffUser(AppPreferences.accountId)
                        }
                    })
                    .show()
            }
        }
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // Runs after the base scheme, so the commit button keeps its brand colours whenever the
        // scheme is reapplied.
        applyCommitBrandColor()
    }

    fun applyCommitBrandColor() {
        mCommitShapeButton?.let { btn ->
            btn.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            // The pressed and disabled states both use the BRAND_100.percent(10) colour, so a
            // disabled button looks like a pressed one.
            btn.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            btn.shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            btn.shapeDrawableBuilder.intoBackground()
            btn.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    private fun logoffUser(accountId: String) {
        val text = mEnterPasswordSET?.text
        // The typed text with a fixed suffix appended is what gets encrypted and sent.
        val pwdEncryptedMD5AES = PasswordEncryptor.encrypt("${text}Co60ZBVDsT7fW5XaoOM4Yz==")
        val user = UserLogoutVo(accountId, pwdEncryptedMD5AES)
        val service = ApiManager.getUserApi()
        // 删除账号
        val observer = object : NetDataObserverImpl<Any>() {
            override fun onResponse(`object`: Any?, responseCode: Int) {
                // Country, login data and database records are cleared before navigating, so the
                // login guide opens with no account state left.
                CountryRepository.currentCountryName = ""
                val preferences = AppPreferences
                preferences.resetLoginData(true)
                cleanDbData()

                toast(preferences.translate("ZHANG_HAO_YI_ZHU_XIAO"))
                ActivityJumps.openLoginGuide(this@UserLogoutActivity)

                // The guide class is looked up by name and kept by finishAllExcept, so every other
                // tracked activity, this one included, is finished.
                val loginGuideClass = ActivityTracker.sharedInstance.findActivityClass("com.dornenex.oem.ui.LoginOrRegisterGuideActivity")
                ActivityTracker.sharedInstance.finishAllExcept(loginGuideClass)
            }
        }
        // The request only starts when the observer subscribes.
        service.logOffWithPassword(user).subscribe(observer)
    }
    // 清理数据库
    private fun cleanDbData() {
        // Empties the user, device, body fat and body fat claim stores, and is called only from
        // the logoff response.
        UserInfoRepository.getInstance().deleteAll()
        DeviceRepository.getInstance().clearAll()
        BodyFatRepository.getInstance().clearAll()
        BodyFatClaimRepository.getInstance().clearAll()
    }




}
