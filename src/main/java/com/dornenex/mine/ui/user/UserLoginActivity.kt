/*
 * Runs a login screen with two input modes, account-and-password and phone-with-SMS-code, plus a
 * third-party sign-in whose result comes back through onActivityResult. All taps go through
 * onClick, which checks input locally (region chosen, phone field non-empty and 11 characters
 * long) before passing it to the presenter from getCreatePresenter. The presenter replies through
 * the u94 callbacks, such as goHomeActivity, userNoRegister and sendLoginSmsCodeSuccess. initView
 * registers the screen with EventBus (undone in onDestroy), wires the click listener and sets
 * every label from jj3.a.t0 keys. onResume refills the saved account fields when jj3.a.H() is
 * true.
 */
package com.dornenex.mine.ui.user

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import com.gyf.immersionbar.ImmersionBar
import com.dornenex.layout.widget.shape.layout.ShapeRelativeLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.CountdownView
import com.dornenex.layout.widget.view.PasswordEditText
import com.dornenex.mine.R
import com.dornenex.mine.ui.GeneralSettingsActivity
import com.dornenex.mine.ui.TermsPolicyManagerActivity
import com.dornenex.mine.ui.VisitorModeTreatyActivity
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.CountrySelectionActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.UserInfo

import org.greenrobot.eventbus.ThreadMode

import org.greenrobot.eventbus.Subscribe
import unnamed.b91
import unnamed.df
import unnamed.jj3
import unnamed.ju1
import unnamed.m14
import org.greenrobot.eventbus.EventBus
import unnamed.pa0
import unnamed.s94
import unnamed.t94
import unnamed.u94

/**
 * Serves as the u94 view for presenter t94 and as the ju1.b listener that initData registers.
 */
class UserLoginActivity :BaseActivityWithPresenter<t94, u94>(), u94 ,ju1.b {
    override fun createStatusBarConfig(): ImmersionBar {
        // Adds this screen's title bar to the inherited ImmersionBar config so the bar is laid out
        // below the status bar.
        return super.createStatusBarConfig().titleBar(getTitleBar())
    }

    /**
     * Returns a factory rather than a presenter; each call of the lambda builds a new t94 bound to
     * this activity.
     */
    override fun getCreatePresenter(): () -> t94 = {
        t94(this)
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_user_login_layout
    }

    /**
     * Each view is looked up once, on first access, and cached; a missing id caches null for good,
     * so every use goes through ?. and then does nothing.
     */
    val mLoginTipsTV: TextView? by lazy {
        findViewById(R.id.mLoginTipsTV)
    }

    val mEnterEmailSET: ShapeEditText? by lazy {
        findViewById(R.id.mEnterEmailSET)
    }
    val mLoginPasswordPET: PasswordEditText? by lazy {
        findViewById(R.id.mLoginPasswordPET)
    }
    val mIsSavePasswordCB: AppCompatCheckBox? by lazy {
        findViewById(R.id.mIsSavePasswordCB)
    }
    private val mSavePasswordTipsTV: TextView? by lazy {
        findViewById(R.id.mSavePasswordTipsTV)
    }
    val mLoginCommitShapeButton: ShapeButton? by lazy {
       findViewById(R.id.mLoginCommitShapeButton)
    }
    val mPhoneLoginCommitShapeButton: ShapeButton? by lazy {
       findViewById(R.id.mPhoneLoginCommitShapeButton)
    }
    private val mRegisterShapeButton: ShapeTextView? by lazy {
       findViewById(R.id.mRegisterShapeButton)
    }
    private val mForgotPasswordShapeButton: ShapeTextView? by lazy {
       findViewById(R.id.mForgotPasswordShapeButton)
    }

    private val mGoogleLoginSRL: ShapeRelativeLayout? by lazy {
        findViewById(R.id.mGoogleLoginSRL)
    }
    private val mGoogleLoginSTV: ShapeTextView? by lazy {
        findViewById(R.id.mGoogleLoginSTV)
    }
    private val mSwitchServerTV: TextView? by lazy {
        findViewById(R.id.mSwitchServerTV)
    }
    public val mBodyLayoutLL: ViewGroup? by lazy {
        findViewById(R.id.mBodyLayoutLL)
    }
    public val mSelectCountrySTV: ShapeTextView? by lazy {
        findViewById(R.id.mSelectCountrySTV)
    }
    public val mPhoneLoginSTV: ShapeTextView? by lazy {
        findViewById(R.id.mPhoneLoginSTV)
    }
    public val mPhoneLoginLL: LinearLayout? by lazy {
        findViewById(R.id.mPhoneLoginLL)
    }
    public val mEnterPhoneNumSET: ShapeEditText? by lazy {
        findViewById(R.id.mEnterPhoneNumSET)
    }
    public val mLoginOrRegisteVerificationCodeSET: ShapeEditText? by lazy {
        findViewById(R.id.mLoginOrRegisteVerificationCodeSET)
    }
    private val mLoginOrRegisterAgreeTipsTV: AppCompatTextView? by lazy {
        findViewById(R.id.mLoginOrRegisterAgreeTipsTV)
    }
    public val mIsAgreeAppLicenseCB: AppCompatCheckBox? by lazy {
        findViewById(R.id.mIsAgreeAppLicenseCB)
    }
    public val mLoginOrRegisterCountDownCV: CountdownView? by lazy {
        findViewById(R.id.mLoginOrRegisterCountDownCV)
    }
    public val mLoginOrRegisterTipsTV: TextView? by lazy {
        findViewById(R.id.mLoginOrRegisterTipsTV)
    }

