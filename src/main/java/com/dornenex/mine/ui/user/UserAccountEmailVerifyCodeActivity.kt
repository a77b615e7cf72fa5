/*
 * Screen for verifying a new email address with a code. initView fills the email field from
 * preferences and resumes or labels the countdown, and initData wires clicks and a FormValidator
 * that keeps the confirm button's selection tied to both fields. Tapping the countdown requests a
 * code and starts a 60-second timer. Confirming sends the email and code, and UpdateEmailObserver
 * then stores the result and calls jumperActivity to close the earlier screens and this one. The
 * underlined link opens EmailVerifyActivity instead.
 */
package com.dornenex.mine.ui.user

import unnamed.ApiManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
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
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.FormValidator
import unnamed.ColorSchemeParser

class UserAccountEmailVerifyCodeActivity : AppActivity() {
    /**
     * These two fields are public rather than private because EmailCodeInputChecker reads them
     * through this activity.
     */
    val mEnterVerifyEmailSET by lazy { findViewById<ShapeEditText>(R.id.mEnterVerifyEmailSET) }
    val mVerifyEmailCodeSET by lazy { findViewById<ShapeEditText>(R.id.mVerifyEmailCodeSET) }


    private val tvVerify by lazy { findViewById<TextView>(R.id.tvVerify) }
    private val csVerify by lazy { findViewById<ConstraintLayout>(R.id.csVerify) }
    private val mLoginOrRegisterCountDownCV by lazy { findViewById<CountdownView>(R.id.mLoginOrRegisterCountDownCV) }
    private val mVerifyEmailCommitShapeButton by lazy { findViewById<ShapeButton>(R.id.mVerifyEmailCommitShapeButton) }

    override fun getLayoutId(): Int = R.layout.activity_user_account_email_verify_code

    /**
     * Registers the countdown, the confirm button and the link for onClick. The validator is built
     * only when the button is found, with the button as its main view and EmailCodeInputChecker as
     * its rule.
     */
    override fun initData() {
        setOnClickListener(
            mLoginOrRegisterCountDownCV,
            mVerifyEmailCommitShapeButton,
            tvVerify
        )
        //数据校验绑定 目标控件和条件规则
        mVerifyEmailCommitShapeButton?.let {
            FormValidator.with(this)
                .addView(mEnterVerifyEmailSET)
                .addView(mVerifyEmailCodeSET)
                .setListener(EmailCodeInputChecker(it, this@UserAccountEmailVerifyCodeActivity))
                .setMain(it)
                .build()
                .notifyChanged()
        }
    }

    override fun initView() {
        val preferences = AppPreferences.instance
        setBigTitle(preferences.translate("YOU_XIANG_REN_ZHENG"))

        mEnterVerifyEmailSET?.setText(preferences.getUserEmail())
        mVerifyEmailCodeSET?.hint = preferences.translate("SHU_RU_YAN_ZHENG_MA")
        // If the countdown still reports seconds left, the timer resumes from that value, so 42
        // left resumes at 42. Otherwise, including when the view is missing, the prompt text is
        // shown.
        val currentSecond = mLoginOrRegisterCountDownCV?.getCurrentSecond()
        if (currentSecond != null && currentSecond > 0) {
            mLoginOrRegisterCountDownCV?.setTotalTime(currentSecond)
            mLoginOrRegisterCountDownCV?.start()
        } else {
            mLoginOrRegisterCountDownCV?.setText(preferences.translate("HUO_QU_YAN_ZHENG"))
        }
        mVerifyEmailCommitShapeButton?.setText(preferences.translate("confirm"))

        tvVerify?.setText(preferences.translate("QI_TA_FANG_SHI"))
        // ORs in the underline flag so the existing paint flags are kept.
        val paintFlags = tvVerify?.paintFlags
        tvVerify?.paintFlags = paintFlags!! or Paint.UNDERLINE_TEXT_FLAG

    }

