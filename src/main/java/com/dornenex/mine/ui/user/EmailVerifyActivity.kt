/*
 * Walks the user through verifying an email address: they mail a server-given address from their
 * own mailbox, and the server is then asked to confirm the mail arrived. The message_type extra
 * picks the flow. updateMessage fetches the address and subject to show. Send starts
 * sendSureMessage, whose success chains to a follow-up call for the flow (old-email check, email
 * update or password reset) that ends by closing screens. Each request answered through
 * onResponseCode is retried every 5 seconds by a posted Runnable; sendCount is shared across the
 * chain, requestPending blocks a second Send, and a 30-minute EmailVerifyCountDown writes the
 * remaining time into tvTime.
 */
package com.dornenex.mine.ui.user

import unnamed.ApiManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.layout.widget.shape.layout.ShapeConstraintLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.UpdateEmailByEmailVerifyVo
import com.dornenex.mvpbase.api.UpdatePasswordByEmailVerifyVo
import com.dornenex.mvpbase.api.VerifyEmailBySendBackVo
import com.dornenex.mvpbase.api.VerifyEmailVo
import com.dornenex.mvpbase.model.UserEmailVerifyGuide
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.PasswordEncryptor
import unnamed.ToastUtils
import unnamed.UserInfoRepository

class EmailVerifyActivity : AppActivity() {
    /**
     * Holds at most one timer: startCountDown cancels the old one before storing a new one, and
     * onDestroy cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    private val tvStep: TextView? by lazy {
        findViewById<TextView>(R.id.tvStep)
    }

    private val tvOtherEmailTitle: TextView? by lazy {
        findViewById<TextView>(R.id.tvOtherEmailTitle)
    }

    private val tvEmailThemeTitle: TextView? by lazy {
        findViewById<TextView>(R.id.tvEmailThemeTitle)
    }

    private val tvEmailContentTitle: TextView? by lazy {
        findViewById<TextView>(R.id.tvEmailContentTitle)
    }

    private val tvVerify: TextView? by lazy {
        findViewById<TextView>(R.id.tvVerify)
    }

    private val tvEmailTitle: TextView? by lazy {
        findViewById<TextView>(R.id.tvEmailTitle)
    }

    private val tvCopyOtherEmail: TextView? by lazy {
        findViewById<TextView>(R.id.tvCopyOtherEmail)
    }

    private val tvCopyEmailTheme: TextView? by lazy {
        findViewById<TextView>(R.id.tvCopyEmailTheme)
    }

    private val tvEmailThemeValue: TextView? by lazy {
        findViewById<TextView>(R.id.tvEmailThemeValue)
    }

    /**
     * Left public because EmailVerifyCountDown writes the remaining time into it on each tick.
     */
    val tvTime: TextView? by lazy {
        findViewById<TextView>(R.id.tvTime)
    }

    private val tvEmailValue: TextView? by lazy {
        findViewById<TextView>(R.id.tvEmailValue)
    }

    private val tvOtherEmailValue: TextView? by lazy {
        findViewById<TextView>(R.id.tvOtherEmailValue)
    }

    private val tvEmailContentValue: TextView? by lazy {
        findViewById<TextView>(R.id.tvEmailContentValue)
    }

    private val tvSend: ShapeButton? by lazy {
        findViewById<ShapeButton>(R.id.tvSend)
    }

    private val tvRefresh: ShapeButton? by lazy {
        findViewById<ShapeButton>(R.id.tvRefresh)
    }

    private val tvRetry: ShapeButton? by lazy {
        findViewById<ShapeButton>(R.id.tvRetry)
    }

    private val ivIconFirst: TextView? by lazy {
        findViewById<TextView>(R.id.ivIconFirst)
    }

    private val ivIconSecond: TextView? by lazy {
        findViewById<TextView>(R.id.ivIconSecond)
    }

    private val ivIconThird: TextView? by lazy {
        findViewById<TextView>(R.id.ivIconThird)
    }

