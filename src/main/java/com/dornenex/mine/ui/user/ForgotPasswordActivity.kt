/*
 * Runs a password-reset screen. The user enters an email, asks for a verification code, types a
 * new password twice and submits, or opens an email-verification screen instead. Clicks go through
 * onClick, which checks the fields locally. Outside the test environment it first asks the server
 * which API and H5 hosts serve that email, stores them in AppPreferences, and only then calls the
 * presenter. The presenter answers through sendEmailSuccess, updatePasswordSuccess and
 * getUserInfoSuccess, which start the 60-second countdown, close the screen, or fill and lock the
 * email field.
 */
package com.dornenex.mine.ui.user

import com.dornenex.mvpbase.api.ServerApi
import unnamed.ApiManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.layout.widget.view.PasswordEditText
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.ForgotPasswordVo
import com.dornenex.mvpbase.api.ServerUrlVo
import com.dornenex.mvpbase.api.WhichServerPostBody
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.ForgotPasswordPresenter
import unnamed.ForgotPasswordView
import unnamed.FormValidator
import unnamed.PasswordEncryptor
import unnamed.SoftKeyboardWatcher
import unnamed.ColorSchemeParser

/**
 * Implements ForgotPasswordView to receive presenter callbacks, and SoftKeyboardListener so the
 * body layout can animate as the keyboard opens and closes.
 */
class ForgotPasswordActivity : BaseActivityWithPresenter<ForgotPasswordPresenter, ForgotPasswordView>(), ForgotPasswordView, SoftKeyboardWatcher.SoftKeyboardListener {

    /**
     * Each view is looked up lazily on first use, so none may be read before the layout from
     * getLayoutId has been set.
     */
    private val mForgotPasswordBodyLayoutLL by lazy { findViewById<LinearLayout>(R.id.mForgotPasswordBodyLayoutLL) }
    private val mForgotPasswordCountDownCV by lazy { findViewById<CountdownView>(R.id.mForgotPasswordCountDownCV) }
    internal val mForgotPasswordEnterEmailSET by lazy { findViewById<ShapeEditText>(R.id.mForgotPasswordEnterEmailSET) }
    private val mForgotPasswordCommitShapeButton by lazy { findViewById<ShapeButton>(R.id.mForgotPasswordCommitShapeButton) }
    private val mForgotRemindPasswordTipsTV by lazy { findViewById<AppCompatTextView>(R.id.mForgotRemindPasswordTipsTV) }
    internal val mTwoEnterPasswordPET by lazy { findViewById<PasswordEditText>(R.id.mTwoEnterPasswordPET) }
    internal val mEnterNewPasswordPET by lazy { findViewById<PasswordEditText>(R.id.mEnterNewPasswordPET) }
    internal val mEnterVerificationCodeSET by lazy { findViewById<ShapeEditText>(R.id.mEnterVerificationCodeSET) }
    private val csVerify by lazy { findViewById<ConstraintLayout>(R.id.csVerify) }
    private val tvVerify by lazy { findViewById<TextView>(R.id.tvVerify) }

    /**
     * Sets the body layout as the ImmersionBar title bar so its content sits below the status bar.
     */
    override fun createStatusBarConfig(): ImmersionBar =
        super.createStatusBarConfig()
            .titleBar(mForgotPasswordBodyLayoutLL)

    /**
     * The commit button shows the full BRAND_100 color only while selected, which the validator in
     * initView sets when every field passes. Unselected and pressed states use
     * BRAND_100.percent(10).
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mForgotRemindPasswordTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mForgotPasswordCommitShapeButton?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setSolidSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }
        mForgotPasswordCountDownCV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mForgotPasswordEnterEmailSET?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
        }
        mEnterVerificationCodeSET?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
        }
        mEnterNewPasswordPET?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        }
        mTwoEnterPasswordPET?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        }
        tvVerify?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
    }

    /**
     * Sends server error codes to the base class's shared tip handler.
     */
    override fun handleErrorCode(errorCode: Int) {
        handleErrorCodeTips(errorCode)
    }

