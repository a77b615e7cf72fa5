/*
 * Shows a searchable list of countries and applies the one the user picks as the app's country.
 * initData loads the countries through CountryRepository into a flat list of label rows and
 * country rows marked viewType 1, and a text watcher filters that list by name. Tapping a country
 * row stores its code in CountryRepository and AppPreferences, saves it as a user setting when
 * logged in, refreshes the HTTP headers and closes the screen. If the country is outside the
 * current region and jumType equals FromMine, a confirmation dialog applies the code and logs the
 * user out instead.
 */
package com.dornenex.mvpbase.ui

import com.dornenex.mvpbase.api.CommonApi
import unnamed.ApiManager
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.dornenex.layout.widget.view.ClearEditText
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.adapter.CountrySelectAdapter
import com.dornenex.mvpbase.api.CountryVo
import com.dornenex.mvpbase.api.UserSetting
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.language.DomainManager
import com.dornenex.toolsutils.log.LogUtils

import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BodyFatClaimRepository
import unnamed.BodyFatRepository
import unnamed.CountryRepository
import unnamed.DeviceRepository
import unnamed.UserInfoRepository
import unnamed.UserSettingRepository

class CountrySelectionActivity : AppActivity(), BaseAdapter.OnItemClickListener {
    companion object {
        enum class JumType(val type:Int){
            FromRegister(0),
            FromMine(1),
            FromSplash(2)
        }
        /**
         * Lives in the companion, so it keeps its value across instances until reassigned. It is
         * compared with JumType.type, and the default 0 equals FromRegister.
         */
        var jumType:Int = 0
    }
    /**
     * Holds the full unfiltered list, label rows included. Search filters from it, and an empty
     * query hands this same instance back to the adapter.
     */
    private val mCountryList = mutableListOf<CountryVo>()
    private val mCountrySelectionAdapter by lazy { CountrySelectAdapter(this) }
    private val mAllCountryRecyclerView by lazy { findViewById<RecyclerView>(R.id.mAllCountryRecyclerView) }
    private val mEnterCountryNameEditText by lazy { findViewById<ClearEditText?>(R.id.mEnterCountryNameEditText) }


    override fun getLayoutId(): Int {
        return R.layout.activity_country_selection_layout
    }

    override fun applyColorScheme() {
        mEnterCountryNameEditText?.let{
            val colorScheme = ColorSchemeE.TEXT_100
            it.setTextColor(Color.parseColor(colorScheme.color))
            it.setHintTextColor(Color.parseColor(colorScheme.percent(40)))
        }
    }

    override fun initData() {
       getCountryList()
    }