    private val logoScale = 0.8f
    private val animTime = 300

    /**
     * These keyboard callbacks are empty, so opening or closing the keyboard changes no layout
     * here.
     */
    override fun onSoftKeyboardOpened(height: Int) {
    }

    override fun onSoftKeyboardClosed() {
    }

    override fun getVisitorUserInfoSuccess(info: UserInfo?) {
        // A null info means there is no visitor account: the flag is set through
        // VisitorModeTreatyActivity.b(true) first, then jj3.a.C() picks UserInfoActivity or the
        // treaty screen, and login stays open.
        if(info == null){
            VisitorModeTreatyActivity.b(true)
            if (jj3.a.C()){
                startActivity(UserInfoActivity::class.java)
            }else{
                startActivity(VisitorModeTreatyActivity::class.java)
            }
        } else {
            // With an account present, df.h runs and login closes.
            df.h(this)
            finish()
        }
    }

    /**
     * 已经登陆成功
     */
    override fun goHomeActivity() {
        // The flag is set before df.h, and finish then removes login from the back stack so Back
        // does not return here.
        jj3.a.k1(true)
        df.h(this)
        finish()
    }

    override fun gotoUserInfoActivity(vo: UserInfoVo?) {
        // vo is handed over through UserInfoActivity.c before GeneralSettingsActivity opens with
        // the FromRegister type; login is not finished.
        UserInfoActivity.c(vo)
        GeneralSettingsActivity.a(context, GeneralSettingsActivity.Companion.JumType.FromRegister.type)
    }

    override fun userNoRegister() {
       startActivity(UserRegisterActivity::class.java)
    }

    override fun handleErrorCode(errorCode: Int) {
        handleErrorCodeTips(errorCode)
    }

    override fun initData() {
        // s94.g runs inside the callback given to pa0.a.a, not directly here.
        pa0.a.a{
           s94.g(this)
       }
        // ju1 registration is postponed by 500 ms instead of running while initData runs.
        postDelayed({
            ju1.t.a(this).a(this)
        }, 500L)
    }

    override fun sendLoginSmsCodeSuccess() {
        toast(jj3.a.t0("YAN_ZHENG_MA_FA"))
        // The 60-second countdown starts only after the presenter confirms the send, so a failed
        // send never starts it.
        mLoginOrRegisterCountDownCV?.setTotalTime(60);
        mLoginOrRegisterCountDownCV?.start()
    }


    override fun initView() {
        // Paired with EventBus.getDefault().unregister(this) in onDestroy; move both calls together.
        EventBus.getDefault().register(this)
        // Eleven views share this activity's onClick; a view left off this list never reaches it.
        setOnClickListener(mLoginCommitShapeButton, mRegisterShapeButton
        , mForgotPasswordShapeButton, mGoogleLoginSRL, mSwitchServerTV, mSelectCountrySTV
            , mLoginTipsTV,mPhoneLoginSTV, mPhoneLoginCommitShapeButton,mLoginOrRegisterAgreeTipsTV,
            mLoginOrRegisterCountDownCV)

        s94.c(this)
        // Account mode is selected before s94.h runs, the same order the mode taps in onClick use,
        // so h sees the current selection.
        mLoginTipsTV?.isSelected = true
        s94.h(this)

        //语言
        mLoginTipsTV?.setText(jj3.a.t0("ZHANG_HAO_DENG_LU"))
        mLoginPasswordPET?.setHint(jj3.a.t0("QING_SHU_RU_MI_MA"))
        mEnterPhoneNumSET?.setHint(jj3.a.t0("QING_SHU_RU_SHOU_JI"))
        mLoginOrRegisteVerificationCodeSET?.setHint(jj3.a.t0("SHU_RU_YAN_ZHENG_MA"))
        mSavePasswordTipsTV?.setText(jj3.a.t0("JI_ZHU_MI_MA"))
        mLoginCommitShapeButton?.setText(jj3.a.t0("DENG_LU"))
        mRegisterShapeButton?.setText(jj3.a.t0("YOU_XIANG_ZHU_CE"))
        mForgotPasswordShapeButton?.setText(jj3.a.t0("WANG_JI_MI_MA"))
        mGoogleLoginSTV?.setText(jj3.a.t0("Continue_with_Google"))
        mLoginOrRegisterAgreeTipsTV?.setText(jj3.a.t0("YIN_SI_TIAO_KUAN"))
        mLoginOrRegisterCountDownCV?.setText(jj3.a.t0("HUO_QU_YAN_ZHENG"))
        mLoginOrRegisterTipsTV?.setText(jj3.a.t0("ZI_DONG_CHUANG_JIAN_ZHANG_HAO"))
        mPhoneLoginSTV?.setText(jj3.a.t0("SHOU_JI_DENG_LU"))
        mPhoneLoginCommitShapeButton?.setText(jj3.a.t0("DENG_LU"))


        // The control is visible only when AppConfigCommon.useRemoteConfig is true.
        if (AppConfigCommon.useRemoteConfig){
            mSwitchServerTV?.visibility = View.VISIBLE
        }else{
            mSwitchServerTV?.visibility = View.GONE
        }
        // jj3.a.a0() returning 0 picks the first label, and any other value picks the second.
        mSwitchServerTV?.setText( if (jj3.a.a0() == 0)"当前测试服务器 切换服务器->" else "当前正式服务器 切换服务器->")

    }

