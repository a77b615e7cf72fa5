/*
 * Builds the profile ("mine") page: an avatar and display-name card, a list of setting bars that
 * each open another screen or web page, a day/night toggle, and a header whose background comes
 * from a cached image, remote config or a bundled gradient. initView wires clicks and the status
 * bar. initData and onResume ask the presenter for the logged-in user, and getUserInfoSuccess is
 * where user details land on screen. onResume also refreshes the header through
 * handleAppConfigInfo. applyColorScheme and setLanguage restyle and relabel the same lazily found
 * views, and every view use is guarded by a null check.
 */
package com.dornenex.oem.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dornenex.health.ui.ShareHealthBodyDataActivity
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.RatioFrameLayout
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.ui.AboutAppActivity
import com.dornenex.mine.ui.PermissionListManagementActivity
import com.dornenex.mine.ui.TermsPolicyManagerActivity
import com.dornenex.mine.ui.ThirdServerListActivity
import com.dornenex.mine.ui.device.DeviceListActivity
import com.dornenex.mine.ui.device.FeedbackActivity
import com.dornenex.mine.ui.user.AccountManagerActivity
import com.dornenex.mine.ui.user.MemberManagerActivity
import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.R
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AvatarLoader
import unnamed.BackgroundImageLoader
import unnamed.AppPreferences
import unnamed.ActivityJumps
import unnamed.H5UrlBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import unnamed.MinePresenter
import unnamed.BodyFatListView
import unnamed.DarkModeManager
import com.bumptech.glide.Glide
import unnamed.DeviceHelper
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 我的
 */
