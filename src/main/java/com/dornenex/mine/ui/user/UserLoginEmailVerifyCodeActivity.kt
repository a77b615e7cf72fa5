/*
 * Screen that pre-fills the stored email, sends a verification code to it, and submits that email
 * with the entered code to update the account. Tapping the countdown view shows the verification
 * area and requests a code, and a successful send starts the countdown. The confirm button's
 * enabled rule needs both fields non-empty. It posts the update and passes the result to
 * VerifyEmailSuccessObserver, which calls back into jumperHomeActivity. The skip button goes home
 * directly, and the alternative link opens EmailVerifyActivity with the current email.
 */
package com.dornenex.mine.ui.user

import unnamed.ApiManager
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.UpdateEmailVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE

import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.FormValidator

class UserLoginEmailVerifyCodeActivity : AppActivity() {
    /**
     * Made visible in onClick when the user asks for a code.
     */
    private val csVerify by lazy { findViewById<ConstraintLayout>(R.id.csVerify) }
    private val mEnterVerifyEmailSET by lazy { findViewById<ShapeEditText>(R.id.mEnterVerifyEmailSET) }
    private val mVerifyEmailCodeSET by lazy { findViewById<ShapeEditText>(R.id.mVerifyEmailCodeSET) }
    /**
     * Serves as the send-code button as well as the countdown display.
     */
    private val mLoginOrRegisterCountDownCV by lazy { findViewById<CountdownView>(R.id.mLoginOrRegisterCountDownCV) }

    private val mVerifyEmailCommitShapeButton by lazy { findViewById<ShapeButton>(R.id.mVerifyEmailCommitShapeButton) }
    private val mJumpOverShapeButton by lazy { findViewById<ShapeButton>(R.id.mJumpOverShapeButton) }
    private val sbJumpTip by lazy { findViewById<TextView>(R.id.tvJumpTip) }

    // 其他方式
    private val tvVerify by lazy { findViewById<TextView>(R.id.tvVerify) }


    /**获取邮箱验证码 */
    private fun getEmailCode() {
        // The guard fires only when the field has text that is empty; it then shakes the field,
        // shows a toast and returns without calling the API.
        val emailText = mEnterVerifyEmailSET?.text
        val emailSet: Boolean = emailText != null && emailText.length == 0
        if (emailSet) {
            mEnterVerifyEmailSET?.startAnimation(
                AnimationUtils.loadAnimation(context, com.dornenex.mvpbase.R.anim.shake_anim)
            )
            toast(AppPreferences.translate("YOU_XIANG_BU_NENG"))
            return
        }
        ApiManager.getUserApi().sendUpdateEmail(emailText.toString().replace(" ", ""))
            .subscribe(object : NetDataObserverImpl<Any>() {
            public override fun onResponse(data: Any?, position: Int) {
                toast(AppPreferences.translate("YAN_ZHENG_MA_FA"))
                // The countdown is set to a total of 60 and started only after the server accepts
                // the send, so a failed request leaves it idle.
                mLoginOrRegisterCountDownCV?.setTotalTime(60)
                mLoginOrRegisterCountDownCV?.start()
            }

        })

    }


    /**
     * Internal so VerifyEmailSuccessObserver can call it after a successful update.
     */
    internal fun jumperHomeActivity() {
        ActivityJumps.openHome(this)
        // Also finishes the first tracked UserLoginEmailVerifyActivity, so the earlier email
        // screen closes together with this one.
        ActivityTracker.instance.finishFirstOfType(UserLoginEmailVerifyActivity::class.java)
        finish()
    }