    private val ivIconFourth: TextView? by lazy {
        findViewById<TextView>(R.id.ivIconFourth)
    }

    private val csSelfEmail: ShapeConstraintLayout? by lazy {
        findViewById<ShapeConstraintLayout>(R.id.csSelfEmail)
    }

    private val csSendOtherEmail: ShapeConstraintLayout? by lazy {
        findViewById<ShapeConstraintLayout>(R.id.csSendOtherEmail)
    }

    private val csEmailTheme: ShapeConstraintLayout? by lazy {
        findViewById<ShapeConstraintLayout>(R.id.csEmailTheme)
    }

    private val csEmailContent: ShapeConstraintLayout? by lazy {
        findViewById<ShapeConstraintLayout>(R.id.csEmailContent)
    }

    private val llRetryRefresh: LinearLayout? by lazy {
        findViewById<LinearLayout>(R.id.llRetryRefresh)
    }

    private val llSend: LinearLayout? by lazy {
        findViewById<LinearLayout>(R.id.llSend)
    }

    /**
     * Flow selector taken from the message_type extra and compared against sendSureMessage,
     * forgot_password, updateEmailByEmailVerify and oldEmailVerifyByEmailVerify in initData,
     * sendSureMessage, updateMessage and the success handler.
     */
    private var whichTpye: String = "sendSureMessage"
    /**
     * Address the flows verify; updateMessage replaces it with AppPreferences.userEmail in the
     * oldEmailVerifyByEmailVerify flow.
     */
    private var email: String = ""
    /**
     * Read only by updatePasswordByEmailVerify in the forgot_password flow.
     */
    private var password: String = ""
    /**
     * Name of the calling screen; only the value UserAccountEmailVerifyCodeActivity changes what
     * the sendSureMessage success does.
     */
    private var activityPage: String = ""
    /**
     * Retry counter shared by every request in a chain. Each success resets it to 0 so the
     * follow-up call gets its own full set of retries, and the Runnables reset it when they give
     * up.
     */
    private var sendCount: Int = 0
    /**
     * True from a send until its request chain ends with the retry row or a final step.
     */
    private var requestPending: Boolean = false


    override fun getLayoutId(): Int {
        return R.layout.activity_email_verify
    }

    override fun initData() {
        // getStringExtra returns null for a missing extra, which is then taken as the text
        // "null". So a missing type falls into the else branches below, and a missing email
        // becomes "null".
        whichTpye = intent.getStringExtra("message_type").toString()
        email = intent.getStringExtra("user_email") ?: "null"
        password = intent.getStringExtra("password") ?: "null"
        activityPage = intent.getStringExtra("activity") ?: "null"

        // The three named flows show the passed email. Any other type, oldEmailVerifyByEmailVerify
        // included, shows the stored account email, which matches the address sendSureMessage
        // sends for it.
        when(whichTpye) {
            "sendSureMessage"  -> {
                tvEmailValue?.text = this.email
            }

            "forgot_password" ->{
                tvEmailValue?.text = this.email
            }
            "updateEmailByEmailVerify" -> {
                tvEmailValue?.text = this.email
            }
            else -> {
                tvEmailValue?.text = AppPreferences.userEmail
            }
        }
        setOnClickListener(tvVerify, tvCopyOtherEmail, tvCopyEmailTheme, tvSend, tvRefresh, tvRetry)
        // The 30-minute countdown starts as soon as data is set up, not when Send is pressed;
        // updateMessage then fetches the address and subject the user must copy.
        startCountDown()
        updateMessage()
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("YOU_XIANG_REN_ZHENG"))
        tvStep?.text = AppPreferences.translate("QING_AN_YA_SHE")
        tvVerify?.text = AppPreferences.translate("KE_XIAN_TIAO_GUO")
        tvEmailTitle?.text = AppPreferences.translate("DA_KAI_YOU_XIANG")
        tvStep?.text = AppPreferences.translate("AN_YI_XIA_BU_ZHOU")
        tvOtherEmailTitle?.text = AppPreferences.translate("FA_SONG_YI_FENG")
        tvEmailThemeTitle?.text = AppPreferences.translate("YOU_JIAN_ZHU_TI_TIAN")
        tvEmailContentTitle?.text = AppPreferences.translate("YOU_JIAN_ZHENG_WEN")
        tvCopyEmailTheme?.text = AppPreferences.translate("FU_ZHI")
        tvRefresh?.text = AppPreferences.translate("SHUA_XIN")
        tvRetry?.text = AppPreferences.translate("CHONG_SHI")

