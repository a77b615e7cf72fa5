/*
 * Shows a general-settings screen with rows for weight unit, length unit, language, theme and
 * region, plus a Next button that appears only for the FromRegister jump type. start() passes the
 * jump type as the "jumType" extra; initData reads it and sets which views are visible, and
 * initView fills the labels through initLanguage and wires every row's click. The unit and theme
 * rows open a MenuDialog whose listener saves the choice through SettingsHelper and refreshes the
 * row. The language row swaps the settings list for an in-place RecyclerView; back, the title-bar
 * left button and a finished language change all swap it back, with jumType deciding whether Next
 * returns.
 */
package com.dornenex.mine.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.TitleBar
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mine.adapter.ChangeLanguageAdapter
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.CountrySelectionActivity
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.xin.db.bean.UserInfo

import unnamed.ErrorCache
import unnamed.SettingsHelper
import unnamed.CountryManager
import unnamed.ToastUtils
import unnamed.UnitConverter
import unnamed.UserInfoDb

/**
 *    desc   : 通用设置
 */
class GeneralSettingsActivity : AppActivity() ,BaseAdapter.OnItemClickListener{

    /**
     * Jump type read from the launching Intent and compared with JumType.type. Only 0
     * (FromRegister) shows the Next button; any other value hides it. It holds 0 until initData
     * runs.
     */
    private var jumType: Int=0
    /**
     * Each view is looked up once on first access and then cached. These must not be read before
     * the layout from getLayoutId is set, or a null would be cached.
     */
    private val mWeightUnitSettingBar: SettingBar? by lazy{findViewById(R.id.mWeightUnitSettingBar) }
    private val mLengthUnitSettingBar: SettingBar? by lazy{findViewById(R.id.mLengthUnitSettingBar) }
    private val mLanguageSettingBar: SettingBar? by lazy{findViewById(R.id.mLanguageSettingBar) }
    private val mThemesSettingBar: SettingBar? by lazy{findViewById(R.id.mThemesSettingBar) }
    private val mSelectCountrySettingBar: SettingBar? by lazy{findViewById(R.id.mSelectCountrySettingBar) }
    private val mChangeLanguageRV: RecyclerView? by lazy{findViewById(R.id.mChangeLanguageRV) }
    private val mSettingLL: LinearLayout? by lazy{findViewById(R.id.mSettingLL) }
    private val mNextShapeButton: ShapeButton? by lazy{findViewById(R.id.mNextShapeButton) }
    /**
     * Created on first use. initData makes this activity its item-click listener and attaches it
     * to mChangeLanguageRV, but its data is filled only when the language row is tapped.
     */
    private val mChangeLanguageAdapter: ChangeLanguageAdapter? by lazy{ChangeLanguageAdapter(context)}
    override fun getLayoutId(): Int {
        return R.layout.activity_general_setting_layout
    }

    override fun initData() {
        // This is the same key that start() puts in the Intent.
        jumType = getInt("jumType")
        if (mChangeLanguageAdapter != null) {
            mChangeLanguageAdapter?.setOnItemClickListener(this)
        }
        mChangeLanguageRV?.adapter=mChangeLanguageAdapter
        // Only the registration flow shows Next; the theme row stays hidden in both cases.
        if (jumType==JumType.FromRegister.type){
            mNextShapeButton?.visibility=View.VISIBLE
            mThemesSettingBar?.visibility=View.GONE
        }else{
            mNextShapeButton?.visibility=View.GONE
            mThemesSettingBar?.visibility=View.GONE
        }
    }

    override fun initView() {
        // Labels are set first, then the current unit values, then the click wiring, so every row
        // has text before it can be tapped.
        initLanguage()
        mWeightUnitSettingBar?.setRightText(SettingsHelper.w0())
        mLengthUnitSettingBar?.setRightText(SettingsHelper.O())
        setOnClickListener(mWeightUnitSettingBar,mLengthUnitSettingBar,mLanguageSettingBar,mNextShapeButton,mThemesSettingBar,mSelectCountrySettingBar)
    }

