/*
 * Shows the account email screen in one of two modes read from AppPreferences: a verify mode when
 * no email is stored or its verify status is "0", and a change mode otherwise. initView fills the
 * labels and buttons with translated strings. initData picks the mode by setting visibility and
 * the big title, and applyColorScheme tints the views from ColorSchemeE. Button taps are handled
 * in onClick, which opens the next screen for the chosen path.
 */
package com.dornenex.mine.ui.user

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences

class UserAccountManagerEmailVerifyActivity : AppActivity() {

    /**
     * Views are looked up lazily on first use and typed nullable, so every access uses a safe call
     * and a missing id just skips that step.
     */
    private val mEmailVerifyIconIV: ImageView? by lazy { findViewById(R.id.mEmailVerifyIconIV)}
    private val mTitleTextView: TextView? by lazy { findViewById(R.id.mTitleTextView)}
    private val mDescTextView: TextView? by lazy { findViewById(R.id.mDescTextView)}
    private val mDescTextView1: TextView? by lazy { findViewById(R.id.mDescTextView1)}
    private val mDescTextView2: TextView? by lazy { findViewById(R.id.mDescTextView2)}
    private val mTipsTextView: TextView? by lazy { findViewById(R.id.mTipsTextView)}
    private val mStartVerifyShapeButton: ShapeButton? by lazy { findViewById(R.id.mStartVerifyShapeButton)}
    private val mJumpOverShapeButton: ShapeButton? by lazy { findViewById(R.id.mJumpOverShapeButton)}

    override fun applyColorScheme() {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // ColorSchemeE value used here must stay a valid colour string.
        mEmailVerifyIconIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mTitleTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        // The three description lines share TEXT_100 at percent(80), a step apart from the title's
        // plain TEXT_100.
        mDescTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mDescTextView1?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mDescTextView2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))

        mStartVerifyShapeButton?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        // Solid and stroke colours are set on the builder before the last intoBackground call, so
        // that call runs with the brand colours in place.
        mStartVerifyShapeButton?.shapeDrawableBuilder?.apply {
            intoBackground()
            setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            intoBackground()
        }
        mStartVerifyShapeButton?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))

        mJumpOverShapeButton?.shapeDrawableBuilder?.apply {
            setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            setStrokeColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            intoBackground()
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_user_account_manager_email_verify
    }

    /**
     * Either check alone selects verify mode; for example, a stored email with status "0" still
     * shows the start button and tips rather than the change view.
     */
    override fun initData() {
        val userPreferences = AppPreferences
        if (userPreferences.userEmail.isEmpty() || userPreferences.userEmailVerifyStatus == "0") {
            setBigTitle(userPreferences.translate("YOU_XIANG_REN_ZHENG"))
            mJumpOverShapeButton?.visibility = View.INVISIBLE
            mStartVerifyShapeButton?.visibility = View.VISIBLE
            mTipsTextView?.visibility = View.VISIBLE
        } else {
            mTipsTextView?.visibility = View.INVISIBLE
            mStartVerifyShapeButton?.visibility = View.INVISIBLE
            setBigTitle(userPreferences.translate("GENG_HUAN_YOU_XIANG"))
            mTitleTextView?.visibility = View.INVISIBLE
            mDescTextView?.visibility = View.INVISIBLE
            mDescTextView1?.visibility = View.INVISIBLE
            mDescTextView2?.visibility = View.INVISIBLE
        }
        setOnClickListener(mStartVerifyShapeButton, mJumpOverShapeButton)
    }

    override fun initView() {
        mTitleTextView?.text = AppPreferences.translate("YAO_REN_ZHENG_YOU_XIANG")
        mDescTextView?.text = AppPreferences.translate("REN_ZHENG_HAO_CHU")
        // The "·" prefix makes each of the two explanation lines read as a bullet item.
        mDescTextView1?.text = "·" + AppPreferences.translate("YOU_XIANG_SHUO_MING_1")
        mDescTextView2?.text = "·" + AppPreferences.translate("YOU_XIANG_SHUO_MING_2")
        mStartVerifyShapeButton?.text =  AppPreferences.translate("KAI_SHI_YAN_ZHENG")
        mJumpOverShapeButton?.text =  AppPreferences.translate("GENG_HUAN_YOU_XIANG")
        mTipsTextView?.text =  AppPreferences.translate("HUAN_YOU_XIANG_YAN_ZHENG")
    }

    override fun onClick(view: View) {
        when (view) {
            mStartVerifyShapeButton -> {
                // Only an empty email decides the target. A stored but unverified email (status
                // "0") goes to UserAccountEmailVerifyCodeActivity, and an empty one goes to
                // UserAccountAddEmailVerifyCodeActivity.
                if (AppPreferences.userEmail.isEmpty()){
                    startActivity(UserAccountAddEmailVerifyCodeActivity::class.java)
                }else{
                    startActivity(UserAccountEmailVerifyCodeActivity::class.java)
                }
            }
            mJumpOverShapeButton -> {
                // The ChangeEmail value tells the shared UserChangeOldEmailActivity which flow to
                // run; the phone screen passes ChangePhone to the same activity.
                UserChangeOldEmailActivity.start(this, UserChangeOldEmailActivity.Companion.JumType.ChangeEmail.value)
            }
            else -> {}
        }
    }

}
