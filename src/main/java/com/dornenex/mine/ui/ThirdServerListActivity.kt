/*
 * Shows a list of third-party health services plus fixed setting bars for Google Fit, Fitbit,
 * Health Connect and Samsung Health. On first load and on every pull-to-refresh, loadListData
 * either reveals the bars directly or fetches the service list and remote configuration through
 * ThirdPartyDataSender, which fills the adapter, toggles bar visibility and stores client
 * credentials in AppPreferences. Taps on bars or list rows set static fields on the target
 * activity before starting it, so that screen can read its setup. A delayed check ends any refresh
 * the fetch callback did not end.
 */
package com.dornenex.mine.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mine.adapter.ThirdServerListAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.healthconnect.ThirdHealthConnectSamsungHealthServerActivity
import com.dornenex.mvpbase.healthconnect.ThirdHealthConnectServerActivity
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import unnamed.AppPreferences
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import unnamed.ThirdPartyDataSender

class ThirdServerListActivity : AppActivity(), OnRefreshListener, BaseAdapter.OnChildClickListener {
    /**
     * Each view is looked up lazily and the lookup result is cached, null included, so the first
     * read must come after the layout from getLayoutId has been set.
     */
    private val mThirdServerTitleTV: TextView? by lazy { findViewById(R.id.mThirdServerTitleTV) }
    private val mGoogleFitSettingBar: SettingBar? by lazy { findViewById(R.id.mGoogleFitSettingBar) }
    private val mFitbitSettingBar: SettingBar? by lazy { findViewById(R.id.mFitbitSettingBar) }
    private val mHealthConnectSettingBar: SettingBar? by lazy { findViewById(R.id.mHealthConnectSettingBar) }

    private val mHealthConnectSamsungHealthSettingBar: SettingBar? by lazy { findViewById(R.id.mHealthConnectSamsungHealthSettingBar) }
    private val mThirdServerListRV: RecyclerView? by lazy { findViewById(R.id.mThirdServerListRV) }

    /**
     * 下拉刷新
     */
    private val mRefreshData: SmartRefreshLayout? by lazy { findViewById(com.dornenex.xin.device.R.id.mRefreshData) }

    /**
     * Holds the rows delivered by requestList, and onChildClick reads its items by the clicked
     * position.
     */
    private val thirdServerListAdapter: ThirdServerListAdapter by lazy {
        ThirdServerListAdapter(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_third_server_list_layout
    }
    override fun initData() {
        loadListData()
    }

    private fun loadListData() {
        // A null override falls back to "Unique Health", so the remote list is requested when
        // there is no override or the override equals that string; any other value, for example
        // "Other", takes the first branch.
        val AppType = AppConfigCommon.getOverrideBaseUrl() ?: "Unique Health"
        LogUtils.instance.logWithAppTag("loadListData:AppType:" + AppType + " AppConfigCommon.AppType:" + AppConfigCommon.getOverrideBaseUrl() +" BuildConfig.APP_TYPE:Unique Health")
        // This branch makes no request, so the adapter keeps its earlier rows, the Health Connect
        // bar keeps its layout visibility, and a pending refresh is ended only by the timeout in
        // onRefresh.
        if (AppType != "Unique Health") {
            //不支持的应用，不加载修改数据
                mGoogleFitSettingBar?.visibility = View.VISIBLE
                mFitbitSettingBar?.visibility = View.VISIBLE
                mHealthConnectSamsungHealthSettingBar?.visibility = View.VISIBLE

        } else {
            //需要加载数据
            loadThirdPartyServiceList()
        }
    }

    override fun initView() {
        mThirdServerTitleTV?.text = AppPreferences.translate("DI_SAN_FANG_FU")

        // Taps on these four bars are handled in onClick by comparing the tapped view with each
        // field.
        setOnClickListener(
            mGoogleFitSettingBar,
            mFitbitSettingBar,
            mHealthConnectSettingBar,
            mHealthConnectSamsungHealthSettingBar
        )

        // Only taps on the child with id mServiceSettingBar inside a row reach onChildClick.
        thirdServerListAdapter?.setOnChildClickListener(R.id.mServiceSettingBar, this)
        mThirdServerListRV?.adapter = thirdServerListAdapter

        initRefreshView()
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        mThirdServerTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
    }
    fun initRefreshView() {
        //监听
        mRefreshData?.setOnRefreshListener(this)
        mRefreshData?.setEnableRefresh(true)

        val header = MaterialHeader(this)
        mRefreshData?.setRefreshHeader(header)
    }

    override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        if (childView?.id == R.id.mServiceSettingBar) {
            val localData = thirdServerListAdapter?.getItem(position)
            if (localData != null) {
                // The static field must be set before startActivity so the started screen can find
                // the row, and a null item starts nothing.
                ThirdHealthMyselfServerActivity.selectLocalData = localData
                startActivity(ThirdHealthMyselfServerActivity::class.java)
            }
        }
    }

