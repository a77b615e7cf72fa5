/*
 * Handles the first step of changing an account's email or phone number: it shows the stored
 * current address, lets the user request a verification code for it, and submits that code for
 * checking. The jumType extra set in start picks the email or phone branch in initData, onClick
 * and the two code-sending helpers, so every request in one screen uses the same mode. Once the
 * server accepts the code, control passes to UserChangeNewEmailActivity with the same mode value.
 * A countdown view limits how often codes can be requested, and FormValidator links the submit
 * button to the two input fields.
 */
package com.dornenex.mine.ui.user

import unnamed.ApiManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.UpdateEmailVo
import com.dornenex.mvpbase.api.UpdatePhoneNumVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE

import unnamed.AppPreferences
import unnamed.FormValidator

class UserChangeOldEmailActivity : AppActivity() {
    /**
     * Compared against JumType values everywhere. A value matching neither leaves the title and
     * prefilled address unset and makes taps on the countdown and submit button do nothing; only
     * tvVerify still responds.
     */
    var jumType: Int = 0
    private val csVerify: ConstraintLayout? by lazy { findViewById(R.id.csVerify) }
    private val mEnterVerifyEmailSET: ShapeTextView? by lazy { findViewById(R.id.mEnterVerifyEmailSET) }
    private val mVerifyEmailCodeSET: ShapeEditText? by lazy { findViewById(R.id.mVerifyEmailCodeSET) }
    private val mLoginOrRegisterCountDownCV: CountdownView? by lazy { findViewById(R.id.mLoginOrRegisterCountDownCV) }
    private val mVerifyEmailCommitShapeButton: ShapeButton? by lazy { findViewById(R.id.mVerifyEmailCommitShapeButton) }
    private val tvVerify: TextView? by lazy { findViewById(R.id.tvVerify) }


