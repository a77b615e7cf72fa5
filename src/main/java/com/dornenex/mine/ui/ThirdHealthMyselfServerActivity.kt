/*
 * Shows one third-party health service, taken from the shared companion field selectLocalData, and
 * lets the user toggle its authorization flag, which AppPreferences stores under that service's
 * id. initView fills the texts and icon from the selection. initData reads the stored flag and
 * calls hasPermission or noHasPermission, and onClick flips the flag and reruns the matching
 * method. When remote config is on, a test button posts the user's latest body-fat record to the
 * service's own url, and BodyUploadObserver toasts on the response. The selection must be set
 * before this screen opens.
 */
package com.dornenex.mine.ui

import com.dornenex.mvpbase.api.BodyFatApi
import unnamed.ApiManager
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
import com.dornenex.mvpbase.api.LocalData
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import com.bumptech.glide.Glide

class ThirdHealthMyselfServerActivity : AppActivity() {
    /**
     * Every method reads this field through a safe call, so a null selection leaves the screen
     * without status styling and turns both click actions into no-ops.
     */
    companion object {
        // 当前选中的第三方健康服务
        var selectLocalData: LocalData? = null
    }


    /**
     * Sets the authorized look: the status text takes the theme main color, and the button gets an
     * inverted solid fill and the revoke label.
     */
    private fun hasPermission() {
        mMyselfHealthStatusTV?.text = AppPreferences.instance.translate("YI_SHOU_QUAN")
        mMyselfHealthStatusTV?.setTextColor(AppConfigCommon.resolveThemeColor(this, AppConfigCommon.ThemeColorSelector.MainColor))
        mMyselfHealthGoEmpowerSB?.shapeDrawableBuilder?.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))?.intoBackground()
        mMyselfHealthGoEmpowerSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mMyselfHealthGoEmpowerSB?.text = AppPreferences.instance.translate("CHE_XIAO_SHOU_QUAN")
    }

    /**
     * Sets the unauthorized look: with analytics enabled the button gets a start-to-end theme
     * gradient, otherwise a solid main color, and intoBackground applies whichever was built.
     */
    private fun noHasPermission() {
        mMyselfHealthStatusTV?.text = AppPreferences.instance.translate("WEI_SHOU_QUAN")
        mMyselfHealthStatusTV?.setTextColor(ContextCompat.getColor(this, com.dornenex.theme.R.color.col_F43F31))
        if (AppConfigCommon.getAnalyticsEnabled()) {
            mMyselfHealthGoEmpowerSB?.shapeDrawableBuilder?.setSolidGradientColors(AppConfigCommon.resolveThemeColor(this, AppConfigCommon.ThemeColorSelector.StartColor),
                AppConfigCommon.resolveThemeColor(this, AppConfigCommon.ThemeColorSelector.EndColor))?.intoBackground()
        } else {
            mMyselfHealthGoEmpowerSB?.shapeDrawableBuilder?.setSolidColor(AppConfigCommon.resolveThemeColor(this, AppConfigCommon.ThemeColorSelector.MainColor))?.intoBackground()
        }
        mMyselfHealthGoEmpowerSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        mMyselfHealthGoEmpowerSB?.text = AppPreferences.instance.translate("QU_SHOU_QUAN")
    }

    /**
     * Sets base colors only. The button fill set here is replaced by hasPermission or
     * noHasPermission, so whichever of these runs last decides the button's look.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()

        mMyselfBigTitleTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mTipTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mMyselfHealthNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mMyselfHealthTipTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mMyselfHealthGoEmpowerSB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    /**
     * Each view is looked up on first access, so it resolves only once the layout from getLayoutId
     * is in place; the safe calls below tolerate a null lookup.
     */
    private val mMyselfHealthStatusTV by lazy { findViewById<TextView>(R.id.mMyselfHealthStatusTV) } // 状态，授权中，未授权
    private val mMyselfHealthIconIv by lazy { findViewById<ImageView>(R.id.mMyselfHealthIconIv) } // 图标

    private val mMyselfBigTitleTv by lazy { findViewById<TextView>(R.id.mMyselfBigTitleTv) } // 大标题
    private val mTipTV by lazy { findViewById<TextView>(R.id.mTipTV) }  // 小标识，说明
    private val mMyselfHealthNameTV by lazy { findViewById<TextView>(R.id.mMyselfHealthNameTV) } // 健康名称
    private val mMyselfHealthTipTV by lazy { findViewById<TextView>(R.id.mMyselfHealthTipTV) } // 描述


    /**
     * Shown only when initView finds remote config on, but it is registered for clicks in every
     * case.
     */
    private val mTestWeight by lazy { findViewById<ShapeButton>(R.id.mTestWeight) } // 测试数据上传

    private val mMyselfHealthGoEmpowerSB by lazy { findViewById<ShapeButton>(R.id.mMyselfHealthGoEmpowerSB) } // 授权 / 撤销授权

    override fun getLayoutId(): Int {
        return R.layout.activity_third_health_my_server_layout
    }

    /**
     * A stored value of 1 means authorized; any other value shows the unauthorized state.
     */
    override fun initData() {
        selectLocalData?.let {
            if (AppPreferences.instance.getMyselfThirdHealthStatus(it.id) == 1) {
                // 已授权
                hasPermission()
            } else {
                // 未授权
                noHasPermission()
            }
        }
    }

    override fun initView() {
        if (AppConfigCommon.getUseRemoteConfig()){
            // 显示测试数据上传按钮
            mTestWeight?.visibility = View.VISIBLE
        }
        setOnClickListener(mMyselfHealthGoEmpowerSB,mTestWeight)
        // The string templates turn a null selection or a null field into the literal text "null".
        mMyselfBigTitleTv?.text = "${selectLocalData?.name}"
        mMyselfHealthNameTV?.text = "${selectLocalData?.entName}"
        mTipTV?.text = AppPreferences.instance.translate("SHUO_MING")
        mMyselfHealthTipTV?.text = "${selectLocalData?.descInfo}"
        // Glide shows the launcher placeholder while entImage loads.
        mMyselfHealthIconIv?.let { iconIv ->
            Glide.with(this)
                .load(selectLocalData?.entImage)
                .placeholder(R.drawable.ic_launcher_white)
                .into(iconIv)
        }
    }

    /**
     * The toggle writes the preference before restyling. For example, a stored 1 becomes 0 and
     * shows the unauthorized look, and any other value becomes 1 and shows the authorized look.
     */
    override fun onClick(view: View) {
        if (view == mMyselfHealthGoEmpowerSB) {
            selectLocalData?.let {
                val status = AppPreferences.instance.getMyselfThirdHealthStatus(it.id)
                if (status == 1) {
                    // 已授权，取消授权
                    AppPreferences.instance.setMyselfThirdHealthStatus(0, it.id)
                    noHasPermission()
                } else {
                    // 未授权，去授权
                    AppPreferences.instance.setMyselfThirdHealthStatus(1, it.id)
                    hasPermission()
                }
            }
        } else if (view == mTestWeight) {
            // Takes the newest body-fat record for the current uid, stamps it with the account id
            // and email, and posts it to the selected service's url. If no record exists, nothing
            // is sent.
            selectLocalData?.let { localData ->
                val latestData =
                    BodyFatRepository.getLazyInstance().getLatestByUid(AppPreferences.instance.getUid())
                latestData?.let {
                    it.accountId = AppPreferences.instance.getAccountId()
                    it.email = AppPreferences.instance.getUserEmail()
                    // The response goes to BodyUploadObserver, which toasts success without
                    // inspecting the result.
                    ApiManager.getApi(BodyFatApi::class.java).uploadBodyDataInfoDynamicUrl(localData.url, it)
                        .subscribe(BodyUploadObserver())
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static selection stops it outliving this screen. It is kept across a
        // configuration change so the recreated screen still has it.
        if (!isChangingConfigurations) {
            selectLocalData = null
        }
    }
}