    override fun onClick(view: View) {
        if (view == mGoogleFitSettingBar) {
            // The Google Fit bar and the Health Connect bar both set the GoogleFit type and open
            // the same activity.
            ThirdHealthConnectServerActivity.healthConnectType = ThirdHealthConnectServerActivity.Companion.HealthConnectType.GoogleFit
            startActivity(ThirdHealthConnectServerActivity::class.java)
        } else if (view == mFitbitSettingBar) {
            startActivity(ThirdHealthFitbitServerActivity::class.java)
        } else if (view == mHealthConnectSettingBar) {
            ThirdHealthConnectServerActivity.healthConnectType = ThirdHealthConnectServerActivity.Companion.HealthConnectType.GoogleFit
            startActivity(ThirdHealthConnectServerActivity::class.java)
        }else if (view == mHealthConnectSamsungHealthSettingBar) {
            startActivity(ThirdHealthConnectSamsungHealthServerActivity::class.java)
        }
    }

    private fun loadThirdPartyServiceList() {
        // The callback first ends the refresh animation, then replaces the adapter rows, then sets
        // bar visibility from googleFitList.
        ThirdPartyDataSender.requestList { listData, googleFitList ->
            mRefreshData?.finishRefresh()

            if (thirdServerListAdapter != null) {
                thirdServerListAdapter.setData(listData)
            }

            // A null or empty config list hides both the Google Fit and the Fitbit bars, and
            // leaves the Health Connect and Samsung Health bars as they are.
            if (googleFitList == null || googleFitList.isEmpty()) {
                mFitbitSettingBar?.visibility = View.GONE
                mGoogleFitSettingBar?.visibility = View.GONE
            }else{
                googleFitList.forEach { googleFit ->
                    when (googleFit.type) {
                        1 -> {
                            if (googleFit.status == 1) {
                                AppPreferences.googleFitClientId = googleFit.clientId
                                mGoogleFitSettingBar?.visibility = View.VISIBLE
                            } else {
                                mGoogleFitSettingBar?.visibility = View.GONE
                            }
                        }
                        0 -> {
                            if (googleFit.status == 1) {
                                mFitbitSettingBar?.visibility = View.VISIBLE
                                try {
                                    AppPreferences.fitbitClientId = googleFit.androIdClientId
                                    AppPreferences.fitbitClientSecret = googleFit.androIdClientSecret
                                    AppPreferences.fitbitRedirectUri = googleFit.androIdRedirectURL
                                    val encode: String =
                                        URLEncoder.encode(googleFit.androIdRedirectURL, "utf-8")
                                    AppPreferences.fitbitRedirectUriEncode = encode
                                    LogUtils.instance.logWithAppTag("FitbitRedirectURLEncode:" + googleFit.androIdRedirectURL + " encode:" + encode)
                                } catch (e: UnsupportedEncodingException) {
                                    LogUtils.instance.logWithAppTag("FitbitRedirectURLEncode:encode error " + e.message)
                                    e.printStackTrace()
                                }
                            } else {
                                mFitbitSettingBar?.visibility = View.GONE
                            }
                        }

                    }
                }

            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadListData()

        // This is a fallback for when no callback ends the refresh: after 5000 ms it stops a
        // spinner that is still running.
        postDelayed({
            if (mRefreshData != null && mRefreshData?.isRefreshing!!) {
                mRefreshData?.finishRefresh()
            }
        }, 5000)
    }

}