    override fun onBackPressed() {
        // Back first closes the language list if it is open, restoring the settings list and, in
        // the registration flow, the Next button. Only a press with the list closed finishes the
        // activity.
        if (mChangeLanguageRV != null&& mChangeLanguageRV!!.visibility== View.VISIBLE) {
            mSettingLL?.visibility = View.VISIBLE
            mChangeLanguageRV!!.visibility = View.GONE
            if (jumType==JumType.FromRegister.type){
                mNextShapeButton?.visibility=View.VISIBLE
            }
        }else{
            finish()
        }
    }
    /**
     * Sets every label and current value. It runs again after a language change so the screen
     * shows the new text.
     */
    private fun initLanguage() {
        setBigTitle(SettingsHelper.t0("TONG_YONG_SHE_ZHI"))
        mWeightUnitSettingBar?.setLeftText(SettingsHelper.t0("ZHONG_LIANG_DAN_WEI"))
        mLanguageSettingBar?.setLeftText(SettingsHelper.t0("YU_YAN"))
        mLengthUnitSettingBar?.setLeftText(SettingsHelper.t0("CHANG_DU_DAN_WEI"))
        mThemesSettingBar?.setLeftText(SettingsHelper.t0("themes_yafex"))
        // The index from SettingsHelper.c0() selects the theme name, so it must stay within the
        // list returned by getThemeNames().
        mThemesSettingBar?.setRightText(AppConfigCommon.getThemeNames()[SettingsHelper.c0()])
        mNextShapeButton?.setText(SettingsHelper.t0("XIA"))
        mLanguageSettingBar?.setRightText(LanguageUtils.a())
        mSelectCountrySettingBar?.setLeftText(SettingsHelper.t0("DI_QU"))
        mSelectCountrySettingBar?.setRightText(CountryManager.c())
    }
    override fun onClick(view: View) {
        if (view == mWeightUnitSettingBar) {
            // When CommonUtils.e() is true, the menu offers only kg and the stored weight unit is
            // set to kg before the dialog opens; otherwise five choices are listed.
            val data : MutableList<String?> = if (CommonUtils.e()){
                mutableListOf("kg")
            }else{
                mutableListOf("kg","lb","st","斤", "st:lb")
            }
            if (CommonUtils.e()){
                SettingsHelper.V1("kg")
                mWeightUnitSettingBar?.setRightText(SettingsHelper.w0())
            }
            MenuDialog.Builder(this)
                .i0(SettingsHelper.t0("ZHONG_LIANG_DAN_WEI"))
                .b0(data)
                .f0(SettingsHelper.v0())
                .Z(SettingsHelper.t0("QU_XIAO"))
                .e0(object : MenuDialog.OnListener<String> {
                    override fun b(dialog: BaseDialog?, position: Int, string: String) {
                        // The chosen text itself is stored, not its position. The row is then
                        // refreshed and BaseActivity.l(true) is called.
                        SettingsHelper.V1(string)
                        mWeightUnitSettingBar?.setRightText(SettingsHelper.w0())
                        BaseActivity.l(true)
                    }
                })
                .T()
        }else if (view == mLengthUnitSettingBar) {
            MenuDialog.Builder(this)
                .i0(SettingsHelper.t0("CHANG_DU_DAN_WEI"))
                .d0("cm", "inch")
                .f0(SettingsHelper.N())
                .Z(SettingsHelper.t0("QU_XIAO"))
                .e0(object : MenuDialog.OnListener<String> {
                    override fun b(dialog: BaseDialog?, position: Int, string: String) {
                        // The position is stored (0 for cm, 1 for inch, in menu order). Then the
                        // display height of each UserInfo returned by
                        // UserInfoDb.a().k(SettingsHelper.a()) is rewritten so saved profiles use
                        // the new unit.
                        SettingsHelper.q1(position)
                        mLengthUnitSettingBar?.setRightText(SettingsHelper.O())
                        val isCm= SettingsHelper.O()=="cm"
                        if (isCm){
                           val listHeight:MutableList<UserInfo>?= UserInfoDb.a().k(SettingsHelper.a())
                            if (listHeight!=null&&listHeight.isNotEmpty()){
                                for ( i in listHeight.indices){
                                    val userInfo=listHeight[i]
                                    // In cm mode the text is height.toInt() followed by cm; for
                                    // example, a height whose toInt() gives 170 becomes "170cm".
                                    // Each record is then passed to UserInfoDb.a().q one at a
                                    // time.
                                    userInfo.currentHeight="${userInfo.height.toInt()}cm"
                                    UserInfoDb.a().q(userInfo)
                                }
                            }

                        }else{
                            val listHeight:MutableList<UserInfo>? = UserInfoDb.a().k(SettingsHelper.a())
                            if (listHeight!=null&&listHeight.isNotEmpty()){
                                for ( i in listHeight.indices){
                                    val userInfo=listHeight[i]
                                    // Inch mode stores whatever UnitConverter.a returns for the
                                    // height, followed by inch. In both branches a null or empty
                                    // list skips the loop.
                                    val inchHeight= UnitConverter.a(userInfo.height)
                                    userInfo.currentHeight=inchHeight+"inch"
                                    UserInfoDb.a().q(userInfo)
                                }
                            }
                        }
                    }
                })
                .T()
        }
        else if (view == mLanguageSettingBar) {
            // The language list replaces the settings list in place, and the adapter data is
            // reloaded from LanguageUtils.e() each time.
            mSettingLL?.visibility=View.GONE
            mChangeLanguageRV?.visibility= View.VISIBLE
            mNextShapeButton?.visibility=View.GONE
            mChangeLanguageAdapter?.data= LanguageUtils.e()
        } else if (view == mThemesSettingBar) {
            MenuDialog.Builder(this)
                .i0(SettingsHelper.t0("themes_yafex"))
                .b0(AppConfigCommon.getThemeNames())
                .f0(SettingsHelper.c0())
                .Z(SettingsHelper.t0("QU_XIAO"))
                .e0(object : MenuDialog.OnListener<String> {
                    override fun b(dialog: BaseDialog?, position: Int, string: String) {
                        // Saved by position in AppConfigCommon.getThemeNames(), the same index initLanguage
                        // reads back. The app restarts so the change applies everywhere.
                        SettingsHelper.C1(position)
                        restartApp()
                    }
                })
                .T()
        } else if (view == mSelectCountrySettingBar){
            startActivity(CountrySelectionActivity::class.java)
        }else if (view==mNextShapeButton){
            // Continues the registration flow to user creation; this button is visible only for
            // FromRegister.
            UserInfoActivity.d(context, BaseActivity.Companion.JumType.CreateUser.value)
        }
    }

