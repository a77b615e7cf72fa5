/*
 * Hosts the home screen: a ViewPager holding a HealthFragment page and a MineFragment page,
 * switched by a bottom navigation RecyclerView, with a presenter supplied through
 * getCreatePresenter. initView wires the navigation adapter and registers with EventBus. initData
 * builds the pager, applies the fragment class carried in the launching intent, reads the shortcut
 * extras, checks permissions and the local device list, and starts coroutine work on
 * lifecycleScope. Navigation taps move the pager and, for the health page, check shared flags to
 * decide which refreshes to run. EventBus actions drive toasts, activity closing and logout, and
 * onDestroy undoes the registrations and detaches the adapters.
 */
package com.dornenex.main.ui

import unnamed.AppPreferences
import unnamed.getDeviceApi
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hjq.permissions.XXPermissions
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.device.ui.common.DevicePermissionHintActivity
import com.dornenex.device.ui.manager.b
import com.dornenex.main.R
import com.dornenex.main.adapter.NavigationAdapter
import com.dornenex.mine.ui.user.LoginOrRegisterGuideActivity
import com.dornenex.mvpbase.adapter.FragmentPagerAdapter
import com.dornenex.mvpbase.api.DeviceApi
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.AppFragment
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import unnamed.b4
import unnamed.ak0
import unnamed.j94
import unnamed.jj3
import unnamed.m14
import org.greenrobot.eventbus.EventBus
import unnamed.oq
import unnamed.pa0
import unnamed.pm0
import unnamed.q33
import unnamed.qe1
import unnamed.re1
import unnamed.se1
import unnamed.uz3
import unnamed.vj0
import unnamed.vn0
import unnamed.yi0

/**
 * @desc : 首页
 */
