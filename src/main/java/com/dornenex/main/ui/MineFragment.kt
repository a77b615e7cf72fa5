/*
 * Shows a user profile page: a header with avatar, name and email, and a list of setting rows that
 * each open another screen or a web page. The fragment creates a t82 presenter with itself as the
 * u82 view. Both initData and onResume call presenter.j(), and getUserInfoSuccess fills the header
 * from the UserInfo it is given. initView registers all twelve clickable views so that onClick can
 * route clicks by view, and setLanguage fills the labels from jj3.t0 keys. Opening the user-info
 * screen uses startActivityForResult with this fragment as the callback, so that screen's result
 * arrives in onActivityResult.
 */
package com.dornenex.main.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.RatioFrameLayout
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.main.R
import com.dornenex.mine.ui.AboutAppActivity
import com.dornenex.mine.ui.GeneralSettingsActivity
import com.dornenex.mine.ui.PermissionListManagementActivity
import com.dornenex.mine.ui.TermsPolicyManagerActivity
import com.dornenex.mine.ui.ThirdServerListActivity
import com.dornenex.mine.ui.device.DeviceListActivity
import com.dornenex.mine.ui.device.FeedbackActivity
import com.dornenex.mine.ui.user.AccountManagerActivity
import com.dornenex.mine.ui.user.MemberManagerActivity
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.xin.db.bean.UserInfo

import unnamed.cb2
import unnamed.e71
import unnamed.hx
import unnamed.jj3
import unnamed.qz
import unnamed.ra1
import unnamed.t82
import unnamed.tb0
import unnamed.u82
import unnamed.vj0
import unnamed.wl0
import unnamed.y24

/**
 * Implements u82 so the presenter can call back into the fragment, and ActivityResultCallback so
 * the result of the screen started from mUserInfoLL comes back here.
 */
class MineFragment : BaseFragmentTitleBarWithPresenter<t82, u82>(), u82, BaseActivity.ActivityResultCallback {

    /**
     * Each view reference is looked up with findViewById on first access, and Kotlin's lazy keeps
     * that first result for the life of this fragment instance.
     */
    private val mMineFragmentUserHeaderImage by lazy {
        findViewById<ShapeImageView>(R.id.mMineFragmentUserHeaderImage)
    }
    private val mMineUserNameACTV by lazy {
        findViewById<AppCompatTextView>(R.id.mMineUserNameACTV)
    }
    private val mMineUserEmailACTV by lazy {
        findViewById<AppCompatTextView>(R.id.mMineUserEmailACTV)
    }
    private val mUserAccountManagerSettingBar by lazy {
        findViewById<SettingBar>(R.id.mUserAccountManagerSettingBar)
    }
    private val mMemberManagerSettingBar by lazy {
        findViewById<SettingBar>(R.id.mMemberManagerSettingBar)
    }
    private val mGeneralSettingsSettingBar by lazy {
        findViewById<SettingBar>(R.id.mGeneralSettingsSettingBar)
    }
    private val mThirdPartyServicesSettingBar by lazy {
        findViewById<SettingBar>(R.id.mThirdPartyServicesSettingBar)
    }
    private val mUserClausePolicySettingBar by lazy {
        findViewById<SettingBar>(R.id.mUserClausePolicySettingBar)
    }
    private val mMineDeviceSettingBar by lazy { findViewById<SettingBar>(R.id.mMineDeviceSettingBar) }
    private val mAboutAppSettingBar by lazy { findViewById<SettingBar>(R.id.mAboutAppSettingBar) }
    private val mFAQSettingBar by lazy { findViewById<SettingBar>(R.id.mFAQSettingBar) }
    private val mFeedbackSettingBar by lazy { findViewById<SettingBar>(R.id.mFeedbackSettingBar) }
    private val mFoodDataSettingBar by lazy { findViewById<SettingBar>(R.id.mFoodDataSettingBar) }
    private val mPermissionManagementSettingBar by lazy { findViewById<SettingBar>(R.id.mPermissionManagementSettingBar) }
    private val mUserInfoLL by lazy { findViewById<ShapeLinearLayout>(R.id.mUserInfoLL) }
    private val mDangAnTV by lazy { findViewById<TextView>(R.id.mDangAnTV) }
    private val mOtherTV by lazy { findViewById<TextView>(R.id.mOtherTV) }
    private val mMineTitleRatioFrameLayout by lazy { findViewById<RatioFrameLayout>(R.id.mMineTitleRatioFrameLayout) }