    /**
     * view 实现OnClickListener接口。
     */
    override fun onClick(view: View) {
        // Views are compared by identity with the lazy properties, and clicks on any other view do
        // nothing.
        if (view == tvVerify) {
            val userEmail = mEnterVerifyEmailSET?.text?.toString()
            // Hands EmailVerifyActivity the typed email, a message type and this screen's name as
            // string extras.
            val intent = Intent(this, EmailVerifyActivity::class.java)
                .putExtra("message_type", "sendSureMessage")
                .putExtra("user_email", userEmail).putExtra(
                    "activity",
                    "UserAccountEmailVerifyCodeActivity"
                )
            startActivity(intent)
        } else if (view == mLoginOrRegisterCountDownCV) {
            getEmailCode()
            // csVerify is made visible on every tap, even when getEmailCode returns early.
            csVerify?.visibility = View.VISIBLE
        } else if (view == mVerifyEmailCommitShapeButton) {
            onSureRequest()
        }
    }

    private fun getEmailCode() {
        var verifyPhoneET = mEnterVerifyEmailSET?.text
        // A non-null but empty field shakes, shows a toast and sends no request.
        if (verifyPhoneET != null && verifyPhoneET.isEmpty()) {
            mEnterVerifyEmailSET?.startAnimation(
                AnimationUtils.loadAnimation(
                    context, com.dornenex.mvpbase.R.anim.shake_anim
                )
            )
            toast(AppPreferences.instance.translate("YOU_XIANG_BU_NENG"))
            return
        }

        ApiManager.getUserApi().sendUpdateEmail(verifyPhoneET.toString().replace(" ", ""))
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, code: Int) {
                    toast(AppPreferences.instance.translate("YAN_ZHENG_MA_FA"))
                    // Each answered request restarts the timer at 60 seconds.
                    mLoginOrRegisterCountDownCV?.setTotalTime(60)
                    mLoginOrRegisterCountDownCV?.start()
                }
            })
    }

    /**
     * Checks the email first and then the code, showing a toast for the first empty one, and only
     * then posts both. The email is sent without spaces, while the code is sent as typed.
     */
    private fun onSureRequest() {
        val email = mEnterVerifyEmailSET?.text?.toString()
        val emailCode = mVerifyEmailCodeSET?.text?.toString()
        val instance = ColorSchemeParser
        if (!instance.isNotEmpty(email)) {
            toast(AppPreferences.instance.translate("SHU_RU_YOU_XIANG"))
            return
        }
        if (!instance.isNotEmpty(emailCode)) {
            toast(AppPreferences.instance.translate("SHU_RU_YAN_ZHENG_MA"))
            return
        }
        ApiManager.getUserApi().updateEmail(
            UpdateEmailVo(
                AppConfigCommon.overrideBaseUrl ?: "Example App",
                email!!.replace(" ", ""), emailCode!!
            )
        )
            .subscribe(
                UpdateEmailObserver(email, this)
            )
    }

    /**
     * Called by UpdateEmailObserver after the response. It asks ActivityTracker to finish one
     * screen of each of the three earlier types, stops the timer, then finishes this screen.
     */
    fun jumperActivity() {
        ActivityTracker.sharedInstance.finishFirstOfType(UserAccountManagerEmailVerifyActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(SelectUpdatePasswordTypeActivity::class.java)
        ActivityTracker.sharedInstance.finishFirstOfType(UserChangeOldEmailActivity::class.java)
        mLoginOrRegisterCountDownCV?.stop()
        finish()
    }

    /**
     * Recolors the link and countdown text with the brand color. It then rebuilds the confirm
     * button: reset clears earlier shape settings before the brand percent(10) fill for normal and
     * pressed states, the brand stroke and the inverted text color are set, and intoBackground and
     * intoTextColor apply them.
     */
    override fun applyColorScheme() {
        tvVerify?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mLoginOrRegisterCountDownCV?.setTextColor(Color.parseColor((ColorSchemeE.BRAND_100.color)))
        mVerifyEmailCommitShapeButton?.apply {
            shapeDrawableBuilder.reset()
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }
    }
}
