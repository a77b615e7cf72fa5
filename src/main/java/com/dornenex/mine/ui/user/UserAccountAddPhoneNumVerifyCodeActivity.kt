/*
 * Binds a phone number to the account through an SMS code. The user types a number and taps the
 * countdown view to request a code, which starts a 60-second countdown on success, then commits
 * the number with the code. A form validator keeps the commit button selected only while both
 * fields look valid. Submission rechecks both fields and sends the number with spaces removed. On
 * success the observer stores the number locally, shows a toast and calls back into the activity,
 * which closes earlier screens of the flow and then itself.
 */
package com.dornenex.mine.ui.user

import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.UpdatePhoneNumVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.ActivityTracker
import unnamed.ApiManager
import unnamed.AppPreferences
import unnamed.FormValidator
import unnamed.ColorSchemeParser
import unnamed.UserInfoRepository

/**
 *   desc   : 手机号码(绑定)
 */
class UserAccountAddPhoneNumVerifyCodeActivity : AppActivity() {

    /**
     * Each view is looked up on first access and is typed as nullable, hence the safe calls
     * throughout.
     */
    private val mEnterVerifyEmailSET by lazy { findViewById<ShapeEditText?>(R.id.mEnterVerifyEmailSET) }
    private val mVerifyEmailCodeSET by lazy { findViewById<ShapeEditText?>(R.id.mVerifyEmailCodeSET) }
    private val mLoginOrRegisterCountDownCV by lazy { findViewById<CountdownView?>(R.id.mLoginOrRegisterCountDownCV) }
    private val mVerifyEmailCommitShapeButton by lazy { findViewById<ShapeButton?>(R.id.mVerifyEmailCommitShapeButton) }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_account_add_phone_verify_code
    }

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("BANG_DIGN_SHOU_JI"))
        mEnterVerifyEmailSET?.hint = AppPreferences.instance.translate("QING_SHU_RU_SHOU_JI")
        mVerifyEmailCodeSET?.hint = AppPreferences.instance.translate("SHU_RU_YAN_ZHENG_MA")

        // If the countdown view already reports seconds left, it is restarted from that value so
        // the wait carries on; otherwise it shows the prompt text for requesting a code.
        val currentSecond = mLoginOrRegisterCountDownCV?.getCurrentSecond()

        if (currentSecond != null && currentSecond > 0) {
            mLoginOrRegisterCountDownCV?.setTotalTime(currentSecond)
            mLoginOrRegisterCountDownCV?.start()
        } else {
            mLoginOrRegisterCountDownCV?.text = AppPreferences.instance.translate("HUO_QU_YAN_ZHENG")
        }
        mVerifyEmailCommitShapeButton?.text = AppPreferences.instance.translate("confirm")
    }

    override fun initData() {
        // The countdown view doubles as the send-code button. The validator watches both fields
        // and uses PhoneCodeInputChecker as its listener, and notifyChanged is called right after
        // build to evaluate the current input.
        setOnClickListener(mLoginOrRegisterCountDownCV, mVerifyEmailCommitShapeButton)
        mVerifyEmailCommitShapeButton?.let { button ->
            FormValidator
                .with(this).addView(mEnterVerifyEmailSET)
                .addView(mVerifyEmailCodeSET)
                .setListener(PhoneCodeInputChecker(button, this))
                .setMain(button)
                .build()
                .notifyChanged()
        }
    }

    /**
     * The selected state uses the full brand color, while the unselected and pressed states use a
     * 10 percent tint, so the checker's isSelected toggling is what makes the button look enabled.
     */
    override fun applyColorScheme() {
        mLoginOrRegisterCountDownCV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mVerifyEmailCommitShapeButton?.apply {
            shapeDrawableBuilder.reset()
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setSolidSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }
    }

    override fun onClick(view: View) {
        if (view == mLoginOrRegisterCountDownCV) {
            getPhoneCode()
        } else if (view == mVerifyEmailCommitShapeButton) {
            val phone = mEnterVerifyEmailSET?.text?.toString()
            val verifyCode = mVerifyEmailCodeSET?.text?.toString()
            // Checks run in order and stop at the first failure with a toast: the phone text must
            // pass the length check with bounds 11 and 11, then the code must pass
            // isVerificationCodeValid. Clicks are handled whether or not the button is selected,
            // so this repeats the checker's tests.
            when {
                !ColorSchemeParser.isLengthInRange(phone, 11, 11) -> {
                    toast(AppPreferences.instance.translate("SHOU_JI_GE_SHI_CUO_WU"))
                    return
                }

                !ColorSchemeParser.isVerificationCodeValid(verifyCode) -> {
                    toast(AppPreferences.instance.translate("SHU_RU_YAN_ZHENG_MA"))
                    return
                }

                else -> {
                    // The length test runs on the raw text, so spaces count toward the 11
                    // characters; they are stripped only when building the request.
                    ApiManager.getUserApi()
                        .updatePhone(UpdatePhoneNumVo(phone!!.replace(" ", ""), verifyCode!!))
                        .subscribe(PhoneBindSuccessObserver(phone, this))
                }
            }
        }

    }

    private fun getPhoneCode() {
        val phoneText = mEnterVerifyEmailSET?.text

        // Only an empty field is rejected here, with a shake animation and a toast; the number's
        // length is not checked before requesting a code.
        if (phoneText?.isEmpty() == true) {
            mEnterVerifyEmailSET?.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    com.dornenex.mvpbase.R.anim.shake_anim
                )
            )
            toast(AppPreferences.instance.translate("SHOU_JI_BU_NENG"))
            return
        }

        // The countdown is set to 60 seconds and started only inside onResponse, so no countdown
        // begins unless the send request reports a response.
        ApiManager.getUserApi().sendSmsCode("$phoneText".replace(" ", ""), "UH_UPDATE_PHONE")
            .subscribe(object : NetDataObserverImpl<Any?>() {
                override fun onResponse(s: Any?, code: Int) {
                    toast(AppPreferences.instance.translate("YAN_ZHENG_MA_FA"))
                    mLoginOrRegisterCountDownCV?.setTotalTime(60)
                    mLoginOrRegisterCountDownCV?.start()
                }
            })
    }

    /**
     * Finishes the first open instance of each of the three earlier screens, then stops the
     * countdown before finishing this activity.
     */
    internal fun jumperActivity() {
        ActivityTracker.instance.finishFirstOfType(UserChangeOldEmailActivity::class.java)
        ActivityTracker.instance.finishFirstOfType(UserAccountManagerPhoneNumVerifyActivity::class.java)
        ActivityTracker.instance.finishFirstOfType(SelectUpdatePasswordTypeActivity::class.java)
        mLoginOrRegisterCountDownCV?.stop()
        finish()
    }

    /**
     * Marks the commit button as selected only while both the phone number and the code are valid.
     */
    class PhoneCodeInputChecker(
        private val button: ShapeButton,
        private val activity: UserAccountAddPhoneNumVerifyCodeActivity
    ) : FormValidator.FormRule {
        override fun onInputChange(validator: FormValidator): Boolean {
            button.isSelected = ColorSchemeParser.isLengthInRange(
                "${activity.mEnterVerifyEmailSET?.text}",
                11,
                11
            )
                    && ColorSchemeParser.isVerificationCodeValid("${activity.mVerifyEmailCodeSET?.text}")

            // Always returns true regardless of validity; the outcome is conveyed only through the
            // button's isSelected state.
            return true
        }
    }

    class PhoneBindSuccessObserver(
        private val phone: String,
        private val activity: UserAccountAddPhoneNumVerifyCodeActivity
    ) : NetDataObserverImpl<Any?>() {
        /**
         * Spaces are stripped again before storing, matching the string sent to updatePhone, so
         * preferences and the repository hold the same value.
         */
        override fun onResponse(s: Any?, code: Int) {
            AppPreferences.instance.setUserPhone(phone.replace(" ", ""))
            UserInfoRepository.getInstance().updatePhoneNumForAccount(phone.replace(" ", ""))
            activity.toast(AppPreferences.instance.translate("SHOU_JI_HAO_YI_BANG_DING"))
            activity.jumperActivity()
        }
    }


}