    /**
     * Branches compare the tapped view by identity against the cached lazy views, so the first
     * match wins.
     */
    override fun onClick(v: View) {
       if (v == mLoginCommitShapeButton){
           // Account login and the third-party button both need pa0.a.c() to be non-empty and show
           // a message through m14.C otherwise; phone login and the SMS button skip this check.
           if (pa0.a.c().isEmpty()){
               m14.C(jj3.a.t0("QING_XUAN_ZE_DI_QU"))
               return
           }
           presenter.B(
               mEnterEmailSET?.text.toString(),
               mLoginPasswordPET?.text.toString()
           )
        }else if(v == mRegisterShapeButton){
           startActivity(UserLicenseActivity::class.java)
        }else if (v == mForgotPasswordShapeButton){
           ForgotPasswordActivity.a(context, ForgotPasswordActivity.Companion.JumType.ForgotPassword.value)
        }else if (v == mGoogleLoginSRL){
           if (pa0.a.c().isEmpty()){
               m14.C(jj3.a.t0("QING_XUAN_ZE_DI_QU"))
               return
           }
           b91.a.i(this)
        }else if (v == mSelectCountrySTV){
           startActivity(CountrySelectionActivity::class.java)
        }else if (v == mLoginTipsTV){
           // Only one mode is selected at a time; s94.h runs after both flags change.
           mLoginTipsTV?.isSelected = true
           mPhoneLoginSTV?.isSelected = false
           s94.h(this)
        }else if (v == mPhoneLoginSTV){
           mLoginTipsTV?.isSelected = false
           mPhoneLoginSTV?.isSelected = true
           s94.h(this)
        }else if (v == mLoginOrRegisterAgreeTipsTV){
           startActivity(TermsPolicyManagerActivity::class.java)
        }else if (v == mLoginOrRegisterCountDownCV){
            // An empty phone field shakes and shows a toast; a non-empty one must be exactly 11
            // characters, so 10 digits gets the format toast and no request.
            if (mEnterPhoneNumSET?.text?.length == 0){
                mEnterPhoneNumSET?.startAnimation(AnimationUtils.loadAnimation(context, com.dornenex.mvpbase.R.anim.shake_anim))
                toast(jj3.a.t0("SHOU_JI_HAO_BU_NENG_WEI_KONG"))
            }else{
                if (mEnterPhoneNumSET?.text?.length != 11){
                    toast(jj3.a.t0("SHOU_JI_GE_SHI_CUO_WU"))
                    return
                }
                // The countdown does not start here but only in sendLoginSmsCodeSuccess.
                presenter.p(mEnterPhoneNumSET?.text.toString(),
                    BasePresenter.SendSmsType.UH_LOGIN)
            }
        }else if(v == mPhoneLoginCommitShapeButton){
            // Unlike the SMS button, no emptiness or length check runs before presenter.C.
            presenter.C(
            mEnterPhoneNumSET?.text.toString(),
            mLoginOrRegisteVerificationCodeSET?.text.toString()
            )
        }else if(v == mSwitchServerTV){
            s94.i(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from another screen replaces typed text with the
        // stored account and password.
        if (jj3.a.H()){
            mEnterEmailSET?.setText(jj3.a.R())
            mLoginPasswordPET?.setText(jj3.a.S())
        }
        // s94.g runs on each resume as well as once through initData.
        s94.g(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 9001 with non-null data reaches s94.f; a result with null data is ignored.
        if (requestCode == 9001){
            data?.let {
                //获取 google 邮箱登陆
                s94.f(this,data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery keeps m14.C on the UI thread; any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(commonMessageEvent: CommonMessageEvent) {
        if (commonMessageEvent.action == "action_network_error") {
           m14.C(jj3.a.t0("WANG_LUO_YI_CHANG"))
        } else if (commonMessageEvent.action == "action_all_network_msg_tips") {
            // This message is read from a static field on CommonMessageEvent, then cleared so a
            // later event does not show it again.
            m14.C(CommonMessageEvent.msg.toString())
            CommonMessageEvent.msg = ""
        }
    }

}