    override fun initView() {
        val appPreferences = AppPreferences
        this.setTitle(appPreferences.translate("DI_QU"))
        mEnterCountryNameEditText?.setHint(appPreferences.translate("SOU_SUO_DI_QU"))
        mCountrySelectionAdapter?.setOnItemClickListener(this)
        mAllCountryRecyclerView?.adapter = mCountrySelectionAdapter
        mEnterCountryNameEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            // Matches country_name case-insensitively against the whole query, so typing "an"
            // keeps rows containing "an" or "AN". Label rows go through the same filter. Clearing
            // the text restores the full list.
            override fun afterTextChanged(editable: Editable?) {
                if (editable?.isNotEmpty() == true) {
                    val searchedCountry = mCountryList.filter { it.country_name.contains(editable.toString(), true) }
                    if (searchedCountry.isNotEmpty()){
                        mCountrySelectionAdapter.setData(searchedCountry.toMutableList())
                    }else{
                        mCountrySelectionAdapter?.setData(mutableListOf())
                    }
                } else {
                    mCountrySelectionAdapter?.setData(mCountryList)
                }
            }

        })
    }

    /**
     * The callback clears mCountryList first, so a repeated load replaces the rows instead of
     * appending duplicates.
     */
    private fun getCountryList() {
        CountryRepository.fetchCountryList {
            mCountryList.clear()
            val appPreferences = AppPreferences
            val suggestedHeader = CountryVo(
                "",
                "",
                appPreferences.translate("JIAN_YI").toString(),
                "",
                "",
                "",
                appPreferences.translate("JIAN_YI").toString(),
                0
            )
            // The "suggested" header is only shown when a default country exists
            CountryRepository.findDefaultCountry()?.let{
                mCountryList.add(suggestedHeader)
                it.viewType = 1
                mCountryList.add(it)
            }

            mCountryList.add(
                CountryVo(
                    "",
                    "",
                    appPreferences.translate("QUAN_BU").toString(),
                    "",
                    "",
                    "",
                    appPreferences.translate("QUAN_BU").toString(),
                    0
                )
            )
            // Marks every fetched country with viewType 1 so onItemClick treats it as selectable.
            // The result is [suggested label, default country, all label, countries...], or only
            // the last two parts when there is no default country.
            it.forEach {
                it.viewType = 1
            }
            mCountryList.addAll(it)
            mCountrySelectionAdapter?.setData(mCountryList)
        }
    }

    /**
     * Acts only on clicks from mAllCountryRecyclerView and on rows with viewType 1, so label rows
     * do nothing. The position indexes the adapter's current data, which may be the filtered list.
     */
    override fun onItemClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        if(mAllCountryRecyclerView == recyclerView){
            val country = mCountrySelectionAdapter.getItem(position)
            if (country.viewType == 1) {
                // Countries inside the current region are applied at once, with no dialog and no
                // logout.
                if(DomainManager.isCountryInCurrentRegion(country.country_code)){
                    CountryRepository.currentCountryName = country.country_code
                    val appPreferences = AppPreferences
                    appPreferences.countryCode = country.country_code
                    // The region is saved as a user setting only for a logged-in user. Otherwise
                    // the change stays in local preferences.
                    if(appPreferences.isLoggedIn){
                        val userSetting = UserSetting(region = country.country_code)
                        UserSettingRepository.saveUserSetting(userSetting)
                    }
                    // The headers are refreshed only after the new code has been written to
                    // CountryRepository and AppPreferences.
                    NetworkCommonUtils.updateHttpHeaders()
                    finish()
                }else{
                    // Only the FromMine entry point asks before switching to an out-of-region
                    // country. The dialog cannot be cancelled by back or an outside touch, and
                    // only onConfirm is handled.
                    if(jumType == JumType.FromMine.type){
                        val appPreferences = AppPreferences
                        val mBuilder = MessageDialog.DialogBuilder(this@CountrySelectionActivity)
                            .setTitle(appPreferences.translate("Server_mismatch"))
                            .setMessage(appPreferences.translate("Still_switch"))
                            .setConfirm(appPreferences.translate("Confirm_switch"))
                            .setAutoDismiss(false)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                        mBuilder.setListener(object :MessageDialog.DialogCallback{
                            override fun onConfirm(dialog: BaseDialog?) {
                                if(dialog != null){
                                    dialog.dismiss()
                                }
                                // On confirm, the code is applied without saving a user setting
                                // and without finish(). Instead logOutUser navigates to another
                                // screen and finishes the other activities.
                                CountryRepository.currentCountryName = country.country_code
                                val appPreferences = AppPreferences
                                appPreferences.countryCode = country.country_code
                                NetworkCommonUtils.updateHttpHeaders()
                                logOutUser(appPreferences.accountId)
                            }
                        }).show()
                    }else{
                        CountryRepository.currentCountryName = country.country_code
                        val appPreferences = AppPreferences
                        appPreferences.countryCode = country.country_code
                        if(appPreferences.isLoggedIn){
                            val userSetting = UserSetting(region = country.country_code)
                            UserSettingRepository.saveUserSetting(userSetting)
                        }
                        NetworkCommonUtils.updateHttpHeaders()
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Wipes the local user, device and body-fat data. It is called only from the successful logout
     * response.
     */
    private fun cleanDbData() {
        UserInfoRepository.getInstance().deleteAll()
        DeviceRepository.getInstance().clearAll()
        BodyFatRepository.getInstance().clearAll()
        BodyFatClaimRepository.getInstance().clearAll()
    }

     /**
      * Closes SSE first, while accountId is still set, because closeOkhttpSSE returns early on an
      * empty id. When there is no account id, the logout is purely local: the flag is cleared, the
      * login screen opens, and every activity except UserLoginActivity is finished.
      */
     fun logOutUser(userId: String? = AppPreferences.accountId) {
         closeOkhttpSSE()
        val appPreferences = AppPreferences
        if (appPreferences.isAccountIdEmpty) {
            appPreferences.setLoggedIn(false)
            ActivityJumps.openUserLogin(this)
            val classReference = ActivityTracker.instance.findActivityClass("com.dornenex.oem.ui.UserLoginActivity") as Class<AppCompatActivity>
            ActivityTracker.instance.finishAllExcept(classReference)
            return
        }
        // A null userId is sent as an empty string.
        val observable = ApiManager.getUserApi().logOutUser(userId.orEmpty())
        observable.subscribe(object : NetDataObserverImpl<Any>() {
            override fun onResponse(dataSource: Any?, code: Int) {
                // After the server confirms, the country name and login data are cleared, the
                // database is wiped, DomainManager's current app and H5 domains are stored as the
                // server hosts, and the login guide opens with every other activity finished.
                CountryRepository.currentCountryName = ""
                val appPreferences = AppPreferences
                appPreferences.resetLoginData(false)
                this@CountrySelectionActivity.cleanDbData()
                val currentDomain = DomainManager.appDomain
                LogUtils.logWithAppTag("当前服务器地址:$currentDomain")
                appPreferences.setServerHostUrl(currentDomain)
                val currentH5Domain = DomainManager.h5Domain
                LogUtils.logWithAppTag("当前H5服务器地址:$currentH5Domain")
                appPreferences.setServerH5HostUrl(currentH5Domain)
                ActivityJumps.openLoginGuide(this@CountrySelectionActivity)
                val classReference = ActivityTracker.instance.findActivityClass("com.dornenex.oem.ui.LoginOrRegisterGuideActivity") as Class<AppCompatActivity>
                ActivityTracker.instance.finishAllExcept(classReference)
            }
        })
    }

    /**
     * Does nothing when accountId is null or empty. Otherwise it asks the server to close the SSE
     * connection, and the response is reported through CloseSseObserver's toast.
     */
    fun closeOkhttpSSE() {
        val appPreferences = AppPreferences
        if(appPreferences.accountId.isNullOrEmpty()) return
        val observable = ApiManager.getApi(CommonApi::class.java).closeOkhttpSSE(appPreferences.accountId)
        observable.subscribe(CloseSseObserver())
    }
}
