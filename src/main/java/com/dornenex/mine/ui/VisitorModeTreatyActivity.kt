/*
 * Shows the visitor-mode terms screen. A link opens the terms page in a web browser, and a
 * checkbox enables a confirm button. Confirming records acceptance in AppPreferences, opens
 * UserInfoActivity and closes this screen. initView wires the listeners and sets translated texts,
 * applyColorScheme paints the views from ColorSchemeE, and initData passes this activity to
 * ActivityJumps.openAgreements. A companion object holds a visitor-mode flag shared across the
 * process.
 */
package com.dornenex.mine.ui

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mine.R
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.ActivityJumps
import unnamed.AppPreferences
import unnamed.CheckBoxColorScheme
import unnamed.ScaleSyncView
import unnamed.ToastUtils
import unnamed.VisitorModeTreatyPresenter

/**
 * 游客模式协议查看
 */
internal class VisitorModeTreatyActivity : BaseActivityWithPresenter<VisitorModeTreatyPresenter, ScaleSyncView>(), ScaleSyncView {

    /**
     * 游客模式使用条款
     */
    private val mTouristModePolicyNameDTV by lazy {
        // Resolved lazily on first access, so it must not be read before the layout from
        // getLayoutId is inflated, or a null result would be cached.
        findViewById<DrawableTextView>(R.id.mTouristModePolicyNameDTV)
    }

    /**
     * 是否阅读游客模式政策【同意】
     */
    private val mIsReadTouristModePolicyCB by lazy {
        findViewById<AppCompatCheckBox>(R.id.mIsReadTouristModePolicyCB)
    }

    /**
     * 我已阅读游客模式政策
     */
    private val mIsReadTouristModePolicyTipsTV by lazy {
        findViewById<AppCompatTextView>(R.id.mIsReadTouristModePolicyTipsTV)
    }

    /**
     * 提交阅读
     */
    private val mCommitReadShapeButton by lazy {
        findViewById<ShapeButton>(R.id.mCommitReadShapeButton)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_visitor_mode_layout
    }

    override fun getCreatePresenter(): () -> VisitorModeTreatyPresenter {
        // Returns a factory lambda rather than a presenter, so the presenter is only built when
        // the base class invokes it.
        return { VisitorModeTreatyPresenter(this) }
    }

    override fun initView() {
        setOnClickListener(mTouristModePolicyNameDTV, mCommitReadShapeButton)
        // The confirm button tracks the checkbox: checking enables it and unchecking disables it
        // again.
        mIsReadTouristModePolicyCB?.setOnCheckedChangeListener { _, isChecked ->
            mCommitReadShapeButton?.isEnabled = isChecked
        }
        // run puts translate in scope on the shared preferences instance, so every label comes
        // from a translation key rather than fixed text.
        AppPreferences.instance.run {
            setBigTitle(translate("YOU_KE_MO_SHI"))
            mTouristModePolicyNameDTV?.text = translate("YOU_KE_MO_SHI_SHI_YONG_TIAO_KUAN")
            mIsReadTouristModePolicyTipsTV?.text = translate("WO_YI_YUE_DU_2")
            mCommitReadShapeButton?.text = translate("QUE_DING")
        }
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        CheckBoxColorScheme.applyTo(mIsReadTouristModePolicyCB)// app主题色
        mTouristModePolicyNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        // percent(60) yields a faded variant of the same text colour, and Color.parseColor throws
        // IllegalArgumentException if the returned string cannot be parsed.
        mIsReadTouristModePolicyTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mCommitReadShapeButton?.run {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // Disabled colours apply while the checkbox is unchecked and the button is disabled.
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
            textColorBuilder.setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(30)))
            textColorBuilder.intoTextColor()
        }
    }


    override fun initData() {
        ActivityJumps.openAgreements(this@VisitorModeTreatyActivity)
    }

    override fun onClick(view: View) {
        when (view) {
            // The when branches compare the clicked view with the cached view references, so only
            // these two registered views react.
            mTouristModePolicyNameDTV -> {
                ToastUtils.showDebug("游客模式使用协议点击")
                WebBrowserActivity.startWebBrowserWithTitle(
                    context = context,
                    title = AppPreferences.instance.translate("YOU_KE_MO_SHI"),
                    url = AppPreferences.instance.getUserTermsUrl()
                )
            }

            mCommitReadShapeButton -> {
                // Acceptance is stored before navigating. finish() then removes this screen, so
                // going back does not return to it.
                AppPreferences.instance.isTouristAgreementAccepted = true
                startActivity(UserInfoActivity::class.java)
                finish()
            }
        }
    }


    companion object {
        /**
         * 是否游客模式
         */
        private var isVisitorMode: Boolean = false

        /**
         * 获取游客模式
         */
        fun getVisitorMode(): Boolean = isVisitorMode

        /**
         * 设置游客模式
         *
         * @param isVisitorMode 是否是游客模式
         */
        fun setVisitorMode(isVisitorMode: Boolean) {
            Companion.isVisitorMode = isVisitorMode
        }
    }
}