    companion object {

        /**
         * Each entry's value is what start puts in the "jumType" extra and what initData compares
         * against.
         */
        enum class JumType(val value: Int) { ForgotPassword(0), UploadPassword(1) }

        /**
         * A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added for it.
         * For example, start(appContext, JumType.UploadPassword.value) opens the screen in
         * change-password mode from outside an activity.
         */
        fun start(context: Context, jumType: Int) {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            intent.putExtra("jumType", jumType)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Returns a factory rather than an instance, so the base class decides when the presenter is
     * built, with this activity as its view.
     */
    override fun getCreatePresenter(): () -> ForgotPasswordPresenter = { ForgotPasswordPresenter(this) }

    override fun getLayoutId(): Int = R.layout.activity_forgot_user_password_layout

    /**
     * Arrives after loadLoginUserInfo. Spaces are stripped from the stored email, and the field is
     * made unclickable and unfocusable so the logged-in user's address cannot be edited.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mForgotPasswordEnterEmailSET?.setText(userInfo.email.replace(" ", ""))
        mForgotPasswordEnterEmailSET?.isClickable = false
        mForgotPasswordEnterEmailSET?.isFocusable = false
    }

    /**
     * Holds 0, the ForgotPassword value, until initData reads the extra.
     */
    var jumType = 0
    override fun initData() {
        jumType = getInt("jumType")
        // A value other than 0 or 1 sets no title here and loads no user info.
        if (jumType == Companion.JumType.ForgotPassword.value) {
            setBigTitle(AppPreferences.translate("WANG_JI_MI_MA"))
        } else if (jumType == Companion.JumType.UploadPassword.value) {
            setBigTitle(AppPreferences.translate("XIU_GAI_MI_MA"))
            // Only change-password mode fetches the logged-in user, which leads to
            // getUserInfoSuccess filling the email.
            presenter.loadLoginUserInfo()
        }
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("WANG_JI_MI_MA"))
        mForgotPasswordEnterEmailSET?.hint = AppPreferences.translate("YOU_XIANG")
        mEnterVerificationCodeSET?.hint = AppPreferences.translate("YAN")
        mEnterNewPasswordPET?.hint = AppPreferences.translate("XIN")
        mTwoEnterPasswordPET?.hint = AppPreferences.translate("QING_ER_CI_SHU")

        // If the countdown still has seconds left, it restarts from that value instead of showing
        // the get-code label. A null or zero result shows the label.
        val currentTime = mForgotPasswordCountDownCV?.getCurrentSecond()
        if (currentTime == null || currentTime <= 0) {
            mForgotPasswordCountDownCV?.setText(AppPreferences.translate("HUO_QU_YAN_ZHENG"))
        } else {
            mForgotPasswordCountDownCV?.setTotalTime(currentTime)
            mForgotPasswordCountDownCV?.start()
        }
        mForgotRemindPasswordTipsTV?.text = AppPreferences.translate("MI_MA_TI_XING")
        mForgotPasswordCommitShapeButton?.text = AppPreferences.translate("QUE_DING_XIU_GAI")
        setOnClickListener(
            mForgotPasswordCountDownCV,
            mForgotPasswordCommitShapeButton,
            tvVerify
        )

        // The keyboard listener is registered 500 ms after initView, so keyboard changes before
        // then do not trigger the body animations.
        postDelayed({
            SoftKeyboardWatcher.attach(this)
                .addListener(this)
        }, 500)

        tvVerify?.text = AppPreferences.translate("QI_TA_FANG_SHI")
        // The underline flag is ORed into the existing paint flags so the other flags are kept.
        // checkNotNull throws if tvVerify is null.
        tvVerify?.setPaintFlags(checkNotNull(tvVerify?.getPaintFlags()) or Paint.UNDERLINE_TEXT_FLAG);

        mForgotPasswordCommitShapeButton?.let {
            FormValidator.with(this)
                .addView(mForgotPasswordEnterEmailSET)
                .addView(mTwoEnterPasswordPET)
                .addView(mEnterNewPasswordPET)
                .addView(mEnterVerificationCodeSET)
                .setListener { validator ->
                    val areValid = ColorSchemeParser.isNotEmpty(mForgotPasswordEnterEmailSET?.text.toString())
                            && ColorSchemeParser.isNotEmpty(mEnterVerificationCodeSET?.text.toString())
                            && ColorSchemeParser.isLengthInRange(mEnterNewPasswordPET?.text.toString(), 6, 20)
                            && ColorSchemeParser.isLengthInRange(mTwoEnterPasswordPET?.text.toString(), 6, 20)
                    it.isSelected = areValid
                    // Returns true whatever the result, so the selected state is the only effect
                    // of validation here.
                    true
                } // 自定义校验
                .setMain(it)
                .build()
        }


    }

    override fun onClick(view: View) {
        // This path needs no verification code. It checks, in order, an empty email, either
        // password empty, a mismatch, and length, then passes the email and the plain password to
        // EmailVerifyActivity.
        if (view == tvVerify) {
            val email = mForgotPasswordEnterEmailSET?.text.toString() // 用户邮箱
            if (email.isEmpty()) {
                toast(AppPreferences.translate("YOU_XIANG_BU_NENG")); return
            }
            val pwd = mEnterNewPasswordPET?.text.toString()
            val rePwd = mTwoEnterPasswordPET?.text.toString()
            if (pwd.isEmpty() || rePwd.isEmpty()) {
                toast(AppPreferences.translate("MI_MA_TI_XING")); return
            }
            if (pwd != rePwd) {
                toast(AppPreferences.translate("LIANG_CI_SHU_RU")); return
            }
            // Matching passwords "abcde" still stop here, with the same tip shown for empty
            // passwords.
            if(!ColorSchemeParser.isLengthInRange(pwd,6,20)){
                toast(AppPreferences.translate("MI_MA_TI_XING")); return
            }
            val intent = Intent(this, EmailVerifyActivity::class.java)
            intent.putExtra(
                "message_type",
                "forgot_password"
            )
            intent.putExtra(
                "user_email",
                email
            ) // email
            intent.putExtra(
                "password",
                pwd
            ) // pwd
            startActivity(intent)
        } else if (view == mForgotPasswordCountDownCV) {  // email
            val email = mForgotPasswordEnterEmailSET?.text.toString() // 用户邮箱
            if (email.isEmpty()) {
                mForgotPasswordEnterEmailSET?.let {
                    it.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            com.dornenex.mvpbase.R.anim.shake_anim
                        )
                    )
                }
                toast(AppPreferences.translate("YOU_XIANG_BU_NENG")); return
            }

            // In the test environment the code is sent straight to the currently stored host, with
            // no host lookup.
            if (AppConfigCommon.testEnvironment) {
                this.presenter.sendResetEmail(email.replace(" ", ""))
            } else {
                // look up the account's server first, then switch hosts before sending
                ApiManager.getApi(ServerApi::class.java).whichServer(WhichServerPostBody(email.replace(" ", "")))
                    .subscribe(object :
                        NetDataObserverImpl<ServerUrlVo>() {
                        override fun onResponse(vo: ServerUrlVo?, errorCode: Int) {
                            // A "/" is appended to each returned domain, so apiDomain "d" becomes
                            // "d/". A missing domain or null response gives "", which leaves the
                            // stored host unchanged.
                            val apiHostUrl = vo?.apiDomain?.let { "$it/" } ?: ""
                            val h5HostUrl = vo?.h5Domain?.let { "$it/" } ?: ""
                            if (apiHostUrl.isNotEmpty()) {
                                AppPreferences.setServerHostUrl(apiHostUrl)
                            }
                            if (h5HostUrl.isNotEmpty()) {
                                AppPreferences.setServerH5HostUrl(h5HostUrl)
                            }
                            // Runs whatever errorCode is, so a failed lookup still sends through
                            // the previously stored host.
                            presenter.sendResetEmail(email.replace(" ", ""))
                        }
                    })
            }
            // The alternate-verification row is shown as soon as the click is handled, before the
            // request finishes and whether or not it succeeds.
            csVerify?.visibility = View.VISIBLE
        } else if (view == mForgotPasswordCommitShapeButton) { // 确认修改
            val email = mForgotPasswordEnterEmailSET?.text.toString() // 用户邮箱
            if (email.isEmpty()) {
                mForgotPasswordEnterEmailSET?.let {
                    it.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            com.dornenex.mvpbase.R.anim.shake_anim
                        )
                    )
                }
                toast(AppPreferences.translate("SHU_RU_YOU_XIANG")); return
            }

            val token = mEnterVerificationCodeSET?.text.toString()
            if (token.isEmpty()) {
                mEnterVerificationCodeSET?.let {
                    it.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            com.dornenex.mvpbase.R.anim.shake_anim
                        )
                    )
                }
                toast(AppPreferences.translate("SHU_RU_YAN_ZHENG_MA")); return
            }

            val password = mEnterNewPasswordPET?.text.toString()
            val rePassword = mTwoEnterPasswordPET?.text.toString()
            if (password.isEmpty() || rePassword.isEmpty()) {
                toast(AppPreferences.translate("MI_MA_TI_XING")); return
            }

            // if the password entered is not same with its confirmation
            if (password != rePassword) {
                toast(AppPreferences.translate("LIANG_CI_SHU_RU")); return
            }

            if(!ColorSchemeParser.isLengthInRange(password,6,20)){
                toast(AppPreferences.translate("MI_MA_TI_XING")); return
            }

            if (AppConfigCommon.testEnvironment) {
                // The new password goes to the presenter twice: plain as the first argument, and
                // inside ForgotPasswordVo encrypted with a fixed suffix appended. Spaces are
                // removed from the email only, and the token passes unchanged.
                this.presenter.resetPassword(
                    password, ForgotPasswordVo(
                        email.replace(" ", ""), PasswordEncryptor
                            .encrypt(password + "Co26DMYHkE4sA4NamOB1Kp=="),
                        token
                    )
                )
            } else {
                // Uses the same host lookup as the send-code path, so the reset request goes to
                // the stored host for this email.
                ApiManager.getApi(ServerApi::class.java).whichServer(WhichServerPostBody(email.replace(" ", "")))
                    .subscribe(object :
                        NetDataObserverImpl<ServerUrlVo>() {
                        override fun onResponse(vo: ServerUrlVo?, errorCode: Int) {
                            val apiHostUrl = vo?.apiDomain?.let { "$it/" } ?: ""
                            val h5HostUrl = vo?.h5Domain?.let { "$it/" } ?: ""
                            if (apiHostUrl.isNotEmpty()) {
                                AppPreferences.setServerHostUrl(apiHostUrl)
                            }
                            if (h5HostUrl.isNotEmpty()) {
                                AppPreferences.setServerH5HostUrl(h5HostUrl)
                            }
                            presenter.resetPassword(
                                password, ForgotPasswordVo(
                                    email.replace(" ", ""), PasswordEncryptor
                                        .encrypt(password + "Co26DMYHkE4sA4NamOB1Kp=="),
                                    token
                                )
                            )
                        }
                    })
            }
        }
    }

    /**
     * Reverses the body animation started in onSoftKeyboardOpened.
     */
    override fun onSoftKeyboardClosed() {
        showStopEnterEditAnima(mForgotPasswordBodyLayoutLL)
    }

    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        // The commit button is passed along with the body layout to the shared enter-edit
        // animation.
        showEnterEditAnima(mForgotPasswordBodyLayoutLL, mForgotPasswordCommitShapeButton)
    }

    override fun sendEmailSuccess() {
        toast(AppPreferences.translate("YAN_ZHENG_MA_FA"))
        // Each successful send restarts the resend countdown from 60 seconds.
        mForgotPasswordCountDownCV?.setTotalTime(60)
        mForgotPasswordCountDownCV?.start()
    }

    override fun updatePasswordSuccess() {
        // Stops the countdown before closing so it does not keep ticking after the screen
        // finishes.
        mForgotPasswordCountDownCV?.stop()
        finish()
    }
}
