/*
 * Runs an email-and-password registration screen. initView sets the translated texts, sends clicks
 * to onClick and adds a FormValidator whose rule accepts only passwords of 6 to 20 characters;
 * applyColorScheme tints the views. Tapping commit checks that a country is chosen and the email
 * is not blank, removes spaces, encrypts the password with a fixed suffix, gives it a random UUID
 * and passes the UserInfo to RegisterPresenter, which answers through the UserLoginView callbacks.
 * onResume refreshes the country label and copies the DomainManager hosts into AppPreferences. A
 * SoftKeyboardWatcher, attached after a delay, animates the scroll body when the keyboard opens or
 * closes.
 */
package com.dornenex.oem.ui

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.view.PasswordEditText
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.CountrySelectionActivity
import com.dornenex.oem.R
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.language.DomainManager
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.CountryRepository
import unnamed.FormValidator
import unnamed.UserLoginView
import unnamed.ActivityJumps
import unnamed.ToastUtils
import unnamed.PasswordEncryptor
import unnamed.RegisterPresenter
import unnamed.SoftKeyboardWatcher
import java.util.UUID

/**
 * 注册
 */
class UserRegisterActivity : BaseActivityWithPresenter<RegisterPresenter, UserLoginView>(), UserLoginView,
    SoftKeyboardWatcher.SoftKeyboardListener {
    /**
     * Each view is looked up on first access and is nullable, so every use goes through ?. and a
     * missing id silently skips that step.
     */
    private val mRegisterEnterEmailSET: ShapeEditText? by lazy { findViewById(R.id.mRegisterEnterEmailSET) }
    private val mRegisterPasswordPET: PasswordEditText? by lazy { findViewById(R.id.mRegisterPasswordPET) }
    private val mRemindPasswordTipsTV: AppCompatTextView? by lazy { findViewById(R.id.mRemindPasswordTipsTV) }
    private val mRegisterCommitShapeButton: ShapeButton? by lazy { findViewById(R.id.mRegisterCommitShapeButton) }
    private val mRegisterBodyLayoutNSV: NestedScrollView? by lazy { findViewById(R.id.mRegisterBodyLayoutNSV) }
    private val mSelectCountrySettingBar: SettingBar? by lazy { findViewById(R.id.mSelectCountrySettingBar) }

    override fun getLayoutId(): Int = R.layout.activity_user_register_layout
    /**
     * Returns a factory, not a presenter, so the base class decides when the presenter is built.
     */
    override fun getCreatePresenter():  () -> RegisterPresenter = {
            RegisterPresenter(this)
        }


    /**
     * Colors come from ColorSchemeE strings parsed with Color.parseColor, and the percent(n)
     * variants are used for hints, strokes and fills.
     */
    override fun applyColorScheme() {
        //账号编辑框
        mRegisterEnterEmailSET?.run {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
            getShapeDrawableBuilder().setStrokeColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(20)))
            getShapeDrawableBuilder().intoBackground()
        }
        //密码编辑框
        mRegisterPasswordPET?.run {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            setHintTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        }
        //密码提示字
        mRemindPasswordTipsTV?.run {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        }
        applyRegisterCommitBrandColor()
    }

    /**
     * Resets the shape builder before setting the solid, disabled and pressed colors, so each call
     * rebuilds the button background from scratch. It also runs again after every text change in
     * either field.
     */
    fun applyRegisterCommitBrandColor() {
        mRegisterCommitShapeButton?.run {
            getShapeDrawableBuilder().reset()
            getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            getShapeDrawableBuilder().setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            getShapeDrawableBuilder().setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            getShapeDrawableBuilder().intoBackground()

            getTextColorBuilder().run {
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(30)))
                intoTextColor()
            }
        }
    }

    override fun initData() {
        // The country label is set inside the callback, once the list fetch has answered, and not
        // right away.
        CountryRepository.fetchCountryList {
            mSelectCountrySettingBar?.setRightText(CountryRepository.resolveCountryName())
        }
        // The watcher is attached 500 ms later, not at once, and this activity is its listener for
        // the keyboard callbacks below.
        postDelayed({
            SoftKeyboardWatcher.attach(this@UserRegisterActivity).addListener(this@UserRegisterActivity)
        }, 500)
    }

    override fun initView() {
        //标题
        setBigTitle(AppPreferences.translate("ZHU_CE"))
        //请输入邮箱 提示文案
        mRegisterEnterEmailSET?.run {
            setHint(AppPreferences.translate("YOU_XIANG"))
        }
        //请输入密码 提示输入
        mRegisterPasswordPET?.run {
            setHint(AppPreferences.translate("MI_MA"))
        }
        mRemindPasswordTipsTV?.run {
            setText(AppPreferences.translate("MI_MA_TI_XING"))
        }
        //立即注册
        mRegisterCommitShapeButton?.run {
            setText(AppPreferences.translate("LI_JI_ZHU_CE"))
        }
        //选择区域
        mSelectCountrySettingBar?.run {
            setLeftText(AppPreferences.translate("DI_QU"))
        }
        // One listener serves both the commit button and the country bar, and onClick tells them
        // apart by identity.
        setOnClickListener(mRegisterCommitShapeButton, mSelectCountrySettingBar)
        //在邮箱与密码编辑框上添加验证
        mRegisterCommitShapeButton?.run{
            FormValidator.with(this@UserRegisterActivity)
                .addView(mRegisterEnterEmailSET)
                .addView(mRegisterPasswordPET)
                .setListener(object : FormValidator.FormRule {
                    // Only the password length decides the result, and the email text is not
                    // checked. For example, a 5-character password gives false and a 6-character
                    // one gives true.
                    override fun onInputChange(validator: FormValidator): Boolean {
                        if (mRegisterPasswordPET?.text != null && mRegisterPasswordPET?.text!!.length >= 6 && mRegisterPasswordPET?.text!!.length <= 20) {
                            return true
                        }
                        return false
                    }
                })
                .setMain(mRegisterCommitShapeButton)
                .build()
            // The same watcher instance is added to both fields, so a change in either one
            // reapplies the button colors.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    applyRegisterCommitBrandColor()
                }
            }
            mRegisterEnterEmailSET?.addTextChangedListener(textWatcher)
            mRegisterPasswordPET?.addTextChangedListener(textWatcher)
        }
        // Caps typing at 20 characters, the same upper bound that the rule and onClick check.
        mRegisterPasswordPET?.addFilters(InputFilter.LengthFilter(20))
    }

    override fun onClick(view: View) {
        if (view == mRegisterCommitShapeButton) {
            // The country is checked before the email, so with no country chosen only the region
            // toast appears.
            if(CountryRepository.resolveCountryName().isEmpty()){
                ToastUtils.show(AppPreferences.translate("QING_XUAN_ZE_DI_QU"))
                return
            }
            //注册
            val accountVal = mRegisterEnterEmailSET?.text.toString()
            // Blank input such as "   " becomes empty after the spaces are removed and shows the
            // email toast.
            if (accountVal.replace(" ", "").isEmpty()) {
                ToastUtils.show(AppPreferences.translate("SHU_RU_YOU_XIANG"))
                return
            }
            // Every space is removed, including inner ones. The empty check above also ignores
            // spaces.
            val email = accountVal.replace(" ", "")
            val password1 = mRegisterPasswordPET?.text.toString()
            val userInfo = UserInfo()
            // For example, "abc12" (5 characters) shows the password tip toast, while "abc123" (6
            // characters) goes on to register.
            if (password1.isNotEmpty() && password1.length >= 6 && password1.length <= 20) {
                userInfo.email = email
                // The stored value is the encryption of the raw password with a fixed string
                // appended. The plain password is never put on the UserInfo.
                userInfo.password = PasswordEncryptor.encrypt(password1 + "Co26DMYHkE4sA4NamOB1Kp==")
                // A new random uid is made on every tap, so two taps send two different uids.
                userInfo.uid = UUID.randomUUID().toString()
                LogUtils.logWithAppTag("uid名称:${userInfo.uid}, email:${userInfo.email}")
                presenter.register(userInfo)
            } else {
                ToastUtils.show(AppPreferences.translate("MI_MA_TI_XING"))
            }
        } else if (view == mSelectCountrySettingBar) {
            // Sets the static jumType before starting, so the country screen can tell that it was
            // opened from registration. onResume reads the name again on return.
            CountrySelectionActivity.jumType = CountrySelectionActivity.Companion.JumType.FromRegister.type
            startActivity(CountrySelectionActivity::class.java)
        }


    }

    override fun onSoftKeyboardClosed() {
        // Reverses the enter animation on the scroll body when the keyboard hides.
        showStopEnterEditAnima(mRegisterBodyLayoutNSV)
    }

    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
        // Animates the scroll body together with the commit button while the keyboard is shown.
        // The keyboard height is not used.
        showEnterEditAnima(mRegisterBodyLayoutNSV, mRegisterCommitShapeButton)
    }

    override fun gotoHomeActivity() {
        ActivityJumps.openHome(this)
    }

    override fun gotoUserInfoActivity(userInfo: UserInfoVo) {
        // Only status 1 moves on, and any other status leaves the user on this screen. The result
        // is stored in a static field on UserInfoActivity before the settings screen is opened
        // from registration.
        if (userInfo.status == 1) {
            UserInfoActivity.userInfoVo = userInfo
            GeneralSettingsActivity.start(
                context,
                GeneralSettingsActivity.Companion.JumType.FromRegister.type
            )
        }
    }

    override fun handleErrorCode(code: Int) {
        // Error codes from the presenter are turned into messages by the base class's
        // handleErrorCodeTips.
        handleErrorCodeTips(code)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the label on every resume, which covers returning from the country picker.
        mSelectCountrySettingBar?.setRightText(CountryRepository.resolveCountryName())
        //获取域名
        val appDomain = DomainManager.appDomain
        LogUtils.logWithAppTag("当前服务器地址:$appDomain")
        // The current app and H5 hosts are copied into AppPreferences on each resume, and only
        // after that is the host whitelist requested.
        AppPreferences.serverHostUrl = appDomain
        val h5Domain = DomainManager.h5Domain
        LogUtils.logWithAppTag("当前H5服务器地址:$h5Domain")
        AppPreferences.serverH5HostUrl = h5Domain
        CountryRepository.requestHostWhiteList()
    }

}
