/*
 * Shows the phone binding screen in one of two modes, chosen only by whether AppPreferences holds
 * a phone number: a bind mode when it is empty and a change mode otherwise. initView sets the
 * translated texts, and initData picks the mode through visibility and the big title.
 * applyColorScheme tints the views from ColorSchemeE in the same pattern as the email screen.
 * onClick sends the start button to adding a phone and the jump button to the shared change flow.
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

class UserAccountManagerPhoneNumVerifyActivity : AppActivity() {

    /**
     * The lookups are lazy and nullable, so the safe calls skip any view missing from the layout
     * instead of failing.
     */
    private val mPhoneVerifyIconIV: ImageView? by lazy { findViewById(R.id.mPhoneVerifyIconIV)}
    private val mTitleTextView: TextView? by lazy { findViewById(R.id.mTitleTextView)}
    private val mDescTextView: TextView? by lazy { findViewById(R.id.mDescTextView)}
    private val mDescTextView1: TextView? by lazy { findViewById(R.id.mDescTextView1)}
    private val mDescTextView2: TextView? by lazy { findViewById(R.id.mDescTextView2)}

    private val mStartVerifyShapeButton: ShapeButton? by lazy { findViewById(R.id.mStartVerifyShapeButton)}
    private val mJumpOverShapeButton: ShapeButton? by lazy { findViewById(R.id.mJumpOverShapeButton)}

    override fun applyColorScheme() {
        mPhoneVerifyIconIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))
        mTitleTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDescTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mDescTextView1?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mDescTextView2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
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
        return R.layout.activity_user_account_manager_phone_verify
    }

    override fun initData() {
        // An empty phone string selects bind mode, with the start button shown and the jump button
        // hidden. Any non-empty value selects change mode, since no verify status is read here.
        if (AppPreferences.userPhone.isEmpty() ){
            setBigTitle(AppPreferences.translate("BANG_DIGN_SHOU_JI"))
            mJumpOverShapeButton?.visibility = View.INVISIBLE
            mStartVerifyShapeButton?.visibility = View.VISIBLE
        }else{
            setBigTitle(AppPreferences.translate("GENG_HUAN_SHOU_JI"))
            mJumpOverShapeButton?.visibility = View.VISIBLE
            mStartVerifyShapeButton?.visibility = View.INVISIBLE
            mTitleTextView?.visibility = View.INVISIBLE
            mDescTextView?.visibility = View.INVISIBLE
            mDescTextView1?.visibility = View.INVISIBLE
            mDescTextView2?.visibility = View.INVISIBLE
        }
        setOnClickListener(mStartVerifyShapeButton, mJumpOverShapeButton)
    }

    override fun initView() {
        mTitleTextView?.text = AppPreferences.translate("XU_YAO_BANG_DING_SHOU_JI")
        mDescTextView?.text = AppPreferences.translate("BANG_DING_HAO_CHU")
        // Both explanation lines get a "·" prefix so they read as bullet items.
        mDescTextView1?.text = "·" + AppPreferences.translate("BANG_DIGN_SHUO_MING1")
        mDescTextView2?.text = "·" + AppPreferences.translate("BANG_DIGN_SHUO_MING2")
        mStartVerifyShapeButton?.text =  AppPreferences.translate("KAI_SHI_YAN_ZHENG")
        mJumpOverShapeButton?.text =  AppPreferences.translate("GENG_HUAN_SHOU_JI")
    }


    override fun onClick(view: View) {
        when (view) {
            mStartVerifyShapeButton -> {
                // The start button always opens UserAccountAddPhoneNumVerifyCodeActivity with no
                // branch on stored data, because initData shows this button only when no phone is
                // stored.
                startActivity(UserAccountAddPhoneNumVerifyCodeActivity::class.java)
            }
            mJumpOverShapeButton -> {
                // The ChangePhone value makes the shared UserChangeOldEmailActivity run the phone
                // change flow rather than the email one.
                UserChangeOldEmailActivity.start(this, UserChangeOldEmailActivity.Companion.JumType.ChangePhone.value)
            }
            else -> {}
        }
    }

}
