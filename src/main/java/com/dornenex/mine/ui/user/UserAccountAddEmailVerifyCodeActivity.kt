/*
 * Lets the user request a verification code for an email address and then submit both to update
 * the account email. initView sets the translated labels. initData routes clicks here, links both
 * fields to the confirm button through FormValidator, and restyles the button on every edit.
 * onClick sends the countdown view to getEmailCode and the confirm button to the update call. On
 * success, the email is stored without spaces in AppPreferences and UserInfoRepository, and
 * jumperActivity closes the earlier screens and this one.
 */
package com.dornenex.mine.ui.user

import unnamed.ApiManager
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.UpdateEmailVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE

import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.FormValidator
import unnamed.UserInfoRepository

class UserAccountAddEmailVerifyCodeActivity : AppActivity() {

    /**
     * Each view is looked up on first access and is nullable, so every use goes through a safe
     * call.
     */
    private val mEnterVerifyEmailSET: ShapeEditText? by lazy {
        findViewById<ShapeEditText>(R.id.mEnterVerifyEmailSET)
    }
    private val mVerifyEmailCodeSET: ShapeEditText? by lazy {
        findViewById<ShapeEditText>(R.id.mVerifyEmailCodeSET)
    }
    private val mLoginOrRegisterCountDownCV: CountdownView? by lazy {
        findViewById<CountdownView>(R.id.mLoginOrRegisterCountDownCV)
    }
    private val mVerifyEmailCommitShapeButton: ShapeButton? by lazy {
        findViewById<ShapeButton>(R.id.mVerifyEmailCommitShapeButton)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_account_add_email_verify_code
    }

    override fun initView() {
        val preferences = AppPreferences
        setBigTitle(preferences.translate("YOU_XIANG_REN_ZHENG"))
        mEnterVerifyEmailSET?.setHint(preferences.translate("YOU_XIANG"))
        mVerifyEmailCodeSET?.setHint(preferences.translate("SHU_RU_YAN_ZHENG_MA"))
        mLoginOrRegisterCountDownCV?.setText(preferences.translate("HUO_QU_YAN_ZHENG"))
        mVerifyEmailCommitShapeButton?.setText(preferences.translate("confirm"))
    }

    override fun initData() {
        setOnClickListener(
            mLoginOrRegisterCountDownCV,
            mVerifyEmailCommitShapeButton
        )
        // All of this setup is skipped when the confirm button is not found, so no validator or
        // text watchers are attached.
        mVerifyEmailCommitShapeButton?.let {
            FormValidator.with(this)
                .addView(mEnterVerifyEmailSET)
                .addView(mVerifyEmailCodeSET)
                .setMain(it)
                .build()
            // A single watcher instance is shared by both fields, and only afterTextChanged acts.
            val textWatcher =
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Every change in either field re-runs the full button styling; typing one
                        // digit into the code field resets and rebuilds the button background and
                        // text colors once.
                        applyVerifyEmailCommitBrandColor()
                    }
                }
            mEnterVerifyEmailSET?.addTextChangedListener(textWatcher)
            mVerifyEmailCodeSET?.addTextChangedListener(textWatcher)
        }
    }

    /**
     * Views are matched by reference against the lazily found instances.
     */
    override fun onClick(view: View) {
        if (view == mLoginOrRegisterCountDownCV) {
            getEmailCode()
        } else if (view == mVerifyEmailCommitShapeButton) {
            /**
             * 这一步要验证验证码是否正确，如果正确，则跳转
             */
            val email = mEnterVerifyEmailSET?.text?.toString()
            val emailCode = mVerifyEmailCodeSET?.text?.toString()
            val api = ApiManager.getUserApi()
            // A fixed string is used when no override base URL is configured.
            val get = AppConfigCommon.getOverrideBaseUrl() ?: "Example Vitality"
            val emailVo =
                UpdateEmailVo(get, email!!.replace(" ", ""), emailCode!!)
            api.updateEmail(emailVo).subscribe(
                object : NetDataObserverImpl<Any?>() {
                    override fun onResponse(
                        t: Any?,
                        code: Int,
                    ) {
                        // This runs only on a successful response. It marks the verify status "1"
                        // and stores the stripped email in both preferences and the repository
                        // before the toast and navigation.
                        val preferences = AppPreferences
                        preferences.userEmailVerifyStatus = "1"
                        preferences.userEmail = email.replace(" ", "")
                        UserInfoRepository.getInstance()
                            .updateEmailForAccount(email.replace(" ", ""))
                        toast(preferences.translate("YOU_XIANG_YAN_ZHENG_CHENG_GONG"))
                        jumperActivity()
                    }
                },
            )
        }
    }

    /**
     * Finishes the first tracked instance of each of the two earlier flow screens, then this
     * activity, so the user leaves the whole email flow.
     */
    internal fun jumperActivity() {
        ActivityTracker.instance
            .finishFirstOfType(UserAccountManagerEmailVerifyActivity::class.java)
        ActivityTracker.instance
            .finishFirstOfType(SelectUpdatePasswordTypeActivity::class.java)
        finish()
    }

    private fun getEmailCode() {
        val emailAddress = mEnterVerifyEmailSET?.text
        // Only present but empty text triggers the shake and toast. Text of "  " is not empty, so
        // it passes and is sent as an empty string after stripping.
        if (emailAddress != null && emailAddress.isEmpty()) {
            mEnterVerifyEmailSET?.let {
                it.startAnimation(AnimationUtils.loadAnimation(context, com.dornenex.mvpbase.R.anim.shake_anim))
            }
            toast(AppPreferences.translate("YOU_XIANG_BU_NENG"))
        } else {
            val email = emailAddress.toString().replace(" ", "")
            ApiManager.getUserApi().sendUpdateEmail(email).subscribe(
                object : NetDataObserverImpl<Any?>() {
                    override fun onResponse(
                        t: Any?,
                        code: Int,
                    ) {
                        toast(
                            AppPreferences.translate("YAN_ZHENG_MA_FA"),
                        )
                        // The countdown starts only after the server accepts the request, with a
                        // total time of 60.
                        mLoginOrRegisterCountDownCV?.setTotalTime(60)
                        mLoginOrRegisterCountDownCV?.start()
                    }
                },
            )
        }
    }

    /**
     * The countdown text uses the brand color, and the button shares the same helper the text
     * watcher calls.
     */
    override fun applyColorScheme() {
        mLoginOrRegisterCountDownCV?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        applyVerifyEmailCommitBrandColor()
    }

    /**
     * The builder is reset first so earlier states do not carry over. The solid color is the brand
     * color, with its 10 percent variant for pressed and disabled states. The text uses the invert
     * color, with its 30 percent variant when disabled. intoBackground and intoTextColor apply
     * each part.
     */
    private fun applyVerifyEmailCommitBrandColor() {
        mVerifyEmailCommitShapeButton?.let { button ->
            button.shapeDrawableBuilder.reset()
            button.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            button.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            button.shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            button.shapeDrawableBuilder.intoBackground()
            button.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            button.textColorBuilder.setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(30)))
            button.textColorBuilder.intoTextColor()
        }
    }
}