    override fun applyColorScheme() {
        tvVerify?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))

        mLoginOrRegisterCountDownCV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))

        mEnterVerifyEmailSET?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))

        applyVerifyEmailCommitBrandColor()
        mJumpOverShapeButton?.let {
            it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.CARD_INVERT_4.getColor()))
            it.getShapeDrawableBuilder().intoBackground()
        }
    }

    /**
     * Resets the builder and rebuilds the confirm button's background and text colors from the
     * current scheme. It runs from applyColorScheme and after every edit of either field.
     */
    fun applyVerifyEmailCommitBrandColor() {
        mVerifyEmailCommitShapeButton?.let {
            it.getShapeDrawableBuilder().reset()
            it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            // Pressed and disabled backgrounds both use BRAND_100 at percent(10). Disabled text
            // uses TEXT_INVERT_100 at percent(30).
            it.getShapeDrawableBuilder().setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.getShapeDrawableBuilder().setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.getShapeDrawableBuilder().intoBackground()
            it.getTextColorBuilder().setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
            it.getTextColorBuilder().setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(30)))
            it.getTextColorBuilder().intoTextColor()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_login_email_verify_code

    override fun initData() {
        // Clicks on these four views are routed to onClick.
        setOnClickListener(mLoginOrRegisterCountDownCV,mVerifyEmailCommitShapeButton,mJumpOverShapeButton,tvVerify)

        mVerifyEmailCommitShapeButton?.let {
            // The validator watches both fields and consults this rule, which passes only when
            // neither field is empty. The confirm button is registered as its main view.
            FormValidator.with(this).addView(mEnterVerifyEmailSET).addView(mVerifyEmailCodeSET).setListener(object : FormValidator.FormRule {
                override fun onInputChange(formValidator: FormValidator?): Boolean {
                    val emailLegal = !mEnterVerifyEmailSET?.text.isNullOrEmpty()
                    val codeLegal = !mVerifyEmailCodeSET?.text.isNullOrEmpty()
                    return emailLegal && codeLegal
                }
            }).setMain(it).build()

            // One watcher instance is shared by both fields, so any edit re-applies the confirm
            // button's brand colors.
            val emailInputWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    applyVerifyEmailCommitBrandColor()
                }
            }

            mEnterVerifyEmailSET?.addTextChangedListener(emailInputWatcher)
            mVerifyEmailCodeSET?.addTextChangedListener(emailInputWatcher)
        }
    }

    override fun initView() {
        val app = AppPreferences

        setBigTitle(app.translate("YOU_XIANG_REN_ZHENG"))
        // Pre-fills the stored email with spaces removed.
        mEnterVerifyEmailSET?.setText(app.getUserEmail().replace(" ",""))

        mVerifyEmailCodeSET?.setHint(app.translate("SHU_RU_YAN_ZHENG_MA"))
        mLoginOrRegisterCountDownCV?.text = app.translate("HUO_QU_YAN_ZHENG")
        mVerifyEmailCommitShapeButton?.text = app.translate("confirm")
        mJumpOverShapeButton?.text = app.translate("TIAO_GUO")
        sbJumpTip?.text = app.translate("KE_XIAN_TIAO_GUO")
        tvVerify?.text = app.translate("QI_TA_FANG_SHI")
    }

    override fun onClick(view: View) {
        when (view) {
            tvVerify -> {
                // Passes the field's current text, which may differ from the stored email, along
                // with the "sendSureMessage" type.
                startActivity(
                    Intent(this, EmailVerifyActivity::class.java)
                        .putExtra("message_type", "sendSureMessage")
                        .putExtra("user_email", mEnterVerifyEmailSET?.text?.toString()))
            }

            mLoginOrRegisterCountDownCV -> {
                csVerify?.visibility = View.VISIBLE
                getEmailCode()
            }

            mVerifyEmailCommitShapeButton -> {
                val email = mEnterVerifyEmailSET?.text?.toString()
                val code = mVerifyEmailCodeSET?.text?.toString()
                // The request carries the override base URL, or "Sample App" when none is set,
                // followed by the raw email and code texts.
                ApiManager.getUserApi().updateEmail(
                    UpdateEmailVo(
                        AppConfigCommon.getOverrideBaseUrl() ?: "Sample App",
                        email!!,
                        code!!))
                    .subscribe(
                        VerifyEmailSuccessObserver(
                            email,
                            this@UserLoginEmailVerifyCodeActivity))
            }

            mJumpOverShapeButton -> {
                jumperHomeActivity()
            }

        }

    }
}