class MineFragment :
    BaseFragmentTitleBarWithPresenter<MinePresenter, BodyFatListView>(), BodyFatListView,
    BaseActivity.ActivityResultCallback {
    companion object {
        /**
         * 实例化
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * 头像
     */
    private val mMineFragmentUserHeaderImage: ShapeImageView? by lazy {
        // Each view field is a Kotlin lazy lookup, so the first access runs findViewById and its
        // result is cached for the fragment's life, including a null result if the view was not
        // yet available at that moment.
        findViewById<ShapeImageView>(
            R.id.mMineFragmentUserHeaderImage
        )
    }

    /**
     * 用户名
     */
    private val mMineUserNameACTV: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.mMineUserNameACTV) }

    /**
     * 账号管理
     */
    private val mCountMangerTV: AppCompatTextView? by lazy { findViewById<AppCompatTextView>(R.id.mCountMangerTV) }

    /**
     * 成员管理
     */
    private val mMemberManagerSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mMemberManagerSettingBar) }

    /**
     * 通用设置
     */
    private val mGeneralSettingsSettingBar: SettingBar? by lazy {
        // Unlike most bars, this one is not opened with startActivity; onClick routes it through
        // ActivityJumps with the host activity.
        findViewById<SettingBar>(
            R.id.mGeneralSettingsSettingBar
        )
    }

    /**
     * 第三方服务
     */
    private val mThirdPartyServicesSettingBar: SettingBar? by lazy {
        // Opens ThirdServerListActivity when tapped; it is restyled and relabelled like the other
        // bars.
        findViewById<SettingBar>(
            R.id.mThirdPartyServicesSettingBar
        )
    }

    /**
     * 用户条款政策
     */
    private val mUserClausePolicySettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mUserClausePolicySettingBar) }

    /**
     * 设备管理
     */
    private val mMineDeviceSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mMineDeviceSettingBar) }

    /**
     *
     * 关于APP
     */
    private val mAboutAppSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mAboutAppSettingBar) }

    /**
     * 常见问题
     */
    private val mFAQSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mFAQSettingBar) }

    /**
     * 帮助与反馈
     */
    private val mFeedbackSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mFeedbackSettingBar) }

    /**
     * 食物数据库
     */
    private val mFoodDataSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mFoodDataSettingBar) }

    /**
     * 分享健康
     */
    private val mShareHealthSettingBar: SettingBar? by lazy { findViewById<SettingBar>(R.id.mShareHealthSettingBar) }

    /**
     * 权限管理
     */
    private val mPermissionManagementSettingBar: SettingBar? by lazy {
        // Opens PermissionListManagementActivity; relabelled in setLanguage from the
        // "QUAN_XIAN_GUAN_LI" translation key.
        findViewById<SettingBar>(
            R.id.mPermissionManagementSettingBar
        )
    }

    /**
     * 用户信息
     */
    private val mUserInfoLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout>(R.id.mUserInfoLL) }

    /**
     * 档案
     */
    private val mDangAnTV: TextView? by lazy { findViewById<TextView>(R.id.mDangAnTV) }

    /**
     * 其他
     */
    private val mOtherTV: TextView? by lazy { findViewById<TextView>(R.id.mOtherTV) }

    /**
     * 设定
     */
    private val mMineSettingTV: TextView? by lazy { findViewById<TextView>(R.id.mMineSettingTV) }

    /**
     * 意见反馈
     */
    private val mMineCallBackTV: TextView? by lazy { findViewById<TextView>(R.id.mMineCallBackTV) }

    /**
     * 数据分享
     */
    private val mDataShareTV: TextView? by lazy { findViewById<TextView>(R.id.mDataShareTV) }

    /**
     * 标题布局
     */
    private val mMineTitleRatioFrameLayout: RatioFrameLayout? by lazy { findViewById<RatioFrameLayout>(R.id.mMineTitleRatioFrameLayout) }

    /**
     * AI智能体
     */
    private val mMineAiAgent: ImageView? by lazy { findViewById<ImageView>(R.id.mMineAiAgent) }

    /**
     * 夜间模式/日间模式
     */
    private val mMineLightDarkModeIV: ImageView? by lazy { findViewById<ImageView>(R.id.mMineLightDarkModeIV) }

    /**
     * Applies the shared palette: section and name texts get TEXT_100, the avatar stroke gets
     * BRAND_100, and the user card and setting bars get the CARD_TRANSPARENT_6 background. Each
     * colour string goes through Color.parseColor, which throws IllegalArgumentException on a
     * string it cannot parse.
     */
    override fun applyColorScheme() {
        // 用户名
        if (null != mMineUserNameACTV) {
            mMineUserNameACTV!!.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.color
                )
            )
        }

        if (null != mCountMangerTV) {
            // The account-manager label uses TEXT_100 at 30 percent instead of the full colour.
            // The string percent(30) returns must still be in a format Color.parseColor accepts.
            mCountMangerTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(30)))
        }

        if (null != mDangAnTV) {
            mDangAnTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mOtherTV) {
            mOtherTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mMineSettingTV) {
            mMineSettingTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mMineCallBackTV) {
            mMineCallBackTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mDataShareTV) {
            mDataShareTV!!.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        // 头像边框
        if (null != mMineFragmentUserHeaderImage) {
            mMineFragmentUserHeaderImage!!.shapeDrawableBuilder.setStrokeColor(
                Color.parseColor(
                    ColorSchemeE.BRAND_100.color
                )
            )
            // intoBackground runs after the stroke colour is set, so the rebuilt background
            // carries the new colour; the user card below follows the same set-then-apply order.
            mMineFragmentUserHeaderImage!!.shapeDrawableBuilder.intoBackground()
        }

        if (null != mUserInfoLL) {
            mUserInfoLL!!.shapeDrawableBuilder.setSolidColor(
                Color.parseColor(
                    ColorSchemeE.CARD_TRANSPARENT_6.color
                )
            )
            mUserInfoLL!!.shapeDrawableBuilder.intoBackground()
        }

        if (null != mMemberManagerSettingBar) {
            // Ten setting bars get this background and, in the second pass below, the TEXT_100
            // left-text colour. The terms-and-policy bar is in neither pass.
            mMemberManagerSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mMineDeviceSettingBar) {
            mMineDeviceSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mAboutAppSettingBar) {
            mAboutAppSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mGeneralSettingsSettingBar) {
            mGeneralSettingsSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mThirdPartyServicesSettingBar) {
            mThirdPartyServicesSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mFAQSettingBar) {
            mFAQSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mFeedbackSettingBar) {
            mFeedbackSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mFoodDataSettingBar) {
            mFoodDataSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mShareHealthSettingBar) {
            mShareHealthSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        if (null != mPermissionManagementSettingBar) {
            mPermissionManagementSettingBar!!.setBackgroundColor(Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color))
        }

        // This second pass walks the same ten bars, in the same order, to set the left-text
        // colour.
        if (null != mMemberManagerSettingBar) {
            mMemberManagerSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mMineDeviceSettingBar) {
            mMineDeviceSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mAboutAppSettingBar) {
            mAboutAppSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mGeneralSettingsSettingBar) {
            mGeneralSettingsSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mThirdPartyServicesSettingBar) {
            mThirdPartyServicesSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mFAQSettingBar) {
            mFAQSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mFeedbackSettingBar) {
            mFeedbackSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mFoodDataSettingBar) {
            mFoodDataSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mShareHealthSettingBar) {
            mShareHealthSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }

        if (null != mPermissionManagementSettingBar) {
            mPermissionManagementSettingBar!!.setLeftTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
    }

    /**
     * Supplies a factory lambda rather than an instance. Each invocation builds a new
     * MinePresenter bound to this fragment as its BodyFatListView.
     */
    override fun getCreatePresenter(): () -> MinePresenter = { MinePresenter(this) }

    /**
     * 布局 id
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_model_layout
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // onResume makes the same request, so the user details are requested again each time the
        // page comes back to the foreground.
        presenter.loadLoginUserInfo()
    }

    /**
     * 初始化view
     */
    override fun initView() {
        //监听
        setOnClickListener(
            mUserInfoLL,
            mMineLightDarkModeIV,
            mUserClausePolicySettingBar,
            mMemberManagerSettingBar,
            mGeneralSettingsSettingBar,
            mThirdPartyServicesSettingBar,
            mAboutAppSettingBar,
            mMineDeviceSettingBar,
            mFAQSettingBar,
            mFeedbackSettingBar,
            mFoodDataSettingBar,
            mShareHealthSettingBar,
            mPermissionManagementSettingBar,
            mMineAiAgent
        )
        // The click list above registers fourteen views, and onClick has exactly one branch for
        // each. The status bar config is tied to the title bar with false as its second argument,
        // takes its navigation bar colour from the theme's background_a_100, and is applied by
        // init().
        statusBarConfig.titleBar(getTitleBar(), false)
            .navigationBarColor((com.dornenex.theme.R.color.background_a_100))
            .init()
    }

    /**
     * 挂钩系统栏显示和隔离
     *
     * @return 是否支持沉浸状态栏
     */
    override fun isStatusBarEnabled(): Boolean = !super.isStatusBarEnabled()


    /**
     * [BaseActivity.ActivityResultCallback]
     */
    override fun onActivityResult(
        resultCode: Int,
        data: Intent?
    ) {
        // Only the MINE_UPLOAD_USER_INFO result code matters here. It sets the companion-level
        // flag on BaseActivity, and both other codes and the Intent data are ignored.
        if (resultCode == BaseActivity.Companion.ResultCode.MINE_UPLOAD_USER_INFO.code) {
            // 刷新用户信息
            BaseActivity.needRefreshUserInfo = true
        }
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so every use
     * of mContext (web pages, avatar loading, the dark-mode toggle) needs an attached fragment.
     */
    override val mContext: Context
        get() = requireActivity()

    /**
     * Matches the tapped view by equality against each field in turn. Since v is never null, a
     * field that resolved to null can never match, and a tap on an unlisted view falls through
     * with no effect.
     */
    override fun onClick(v: View) {
        if (v == mUserClausePolicySettingBar) {
            // 条款与政策
            startActivity(TermsPolicyManagerActivity::class.java)
        } else if (v == mMemberManagerSettingBar) {
            // 成员管理
            startActivity(MemberManagerActivity::class.java)
        } else if (v == mGeneralSettingsSettingBar) {
            // 通用设置
            val activity = if (getActivity() != null) getActivity() as HomeActivity else null
            // getActivity() is null while the fragment is detached, and then nothing opens. When
            // it is non-null it is cast to HomeActivity, so the host must be a HomeActivity for
            // this branch to work. Settings open with the argument 1.
            if (activity != null) {
                ActivityJumps.openGeneralSettings(activity, 1)
            }
        } else if (v == mThirdPartyServicesSettingBar) {
            // 第三方服务
            startActivity(ThirdServerListActivity::class.java)
        } else if (v == mMineDeviceSettingBar) {
            // 设备管理
            startActivity(DeviceListActivity::class.java)
        } else if (v == mAboutAppSettingBar) {
            // 关于app
            startActivity(AboutAppActivity::class.java)
        } else if (v == mUserInfoLL) {
            //账号管理
            startActivity(AccountManagerActivity::class.java)
        } else if (v == mFAQSettingBar) {
            //常见问题
            WebBrowserActivity.startWebBrowser(mContext, H5UrlBuilder.getCommonQuestionsUrl())
        } else if (v == mFeedbackSettingBar) {
            // Feedback opens a native activity, while the FAQ, food database and AI agent entries
            // open WebBrowserActivity with URLs built by H5UrlBuilder.
            startActivity(FeedbackActivity::class.java)
        } else if (v == mFoodDataSettingBar) {
            //食物数据库
            WebBrowserActivity.startWebBrowser(mContext, H5UrlBuilder.getFoodDatabaseUrl())
        } else if (v == mShareHealthSettingBar) {
            //分享健康
            startActivity(ShareHealthBodyDataActivity::class.java)
        } else if (v == mPermissionManagementSettingBar) {
            //权限管理
            startActivity(PermissionListManagementActivity::class.java)
        } else if (v == mMineAiAgent) {
            //AI智能体
            WebBrowserActivity.startWebBrowser(mContext, H5UrlBuilder.getAiAgentUrl())
        } else if (v == mMineLightDarkModeIV) {
            //夜间模式/日间模式
            DarkModeManager.toggleNightMode(mContext)
        }
    }

    /**
     * 用户信息
     *
     * @param userInfo 用户个人信息
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // The avatar loader receives the user name alongside the image URL, presumably for a
        // placeholder when there is no image.
        if (null != mMineFragmentUserHeaderImage) {
            AvatarLoader.loadAvatarWithPlaceholder(
                mContext, mMineFragmentUserHeaderImage!!, userInfo.userHeadImage, userInfo.userName
            )
        }
        // The name slot shows the first non-empty value among email, phone number and user name.
        // For example, if email is null and phoneNum is "5551234", the phone number is shown. If
        // all three are null or empty, the text becomes the user name or "".
        if (userInfo.email == null || userInfo.email!!.length == 0) {
            if (userInfo.phoneNum == null || userInfo.phoneNum!!.length == 0) {
                // 用户名
                if (null != mMineUserNameACTV) {
                    // Reached only when both email and phone are null or empty; a null userName is
                    // shown as an empty string.
                    mMineUserNameACTV!!.setText(if (userInfo.userName == null) "" else userInfo.userName)
                }
            } else {
                // 用户名
                if (null != mMineUserNameACTV) {
                    mMineUserNameACTV!!.setText(if (userInfo.phoneNum == null) "" else userInfo.phoneNum)
                }
            }
        } else {
            // 用户名
            if (null != mMineUserNameACTV) {
                mMineUserNameACTV!!.setText(if (userInfo.email == null) "" else userInfo.email)
            }
        }
    }

    /**
     * 刷新界面 -
     */
    fun handleAppConfigInfo() {
        // Picks the header background in priority order. A cached "mineBg2x" image wins and ends
        // the method. Otherwise the config from DeviceHelper.getAppConfig2 supplies a dark-mode or
        // normal image URL. When that URL is missing or empty, the bundled gradient is used.
        var backgroundLoader: BackgroundImageLoader? = null

        backgroundLoader = BackgroundImageLoader

        if (null != mMineTitleRatioFrameLayout) {
            // The cache check only runs when the header view exists; if it is null, execution
            // falls through to the config path, which null-checks it again.
            if (backgroundLoader.isCached(mMineTitleRatioFrameLayout!!.getContext(), "mineBg2x")) {
                backgroundLoader.loadBackground(
                    mMineTitleRatioFrameLayout!!,
                    "mineBg2x",
                    R.drawable.img_health_top_bg_gradient
                )
                // Returning here means remote config is not consulted at all while a cached image
                // exists, even if the config has changed.
                return
            }
        }

        val appConfigVo = DeviceHelper.getAppConfig2()

        // The dark/normal choice follows DarkModeManager at the time of this call. Since onResume
        // calls this method, the header follows the current mode each time the page resumes.
        if(DarkModeManager.isDarkModeEnabled(getActivity())){
            //深色模式
            if (appConfigVo == null || appConfigVo.getMinePageDark().isNullOrEmpty()) {
                if (null != mMineTitleRatioFrameLayout) {
                    mMineTitleRatioFrameLayout!!.setBackgroundResource(R.drawable.img_health_top_bg_gradient)
                }
                return
            }
            // Glide.with(this) ties the request to this fragment's lifecycle. With disk and memory
            // caching turned off, the image is fetched again on every call. If the load fails,
            // CustomTarget's default failure handler leaves the current background unchanged.
            Glide.with(this).load(appConfigVo.getMinePageDark())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(object : CustomTarget<Drawable>() {
                    // Runs only after a successful load and re-checks the header view, because it
                    // fires asynchronously after the request was issued.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        if (null != mMineTitleRatioFrameLayout) {
                            mMineTitleRatioFrameLayout!!.setBackground(resource)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }else{
            //原模式
            if (appConfigVo == null || appConfigVo.getMinePageTitleImage().isNullOrEmpty()) {
                if (null != mMineTitleRatioFrameLayout) {
                    mMineTitleRatioFrameLayout!!.setBackgroundResource(R.drawable.img_health_top_bg_gradient)
                }
                return
            }

            // The normal-mode twin of the dark branch: same uncached Glide load and same gradient
            // fallback, but driven by getMinePageTitleImage.
            Glide.with(this).load(appConfigVo.getMinePageTitleImage())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        if (null != mMineTitleRatioFrameLayout) {
                            mMineTitleRatioFrameLayout!!.setBackground(resource)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

    }

    /**
     * super.onResume runs first, then the user info request, then the header refresh. This way
     * both the name card and the header are updated on every return to this page.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadLoginUserInfo()
        //初始化刷新UI
        handleAppConfigInfo()
    }

    /**
     * Relabels the setting bars and section texts from translation keys through
     * AppPreferences.translate, then sets the page title. The FAQ bar is not relabelled here and
     * keeps its layout text. It then optionally recolours the name and account texts from config.
     */
    override fun setLanguage() {
        if (null != mUserClausePolicySettingBar) {
            mUserClausePolicySettingBar!!.setLeftText(
                AppPreferences.translate(
                    "TIAO_KUAN_ZHENG_CE"
                )
            )
        }
        if (null != mMemberManagerSettingBar) {
            mMemberManagerSettingBar!!.setLeftText(
                AppPreferences.translate(
                    "CHENG_YUAN_GUAN_LI"
                )
            )
        }
        if (null != mGeneralSettingsSettingBar) {
            mGeneralSettingsSettingBar!!.setLeftText(
                AppPreferences.translate(
                    "TONG_YONG_SHE_ZHI"
                )
            )
        }
        if (null != mThirdPartyServicesSettingBar) {
            mThirdPartyServicesSettingBar!!.setLeftText(
                AppPreferences.translate(
                    "DI_SAN_FANG_FU"
                )
            )
        }
        if (null != mMineDeviceSettingBar) {
            mMineDeviceSettingBar!!.setLeftText(
                AppPreferences.translate(
                    "SHE_BEI_GUAN_LI"
                )
            )
        }

        if (null != mAboutAppSettingBar) {
            mAboutAppSettingBar!!.setLeftText(AppPreferences.translate("GUAN_YU"))
        }
        if (null != mFeedbackSettingBar) {
            mFeedbackSettingBar!!.setLeftText(
                AppPreferences.translate(
                    "Help_Feedback"
                )
            )
        }
        if (null != mFoodDataSettingBar) {
            mFoodDataSettingBar!!.setLeftText(
                AppPreferences.translate(
                    "food_database"
                )
            )
        }
        if (null != mShareHealthSettingBar) {
            mShareHealthSettingBar!!.setLeftText(
                AppPreferences.translate(
                    "GONG_XIANG_JIAN_KANG"
                )
            )
        }
        if (null != mPermissionManagementSettingBar) {
            mPermissionManagementSettingBar!!.setLeftText(
                AppPreferences.translate(
                    "QUAN_XIAN_GUAN_LI"
                )
            )
        }

        if (null != mDangAnTV) {
            mDangAnTV!!.setText(AppPreferences.translate("DANG_AN"))
        }

        if (null != mOtherTV) {
            mOtherTV!!.setText(AppPreferences.translate("QI_TA"))
        }

        if (null != mMineSettingTV) {
            mMineSettingTV!!.setText(AppPreferences.translate("SHE_DING"))
        }
        if (null != mCountMangerTV) {
            mCountMangerTV!!.setText(AppPreferences.translate("ZHANG_HAO_GUAN_LI"))
        }
        if (null != mMineCallBackTV) {
            mMineCallBackTV!!.setText(AppPreferences.translate("yafex_Feedback"))
        }
        if (null != mDataShareTV) {
            mDataShareTV!!.setText(AppPreferences.translate("SHU_JU_GONG_XIANG"))
        }

        setLeftTitle(AppPreferences.translate("WO_DE"))

        // This config comes from BodyFatIndexConfig.loadAppConfig, a different source from the
        // DeviceHelper.getAppConfig2 call that drives the header image.
        val appConfigVo: AppConfigVo? = BodyFatIndexConfig.loadAppConfig()
        if (appConfigVo == null) {
            return
        }
        // Both title colours must be non-null and non-empty, otherwise the method returns and the
        // applyColorScheme colours stay. If this runs after applyColorScheme, these config colours
        // replace the TEXT_100-based ones on the two texts.
        if (appConfigVo.getHomePageTitleNormalColor() == null || appConfigVo.getHomePageTitleNormalColor()!!.length <= 0 || appConfigVo.getHomePageTitleSelectedColor() == null || appConfigVo.getHomePageTitleSelectedColor()!!.length <= 0) {
            return
        }

        if (mMineUserNameACTV != null) {
            // The user name takes the "selected" colour and the account-manager label the "normal"
            // colour. Each string must parse with Color.parseColor, or it throws
            // IllegalArgumentException.
            mMineUserNameACTV!!.setTextColor(Color.parseColor(appConfigVo.getHomePageTitleSelectedColor()!!))
        }
        if (null != mCountMangerTV) {
            mCountMangerTV!!.setTextColor(Color.parseColor(appConfigVo.getHomePageTitleNormalColor()!!))
        }
    }
}
