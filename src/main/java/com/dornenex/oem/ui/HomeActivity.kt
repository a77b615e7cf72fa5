/*
 * Hosts the app's main screen: a ViewPager with four tab fragments, driven by a bottom
 * RecyclerView navigation bar. The launch intent or onNewIntent can pick the starting tab by
 * fragment class, and a saved index restores it after recreation. initData builds the pager, reads
 * one-shot shortcut extras, starts device, country, config and SSE loading, and may open the
 * permission hint or the bind-device guide. Tab taps reach onNavigationItemSelected, which
 * consumes shared refresh flags before switching pages. onResume finishes a pending shortcut
 * launch, and onDestroy releases the EventBus registration, the SSE session and the device
 * connection.
 */
package com.dornenex.oem.ui

import kotlinx.coroutines.launch
import unnamed.getDeviceApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hjq.permissions.XXPermissions
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.device.ui.common.DevicePermissionHintActivity
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.mvpbase.adapter.FragmentPagerAdapter
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.AppFragment
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.oem.R
import com.dornenex.oem.adapter.NavigationAdapter
import com.dornenex.oem.ui.fragment.DietFragment
import com.dornenex.oem.ui.fragment.HomeFragment
import com.dornenex.oem.ui.fragment.MineFragment
import com.dornenex.oem.ui.fragment.TrendFragment
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import java.util.Locale
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppChannelHandler
import unnamed.AppPreferences
import unnamed.AppTaskManager
import unnamed.BodyFatCallback
import unnamed.ClickThrottle
import unnamed.CountryRepository
import unnamed.DarkModeManager
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.DeviceRepository
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import unnamed.HomePresenter
import org.greenrobot.eventbus.Subscribe
import okhttp3.internal.sse.RealEventSource
import unnamed.ToastUtils
import unnamed.UserInfoRepository
import unnamed.applyTitleBackground
import unnamed.cancelSseSession
import unnamed.dispatchScaleEvent
import unnamed.handleCommonMessageEvent
import unnamed.initOkhttpSSECoroutine

/**
 * desc   : 首页
 */
