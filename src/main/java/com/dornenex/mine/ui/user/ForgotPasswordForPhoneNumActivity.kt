/*
 * Drives a password reset screen keyed on a phone number: the user requests an SMS code, enters it
 * along with a new password typed twice, and submits. initData reads the launch extra to pick the
 * title and, in update mode, asks the presenter for the logged-in user so getUserInfoSuccess can
 * fill and lock the number field. initView wires the click handling, a delayed keyboard watcher
 * and a form validator whose rule requires both password fields to hold 6 to 20 trimmed
 * characters. onClick checks the input again before calling the presenter, whose callbacks start a
 * 60-second countdown, close the screen or show error tips.
 */
package com.dornenex.mine.ui.user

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
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.layout.widget.view.PasswordEditText
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.ForgotPasswordByPhoneVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.ForgotPasswordPresenter
import unnamed.ForgotPasswordView
import unnamed.FormValidator
import unnamed.PasswordEncryptor
import unnamed.SoftKeyboardWatcher

class ForgotPasswordForPhoneNumActivity : BaseActivityWithPresenter<ForgotPasswordPresenter, ForgotPasswordView>(),
    ForgotPasswordView,
    SoftKeyboardWatcher.SoftKeyboardListener {

    /**
     * Serves as the ImmersionBar title bar and as the view animated when the soft keyboard opens
     * or closes.
     */
    private val mForgotPasswordBodyLayoutLL by lazy { findViewById<LinearLayout>(R.id.mForgotPasswordBodyLayoutLL) }
    // 获取验证码属性
    private val mForgotPasswordCountDownCV by lazy { findViewById<CountdownView>(R.id.mForgotPasswordCountDownCV) }
    // 邮箱属性
    private val mForgotPasswordEnterEmailSET by lazy { findViewById<ShapeEditText>(R.id.mForgotPasswordEnterEmailSET) }
    // 提交属性
    private val mForgotPasswordCommitShapeButton  by lazy { findViewById<ShapeButton>(R.id.mForgotPasswordCommitShapeButton) }
    // 请记住密码
    private val mForgotRemindPasswordTipsTV  by lazy { findViewById<AppCompatTextView>(R.id.mForgotRemindPasswordTipsTV) }
    //输入二次密码属性
    private val mTwoEnterPasswordPET  by lazy { findViewById<PasswordEditText>(R.id.mTwoEnterPasswordPET) }
    //输入新密码属性
    private val mEnterNewPasswordPET  by lazy { findViewById<PasswordEditText>(R.id.mEnterNewPasswordPET) }
    //输入验证码属性
    private val mEnterVerificationCodeSET  by lazy { findViewById<ShapeEditText>(R.id.mEnterVerificationCodeSET) }

    /**
     * Set in initData from the launch extra. Only 0 and 1 (see JumType) pick a title there, and
     * only 1 loads the user.
     */
    var jumType = 0

    companion object {
        /**
         * From a non-Activity context, FLAG_ACTIVITY_NEW_TASK is added because Android needs a
         * task to start an activity outside an activity context.
         */
        fun launch(context: Context, jumType: Int) {
            val intent = Intent(context, ForgotPasswordForPhoneNumActivity::class.java)
            intent.putExtra("jumType", jumType)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * These values are what launch stores under "jumType" and what initData compares against.
         */
        enum class JumType(val value: Int) {
            ForgotPassword(0),
            UploadPassword(1)
        }
    }

    /**
     * The presenter gets this activity as its view, so its results come back through the callbacks
     * below.
     */
    override fun getCreatePresenter(): () -> ForgotPasswordPresenter = { ForgotPasswordPresenter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_forgot_user_password_phone_layout
    }

    override fun createStatusBarConfig(): ImmersionBar {
        // Passes the body layout to titleBar so ImmersionBar keeps it clear of the status bar.
        return super.createStatusBarConfig().titleBar(mForgotPasswordBodyLayoutLL)
    }

    /**
     * percent(n) yields a color string for Color.parseColor. The disabled colors are shown
     * whenever the commit button is disabled.
     */
    override fun applyColorScheme()  {
        mForgotRemindPasswordTipsTV?.apply  {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        }
        mForgotPasswordCommitShapeButton?.apply  {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(30)))
            textColorBuilder.intoTextColor()
        }
    }

    override fun initData() {
        jumType = getInt("jumType")
        //忘记密码
        if(jumType == JumType.ForgotPassword.value){
            setBigTitle(AppPreferences.translate("WANG_JI_MI_MA"))
        }else if(jumType == JumType.UploadPassword.value){
        //修改密码
            setBigTitle(AppPreferences.translate("XIU_GAI_MI_MA"))
            // Runs only in update mode. The result arrives in getUserInfoSuccess.
            presenter.loadLoginUserInfo()
        }
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // The number comes from AppPreferences.userPhone with its spaces removed, not from the
        // userInfo argument. The field is then made non-clickable and non-focusable so it cannot
        // be edited.
        mForgotPasswordEnterEmailSET?.setText(AppPreferences.userPhone.replace(" ",""))
        mForgotPasswordEnterEmailSET?.isClickable = false
        mForgotPasswordEnterEmailSET?.isFocusable = false
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("WANG_JI_MI_MA"))
        mForgotPasswordEnterEmailSET?.hint = AppPreferences.translate("YOU_XIANG")
        mEnterVerificationCodeSET?.hint = AppPreferences.translate("YAN")
        mEnterNewPasswordPET?.hint = AppPreferences.translate("XIN")
        mTwoEnterPasswordPET?.hint = AppPreferences.translate("QING_ER_CI_SHU")
        mForgotPasswordCountDownCV?.text = AppPreferences.translate("HUO_QU_YAN_ZHENG")
        mForgotRemindPasswordTipsTV?.text = AppPreferences.translate("MI_MA_TI_XING")
        mForgotPasswordCommitShapeButton?.text = AppPreferences.translate("QUE_DING_XIU_GAI")

        // Both views route to onClick below.
        setOnClickListener(mForgotPasswordCountDownCV, mForgotPasswordCommitShapeButton)
        // listen for the soft keyboard opening and closing
        postDelayed({
                // Attached after a 500 ms delay. The keyboard events come back through
                // onSoftKeyboardOpened and onSoftKeyboardClosed.
                SoftKeyboardWatcher.attach(this).addListener(this)
        }, 500L)
        // validate form input for the commit button
        mForgotPasswordCommitShapeButton?.let { commitButton ->
            FormValidator.with(this)
                .addView(
                    mForgotPasswordEnterEmailSET
                )
                .addView(
                    mTwoEnterPasswordPET
                )
                .addView(
                    mEnterNewPasswordPET
                )
                .addView(
                    mEnterVerificationCodeSET
                )
                .setListener(object : FormValidator.FormRule {
                    // Returns true only when both trimmed passwords are 6 to 20 characters long.
                    // For example, " abc12 " trims to 5 characters and returns false, while
                    // "abcdef" returns true. Whether the two passwords match and whether a code is
                    // present are checked only in onClick.
                    override fun onInputChange(validator: FormValidator): Boolean {
                        val newPassword =  mEnterNewPasswordPET?.text?.trim()?.toString()
                        val twoPassword =  mTwoEnterPasswordPET?.text?.trim()?.toString()
                        return !(newPassword == null || newPassword.length < 6|| newPassword.length > 20
                            || twoPassword == null || twoPassword.length < 6|| twoPassword.length > 20 )
                    }
                }).setMain(commitButton)
                .build()
        }
    }

    override fun onClick(view: View) {
        when (view) {
            mForgotPasswordCountDownCV -> {
                val email = mForgotPasswordEnterEmailSET?.text.toString()
                if (email.isEmpty()) {
                    mForgotPasswordEnterEmailSET?.startAnimation(AnimationUtils.loadAnimation(context, com.dornenex.mvpbase.R.anim.shake_anim))
                    toast(AppPreferences.translate("SHOU_JI_HAO_BU_NENG_WEI_KONG"))
                    return
                }
                // Spaces are stripped before sending, so "12 34" is sent as "1234".
                presenter.sendSmsCode2(email.replace(" ",""), BasePresenter.SendSmsType.UH_UPDATE_PASSWORD)
            }
            mForgotPasswordCommitShapeButton -> {
                //验证码
                val code = mEnterVerificationCodeSET?.text.toString()
                if (code.isEmpty()){
                    mEnterVerificationCodeSET?.startAnimation(AnimationUtils.loadAnimation(context, com.dornenex.mvpbase.R.anim.shake_anim))
                    toast(AppPreferences.translate("YAN_ZHENG_MA_BU_NENG"))
                    return
                }
                //新密码
                val password1 = mEnterNewPasswordPET?.text.toString()
                //再次密码
                val password2 = mTwoEnterPasswordPET?.text.toString()
                if (password1.isEmpty() || password2.isEmpty()) {
                    toast(AppPreferences.translate("MI_MA_BU_NENG"))
                    return
                }
                if (password1 != password2) {
                    toast(AppPreferences.translate("LIANG_CI_SHU_RU"))
                    return
                }

                val email = mForgotPasswordEnterEmailSET?.text.toString()
                if (email.isEmpty()){
                    toast(AppPreferences.translate("YOU_XIANG_BU_NENG"))
                    return
                }

                // The range is inclusive: a 20-character password is submitted, while a
                // 21-character one only shows the tip.
                if(password1.length in 6..20){
                    // Hashes the new password joined with a fixed suffix. The result goes into the
                    // request object, and the plain password is also passed to the presenter as
                    // its first argument.
                    val tokenAppId = PasswordEncryptor.md5(password1+"Co26DMYHkE4sA4NamOB1Kp==").toString()
                    presenter.resetPasswordByPhone(password1,ForgotPasswordByPhoneVo(
                        email.replace(" ",""),
                        tokenAppId,
                        code,
                        AppConfigCommon.getAppName()?:"Demo Wellness"
                    ))
                }else{
                    toast(AppPreferences.translate("MI_MA_TI_XING"))
                }
            }
        }
    }

    override fun onSoftKeyboardClosed() {
        // Restores the body layout once the keyboard hides.
        showStopEnterEditAnima(mForgotPasswordBodyLayoutLL)
    }

    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
        // Animates the body layout together with the commit button while the keyboard is shown.
        showEnterEditAnima(mForgotPasswordBodyLayoutLL,mForgotPasswordCommitShapeButton)
    }

    override fun sendUpdatePasswordSmsCodeSuccess(){
        toast(AppPreferences.translate("YAN_ZHENG_MA_FA"))
        // Resets the countdown to 60 before starting it, so a repeated success restarts it from
        // the full time.
        mForgotPasswordCountDownCV?.setTotalTime(60)
        mForgotPasswordCountDownCV?.start()
    }

    override fun sendEmailSuccess() {
        toast(AppPreferences.translate("YAN_ZHENG_MA_FA"))
        // Same handling as the SMS success callback: a toast, then a restarted 60-second
        // countdown.
        mForgotPasswordCountDownCV?.setTotalTime(60)
        mForgotPasswordCountDownCV?.start()
    }

    override fun updatePasswordSuccess() {
        // Closes the screen after a successful reset or update.
        finish()
    }

    override fun handleErrorCode(responseCode: Int) {
        // Defers to the base class to show the tip for the response code.
        handleErrorCodeTips(responseCode)
    }


}