        // Adds the underline flag to the existing paint flags, so flags already set stay set.
        tvVerify?.setPaintFlags(tvVerify!!.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);
        tvCopyOtherEmail?.text = AppPreferences.translate("FU_ZHI")

        tvSend?.text = AppPreferences.translate("WO_YI_FA_SONG")


    }

    /**
     * Buttons are told apart by reference to the lazily found views.
     */
    override fun onClick(v: View) {
        if (v == tvVerify) {
            // tvVerify has no action
        }else if (v == tvRetry) {
            // Retry swaps the retry row back for the send row and starts a new chain without
            // checking requestPending. The retry row is only made visible by the Runnables, which
            // clear that flag at the same moment.
            llRetryRefresh?.visibility = View.GONE
            llSend?.visibility = View.VISIBLE
            tvSend?.text = AppPreferences.translate("DENG_DAI_YOU_JIAN")
            sendSureMessage()
        } else if (v == tvRefresh) {
            // Refresh restarts the 30-minute timer and restores the full brand button style that
            // Send had dimmed. It then refetches the guide so the address and subject are current.
            startCountDown()
            llRetryRefresh?.visibility = View.GONE
            llSend?.visibility = View.VISIBLE
            tvSend?.apply {
                shapeDrawableBuilder.setSolidColor(
                    Color.parseColor(
                        ColorSchemeE.BRAND_100.percent(100)
                    )
                )
                shapeDrawableBuilder.setRadius(86f)
                shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.setRippleColor(
                    Color.parseColor(ColorSchemeE.BRAND_100.percent(10))
                )
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(
                    Color.parseColor(
                        ColorSchemeE.TEXT_INVERT_100.color
                    )
                )
                textColorBuilder.intoTextColor()
            }
            tvSend?.text = AppPreferences.translate("WO_YI_FA_SONG")

            updateMessage()
        } else if (v == tvCopyOtherEmail) {
            // Copies the shown text as it is and echoes it in a toast; a view that was not found
            // gives the text "null".
            val text = tvOtherEmailValue?.text.toString()
            copyToClipboard(text)
            ToastUtils.show(text)
        } else if (v == tvCopyEmailTheme) {
            val text = tvEmailThemeValue?.text.toString()
            copyToClipboard(text)
            ToastUtils.show(text)
        } else if (v == tvSend) {
            // Ignores taps while a chain runs, so two chains cannot both post retries and share
            // sendCount.
            if (requestPending) return
            sendSureMessage()
            // After the request starts, the button shows a waiting label on a 10% brand
            // background, which Refresh or applyColorScheme later turns back to full brand.
            tvSend?.text = AppPreferences.translate("DENG_DAI_YOU_JIAN")

            // 设置tvSend背景色
            tvSend?.apply {
                shapeDrawableBuilder.setSolidColor(
                    Color.parseColor(
                        ColorSchemeE.BRAND_100.percent(10)
                    )
                )
                shapeDrawableBuilder.setRadius(86f)
                shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.setRippleColor(
                    Color.parseColor(
                        ColorSchemeE.BRAND_100.percent(10)
                    )
                )
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(
                    Color.parseColor(
                        ColorSchemeE.TEXT_INVERT_100.color
                    )
                )
                textColorBuilder.intoTextColor()
            }
        }
    }

    /**
     * Asks the server whether the user's mail arrived and, on success, dispatches to the follow-up
     * for the flow. Only forgot_password sends the type forgot_password; every other flow sends
     * update_email. The address is the passed email for the three named flows and the stored
     * account email otherwise.
     */
    private fun sendSureMessage() {
        requestPending = true
        // This local shadows the field, which is read below through this. and
        // this@EmailVerifyActivity.
        var whichTpye = "update_email";
        if (this.whichTpye == "forgot_password") {
            whichTpye = "forgot_password";
        } else if(this.whichTpye == "sendSureMessage"){
            whichTpye = "update_email";
        }else if(this.whichTpye == "updateEmailByEmailVerify"){
            whichTpye = "update_email";
        }
        ApiManager.getUserApi().verifyEmailBySendBack(
            VerifyEmailBySendBackVo(
                if (this.whichTpye=="forgot_password") {
                    this.email
                }else if(this.whichTpye=="sendSureMessage"){
                    this.email
                }else if(this.whichTpye == "updateEmailByEmailVerify"){
                    this.email
                }else {
                    AppPreferences.userEmail
                }, whichTpye
            )
        ).subscribe(object :  NetDataObserverImpl<Boolean?>() {
            override fun onResponse(data: Boolean?, code: Int) {
                // Resets the counter before any follow-up starts, so its retries count from 0.
                sendCount=0
                llRetryRefresh?.visibility = View.GONE
                llSend?.visibility = View.VISIBLE
                if (this@EmailVerifyActivity.whichTpye == "oldEmailVerifyByEmailVerify") {
                    oldEmailVerifyByEmailVerify()
                } else if(this@EmailVerifyActivity.whichTpye == "updateEmailByEmailVerify"){
                    updateEmailByEmailVerify()
                } else if(this@EmailVerifyActivity.whichTpye == "forgot_password"){
                    updatePasswordByEmailVerify()
                } else if(this@EmailVerifyActivity.whichTpye == "sendSureMessage")
                {
                    // Called from UserAccountEmailVerifyCodeActivity, this saves the email with
                    // spaces removed as the account email, marks it verified and opens home. From
                    // any other caller it only sets the verified flag and closes the two email
                    // verification screens.
                    if (activityPage == "UserAccountEmailVerifyCodeActivity") {
                        AppPreferences.userEmail = email.replace(" ", "")
                        UserInfoRepository.getInstance().updateEmailForAccount(email.replace(" ", ""))
                        AppPreferences.setUserEmailVerifyStatus("1")
                        jumperHomeActivity()
                    } else {
                        AppPreferences.setUserEmailVerifyStatus("1")
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(UserAccountEmailVerifyCodeActivity::class.java)
                        ActivityTracker.sharedInstance
                            .finishFirstOfType(UserAccountManagerEmailVerifyActivity::class.java)
                    }
                    // Closes this screen in both sendSureMessage branches, even after
                    // jumperHomeActivity has already called finish.
                    finish()
                } else {
                    // Types with no follow-up end the chain here, so Send works again.
                    requestPending = false
                }
            }

            override fun onResponseCode(contentVo: ContentVo<*>?) {
                // Worked example: over seven such answers sendCount goes from 0 to 7, each answer
                // posting a retry 5 s later. The Runnable re-sends while the count is 6 or less,
                // so the first request plus six retries run. The seventh posted run sees 7 and
                // shows the retry row, about 35 s after the first such answer.
                if(sendCount <= 6) {
                    this@EmailVerifyActivity.postDelayed( runSendSureMessage, 5000)
                    sendCount++
                }
            }

            // A network error ends the chain without a retry, so Send works again.
            override fun onFailure(err: String?) {
                requestPending = false
            }

        })
    }

    /**
     * Opens home, closes the first UserLoginEmailVerifyActivity found, then closes this screen.
     */
    private fun jumperHomeActivity() {
        ActivityJumps.openHome(
            this@EmailVerifyActivity
        )
        ActivityTracker.sharedInstance
            .finishFirstOfType(UserLoginEmailVerifyActivity::class.java)
        finish()
    }

    /**
     * Confirms the stored account email in the old-email flow. On success it opens
     * UserChangeNewEmailActivity in ChangeEmail mode and closes this screen. Retries follow the
     * same 5 s and sendCount rule as sendSureMessage.
     */
    private fun oldEmailVerifyByEmailVerify(){
        ApiManager.getUserApi().oldEmailVerifyByEmailVerify(
            UpdateEmailByEmailVerifyVo(
                AppPreferences.userEmail
            )
        ).subscribe(object :  NetDataObserverImpl<Boolean?>() {
            override fun onResponse(data: Boolean?, code: Int) {
                sendCount=0
                llRetryRefresh?.visibility = View.GONE
                llSend?.visibility = View.VISIBLE
                ToastUtils.show(AppPreferences.translate("YOU_XIANG_YAN_ZHENG_CHENG_GONG"))
                UserChangeNewEmailActivity.start(this@EmailVerifyActivity, UserChangeOldEmailActivity.Companion.JumType.ChangeEmail.value)
                finish()
            }

            override fun onResponseCode(contentVo: ContentVo<*>?) {
                if(sendCount <= 6) {
                    this@EmailVerifyActivity.postDelayed( runOldEmailVerifyByEmailVerify

                        , 5000)
                    sendCount++
                }
            }

            // A network error ends the chain without a retry, so Send works again.
            override fun onFailure(err: String?) {
                requestPending = false
            }

        })
    }

    /**
     * Commits the new email. On success it stores the address without spaces, marks it verified
     * and updates the repository, then closes the four screens of the change flow and this one.
     */
    private fun updateEmailByEmailVerify(){
        ApiManager.getUserApi().updateEmailByEmailVerify(
            UpdateEmailByEmailVerifyVo(
                this@EmailVerifyActivity.email
            )
        ).subscribe(object :  NetDataObserverImpl<Boolean?>() {
            override fun onResponse(data: Boolean?, code: Int) {
                sendCount=0
                llRetryRefresh?.visibility = View.GONE
                llSend?.visibility = View.VISIBLE
                ToastUtils.show(AppPreferences.translate("YOU_XIANG_YAN_ZHENG_CHENG_GONG"))
                AppPreferences.userEmail = email.replace(" ", "")
                AppPreferences.setUserEmailVerifyStatus("1")
                UserInfoRepository.getInstance().updateEmailForAccount(email.replace(" ", ""))

                ActivityTracker.sharedInstance.finishFirstOfType(UserAccountManagerEmailVerifyActivity::class.java)
                ActivityTracker.sharedInstance.finishFirstOfType(SelectUpdatePasswordTypeActivity::class.java)
                ActivityTracker.sharedInstance.finishFirstOfType(UserChangeOldEmailActivity::class.java)
                ActivityTracker.sharedInstance.finishFirstOfType(UserChangeNewEmailActivity::class.java)

                finish()
            }

            override fun onResponseCode(contentVo: ContentVo<*>?) {
                if(sendCount <= 6) {
                    this@EmailVerifyActivity.postDelayed( runUpdateEmailByEmailVerify

                        , 5000)
                    sendCount++
                }
            }

            // A network error ends the chain without a retry, so Send works again.
            override fun onFailure(err: String?) {
                requestPending = false
            }

        })
    }

    /**
     * Sets the new password in the forgot_password flow by sending the email together with the
     * output of PasswordEncryptor; on success it closes ForgotPasswordActivity and this screen.
     */
    private fun updatePasswordByEmailVerify(){
        ApiManager.getUserApi().updatePasswordByEmailVerify(
            UpdatePasswordByEmailVerifyVo(
                this@EmailVerifyActivity.email,
                PasswordEncryptor.encrypt(this@EmailVerifyActivity.password+"Co26DMYHkE4sA4NamOB1Kp==")
            )
        ).subscribe(object :  NetDataObserverImpl<Boolean?>() {
            override fun onResponse(data: Boolean?, code: Int) {
                sendCount=0
                llRetryRefresh?.visibility = View.GONE
                llSend?.visibility = View.VISIBLE
                ActivityTracker.sharedInstance.finishFirstOfType(ForgotPasswordActivity::class.java)
                finish()
            }

            override fun onResponseCode(contentVo: ContentVo<*>?) {
                if(sendCount <= 6) {
                    this@EmailVerifyActivity.postDelayed( runUpdatePasswordByEmailVerify

                        , 5000)
                    sendCount++
                }
            }

            // A network error ends the chain without a retry, so Send works again.
            override fun onFailure(err: String?) {
                requestPending = false
            }

        })
    }

    /**
     * Each of the four Runnables is a single stored object, so postDelayed and removeCallbacks
     * refer to the same instance. run either repeats its request or, once sendCount is over 6,
     * gives up: it shows a toast, resets the counter and the flag, shows the retry row and drops
     * any other pending copy of itself.
     */
    private val runSendSureMessage = object : Runnable {
        override fun run() {
            if(sendCount <= 6){
                this@EmailVerifyActivity.sendSureMessage()
            }else{
                ToastUtils.show(AppPreferences.translate("SHI_BAI_CHONG_SHI"))
                sendCount = 0
                requestPending = false
                llRetryRefresh?.visibility = View.VISIBLE
                llSend?.visibility = View.GONE
                this@EmailVerifyActivity.removeCallbacks(this)
            }
        }
    }

    private val runUpdatePasswordByEmailVerify = object : Runnable {
        override fun run() {
            if(sendCount <= 6){
                this@EmailVerifyActivity.updatePasswordByEmailVerify()
            }else{
                ToastUtils.show(AppPreferences.translate("SHI_BAI_CHONG_SHI"))
                sendCount = 0
                requestPending = false
                llRetryRefresh?.visibility = View.VISIBLE
                llSend?.visibility = View.GONE
                this@EmailVerifyActivity.removeCallbacks(this)
            }
        }
    }
    private val runOldEmailVerifyByEmailVerify = object : Runnable {
        override fun run() {
            if(sendCount <= 6){
                this@EmailVerifyActivity.oldEmailVerifyByEmailVerify()
            }else{
                ToastUtils.show(AppPreferences.translate("SHI_BAI_CHONG_SHI"))
                sendCount = 0
                requestPending = false
                llRetryRefresh?.visibility = View.VISIBLE
                llSend?.visibility = View.GONE
                this@EmailVerifyActivity.removeCallbacks(this)
            }
        }
    }

    private val runUpdateEmailByEmailVerify = object : Runnable {
        override fun run() {
            if(sendCount <= 6){
                this@EmailVerifyActivity.updateEmailByEmailVerify()
            }else{
                ToastUtils.show(AppPreferences.translate("SHI_BAI_CHONG_SHI"))
                sendCount = 0
                requestPending = false
                llRetryRefresh?.visibility = View.VISIBLE
                llSend?.visibility = View.GONE
                this@EmailVerifyActivity.removeCallbacks(this)
            }
        }
    }
    /**
     * Fetches the address and subject the user must mail, using forgot_password for that flow and
     * update_email otherwise. For oldEmailVerifyByEmailVerify it first switches the email field to
     * the stored account email, which it then sends.
     */
    private fun updateMessage() {
        var which = "update_email"
        if (this.whichTpye == "oldEmailVerifyByEmailVerify" || this.whichTpye =="updateEmailByEmailVerify" ) {
            which = "update_email"
            if (this.whichTpye == "oldEmailVerifyByEmailVerify"){
                email = AppPreferences.userEmail

            }
        } else if(this.whichTpye =="forgot_password"){
            which = "forgot_password"
        }
        ApiManager.getUserApi().getEmailVerifyGuide(
            VerifyEmailVo(
                email,which
            )
        )
            .subscribe(object : NetDataObserverImpl<UserEmailVerifyGuide?>() {
                override fun onResponse(data: UserEmailVerifyGuide?, code: Int) {
                    val userEmailVerifyGuide = data
                    // A null guide leaves the fields as they were.
                    userEmailVerifyGuide?.let {
                        this@EmailVerifyActivity.run {
                            val toEmail = userEmailVerifyGuide.toEmail
                            val subjectExample = userEmailVerifyGuide.subjectExample
                            val guideText = userEmailVerifyGuide.guideText
                            val expireMinutes = userEmailVerifyGuide.expireMinutes
                            tvOtherEmailValue?.text = toEmail
                            tvEmailThemeValue?.text = subjectExample
                            LogUtils.logSystemTagged("guideText:",guideText)
                            // The content box gets a fixed translated text, while guideText from
                            // the server only goes to the log.
                            tvEmailContentValue?.text = AppPreferences.translate("KE_SUI_YI_TIAN")
                        }


                    }
                }

                // Unlike the send chain, a failed guide fetch is not retried; Refresh is the way
                // to fetch it again.
                override fun onResponseCode(contentVo: ContentVo<*>?) {
                }
            })
    }


    fun startCountDown() {
        cancelCountDown()
        // 1800000 ms is 30 minutes, ticking once a second.
        countDownTimer = EmailVerifyCountDown(1800000L, this).start()
    }

    /**
     * Pill-shaped copy-button background with a 10% brand fill, built fresh on each call so each
     * button gets its own drawable.
     */
    private fun createCopyButtonBg(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius =
                resources.getDimension(com.dornenex.theme.R.dimen.dp_73)
            setColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
        }
    }

    /**
     * Cancels the timer, which holds this activity, and removes every posted retry so no delayed
     * request starts after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()

        this@EmailVerifyActivity.removeCallbacks(this.runSendSureMessage)
        this@EmailVerifyActivity.removeCallbacks(this.runOldEmailVerifyByEmailVerify)
        this@EmailVerifyActivity.removeCallbacks(this.runUpdateEmailByEmailVerify)
        this@EmailVerifyActivity.removeCallbacks(this.runUpdatePasswordByEmailVerify)
    }

    fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Cards use the input-box color for fill, stroke and ripple. Send and Refresh get a full brand
     * fill, and Retry a secondary fill with a brand stroke. Send is drawn at full brand here,
     * while onClick dims it to 10% during a wait.
     */
    override fun applyColorScheme() {

        val cardBg = Color.parseColor(ColorSchemeE.INPUT_BOX_A_100.color)

        // 设置所有ShapeConstraintLayout背景色
        listOf(csSelfEmail, csSendOtherEmail, csEmailContent, csEmailTheme).forEach { layout ->
            layout?.apply {
                shapeDrawableBuilder.setSolidColor(cardBg)
                shapeDrawableBuilder.setStrokeColor(cardBg)
                shapeDrawableBuilder.setRippleColor(cardBg)
                shapeDrawableBuilder.intoBackground()
            }
        }
        tvSend?.apply {
            shapeDrawableBuilder.reset()
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setRadius(86f)
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setRippleColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }

        tvRefresh?.apply {
            shapeDrawableBuilder.reset()
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setRadius(86f)
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setRippleColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }

        tvRetry?.apply {
            shapeDrawableBuilder.reset()
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            shapeDrawableBuilder.setRadius(86f)
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setRippleColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            textColorBuilder.intoTextColor()
        }

        // 设置所有icon颜色
        listOf(
            ivIconFirst,
            ivIconSecond,
            ivIconThird,
            ivIconFourth
        ).forEach { icon ->
            icon?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
        }

        // 设置倒计时颜色
        tvTime?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))

        // 设置复制按钮背景
        tvCopyOtherEmail?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            background = createCopyButtonBg()
        }
        tvCopyEmailTheme?.apply {
            setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            background = createCopyButtonBg()
        }
    }

    fun copyToClipboard(text: String) {
        // The clip label is a fixed string; pasting uses only the text.
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("label", text)
        clipboardManager.setPrimaryClip(clipData)
    }
}
