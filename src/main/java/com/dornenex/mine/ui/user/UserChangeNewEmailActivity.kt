/*
 * Screen for entering a new email address or phone number and confirming it with a code. The
 * jumType extra picks the mode, and one input field serves both modes. initData sets the title,
 * the hint and the click handling. Tapping the countdown view asks for a code and, once the
 * request succeeds, starts a 60-second countdown. The commit button sends the input and the code
 * to the update API for that mode, and the matching observer saves the value and closes the flow.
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

class UserChangeNewEmailActivity : AppActivity() {
    /**
     * Set from the "jumType" extra in initData. Any value other than ChangeEmail or ChangePhone
     * leaves the title and hint unset, and then the code and commit taps do nothing.
     */
    var jumType: Int = 0

    private val mEnterVerifyEmailSET: ShapeEditText? by lazy {
        findViewById(R.id.mEnterVerifyEmailSET)
    }

    private val mVerifyEmailCodeSET: ShapeEditText? by lazy {
        findViewById(R.id.mVerifyEmailCodeSET)
    }

    private val mLoginOrRegisterCountDownCV: CountdownView? by lazy {
        findViewById(R.id.mLoginOrRegisterCountDownCV)
    }

    private val mVerifyEmailCommitShapeButton: ShapeButton? by lazy {
        findViewById(R.id.mVerifyEmailCommitShapeButton)
    }

    private val csVerify: ConstraintLayout? by lazy {
        findViewById(R.id.csVerify)
    }

    private val tvVerify: TextView? by lazy {
        findViewById(R.id.tvVerify)
    }

    override fun initView() {
        mVerifyEmailCodeSET?.hint = AppPreferences.instance.translate("SHU_RU_YAN_ZHENG_MA")
        mLoginOrRegisterCountDownCV?.text = AppPreferences.instance.translate("HUO_QU_YAN_ZHENG")
        mVerifyEmailCommitShapeButton?.text = AppPreferences.instance.translate("confirm")
        tvVerify?.text = AppPreferences.instance.translate("QI_TA_FANG_SHI")
    }
    override fun applyColorScheme() {
        mEnterVerifyEmailSET?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        mVerifyEmailCommitShapeButton?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            // The pressed and disabled backgrounds both use BRAND_100 at percent(10), so those two
            // states look the same.
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(30)))
            textColorBuilder.intoTextColor()
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_user_use_new_email

    override fun initData() {
        // Reads the extra that start() writes under the same key.
        jumType = getInt("jumType")

        if (jumType == UserChangeOldEmailActivity.Companion.JumType.ChangeEmail.value) {
            setBigTitle(AppPreferences.instance.translate("XIN_YOU_XIANG"))
            mEnterVerifyEmailSET?.hint = AppPreferences.instance.translate("SHU_RU_XIN_YOU_XIANG")
        } else if (jumType == UserChangeOldEmailActivity.Companion.JumType.ChangePhone.value) {
            setBigTitle(AppPreferences.instance.translate("XIN_SHOU_JI_HAO"))
            mEnterVerifyEmailSET?.hint = AppPreferences.instance.translate("QING_SHU_RU_SHOU_JI")
        }
        // Sends taps on these three views to onClick.
        setOnClickListener(mLoginOrRegisterCountDownCV, mVerifyEmailCommitShapeButton, tvVerify)
        // The commit button stays disabled until both inputs are filled in
        mVerifyEmailCommitShapeButton?.let {
            FormValidator.with(this)
                .addView(mEnterVerifyEmailSET)
                .addView(mVerifyEmailCodeSET)
                .setMain(it).build()
        }
    }

    private fun getEmailCode() {
        val email = mEnterVerifyEmailSET?.text?.toString()
        if (email?.isEmpty() == true) {
            mEnterVerifyEmailSET?.startAnimation(
                AnimationUtils.loadAnimation(this.context, com.dornenex.mvpbase.R.anim.shake_anim)
            )
            toast(AppPreferences.instance.translate("YOU_XIANG_BU_NENG"))
            return
        }
        ApiManager.getUserApi().sendUpdateEmail(email.toString().replace(" ", ""))
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, code: Int) {
                    toast(AppPreferences.instance.translate("YAN_ZHENG_MA_FA"))
                    // The countdown is set and started only in onResponse, so it does not start
                    // when the request fails.
                    mLoginOrRegisterCountDownCV?.setTotalTime(60)
                    mLoginOrRegisterCountDownCV?.start()
                }
            })
    }

    /**
     * Works like getEmailCode, but it asks for an SMS code with the "UH_UPDATE_PHONE" type string.
     */
    private fun getPhoneCode() {
        val phone = mEnterVerifyEmailSET?.text?.toString()
        if (phone?.isEmpty() == true) {
            mEnterVerifyEmailSET?.startAnimation(
                AnimationUtils.loadAnimation(this.context, com.dornenex.mvpbase.R.anim.shake_anim)
            )
            toast(AppPreferences.instance.translate("SHOU_JI_BU_NENG"))
            return
        }
        ApiManager.getUserApi().sendSmsCode(
            phone.toString().replace(" ", ""), "UH_UPDATE_PHONE"
        ).subscribe(object : NetDataObserverImpl<Any>() {
            override fun onResponse(data: Any?, code: Int) {
                toast(AppPreferences.instance.translate("YAN_ZHENG_MA_FA"))
                mLoginOrRegisterCountDownCV?.setTotalTime(60)
                mLoginOrRegisterCountDownCV?.start()
            }
        })
    }

    override fun onClick(view: View) {
        when (view) {
            mLoginOrRegisterCountDownCV -> {
                if (jumType == UserChangeOldEmailActivity.Companion.JumType.ChangeEmail.value) {
                    // The code row is shown only in email mode, and before the code request has
                    // returned.
                    csVerify?.visibility = View.VISIBLE
                    getEmailCode()
                } else if (jumType == UserChangeOldEmailActivity.Companion.JumType.ChangePhone.value) {
                    getPhoneCode()
                }
            }
            tvVerify -> {
                // Removes spaces before the empty check, so input made only of spaces opens
                // nothing.
                val email = mEnterVerifyEmailSET?.text?.toString()?.replace(" ", "")
                if (email.isNullOrEmpty()) return
                startActivity(
                    Intent(this, EmailVerifyActivity::class.java)
                        .putExtra("message_type", "updateEmailByEmailVerify")
                        .putExtra("user_email", email.replace(" ", ""))
                )
            }
            mVerifyEmailCommitShapeButton -> {
                // The !! below throws if either view is missing. FormValidator keeps the button
                // disabled until both fields are filled.
                val email = mEnterVerifyEmailSET?.text?.toString()
                val emailCode = mVerifyEmailCodeSET?.text?.toString()
                if (jumType == UserChangeOldEmailActivity.Companion.JumType.ChangeEmail.value) {
                    ApiManager.getUserApi().updateEmail(
                        UpdateEmailVo(
                            AppConfigCommon.getOverrideBaseUrl() ?: "Acme Vitals",
                            email!!.replace(" ", ""),
                            emailCode!!
                        )
                    ).subscribe(EmailUpdateObserver(email, this))
                } else if (jumType == UserChangeOldEmailActivity.Companion.JumType.ChangePhone.value) {
                    // In phone mode the same two fields supply the new number and its SMS code.
                    ApiManager.getUserApi().updatePhone(
                        UpdatePhoneNumVo(
                            email!!.replace(" ", ""),
                            emailCode!!
                        )
                    ).subscribe(PhoneUpdateObserver(email, this))
                }
            }
        }
    }

    companion object {
        /**
         * Puts the mode into the "jumType" extra that initData reads.
         */
        fun start(context: Context, jumType: Int) {
            val intent = Intent(context, UserChangeNewEmailActivity::class.java).apply {
                putExtra("jumType", jumType)
            }
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