class HomeActivity : BaseActivityWithPresenter<HomePresenter, BodyFatCallback>(), BodyFatCallback,
  NavigationAdapter.NavigationListener {

  /**
   * Each view is found lazily on first access, so it resolves only once the layout from
   * getLayoutId is in place; the views are nullable and every use goes through a safe call.
   */
  private val mHomePagerNVP: ViewPager? by lazy { findViewById(R.id.mHomePagerNVP) }
  private val mHomeNavigationRV: RecyclerView? by lazy { findViewById(R.id.mHomeNavigationRV) }
  private val mMeasureWeightIV: ImageView? by lazy { findViewById(R.id.mMeasureWeightIV) }
  private val mTestOkhttpSEETV: TextView? by lazy { findViewById(R.id.mTestOkhttpSEETV) }

  /**
   * The four entries follow the same order as the fragments added in initData; setLanguage and
   * onNavigationItemSelected address them by positions 0 to 3, so that order must stay in step
   * across all three.
   */
  private val mNavigationList: List<NavigationAdapter.MenuItem> by lazy {
    val font = AppPreferences.instance
    arrayListOf(
      NavigationAdapter.MenuItem(
        font.translate("ZHU_YE"),
        ContextCompat.getDrawable(this, R.drawable.home_home_selector)
      ),

      NavigationAdapter.MenuItem(
        font.translate("QU_SHI"),
        ContextCompat.getDrawable(this, R.drawable.home_trend_selector)
      ),

      NavigationAdapter.MenuItem(
        font.translate("YIN_SHI"),
        ContextCompat.getDrawable(this, R.drawable.home_diet_selector)
      ),

      NavigationAdapter.MenuItem(
        font.translate("GENG_DUO"),
        ContextCompat.getDrawable(this, R.drawable.home_more_selector)
      )
    )
  }

  /**
   * Holds the fragments in the order added in initData; code below casts getItem(0) to
   * HomeFragment, so the home fragment must stay first.
   */
  private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
  var mHealthFragment: HomeFragment? = null
  var mTrendFragment: TrendFragment? = null
  var mDietFragment: DietFragment? = null
  var mMoreFragment: MineFragment? = null
  /**
   * Both are read from the intent in initData and used once in onResume, which clears isShortcut
   * before it asks for permission.
   */
  private var isShortcut: Boolean = false
  private var address: String? = null

  var navigationAdapter: NavigationAdapter? = null
  var realEventSource: RealEventSource? = null

  override fun initData() {
    mHealthFragment = HomeFragment.createFragment()
    mTrendFragment = TrendFragment.newInstance()
    mDietFragment = DietFragment.newInstance()
    mMoreFragment = MineFragment.newInstance()

    pagerAdapter = FragmentPagerAdapter<AppFragment<*>>(this).apply {
      addFragment(mHealthFragment!!)
      addFragment(mTrendFragment!!)
      addFragment(mDietFragment!!)
      addFragment(mMoreFragment!!)
      mHomePagerNVP?.adapter = this
    }

    // Runs after the adapter is created, because onNewIntent does nothing while pagerAdapter is
    // null; this lets a fragment class passed to start() choose the first tab.
    onNewIntent(intent)

    val font = AppPreferences.instance
    font.setTest("我是测试mmkv")
    font.setVisitorMode(UserInfoRepository.getInstance().isTestAccount())
    var intentKey = AppActivity.Companion.ShortcutIntentKey.IsShortcut
    isShortcut = getBoolean(intentKey.key)
    var key = AppActivity.Companion.ShortcutIntentKey.Address
    address = getString(key.key)

    // The shortcut extras are removed after reading, so the same intent is not treated as a
    // shortcut a second time.
    intent.removeExtra(intentKey.key)
    intent.removeExtra(key.key)

    getPresenter().refreshDeviceList()

    getUserAllDeviceListFromServer()
    CountryRepository.instance.fetchCountryList {

    }
    DeviceHelper.instance.fetchAppConfig {
      mHealthFragment?.setLanguage()
      mHealthFragment?.applyTitleBackground()
    }
    getPresenter().initHomeData()

    // Device config is set up off the main thread; its callback moves back to Dispatchers.Main
    // before touching the HomeFragment, and the cast relies on index 0 being HomeFragment.
    lifecycleScope.launch(
      Dispatchers.Default
    ) {
      DeviceHelper.instance.initDeviceConfig(this@HomeActivity) {
        val fragment = pagerAdapter?.getItem(0)
        if (fragment != null) {
          lifecycleScope.launch(Dispatchers.Main) {
            (fragment as HomeFragment).uploadDeviceList()
          }
        }
      }
    }

    startSSE()

    mTestOkhttpSEETV?.text=Locale.getDefault().language

  }

  /**
   * This EventBus registration is paired with the unregister call in onDestroy.
   */
  override fun initView() {
    EventBus.getDefault().register(this)
    navigationAdapter = NavigationAdapter(this)
    navigationAdapter?.setOnNavigationListener(this)
    navigationAdapter?.setData(mNavigationList)
    mHomeNavigationRV?.adapter = navigationAdapter
    setOnClickListener(mMeasureWeightIV)

    // The callback is always enabled, so a system back press goes through handleBackPressed and
    // never finishes this activity directly.
    onBackPressedDispatcher.addCallback(this,object: OnBackPressedCallback(true){

      override fun handleOnBackPressed() {
        handleBackPressed()
      }
    })
  }

  /**
   * Builds the measure button as a LayerDrawable: an oval filled with the brand colour, with the
   * icon drawn over it. The icon is mutated so this use does not change the shared resource
   * drawable. If the icon is missing, only the oval is shown.
   */
  override fun applyColorScheme() {
    mMeasureWeightIV?.let { imageView ->
      val brandColor = Color.parseColor(ColorSchemeE.BRAND_100.color)
      val background = GradientDrawable()
      background.shape = GradientDrawable.OVAL
      background.setColor(brandColor)
      val icon = ContextCompat.getDrawable(this, R.drawable.icon_home_shang_cheng)?.mutate()
      if (icon != null) {
        imageView.setImageDrawable(LayerDrawable(arrayOf<Drawable>(background, icon)))
      } else {
        imageView.setImageDrawable(background)
      }
    }
  }

  /**
   * When ClickThrottle.isAllowed() returns false, only a hint toast is shown. Otherwise the task
   * is sent to the background, and every tracked activity is finished 300 ms later.
   */
  private fun handleBackPressed() {
    if (!ClickThrottle.isAllowed()) {
      toast(AppPreferences.instance.translate("ZAI_AN_YI_CI_TUI_CHU"))
      return
    }
    moveTaskToBack(false)
    postDelayed({ ActivityTracker.sharedInstance.finishAll() }, 300)
  }

  override fun getLayoutId(): Int {
    return R.layout.home_activity
  }

  /**
   * Only indexes 0 to 3 move the pager and the nav highlight together; -1 and any other value
   * leave both unchanged. For example, index 2 shows the third fragment, the diet tab.
   */
  private fun switchFragment(index: Int) {
    if (index == -1) return
    if (index == 0) {
      mHomePagerNVP?.currentItem = index
      navigationAdapter?.setSelectedPosition(index)
    } else if (index == 1) {
      mHomePagerNVP?.currentItem = index
      navigationAdapter?.setSelectedPosition(index)
    } else if (index == 2) {
      mHomePagerNVP?.currentItem = index
      navigationAdapter?.setSelectedPosition(index)
    } else if (index == 3) {
      mHomePagerNVP?.currentItem = index
      navigationAdapter?.setSelectedPosition(index)
    }
  }

  /**
   * Rewrites the labels of the existing menu items in place, then passes the list to the adapter
   * again so the new text is shown.
   */
  override fun setLanguage() {
    mNavigationList[0].text = AppPreferences.instance.translate("ZHU_YE")
    mNavigationList[1].text = AppPreferences.instance.translate("QU_SHI")
    mNavigationList[2].text = AppPreferences.instance.translate("YIN_SHI")
    mNavigationList[3].text = AppPreferences.instance.translate("GENG_DUO")
    navigationAdapter?.setData(mNavigationList)
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    super.onBackPressed()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Reads the fragment class from the intent extras and maps it to a page index through the
    // adapter. The mapped index then goes through switchFragment, so the pager and the highlight
    // change together.
    pagerAdapter?.let { switchFragment(it.getFragmentIndex(getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS) as Class<AppFragment<*>?>?)) }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saves the visible page so that onRestoreInstanceState can reselect it.
    mHomePagerNVP?.let { outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, it.currentItem) }
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // Falls back to the current page, or to 0 when there is no pager, if the bundle has no saved
    // index; the nav highlight is synced with that value.
    val fragmentIndex =
      savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX, mHomePagerNVP?.currentItem ?: 0)
    mHomePagerNVP?.currentItem = fragmentIndex
    navigationAdapter?.setSelectedPosition(fragmentIndex)
  }

  /**
   * Undoes what initView and initData set up: the SSE session, device scan and connection,
   * EventBus registration and adapter links.
   */
  override fun onDestroy() {
    super.onDestroy()
    cancelSseSession()
    DeviceManager.instance.stopScan()
    DeviceManager.instance.disConnect()
    EventBus.getDefault().unregister(this)
    mHomePagerNVP?.adapter = null
    mHomeNavigationRV?.adapter = null
    navigationAdapter?.setOnNavigationListener(null)
    AppTaskManager.getInstance().clear()
  }

  /**
   * Delivered on the main thread, so each branch may touch UI directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: CommonMessageEvent) {
    when (event.action) {
      "action_close_all_activity_no_home" -> {
        ActivityTracker.sharedInstance.finishAllExcept(HomeActivity::class.java)
      }


      "action_all_network_msg_tips" -> {

        // Clears the message that CommonMessageEvent shares.
        CommonMessageEvent.msg = ""
      }

      "action_network_error" -> {

        ToastUtils.show(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
      }

      "action_user_logout" -> {
        // Shows the pending message, or a generic failure text when it is null, then clears it
        // before logging out so it is not shown again.
        ToastUtils.show(CommonMessageEvent.msg ?: AppPreferences.instance.translate("SHI_BAI"))
        CommonMessageEvent.msg = ""
        getPresenter().logout()
        logOutUserSuccess()
      }

      "action_open_select_food_scale_dialog" -> {
        // Posted so the dialog is handled on a later pass of the main loop, not inside event
        // delivery.
        post(Runnable { handleCommonMessageEvent(event) })
      }
    }
  }

  override fun getCreatePresenter(): () -> HomePresenter = { HomePresenter(this) }

  override fun getDevicesInfoSuccess(devices: List<Device>?) {
  }

  /**
   * Clears the country and login data, opens the login guide, then finishes every other tracked
   * activity except the login guide class, which is found by its name.
   */
  override fun logOutUserSuccess() {
    CountryRepository.instance.currentCountryName = ""
    AppPreferences.instance.resetLoginData(false)
    ActivityJumps.openLoginGuide(this)
    ActivityTracker.sharedInstance.finishAllExcept(
      ActivityTracker.sharedInstance
        .findActivityClass("com.dornenex.oem.ui.LoginOrRegisterGuideActivity")
    )
  }

  override fun handleErrorCode(code: Int) {
    handleErrorCodeTips(code)
  }

  /**
   * For tabs 0 to 2, each pending flag is reset before its refresh runs, so a refresh happens once
   * per set flag. Tab 0 sends refreshes to the HomeFragment presenter, tabs 1 and 2 to this
   * activity's presenter, and tab 3 only switches page. A language change also reloads body-fat
   * data and the device list. Returns true for 0 to 3 and false for any other position.
   */
  override fun onNavigationItemSelected(position: Int): Boolean {
    var result = false
    LogUtils.instance.logWithAppTag("position：$position")
    when (position) {
      0 -> {
        if (pagerAdapter?.getItem(position) is HomeFragment) {
          if (needUpDateDeviceList) {
            needUpDateDeviceList = false
            (pagerAdapter?.getItem(position) as HomeFragment).getPresenter().refreshDeviceList()
          }
        }
        if (pagerAdapter?.getItem(position) is HomeFragment) {
          // User info is refreshed every time tab 0 is picked; the flag is cleared here without
          // being checked.
          needRefreshUserInfo = false
          (pagerAdapter?.getItem(position) as HomeFragment).getPresenter().refreshUserInfo()
        }
        if (pagerAdapter?.getItem(position) is HomeFragment) {
          if (needRefreshBodyFatInfo) {
            needRefreshBodyFatInfo = false
            (pagerAdapter?.getItem(position) as HomeFragment).getPresenter().refreshBodyFatInfo()
          }
        }
        if (pagerAdapter?.getItem(position) is HomeFragment) {
          if (needChangeLanguage) {
            needChangeLanguage = false
            (pagerAdapter?.getItem(position) as HomeFragment).setLanguage()
            (pagerAdapter?.getItem(position) as HomeFragment).getPresenter()
              .refreshBodyFatInfo()
            (pagerAdapter?.getItem(position) as HomeFragment).getPresenter()
              .refreshDeviceList()
          }
        }
        mHomePagerNVP?.currentItem = 0
        result = true
      }
      1 -> {
        if (needUpDateDeviceList) {
          needUpDateDeviceList = false
          getPresenter().refreshDeviceList()
        }
        // As on tab 0, user info is refreshed on every selection and the flag is only cleared.
        needRefreshUserInfo = false
        getPresenter().refreshUserInfo()
        if (needRefreshBodyFatInfo) {
          needRefreshBodyFatInfo = false
          getPresenter().refreshBodyFatInfo()
        }
        if (needChangeLanguage) {
          needChangeLanguage = false
          setLanguage()
          getPresenter().refreshBodyFatInfo()
          getPresenter().refreshDeviceList()
        }
        mHomePagerNVP?.currentItem = 1
        result = true
      }
      2 -> {
        if (needUpDateDeviceList) {
          needUpDateDeviceList = false
          getPresenter().refreshDeviceList()
        }
        needRefreshUserInfo = false
        getPresenter().refreshUserInfo()
        if (needRefreshBodyFatInfo) {
          needRefreshBodyFatInfo = false
          getPresenter().refreshBodyFatInfo()
        }
        if (needChangeLanguage) {
          needChangeLanguage = false
          setLanguage()
          getPresenter().refreshBodyFatInfo()
          getPresenter().refreshDeviceList()
        }
        mHomePagerNVP?.currentItem = 2
        result = true
      }
      3 -> {
        mHomePagerNVP?.currentItem = 3
        result = true
      }
      else -> {
      }
    }
    return result
  }

  override fun onPostResume() {
    super.onPostResume()
  }

  /**
   * Syncs the nav highlight with the pager page, which may have changed through restore or
   * onNewIntent.
   */
  override fun onResume() {
    super.onResume()
    if (null != mHomePagerNVP) {
      val currentItem = mHomePagerNVP?.currentItem
      navigationAdapter?.setSelectedPosition(currentItem!!)
    }
    // The flag is cleared before the permission request, so a later resume does not start the
    // shortcut flow again.
    if (isShortcut) {
      isShortcut = false
      applyForPermission(PermissionType.BLUETOOTH_SCAN,object:AppActivity.PermissionCallback {
        override fun onGranted(
          permissions: List<String?>,
          all: Boolean
        ) {
          // When all permissions are granted and an address was given, device detail opens.
          // Otherwise the permission hint opens with that address, or an empty string if there was
          // none.
          if (all) {
            if (address != null) {
              DeviceDetailLauncher.startDetailActivity(mContext, address!!)
            }
          } else {
            DeviceHelper.instance.openPermissionHint(
              this@HomeActivity,
              2,
              address ?: ""
            )
          }
        }
      })

    }
    mHealthFragment?.applyTitleBackground()
    AppChannelHandler.sendCurrentLanguage()
  }

  fun checkUserInfo() {
    mHealthFragment?.checkUserInfo()
  }

  /**
   * Scale type 1 is the default; it becomes 3 when the repository reports that the current uid is
   * an infant or a pet.
   */
  override fun onClick(v: View) {
    if (v == mMeasureWeightIV) {
      val uid = AppPreferences.instance.getUid()
      var scaleType = 1
      if (UserInfoRepository.getInstance().isInfantOrPetByUid(uid)) {
        scaleType = 3
      }
      dispatchScaleEvent(scaleType)
    }
  }

  /**
   * Recomputes night mode from DarkModeManager and assigns localNightMode only when it differs.
   * Any exception from applyDayNight is caught and ignored.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val currentNightMode = if (DarkModeManager.isDarkModeEnabled(this)) {
      AppCompatDelegate.MODE_NIGHT_YES
    } else {
      AppCompatDelegate.MODE_NIGHT_NO
    }
    if (delegate.localNightMode != currentNightMode) {
      delegate.localNightMode = currentNightMode
    }
    try {
      delegate.applyDayNight()
    } catch (e: Exception) {
    }
  }

  /**
   * On API 31 and above, permissions31 is used, with a separate list for the vendor check. If the
   * first-permission tips state is 0 and permissions are missing, the hint activity opens.
   * Otherwise the server list is fetched only when the local account device list is null or empty.
   */
  fun getUserAllDeviceListFromServer() {
    val sdkInt = Build.VERSION.SDK_INT

    val permissions =
      (if (sdkInt >= 31) permissions31 else permissions)

    val isPermissions =
      XXPermissions.isGranted(
        this,
        if (CommonUtils.instance.isHuaweiOrHonor() && sdkInt >= 31) permissions31HuaWei else permissions
      )
    var tmp = DeviceRepository.getInstance().getAccountDeviceList()
    if (AppPreferences.instance.firstPermissionTipsState == 0 && !isPermissions) {
      startActivity(DevicePermissionHintActivity::class.java)
    } else if (tmp == null || tmp.isEmpty()) {
      getDeviceApi()
        .getUserAllDeviceList(AppPreferences.getAccountId())
        .subscribe(object : NetDataObserverImpl<ArrayList<Device>>() {
          // A response, an error and a failure all end in handleBindDeviceGuideEvent, with errors
          // treated as having no devices.
          override fun onResponse(tmps: ArrayList<Device>?, requestCode: Int) {
            handleBindDeviceGuideEvent(tmps)
          }

          override fun onError(e: Throwable) {
            super.onError(e)
            handleBindDeviceGuideEvent(null)
          }

          override fun onFailure(message: String?) {
            super.onFailure(message)
            handleBindDeviceGuideEvent(null)
          }
        })
    }
  }

  /**
   * The bind guide opens only when there are no devices, the guide status is 0 and permissions are
   * granted. The status is set to 1 first, so the guide appears at most once while that stored
   * value stays 1.
   */
  fun handleBindDeviceGuideEvent(devices: ArrayList<Device>?) {
    val tmp = AppPreferences.instance
    val deviceBindGuideStatus = tmp.getDeviceBindGuideStatus()
    val sdkInt = Build.VERSION.SDK_INT
    val permissions =
      (if (sdkInt >= 31) permissions31 else permissions)
    val isPermissions =
      XXPermissions.isGranted(
        this,
        if (CommonUtils.instance.isHuaweiOrHonor() && sdkInt >= 31) permissions31HuaWei else permissions
      )
    if ((devices == null || devices.isEmpty()) && deviceBindGuideStatus == 0 && isPermissions) {
      tmp.setDeviceBindGuideStatus(1)
      BindDeviceTypeGuideActivity.start(
        this,
        BindDeviceTypeGuideActivity.Companion.JumType.BindGuide.value
      )
    }
  }

  /**
   * 开始SSE
   */
  fun startSSE() {
    // Launched in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
    lifecycleScope.launch {
      initOkhttpSSECoroutine()
    }
  }

  /**
   * 展示结果到输出框
   */
  fun showMessage(content: String) {
    // runOnUiThread lets this be called from any thread, such as SSE callbacks; each call adds one
    // line to the text view.
    runOnUiThread {
      mTestOkhttpSEETV?.append("$content \n")
    }
  }

  /**
   * The extra keys are shared by start(), onNewIntent and the instance-state methods.
   */
  companion object {
    private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
    private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"


    /**
     * JvmOverloads gives Java callers a one-argument form that defaults to HomeFragment.
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because starting
     * an activity from such a context needs a new task.
     */
    @JvmOverloads
    fun start(
      context: Context,
      fragmentClass: Class<out AppFragment<*>?>? = HomeFragment::class.java
    ) {
      val intent = Intent(context, HomeActivity::class.java)
      intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass)
      if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      context.startActivity(intent)
    }
  }
}
