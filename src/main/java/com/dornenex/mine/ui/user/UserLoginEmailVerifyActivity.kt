/*
 * Shows an email verification prompt after login, with every text taken from translation keys and
 * every color from the color scheme. initView fills the texts and registers a back callback that
 * does nothing, so the back key is swallowed. initData sends both buttons to onClick. Starting
 * verification opens the code entry page and keeps this screen open. Skipping opens home and
 * finishes this screen. applyColorScheme paints the icon, the texts and the primary button.
 */
package com.dornenex.mine.ui.user

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import unnamed.ActivityJumps

class UserLoginEmailVerifyActivity : AppActivity() {
    /**
     * Each view is looked up once, on first access, and held as nullable, so every use below goes
     * through ?. and a view whose id is missing is just skipped.
     */
    private val mEmailVerifyIconIV: ImageView? by lazy { findViewById(R.id.mEmailVerifyIconIV) }
    private val mTitleTextView: TextView? by lazy { findViewById(R.id.mTitleTextView) }
    private val mDescTextView: TextView? by lazy { findViewById(R.id.mDescTextView) }
    private val mDescTextView1: TextView? by lazy { findViewById(R.id.mDescTextView1) }
    private val mDescTextView2: TextView? by lazy { findViewById(R.id.mDescTextView2) }
    
    private val mTipsTextView: TextView? by lazy { findViewById(R.id.mTipsTextView) }
    
    private val mStartVerifyShapeButton: ShapeButton? by lazy { findViewById(R.id.mStartVerifyShapeButton) }
    private val mJumpOverShapeButton: ShapeButton? by lazy { findViewById(R.id.mJumpOverShapeButton) }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_login_email_verify
    }

    override fun initView() {
        // Hiding the title bar's left view removes the on-screen way back, in step with the
        // disabled back key.
        getTitleBar()?.leftView?.visibility = View.GONE
        setBigTitle(AppPreferences.instance.translate("YOU_XIANG_REN_ZHENG"))
        
        mTitleTextView?.text = AppPreferences.instance.translate("YAO_REN_ZHENG_YOU_XIANG")
        mDescTextView?.text = AppPreferences.instance.translate("REN_ZHENG_HAO_CHU")
        // The bullet dot is added here in code, so the translated strings hold only the item text.
        mDescTextView1?.text = "·" + AppPreferences.instance.translate("YOU_XIANG_SHUO_MING_1")
        mDescTextView2?.text = "·" + AppPreferences.instance.translate("YOU_XIANG_SHUO_MING_2")
        mStartVerifyShapeButton?.text = AppPreferences.instance.translate("KAI_SHI_YAN_ZHENG")
        mJumpOverShapeButton?.text = AppPreferences.instance.translate("TIAO_GUO")
        mTipsTextView?.text = AppPreferences.instance.translate("YOU_XIANG_SHUO_MING_3")

        // The callback is tied to this activity's lifecycle and enabled from the start, so back
        // presses reach the empty handler below while the activity is alive.
        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true){
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            }
        )
    }

    private fun handleBackPressed() {
        // 禁用返回键
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 禁用返回键
        handleBackPressed()
    }

    override fun initData() {
        // Both buttons share this activity's onClick, which tells them apart by identity.
        setOnClickListener(mStartVerifyShapeButton, mJumpOverShapeButton)
    }

    override fun applyColorScheme() {
        mEmailVerifyIconIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
        mTitleTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        // The color string from percent goes straight into Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse.
        mDescTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mDescTextView1?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mDescTextView2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mTipsTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

        mStartVerifyShapeButton?.let {
            it.shapeDrawableBuilder.clearSolidGradientColors()
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            it.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // The builder settings above reach the button only through this call, and
            // intoTextColor does the same below, so new settings must come before these calls.
            it.shapeDrawableBuilder.intoBackground()

            it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
            it.textColorBuilder.intoTextColor()
        }

    }

    override fun onClick(view: View) {
        when (view) {
            mStartVerifyShapeButton -> {
                // 跳转到邮箱验证码页面
                startActivity(UserLoginEmailVerifyCodeActivity::class.java)
            }
            mJumpOverShapeButton -> {
                // 跳过验证
                ActivityJumps.openHome(this)
                // Finishing after opening home removes this screen from the stack, so the user
                // cannot return to it.
                finish()
            }
        }
    }
}