class HomeActivity : BaseActivityWithPresenter<re1, se1>(), se1,
    NavigationAdapter.OnNavigationListener {
    /**
     * Null until initData assigns it, so onNewIntent skips page switching before then and page
     * lookups in onNavigationItemSelected yield null.
     */
    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
    private val mHomePagerNVP by lazy { findViewById<ViewPager>(R.id.mHomePagerNVP) }

    //主页下方的导航键
    private val mHomeNavigationRV by lazy { findViewById<RecyclerView>(R.id.mHomeNavigationRV) }

    private val mMeasureWeightIV by lazy { findViewById<ImageView>(R.id.mMeasureWeightIV) }
    private val mTestOkhttpSEETV by lazy { findViewById<TextView>(R.id.mTestOkhttpSEETV) }
    private var navigationAdapter: NavigationAdapter? = null
    /**
     * Index order must match the page order in initData: 0 is the health page and 1 is the mine
     * page. setLanguage rewrites the texts by these same two indices.
     */
    private val mNavigationList by lazy {
        mutableListOf<NavigationAdapter.MenuItem>(
            NavigationAdapter.MenuItem(jj3.t0("JIAN_KANG"), ContextCompat.getDrawable(this, R.drawable.home_home_selector)),
            NavigationAdapter.MenuItem(jj3.t0("WO_DE"), ContextCompat.getDrawable(this, R.drawable.home_me_selector)),
        )
    }
    /**
     * Read from the launch extras in initData and consumed in onResume, which resets it first so
     * the permission request runs at most once per launch.
     */
    private var isShortcut = false
    /**
     * May be null: a full grant then makes no call, and a partial grant passes an empty string
     * instead.
     */
    private var address: String? = null
    var mHealthFragment: HealthFragment? = null
    var realEventSource: q33? = null
    /**
     * Callable from any thread because the append runs through runOnUiThread. Each message gets a
     * trailing space and newline. The view is made visible only in development builds, but text is
     * appended in either case.
     */
    fun showMessage(message: String) {
        runOnUiThread { mTestOkhttpSEETV?.append(message+" \n") }
    }

    /**
     * Passes lifecycleScope to oq.e, so the launched block is bound to this activity's lifecycle.
     * initData calls it as its last step.
     */
    fun startSSE(){
        oq.e(lifecycleScope) {
            qe1.n(this@HomeActivity)
        }
    }

    companion object {
        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"

        fun start(context: Context) {
            start(context, HealthFragment::class.java)
        }

        /**
         * Stores the class as a Serializable extra, which onNewIntent later maps to a page index.
         * Contexts that are not activities need FLAG_ACTIVITY_NEW_TASK because they have no task
         * to start the activity into.
         */
        fun start(context: Context, fragmentClass: Class<out AppFragment<*>>? = HealthFragment::class.java) {

            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)

            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getCreatePresenter(): () -> re1 {
        return { re1(this) }
    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    override fun initView() {
        if (AppConfigCommon.isDevlop) {
            mTestOkhttpSEETV?.visibility = View.VISIBLE
        }
        EventBus.getDefault().register(this)
        navigationAdapter = NavigationAdapter(this)
        navigationAdapter!!.setOnNavigationListener(this)
        navigationAdapter!!.data = mNavigationList
        mHomeNavigationRV?.adapter = navigationAdapter
        setOnClickListener(mMeasureWeightIV)

    }

    override fun handleErrorCode(code: Int) {
        handleErrorCodeTips(code)
    }

    override fun initData() {
        // 初始化Fragment
        mHealthFragment = HealthFragment.newInstance()
        // Fixes the page order to health at 0 and mine at 1. The navigation handler and the
        // background block below both fetch pages by these positions.
        val pagerAdapter = FragmentPagerAdapter<AppFragment<*>>(this)
        pagerAdapter.addFragment(mHealthFragment!!)
        pagerAdapter.addFragment(MineFragment.newInstance())
        mHomePagerNVP?.setAdapter(pagerAdapter)
        this.pagerAdapter = pagerAdapter
        // Replays the launching intent now that pagerAdapter exists, so a fragment class given to
        // start selects the first visible page.
        onNewIntent(intent)

        val mmPwd = "我是测试mmkv"
        jj3.B1(mmPwd)
        jj3.o1(j94.getInstance().w())

        // Shortcut extras are read here but acted on only in onResume.
        isShortcut = getBoolean(AppActivity.Companion.ShortcutIntentKey.IsShortcut.key)
        address = getString(AppActivity.Companion.ShortcutIntentKey.Address.key)
        presenter.h()

        getUserAllDeviceListFromServer()

        pa0.a {  }

        // Nested launches: the outer block runs on pm0.c() and the inner upload on pm0.e(). The
        // callback given to vj0.e returns early if the adapter or page 0 is missing, and it casts
        // page 0 to HealthFragment.
        oq.e(lifecycleScope,pm0.c()) {
            vj0.e {
                val healthFragmetn = this@HomeActivity.pagerAdapter?.getItem(0) ?: return@e
                oq.e(lifecycleScope,pm0.e()) {
                    (healthFragmetn as HealthFragment).uploadDeviceList()
                }
            }
            vj0.b()
        }

        startSSE()
    }

    /**
     * Acts only when the base-class language flag is set. Reassigning data hands the renamed items
     * back to the adapter.
     */
    override fun setLanguage() {
        if (BaseActivity.getIsLanguage()) {
            mNavigationList[0].text = jj3.t0("JIAN_KANG")
            mNavigationList[1].text = jj3.t0("WO_DE")
            navigationAdapter?.data = mNavigationList

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the visible page index only when the pager view was found.
        mHomePagerNVP?.let { outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, it.getCurrentItem()) }
    }

    /**
     * Picks the permission list by SDK level, with a separate list on Huawei or Honor devices from
     * Android 12 on. If jj3.q0() is 0 and those permissions are missing, it opens the permission
     * hint screen and stops. A non-empty local device list also stops it. Otherwise it fetches the
     * account's devices and passes the list to handleBindDeviceGuideEvent, or null on error or
     * failure.
     */
    fun getUserAllDeviceListFromServer() {
        val list = if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){getPermissions31()}else{getPermissions()}
        val isPermissionsGranted = XXPermissions.isGranted(this, if (CommonUtils.isHuaweiOrHonor()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){getPermissions31HuaWei()}else{list})

        val deviceArrayList = yi0.getInstance().n()

        if (jj3.q0() == 0L && !isPermissionsGranted) {
            startActivity(DevicePermissionHintActivity::class.java)
            return
        }

        if (deviceArrayList != null && deviceArrayList.size > 0) {
            return
        }
        //本地没有设备信息，就获取服务器的设备信息
        getDeviceApi().getUserAllDeviceList(AppPreferences.getAccountId()).subscribe(object : NetDataObserverImpl<ArrayList<Device>>() {
            override fun onResponse(response: ArrayList<Device>?,what:Int) {
                handleBindDeviceGuideEvent(response)
            }
            override fun onError(e: Throwable) {
                super.onError(e)
                handleBindDeviceGuideEvent(null)
            }
            override fun onFailure(desc: String?) {
                super.onFailure(desc)
                handleBindDeviceGuideEvent(null)
            }
        })
    }
    /**
     * Returns unless all three hold: the response is null or empty, jj3.g() returns 0, and the
     * permissions are granted. For example, an empty list with jj3.g() == 0 and granted
     * permissions starts the bind guide, while a one-device list returns at once.
     */
    fun handleBindDeviceGuideEvent(response: ArrayList<Device>?) {
        val strInput = jj3.g()
        val list = if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){getPermissions31()}else{getPermissions()}
        val isPermissionsGranted = XXPermissions.isGranted(this, if (CommonUtils.isHuaweiOrHonor()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){getPermissions31HuaWei()}else{list})
        if (response != null && response.size > 0 || strInput != 0 || !isPermissionsGranted) {
            return
        }
        else{
            BindDeviceTypeGuideActivity.start(this, BindDeviceTypeGuideActivity.Companion.JumType.BindGuide.value)
        }
    }

    /**
     * Calls pa0.j with an empty string and jj3.K1(false), starts the login guide, then passes that
     * guide's class to b4.t.d().d.
     */
    override fun logOutUserSuccess() {
        pa0.j("")
        jj3.K1(false)
        startActivity(LoginOrRegisterGuideActivity::class.java)
        b4.t.d().d(LoginOrRegisterGuideActivity::class.java)
    }

    /**
     * Clearing the adapters and the navigation listener drops the references they hold back to
     * this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        qe1.d(this)
        ak0.z()
        ak0.a()
        // Pairs with EventBus.getDefault().register(this) in initView.
        EventBus.getDefault().unregister(this)
        mHomePagerNVP?.setAdapter(null)
        mHomeNavigationRV?.setAdapter(null)
        navigationAdapter?.setOnNavigationListener(null)
        uz3.b().a()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(commonMessageEvent: CommonMessageEvent) {
        // Runs on the main thread, as the Subscribe annotation sets, and unknown actions are
        // ignored. Both message actions show the static CommonMessageEvent.msg and then clear it
        // so the same text is not shown again. Logout calls presenter.C() before
        // logOutUserSuccess.
        when (commonMessageEvent.action) {
            "action_network_error" -> m14.C(jj3.t0("WANG_LUO_YI_CHANG"))
            "action_all_network_msg_tips" -> {
                m14.C(CommonMessageEvent.msg.toString())
                CommonMessageEvent.msg = ""
            }
            "action_close_all_activity_no_home" -> b4.t.d().d(HomeActivity::class.java)
            "action_user_logout" -> {
                m14.C(CommonMessageEvent.msg.toString())
                CommonMessageEvent.msg = ""
                presenter.C()
                logOutUserSuccess()
            }

            "action_open_select_food_scale_dialog" -> post {
                qe1.k(this@HomeActivity)
            }

            else -> {}
        }

    }

    override fun onBackPressed() {
        // While vn0.c() is false, a press only shows a toast. Otherwise the task moves to the
        // background and b4.t.d().c() runs 300 ms later.
        if (!vn0.c()) {
            toast(jj3.t0("ZAI_AN_YI_CI_TUI_CHU"))
            return
        }
        moveTaskToBack(false)
        postDelayed({ b4.t.d().c() }, 300)
    }

    override fun onClick(view: View) {
        when (view) {
            mMeasureWeightIV -> {
                qe1.m(
                    this
                )
            }

            else -> {}
        }
    }

    override fun getDevicesInfoSuccess(deviceBeans: MutableList<Device>?) {
    }

    private fun switchFragment(fragmentIndex: Int) {
        // -1 selects nothing. Indices 0 to 3 move both the pager and the navigation highlight, and
        // any other value is ignored.
        if (fragmentIndex == -1) {
            return
        }
        when (fragmentIndex) {
            0, 1, 2, 3 -> {
                mHomePagerNVP?.setCurrentItem(fragmentIndex)
                navigationAdapter?.setSelectedPosition(fragmentIndex)
            }
        }
    }


    /**
     * [NavigationAdapter.OnNavigationListener]
     */
    override fun onNavigationItemSelected(position: Int): Boolean {
        // Returns true for positions 0 to 3 and false for any other. For a health page the checks
        // run in this order: auto-finish, an unconditional refresh, refresh-current-page, then
        // language. Each flag is cleared before its refresh so that it fires once.
        if (position == 0 || position == 1 || position == 2 || position == 3) {

            // 需要刷新健康页面
            if (pagerAdapter?.getItem(position) is HealthFragment&&getIsAutoFinish()) {
                setIsAutoFinish(false)
                (pagerAdapter?.getItem(position) as HealthFragment).presenter.h()
            }

            if (pagerAdapter?.getItem(position) is HealthFragment) {
                setNeedRefresh(false)
                (pagerAdapter?.getItem(position) as HealthFragment).presenter.k()
            }
            if (pagerAdapter?.getItem(position) is HealthFragment&& getRefreshCurrentPage()) {
                setRefreshCurrentPage(false)
                (pagerAdapter?.getItem(position) as HealthFragment).presenter.i()

            }
            // 需要刷新语言
            if (pagerAdapter?.getItem(position) is HealthFragment && getIsLanguage()) {
                setIsLanguage(false)
                (pagerAdapter?.getItem(position) as HealthFragment).setLanguage()
                (pagerAdapter?.getItem(position) as HealthFragment).presenter.i()
                (pagerAdapter?.getItem(position) as HealthFragment).presenter.h()

            }
            // Same pattern for a device page: clear the device-language flag, then apply the
            // language and call presenter.h().
            if (pagerAdapter?.getItem(position) is DeviceFragment && getIsDeviceLanguage()) {
                setIsDeviceLanguage(false)
                (pagerAdapter?.getItem(position) as DeviceFragment).setLanguage()
                (pagerAdapter?.getItem(position) as DeviceFragment).presenter.h()
            }
            mHomePagerNVP?.setCurrentItem(position)
            return true
        }
        return false
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Does nothing until initData has set pagerAdapter. initData then calls this method
        // itself, so the class extra is still applied.
        if (pagerAdapter != null) {
            switchFragment(pagerAdapter!!.getFragmentIndex(
                getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS) as Class<out AppFragment<*>>?
            ))
        }
    }
    override fun onResume() {
        super.onResume()
        // Requests BLUETOOTH_SCAN. If every permission is granted and an address is present, it
        // calls b.g with that address. If only some are granted, it calls vj0.j with 2 and the
        // address or an empty string.
        if (isShortcut) {
            isShortcut = false
            applyForPermission(PermissionType.BLUETOOTH_SCAN, object : AppActivity.OnPermissionCallback{
                @SuppressLint("MissingPermission")
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        if (address != null) {
                            b.g(mContext,address!!)
                        }
                    } else {
                        vj0.j(this@HomeActivity,2, address?:"")
                    }
                }


            } )
        }

    }
}