    /**
     * Returns a factory rather than a presenter; invoking it builds a new t82 bound to this
     * fragment.
     */
    override fun getCreatePresenter(): () -> t82 {
        return { t82(this) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_model_layout
    }

    /**
     * Fills the header from the UserInfo the presenter passes in. The avatar goes through the e71
     * chain with userHeadImage as the source and icon_user_default_header_image supplied alongside
     * it. Email and name are then set as plain text, and any view that resolved to null is
     * skipped.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        mMineFragmentUserHeaderImage?.let {
            e71.l(this)
                .s(userInfo.userHeadImage)
                .E(com.dornenex.mvpbase.R.drawable.icon_user_default_header_image)
                .U0(cb2(hx(), qz()))
                .x1(it)
        }
        mMineUserEmailACTV?.text = userInfo.email
        mMineUserNameACTV?.text = userInfo.userName
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so this only
     * works while it is attached.
     */
    override fun getMContext(): Context {
        return requireActivity()
    }

    /**
     * Calls presenter.j() and then loads minePageTitleImage, but only when vj0.d() returns a
     * config whose image string is non-null and non-empty. A null config or an empty string leaves
     * the title background unchanged.
     */
    override fun initData() {
        presenter.j()
        vj0.d()?.let { appConfigVo ->
            if (!appConfigVo.minePageTitleImage.isNullOrEmpty()) {
                e71.l(this)
                    .s(appConfigVo.minePageTitleImage)
                    .y(wl0.b)
                    .R0(true)
                    .u1(object : tb0<Drawable>() {
                        // The Drawable delivered here becomes the background of the title frame.
                        override fun d(resource: Drawable, transition: y24<in Drawable>?) {
                            mMineTitleRatioFrameLayout?.background = resource
                        }

                        // Left empty, so this callback changes nothing on screen.
                        override fun l(placeholder: Drawable?) {
                        }
                    })
            }
        }
    }

    /**
     * The views passed here must match the branches in onClick, because a view left out of this
     * list never reaches onClick even if it has a branch there.
     */
    override fun initView() {
        setOnClickListener(
            mUserInfoLL,
            mUserAccountManagerSettingBar,
            mUserClausePolicySettingBar,
            mMemberManagerSettingBar,
            mGeneralSettingsSettingBar,
            mThirdPartyServicesSettingBar,
            mAboutAppSettingBar,
            mMineDeviceSettingBar,
            mFAQSettingBar,
            mFeedbackSettingBar,
            mFoodDataSettingBar,
            mPermissionManagementSettingBar
        )
        // Binds the title bar to the status bar configuration with false as the second argument
        // and sets the navigation bar colour to white; init then applies both.
        statusBarConfig.titleBar(titleBar, false)
            .navigationBarColor(com.dornenex.layout.widget.R.color.white)
            .init()
    }

    /**
     * Inverts the base result, so if the base class enables the status bar this fragment reports
     * it disabled, and the reverse.
     */
    override fun isStatusBarEnabled(): Boolean {
        return !super.isStatusBarEnabled()
    }

    /**
     * Only MINE_UPLOAD_USER_INFO triggers BaseActivity.m(true). Any other request code is ignored,
     * and data is never read.
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == BaseActivity.Companion.ResultCode.MINE_UPLOAD_USER_INFO.code) {
            BaseActivity.m(true)
        }
    }

    /**
     * when compares the clicked view with each lazy property by equality, so a branch fires only
     * for the same instance that initView registered.
     */
    override fun onClick(view: View) {
        when (view) {
            mUserAccountManagerSettingBar -> startActivity(AccountManagerActivity::class.java)
            mUserClausePolicySettingBar -> startActivity(TermsPolicyManagerActivity::class.java)
            mMemberManagerSettingBar -> startActivity(MemberManagerActivity::class.java)
            // Uses GeneralSettingsActivity.a with the FromMine type instead of startActivity.
            // Nothing happens if attachActivity is null.
            mGeneralSettingsSettingBar -> {
                attachActivity?.let {
                    GeneralSettingsActivity.a(
                        it,
                        GeneralSettingsActivity.Companion.JumType.FromMine.type
                    )
                }
            }

            mThirdPartyServicesSettingBar -> startActivity(ThirdServerListActivity::class.java)
            mMineDeviceSettingBar -> startActivity(DeviceListActivity::class.java)
            mAboutAppSettingBar -> startActivity(AboutAppActivity::class.java)
            // Started for result with this fragment as the callback so the outcome reaches
            // onActivityResult; the jumType extra carries the UpdateUser value.
            mUserInfoLL -> {
                val intent = Intent(attachActivity!!, UserInfoActivity::class.java)
                intent.putExtra("jumType", BaseActivity.Companion.JumType.UpdateUser.value)
                startActivityForResult(intent, this)
            }

            // The FAQ and food data rows both open WebBrowserActivity and differ only in which ra1
            // getter supplies the second argument.
            mFAQSettingBar -> {
                WebBrowserActivity.c(
                    mContext, ra1.c()
                )
            }

            mFeedbackSettingBar -> startActivity(FeedbackActivity::class.java)
            mFoodDataSettingBar -> {
                WebBrowserActivity.c(
                    mContext, ra1.e()
                )
            }

            mPermissionManagementSettingBar -> {
                startActivity(PermissionListManagementActivity::class.java)
            }
        }
    }

    /**
     * presenter.j() runs again on every resume, in addition to the call from initData.
     */
    override fun onResume() {
        super.onResume()
        presenter.j()
    }

    /**
     * Sets each row's left text and the two section headings from jj3.t0 with fixed keys, then the
     * page title. Any row whose view is null is skipped.
     */
    override fun setLanguage() {
        mUserAccountManagerSettingBar?.setLeftText(jj3.t0("ZHANG_HAO_XIN_XI"))
        mUserClausePolicySettingBar?.setLeftText(jj3.t0("TIAO_KUAN_ZHENG_CE"))
        mMemberManagerSettingBar?.setLeftText(jj3.t0("CHENG_YUAN_GUAN_LI"))
        mGeneralSettingsSettingBar?.setLeftText(jj3.t0("TONG_YONG_SHE_ZHI"))
        mThirdPartyServicesSettingBar?.setLeftText(jj3.t0("DI_SAN_FANG_FU"))
        mMineDeviceSettingBar?.setLeftText(jj3.t0("SHE_BEI_GUAN_LI"))
        mAboutAppSettingBar?.setLeftText(jj3.t0("GUAN_YU"))
        mFeedbackSettingBar?.setLeftText(jj3.t0("Help_Feedback"))
        mFoodDataSettingBar?.setLeftText(jj3.t0("food_database"))
        mPermissionManagementSettingBar?.setLeftText(jj3.t0("QUAN_XIAN_GUAN_LI"))
        mDangAnTV?.text = jj3.t0("DANG_AN")
        mOtherTV?.text = jj3.t0("QI_TA")
        setLeftTitle(jj3.t0("WO_DE"))
    }

    companion object {

        /**
         * Creates a fragment with no arguments.
         */
        fun newInstance(): MineFragment {

            return MineFragment()
        }
    }
}