    /**
     * Applies the tapped language by storing its code, refreshing the HTTP headers and then
     * calling LanguageUtils.c. If that callback reports failure, a non-null ErrorCache.b() value
     * is also passed to SettingsHelper.J0.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, i: Int) {
        val languageBean=mChangeLanguageAdapter?.getItem(i)
        if (languageBean!=null) {
            showDialog("")
            SettingsHelper.I0(languageBean.languageCode)
            NetworkCommonUtils.updateHttpHeaders()
            LanguageUtils.c(languageBean.languageCode) { b ->
                if (b) {
                    hideDialog()
                    ToastUtils.showDebug("切换成功")
                } else {
                    hideDialog()
                    ToastUtils.showDebug("服务器返回失败的")

                    val tm: String? = ErrorCache.b()
                    tm?.let { SettingsHelper.J0(it) }
                }
                // Reached for both outcomes, so the progress dialog is hidden and the settings
                // list restored even after a failure.
                hideDialog()
                initLanguage()
                mSettingLL?.visibility=View.VISIBLE
                mChangeLanguageRV?.visibility= View.GONE
                if (jumType==JumType.FromRegister.type){
                    mNextShapeButton?.visibility=View.VISIBLE
                }
            }
            // These calls and the country refresh run right after LanguageUtils.c is called,
            // without waiting for its callback.
            BaseActivity.j(true)
            BaseActivity.k(true)
            // The callback re-reads CountryManager.c() so the region row is refreshed once it
            // runs.
            CountryManager.a{
                mSelectCountrySettingBar?.setRightText(CountryManager.c())
            }
        }
    }
    companion object{
        /**
         * Values passed as the jumType extra; only FromRegister changes the layout.
         */
        enum class JumType(val type:Int){
            FromRegister(0),
            FromMine(1)
        }
        fun start(context: Context,jumType:Int) {
            val intent = Intent(context, GeneralSettingsActivity::class.java)
            intent.putExtra("jumType",jumType)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The title-bar back button uses the same close-list-first logic as onBackPressed, so both
     * exits behave alike.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        if (mChangeLanguageRV != null&& mChangeLanguageRV!!.visibility== View.VISIBLE) {
            mSettingLL?.visibility = View.VISIBLE
            mChangeLanguageRV!!.visibility = View.GONE
            if (jumType==JumType.FromRegister.type){
                mNextShapeButton?.visibility=View.VISIBLE
            }
        }else{
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so the region row shows the current value after returning from
        // another screen, such as CountrySelectionActivity.
        mSelectCountrySettingBar?.setRightText(CountryManager.c())
    }
}