    companion object {
        /**
         * Integer codes carried in the "jumType" extra, 0 for email and 1 for phone, so callers of
         * start must pass one of these values.
         */
        enum class JumType(val value: Int) {
            ChangeEmail(0),
            ChangePhone(1)
        }

        fun start(context: Context, jumType: Int) {
            val intent = Intent(context, UserChangeOldEmailActivity::class.java)
            intent.putExtra("jumType", jumType)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android rejects the launch.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_change_email
    }

    override fun initData() {
        // Reads the extra written by start under the same "jumType" key; the two keys must stay
        // identical.
        jumType = this.getInt("jumType")
        if (jumType == JumType.ChangeEmail.value) {
            setBigTitle(AppPreferences.translate("JIU_YOU_XIANG"))
            mEnterVerifyEmailSET?.setText(AppPreferences.getUserEmail().replace(" ", ""))
        } else if (jumType == JumType.ChangePhone.value) {
            setBigTitle(AppPreferences.translate("JIU_SHOU_JI_HAO"))
            mEnterVerifyEmailSET?.setText(AppPreferences.getUserPhone().replace(" ", ""))
        }
        setOnClickListener(mLoginOrRegisterCountDownCV, mVerifyEmailCommitShapeButton,tvVerify)
        // The validator is built only when the submit button exists, and it registers the address
        // field and the code field with the button as its main view.
        mVerifyEmailCommitShapeButton?.let {
            FormValidator.with(this)
                .addView(mEnterVerifyEmailSET)
                .addView(mVerifyEmailCodeSET)
                .setMain(it)
                .build()
        }
    }

    override fun initView() {
        mVerifyEmailCodeSET?.setHint(AppPreferences.translate("SHU_RU_YAN_ZHENG_MA"))
        // If the countdown view still reports seconds left, for example 42, the timer restarts
        // with 42 as its total so a new code cannot be requested early; otherwise the view shows
        // the request-code label instead.
        val time = mLoginOrRegisterCountDownCV?.getCurrentSecond()
        if (time != null && time > 0) {
            mLoginOrRegisterCountDownCV?.setTotalTime(time)
            mLoginOrRegisterCountDownCV?.start()
        } else {
            mLoginOrRegisterCountDownCV?.text = AppPreferences.translate("HUO_QU_YAN_ZHENG")
        }
        mVerifyEmailCommitShapeButton?.setText(AppPreferences.translate("confirm"))
        tvVerify?.setText(AppPreferences.translate("QI_TA_FANG_SHI"))
    }
    override fun applyColorScheme() {
        mEnterVerifyEmailSET?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        mVerifyEmailCommitShapeButton?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // The disabled and pressed backgrounds share the same 10 percent brand shade, and
            // disabled text uses a 30 percent shade of the inverted text color.
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(30)))
            textColorBuilder.intoTextColor()
        }
    }

    override fun onClick(view: View) {
        // In email mode the csVerify layout is made visible before the code is requested; in phone
        // mode the code is requested without changing visibility.
        if (view == mLoginOrRegisterCountDownCV) {
            if (jumType == JumType.ChangeEmail.value) {
                csVerify?.visibility = View.VISIBLE
                getEmailCode()
            } else if (jumType == JumType.ChangePhone.value) {
                getPhoneCode()
            }
        } else if (view == tvVerify) {
            // Opens EmailVerifyActivity with a fixed message_type marker in either mode, as an
            // alternative verification route.
            startActivity(
                Intent(this, EmailVerifyActivity::class.java).putExtra(
                    "message_type",
                    "oldEmailVerifyByEmailVerify"
                )
            )
        } else if (view == mVerifyEmailCommitShapeButton) {
            // The address has its spaces removed before sending, while the code is sent exactly as
            // typed.
            val emailOrPhone = mEnterVerifyEmailSET?.text?.toString()
            val verificationCode = mVerifyEmailCodeSET?.text?.toString()
            if (jumType == JumType.ChangeEmail.value) {
                ApiManager.getUserApi().oldEmailVerify(
                    UpdateEmailVo(
                        AppConfigCommon.getOverrideBaseUrl() ?: "Unique Health",
                        emailOrPhone!!.replace(" ", ""),
                        verificationCode!!
                    )
                ).subscribe(object : NetDataObserverImpl<Any>() {
                    override fun onResponse(baseBean: Any?, errorCode: Int) {
                        // A successful check opens the new-address screen in email mode; this
                        // activity is not finished, so it stays on the back stack.
                        UserChangeNewEmailActivity.start(
                            this@UserChangeOldEmailActivity,
                            JumType.ChangeEmail.value
                        )
                    }
                })
            } else if (jumType == JumType.ChangePhone.value) {
                ApiManager.getUserApi().oldPhoneVerify(
                    UpdatePhoneNumVo(
                        emailOrPhone!!.replace(" ", ""),
                        verificationCode!!
                    )
                ).subscribe(object : NetDataObserverImpl<Any>() {
                    override fun onResponse(baseBean: Any?, errorCode: Int) {
                        // Same hand-off as the email branch, but passes the phone mode so the next
                        // screen follows the phone flow.
                        UserChangeNewEmailActivity.start(
                            this@UserChangeOldEmailActivity,
                            JumType.ChangePhone.value
                        )
                    }
                })
            }
        }
    }

    //发送邮箱验证码
    private fun getEmailCode() {
        // An empty field shakes the input, shows a translated toast and returns before any network
        // call is made.
        val userEmail = mEnterVerifyEmailSET?.text.toString()
        if (userEmail.isEmpty()) {
            mEnterVerifyEmailSET?.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    com.dornenex.mvpbase.R.anim.shake_anim
                )
            )
            toast(AppPreferences.translate("YOU_XIANG_BU_NENG"))
            return
        }
        ApiManager.getUserApi().sendUpdateEmail(userEmail.replace(" ", ""))
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(baseBean: Any?, errorCode: Int) {
                    toast(AppPreferences.translate("YAN_ZHENG_MA_FA"))
                    // After the server confirms sending, the countdown restarts at 60 seconds;
                    // initView resumes any time still left if the screen is set up again.
                    mLoginOrRegisterCountDownCV?.setTotalTime(60)
                    mLoginOrRegisterCountDownCV?.start()
                }
            })
    }

    // Sends an SMS verification code to the old phone number
    private fun getPhoneCode() {
        val userPhone = mEnterVerifyEmailSET?.text.toString()
        if (userPhone.isEmpty()) {
            mEnterVerifyEmailSET?.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    com.dornenex.mvpbase.R.anim.shake_anim
                )
            )
            toast(AppPreferences.translate("SHOU_JI_BU_NENG"))
            return
        }
        // Sends the space-stripped number together with the fixed "UH_UPDATE_PHONE" type string to
        // the SMS endpoint.
        ApiManager.getUserApi()
            .sendSmsCode(userPhone.replace(" ", ""), "UH_UPDATE_PHONE")
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(baseBean: Any?, errorCode: Int) {
                    toast(AppPreferences.translate("YAN_ZHENG_MA_FA"))
                    // As in the email flow, a successful send starts the same 60-second countdown
                    // on the shared view.
                    mLoginOrRegisterCountDownCV?.setTotalTime(60)
                    mLoginOrRegisterCountDownCV?.start()
                }
            })
    }

}
