/*
 * Screen for changing the signed-in user's password by typing the old password once and the new
 * one twice. At start it asks the presenter for the user info, and the reply fills the email
 * label. A form rule keeps the submit button's selected look in step with the three fields.
 * Submitting runs checkInput, then posts both passwords, each encrypted with a fixed suffix,
 * straight to the user API, and closes the screen on success. Keyboard open and close callbacks
 * animate the body layout.
 */
package com.dornenex.mine.ui.user

import unnamed.ApiManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.gyf.immersionbar.ImmersionBar
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.PasswordEditText
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.ChangePasswordVo
import com.dornenex.mvpbase.model.VerifyEmailResult
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo

import unnamed.ForgotPasswordView
import unnamed.FormValidator
import unnamed.AppPreferences
import unnamed.ForgotPasswordPresenter
import unnamed.ToastUtils
import unnamed.PasswordEncryptor
import unnamed.ColorSchemeParser
import unnamed.SoftKeyboardWatcher

class ModifyPasswordByOldPassActivity : BaseActivityWithPresenter<ForgotPasswordPresenter, ForgotPasswordView>(), ForgotPasswordView,
    SoftKeyboardWatcher.SoftKeyboardListener {

    companion object {
        /**
         * A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, which Android requires to
         * start an activity from outside an activity task.
         */
        fun start(context: Context) {
            val intent = Intent(context, ModifyPasswordByOldPassActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val mForgotPasswordBodyLayoutLL: LinearLayout? by lazy {
        findViewById(R.id.mForgotPasswordBodyLayoutLL)
    }

    private val mEmailValueTV: ShapeTextView? by lazy {
        findViewById(R.id.mEmailValueTV)
    }

    /**
     * The three password fields are public because PasswordInputValidator reads their text on
     * every input change.
     */
    val mEnterOldPasswordPET: PasswordEditText? by lazy {
        findViewById(R.id.mEnterOldPasswordPET)
    }

    val mEnterNewPasswordPET: PasswordEditText? by lazy {
        findViewById(R.id.mEnterNewPasswordPET)
    }

    val mTwoEnterPasswordPET: PasswordEditText? by lazy {
        findViewById(R.id.mTwoEnterPasswordPET)
    }

    private val mForgotRemindPasswordTipsTV: AppCompatTextView? by lazy {
        findViewById(R.id.mForgotRemindPasswordTipsTV)
    }

    private val mForgotPasswordCommitShapeButton: ShapeButton? by lazy {
        findViewById(R.id.mForgotPasswordCommitShapeButton)
    }

    /**
     * Holds the login email with all spaces removed, and stays empty until getUserInfoSuccess
     * runs.
     */
    private var currentEmail: String = ""

    override fun getCreatePresenter(): () -> ForgotPasswordPresenter = { ForgotPasswordPresenter(this@ModifyPasswordByOldPassActivity) }

    override fun createStatusBarConfig(): ImmersionBar {
        // Gives ImmersionBar the body layout as the title bar view, so the status bar spacing is
        // applied to it.
        return super.createStatusBarConfig().titleBar(mForgotPasswordBodyLayoutLL)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password_by_old_layout
    }

    override fun initData() {
        // The reply comes back through getUserInfoSuccess.
        presenter.loadLoginUserInfo()
    }

    override fun initView() {
        val translate = AppPreferences

        setBigTitle(translate.translate("XIU_GAI_MI_MA"))

        mEnterOldPasswordPET?.hint = translate.translate("JIU_MI_MA")
        mEnterNewPasswordPET?.hint = translate.translate("XIN")
        mTwoEnterPasswordPET?.hint = translate.translate("QING_ER_CI_SHU")

        mForgotRemindPasswordTipsTV?.text = translate.translate("MI_MA_TI_XING")
        mForgotPasswordCommitShapeButton?.text = translate.translate("QUE_DING_XIU_GAI")

        setOnClickListener(mForgotPasswordCommitShapeButton)

        // The keyboard watcher is attached 500 ms after the view is set up. From then on, its open
        // and close callbacks drive the body animations.
        postDelayed({
            SoftKeyboardWatcher.attach(this).addListener(this)
        }, 500)

        // 三个输入框都合法时才点亮提交按钮
        mForgotPasswordCommitShapeButton?.let { button ->
            FormValidator.with(this@ModifyPasswordByOldPassActivity)
                .addView(mEnterOldPasswordPET)
                .addView(mEnterNewPasswordPET)
                .addView(mTwoEnterPasswordPET)
                .setListener(PasswordInputValidator(button, this))
                .setMain(button)
                .build()
                .notifyChanged()
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails shakes one field, shows a
     * toast and returns false. Example: old "abc123", new "abcdef" and confirm "abcdeg" pass all
     * three empty checks, then fail the match check, which shakes the confirm field. The 6–20
     * length rule covers only the new password, and it runs only after both copies match.
     */
    private fun checkInput(): Boolean {
        val oldPassword = mEnterOldPasswordPET?.text.toString()
        val newPassword1 = mEnterNewPasswordPET?.text.toString()
        val newPassword2 = mTwoEnterPasswordPET?.text.toString()

        if (oldPassword.isEmpty()) {
            shake(mEnterOldPasswordPET)
            toast(AppPreferences.translate("JIU_MI_MA"))
            return false
        }

        if (newPassword1.isEmpty()) {
            shake(mEnterNewPasswordPET)
            toast(AppPreferences.translate("MI_MA_TI_XING"))
            return false
        }

        if (newPassword2.isEmpty()) {
            shake(mTwoEnterPasswordPET)
            toast(AppPreferences.translate("QING_ER_CI_SHU"))
            return false
        }

        if (newPassword1 != newPassword2) {
            shake(mTwoEnterPasswordPET)
            toast(AppPreferences.translate("LIANG_CI_SHU_RU"))
            return false
        }

        if (!ColorSchemeParser.isLengthInRange(newPassword1, 6, 20)) {
            shake(mEnterNewPasswordPET)
            toast(AppPreferences.translate("MI_MA_TI_XING"))
            return false
        }

        // A new password equal to the old one is rejected with the same message key as a length
        // failure.
        if (oldPassword == newPassword1) {
            shake(mEnterNewPasswordPET)
            toast(AppPreferences.translate("MI_MA_TI_XING"))
            return false
        }

        return true
    }

    override fun onClick(v: View) {
        when (v) {
            mForgotPasswordCommitShapeButton -> {
                // The fields are read again after validation. The confirm copy is not sent,
                // because checkInput has shown it is equal to the new password.
                if (!checkInput()) return

                val oldPassword = mEnterOldPasswordPET?.text.toString()
                val newPassword = mEnterNewPasswordPET?.text.toString()
                doModifyPassword(oldPassword, newPassword)
            }
        }
    }

    private fun shake(editText: View?) {
        // A null view is ignored, so callers can pass the nullable lazy fields directly.
        if (editText == null) return

        val shake = AnimationUtils.loadAnimation(context, com.dornenex.mvpbase.R.anim.shake_anim)
        editText.startAnimation(shake)
    }

    private fun doModifyPassword(oldPassword: String, newPassword: String) {
        // The same fixed suffix is appended to both passwords before PasswordEncryptor.encrypt, so
        // the old and new values are prepared the same way for the server.
        ApiManager.getUserApi().changePassword(ChangePasswordVo(
            PasswordEncryptor.encrypt(oldPassword+"Co26DMYHkE4sA4NamOB1Kp=="),
            PasswordEncryptor.encrypt(newPassword+"Co26DMYHkE4sA4NamOB1Kp==")))
            .subscribe(object : NetDataObserverImpl<VerifyEmailResult>() {
                // Only an explicit data value of false counts as a failure; it shows the server
                // message and keeps the screen open. True data, null data or a null result all
                // show the success toast and close the activity.
                override fun onResponse(result: VerifyEmailResult?, code: Int) {
                    // 根据返回结果处理
                    if (result?.data == false) {
                        ToastUtils.show(result.msg.toString())
                        return
                    }

                    ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                    finish()
                }

                // Shows the response's msg, or the SHI_BAI text when msg is null. Does nothing
                // when the response object itself is null.
                override fun onResponseCode(vo: ContentVo<*>?) {
                    vo?.let {
                        ToastUtils.show(it.msg ?: AppPreferences.translate("SHI_BAI"))
                    }
                }
            })
    }

    /**
     * Required by ForgotPasswordView; this screen sends no email.
     */
    override fun sendEmailSuccess() {
        // 空实现
    }

    /**
     * Presenter callback that closes the screen, the same as a successful direct API call does.
     */
    override fun updatePasswordSuccess() {
        // 密码更新成功后的处理
        finish()
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // All spaces are removed before the email is stored and shown.
        currentEmail = userInfo.email.replace(" ", "")
        mEmailValueTV?.text = currentEmail
    }

    override fun handleErrorCode(code: Int) {
        handleErrorCodeTips(code)
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // Both secondary labels use the 60 variant of TEXT_100.
        mEmailValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mForgotRemindPasswordTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mForgotPasswordCommitShapeButton?.let {
            // The button gets a BRAND_100 fill at 10 in both its normal and pressed states, plus a
            // full BRAND_100 stroke. The text uses TEXT_INVERT_100, and intoBackground and
            // intoTextColor apply the built values to the button.
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            it.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.shapeDrawableBuilder.intoBackground()
            it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            it.textColorBuilder.intoTextColor()
        }
    }

    /**
     * When the keyboard opens, the body animates together with the submit button; when it closes,
     * only the body's animation is stopped.
     */
    override fun onSoftKeyboardOpened(keyboardSize: Int) {
        showEnterEditAnima(mForgotPasswordBodyLayoutLL, mForgotPasswordCommitShapeButton)
    }

    override fun onSoftKeyboardClosed() {
        showStopEnterEditAnima(mForgotPasswordBodyLayoutLL)
    }
}
