/*
 * Base class for activities. Before super.onCreate it applies the saved night mode and theme, then
 * runs initLayout, initView and initData in that order. It logs lifecycle steps, sends key events
 * to resumed fragments first, and hides the soft keyboard before finishing or launching for a
 * result. Result launches can take a callback: a random request code maps to the callback in a
 * SparseArray, and onActivityResult calls it once, then removes it. The companion holds static
 * flags that screens set and read to signal pending refreshes, shared by every instance.
 */
package com.dornenex.mvpbase.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import com.dornenex.layout.widget.view.SlantedTextView
import com.dornenex.mvpbase.R
import com.dornenex.toolsutils.log.LogUtils
import unnamed.AppPreferences
import unnamed.ActivityHost
import unnamed.BundleReader
import unnamed.ClickBinder
import unnamed.DarkModeManager
import unnamed.hide
import unnamed.show
import unnamed.HandlerHost
import unnamed.KeyboardHost
import unnamed.ActivityTracker
import java.util.Random
import kotlin.math.pow

/**
 * @Description: Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), ActivityHost, ClickBinder, HandlerHost, BundleReader,
    KeyboardHost {

    /**
     * These flags live only in static fields of this class and are not written to storage here, so
     * a new process starts them again at false, or 0 for the user type.
     */
    companion object {
        /**
         * Neither Activity.RESULT_OK (-1) nor RESULT_CANCELED (0) equals -2, so a caller can tell
         * this result apart from both.
         */
        const val RESULT_ERROR = -2 // 操作错误结果码
        private var  isNeedUpDateDeviceList = false // 是否需要更新设备列表
        private var  isNeedRefreshUserInfo = false // 是否需要刷新用户信息
        private var  isNeedChangeLanguage = false // 是否需要切换语言
        private var  isNeedChangeLanguageDevice = false // 是否需要切换设备语言
        private var  isNeedRefreshBodyFatInfo = false // 是否需要刷新身体脂肪信息
        private var  isNeedUpDateUserMeasureData = false // 是否需要更新用户测量数据
        private var  isShowMeasureErrorTips = false // 是否显示测量错误提示
        private var  isOnlySaveWeight = false // 是否仅保存体重（测量异常页）

        /**
         * Nullable and starts at 0; the subUserType property and the get/set functions below all
         * read and write this one field.
         */
        private var  mSubUserType :Int? = 0 // 测量数据的用户类型


        /**
         * show() runs before the lookup so the debug view is in place first. Every step uses safe
         * calls, so a null debugView or a missing view id leaves the label unchanged. Any
         * exception is logged and swallowed, so the caller never sees a failure here.
         */
        private fun updateDebugTextOnPostResume(activity: BaseActivity) {
            try {
                // ensure view created
                activity.show()
                val v = activity.debugView?.findViewById<SlantedTextView>(R.id.mSplashDebugSTV)
                // For example, getServerHost() returning 0 sets "测试服", and 1 or any other value
                // sets "正式服".
                v?.text = if (AppPreferences.getServerHost() == 0) "测试服" else "正式服"
            } catch (e: Exception) {
                LogUtils.logInfoTagged("BaseActivity", "addFloatingView onPostResume failed: ${e.message}")
            }
        }

        /**
         * Property forms of the flags below (callers use both forms); the JVM names keep them
         * apart from the get/set functions.
         */
        var subUserType: Int?
            @JvmName("subUserType") get() = mSubUserType
            @JvmName("subUserType") set(value) { mSubUserType = value }
        /**
         * The property form and the getNeed…/setNeed… functions share one backing field, so a
         * write through either form is seen by the other at once.
         */
        var needUpDateDeviceList: Boolean
            @JvmName("needUpDateDeviceList") get() = isNeedUpDateDeviceList
            @JvmName("needUpDateDeviceList") set(value) { isNeedUpDateDeviceList = value }
        var needRefreshUserInfo: Boolean
            @JvmName("needRefreshUserInfo") get() = isNeedRefreshUserInfo
            @JvmName("needRefreshUserInfo") set(value) { isNeedRefreshUserInfo = value }
        var needChangeLanguage: Boolean
            @JvmName("needChangeLanguage") get() = isNeedChangeLanguage
            @JvmName("needChangeLanguage") set(value) { isNeedChangeLanguage = value }
        var needChangeLanguageDevice: Boolean
            @JvmName("needChangeLanguageDevice") get() = isNeedChangeLanguageDevice
            @JvmName("needChangeLanguageDevice") set(value) { isNeedChangeLanguageDevice = value }
        var needRefreshBodyFatInfo: Boolean
            @JvmName("needRefreshBodyFatInfo") get() = isNeedRefreshBodyFatInfo
            @JvmName("needRefreshBodyFatInfo") set(value) { isNeedRefreshBodyFatInfo = value }
        var needUpDateUserMeasureData: Boolean
            @JvmName("needUpDateUserMeasureData") get() = isNeedUpDateUserMeasureData
            @JvmName("needUpDateUserMeasureData") set(value) { isNeedUpDateUserMeasureData = value }
        var showMeasureErrorTips: Boolean
            @JvmName("showMeasureErrorTips") get() = isShowMeasureErrorTips
            @JvmName("showMeasureErrorTips") set(value) { isShowMeasureErrorTips = value }

        /**
         * 获取当前测量数据的用户类型
         */
        fun getSubUserType(): Int? {
            return mSubUserType
        }

        /**
         * 设置当前测量数据的用户类型
         */
        fun setSubUserType(type: Int?) {
            mSubUserType = type
        }


        /**
         * 获取是否需要更新设备列表
         */
        fun getNeedUpDateDeviceList(): Boolean {
            return isNeedUpDateDeviceList
        }

        /**
         * 设置是否需要更新设备列表
         */
        fun setNeedUpDateDeviceList(needUpDateDeviceList: Boolean){
            isNeedUpDateDeviceList = needUpDateDeviceList
        }

        /**
         * 设置是否仅保存体重（测量异常页的"仅保存体重"）
         */
        fun setOnlySaveWeight(onlySaveWeight: Boolean) {
            isOnlySaveWeight = onlySaveWeight
        }

        /**
         * Cleared by the measurement result screen when it closes; no screen in the tree reads it.
         */
        private var isSharedResultGetLastBody = false

        fun setSharedResultGetLastBody(sharedResultGetLastBody: Boolean) {
            isSharedResultGetLastBody = sharedResultGetLastBody
        }

        /**
         * 获取是否需要刷新用户信息
         */
        fun getNeedRefreshUserInfo(): Boolean {
            return isNeedRefreshUserInfo
        }

        /**
         * 设置是否需要刷新用户信息
         */
        fun setNeedRefreshUserInfo(needRefreshUserInfo: Boolean){
            isNeedRefreshUserInfo = needRefreshUserInfo
        }

        /**
         * 获取是否需要切换语言
         */
        fun getNeedChangeLanguage(): Boolean {
            return isNeedChangeLanguage
        }

        /**
         * 设置是否需要切换语言
         */
        fun setNeedChangeLanguage(needChangeLanguage: Boolean){
            isNeedChangeLanguage = needChangeLanguage
        }

        /**
         * 获取是否需要切换设备语言
         */
        fun getNeedChangeLanguageDevice(): Boolean {
            return isNeedChangeLanguageDevice
        }

        /**
         * 设置是否需要切换设备语言
         */
        fun setNeedChangeLanguageDevice(needChangeLanguageDevice: Boolean){
            isNeedChangeLanguageDevice = needChangeLanguageDevice
        }

        /**
         * 获取是否需要刷新身体脂肪信息
         */
        fun getNeedRefreshBodyFatInfo(): Boolean {
            return isNeedRefreshBodyFatInfo
        }

        /**
         * 设置是否需要刷新身体脂肪信息
         */
        fun setNeedRefreshBodyFatInfo(needRefreshBodyFatInfo: Boolean){
            isNeedRefreshBodyFatInfo = needRefreshBodyFatInfo
        }

        /**
         * 获取是否需要更新用户测量数据
         */
        fun getNeedUpDateUserMeasureData(): Boolean {
            return isNeedUpDateUserMeasureData
        }

        /**
         * 设置是否需要更新用户测量数据
         */
        fun setNeedUpDateUserMeasureData(needUpDateUserMeasureData: Boolean){
            isNeedUpDateUserMeasureData = needUpDateUserMeasureData
        }

        /**
         * 获取是否显示测量错误提示
         */
        fun getShowMeasureErrorTips(): Boolean {
            return isShowMeasureErrorTips
        }

        /**
         * 设置是否显示测量错误提示
         */
        fun setShowMeasureErrorTips(showMeasureErrorTips: Boolean){
            isShowMeasureErrorTips = showMeasureErrorTips
        }

        /**
         * Declaration order does not match the values. CreateSubUserToMeasure has ordinal 6 but
         * value 5, and DeviceBindFoodScale has ordinal 5 but value 6. Compare by value, never by
         * ordinal.
         */
        enum class JumType(val value: Int) {

            //用户类
            CreateUser(0), //创建身体信息
            UpdateUser(1), //修改身体信息
            CreateSubUser(2), //创建用户
            UpdateSubUser(3), //修改用户
            DeviceBindBodyFatScale(4), // 体脂秤绑定
            DeviceBindFoodScale(6), // 食物秤绑定
            CreateSubUserToMeasure(5), // 创建用户进行测量

            DeviceChangeNickNameFromDeviceDetails(7), // 设备修改昵称
            DeviceChangeNickNameFromDeviceBind(8), // 设备修改昵称
            DeviceUserManager(9), // 设备管理账户页面跳转
            DeviceUserShare(10), // 设备分享用户，不需要用户创建
            DeviceAccountManagerActivityBinding(11),
            DeviceAccountManagerActivityDelete(12),

            DeviceSelectColorActivityDefaultColorType(13), // FROM 默认
            DeviceSelectColorActivityWeightLossType(14),
            DeviceSelectColorActivityWeightGainType(15),

            DorreDeviceUserManagerActivityFromDeviceBind(16),
            DorreDeviceUserManagerActivityFromDeviceDetails(17),
        }

        /**
         * Codes run from 2000 to 2014, with no entry for 2007.
         */
        enum class ResultCode(val code: Int) {
            HOME_BODY_DATA_UPDATE(2000), // 首页身体数据更新
            MINE_UPLOAD_USER_INFO(2001), // 修改用户信息
            SELECT_TIME_AFTER(2002), // 选择了时间之后更新
            INVITE_USER_DEVICE_UPLOAD(2003), // 邀请用户非设备绑定使用
            FITBIT_EMPOWER_SUCCESS(2004), // FITBIT授权成功
            DEVICE_USER_HEADER_SELECT(2005), // 设备用户头像选择
            DEVICE_NICKNAME_UPDATE(2006), // 设备昵称更新
            CREATE_USER_AND_SWITCH(2008), // 创建用户并切换
            REQUEST_CODE_SCAN_CODE(2009), // 扫码
            REQUEST_CODE_ASSOCIATE_USER_HAS_USER_INFO(2010), // 身体存在数据页面
            REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO(2011), // 选择默认身体数据页面
            REQUEST_CODE_REPLACE_DEVICE_ACCOUNT(2012), // 更换设备页面
            REQUEST_CODE_BORRE_DEVICE_BINDING(2013), // 设备绑定
            REQUEST_CODE_ADD_SHARE_USER_ACCOUNT(2014), // 底部邀请时输入邮箱页面
        }

    }

    /**
     * Context引用
     */
    override val context: Context
        get() = this

    /**
     * Set from outside this class; updateDebugTextOnPostResume looks up the debug label inside it.
     */
    var debugView: View? = null
    var localNightMode = -1
    /**
     * useOld is ignored, so the call from onCreate (true) and the one from onPostResume (false)
     * act the same.
     */
    private fun ensureActivityNightMode(@Suppress("UNUSED_PARAMETER") useOld: Boolean = true) {
        initDarkMode(this)
    }


    private fun initDarkMode(context: Context){
        val savedNightMode = DarkModeManager.getSavedNightMode(context)
        // setDarkModeLocal is called only when the saved mode differs from the delegate's local
        // mode, so an unchanged preference triggers no update. The application, not this activity,
        // is passed.
        if(savedNightMode != delegate.localNightMode){
            DarkModeManager.setDarkModeLocal(application,savedNightMode)
        }

    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            // Only BaseFragment instances in the RESUMED state are asked, in the fragment
            // manager's list order. The first that returns true consumes the event, and later
            // fragments and the activity's own handling are skipped. Child fragments are not
            // checked.
            if (fragment is BaseFragment<*> && fragment.lifecycle.currentState == Lifecycle.State.RESUMED && fragment.dispatchKeyEvent(event))
                return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() using whatever view has focus then; currentFocus may be null.
        hideKeyboard(currentFocus)
    }

    /**
     * 获取主题
     */
    open val appTheme: Int
        get() = if (AppPreferences.getThemeType() == 1) R.style.AppThemePink else R.style.AppTheme

    override fun getBundle(): Bundle? {
        // Because onNewIntent calls setIntent, this returns the extras of the newest intent, not
        // the launching one.
        return intent.extras
    }

    /**
     * contentView
     */
    open val contentView: ViewGroup?
        get() = findViewById(android.R.id.content)

    /**
     * 初始化布局
     */
    open fun initLayout() {
        // A layout id of 0 or less skips both setContentView and the keyboard listener, so a
        // subclass must build its views another way.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId())
            initSoftKeyboard()
        }
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    /**
     * Layout comes first so initView can find views, and initData runs last. onCreate calls this
     * after super.onCreate.
     */
    open fun initActivity() {
        this.initLayout()
        this.initView()
        this.initData()
    }

    /**
     * 初始化键盘监听
     */
    open fun initSoftKeyboard() {
        // Only taps that reach the content root itself, not taps consumed by child views, hide the
        // keyboard.
        contentView?.setOnClickListener { hideKeyboard(currentFocus) }
    }


    val isMainTaskEmpty: Boolean
        get() {
            // Reading this property finishes the current activity first. It is true when no
            // running task of this package has another activity on top or below it.
            finish()

            // 获取 ActivityManager 服务
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // 获取当前活动的任务列表
            val runningTasks = activityManager.getRunningTasks(100) // 传入任务数的最大值
            // A null or empty task list returns true. For example, one task of this package whose
            // top is this activity with numActivities 1 lets the loop finish and return true; the
            // same task with numActivities 2 returns false.
            if (runningTasks != null && runningTasks.isNotEmpty()) {
                // 遍历所有任务
                for (task in runningTasks) {
                    // 检查任务栈顶的 Activity 是否是本应用的活动
                    if (task.topActivity!!.packageName == packageName) {
                        // 如果栈顶活动不是当前活动，表示任务栈不为空
                        if (task.topActivity != this.componentName || task.numActivities > 1) {
                            return false // 任务栈不为空
                        }
                    }
                }
                return true // 本应用所有任务栈都是空的
            }
            return true // 活动任务列表为空
        }

    /**
     * RequestCode的回调
     */
    private val activityCallbacks: SparseArray<ActivityResultCallback?> by lazy { SparseArray(1) }

    /**
     * Activity 实现了这个方法，当调用 startActivityForResult() 跳转到的子Activity 调用 finish() 时，本方法将被调用
     *
     * @param requestCode startActivityForResult 方法的请求码
     * @param resultCode 返回码，一般是父Activity的 RESULT_OK, RESULT_CANCELED
     * @param data intent 对象
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A registered callback is called and then removed, so each callback fires at most once.
        // Codes not registered through the callback overloads, or registered with a null callback,
        // go to super, and a null entry stays in the array.
        val callback = activityCallbacks[requestCode]
        if (callback != null) {
            callback.onActivityResult(resultCode, data)
            activityCallbacks.remove(requestCode)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在 super.onCreate() 之前设置默认夜间模式
        try {
            // The default night mode is set before super.onCreate so AppCompat applies it as the
            // activity is created. If this throws, the error is logged and creation goes on.
            AppCompatDelegate.setDefaultNightMode(if (DarkModeManager.isDarkModeEnabled(this)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        } catch (e: Exception) {
            LogUtils.logInfoTagged("BaseActivity", "pre setDefaultNightMode failed: ${e.message}")
        }
        // 设置主题样式
        setTheme(appTheme)
        // setTheme must come before this call so the chosen style applies to the window that
        // super.onCreate sets up.
        super.onCreate(savedInstanceState)

        LogUtils.logToConsole(localClassName+":onCreate")

        // 确保 activity-level nightMode 跟随 app 设置

        ensureActivityNightMode(true)

        // Runs after the night-mode check, so views are inflated under the final theme and mode.
        initActivity()
    }


    override fun onDestroy() {
        LogUtils.logToConsole(localClassName+":onDestroy")
        super.onDestroy()
        // Both cleanup calls run after super.onDestroy has completed.
        hide()
        this.removeCallbacks()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent and getBundle would keep returning the intent that first started
        // the activity.
        setIntent(intent)
    }

    override fun onPause() {
        LogUtils.logToConsole(localClassName+":onPause")
        super.onPause()
    }


    /**
     * Each return to the foreground checks the night mode again, so a preference changed on
     * another screen takes effect here.
     */
    override fun onPostResume() {
        super.onPostResume()
        LogUtils.logToConsole(localClassName+":onPostResume")

        // 确保 activity-level nightMode 与应用偏好一致（只在与偏好不同步时更新）
        ensureActivityNightMode(false)


    }

    override fun onResume() {
        LogUtils.logToConsole(localClassName+":onResume")
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        LogUtils.logToConsole(localClassName+":onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.logToConsole(localClassName+":onStop")
    }

    /**
     * 重新启动APP
     */
    fun restartApp(){

        // The splash class is loaded by name through ActivityTracker. CLEAR_TASK with NEW_TASK
        // empties the current task so the splash screen becomes its root. This activity finishes
        // before the new start is sent.
        val clazz = ActivityTracker.instance
            .loadClass("com.dornenex.xin.app.SplashActivity")
        val i = Intent(this, clazz)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        finish()
        startActivity(i)
    }

    open fun startActivity(action: String) {
        val intent = Intent()
        // The action string is used as a class name inside this package. If no such activity
        // exists, startActivity throws ActivityNotFoundException.
        intent.component = ComponentName(packageName, action)
        startActivity(intent)
    }

    override fun startActivity(intent: Intent) {
        // The qualified super picks AppCompatActivity's implementation of startActivity.
        super<AppCompatActivity>.startActivity(intent)
    }

    open fun startActivityForResult(clazz: Class<out Activity?>, callback: ActivityResultCallback?) {
        LogUtils.logToConsole(localClassName+":startActivityForResult")
        // Launches with null options and the given callback.
        startActivityForResult(Intent(this, clazz), null, callback)
    }

    open fun startActivityForResult(intent: Intent, callback: ActivityResultCallback?) {
        startActivityForResult(intent, null, callback)
    }

    open fun startActivityForResult(intent: Intent, bundle: Bundle?, callback: ActivityResultCallback?) {
        // 2.0.pow(16.0) is 65536, so the code falls in 0..65535 and fits the lower 16 bits that
        // FragmentActivity requires of request codes. For example, a draw of 40321 maps 40321 to
        // the callback until onActivityResult returns that code.
        val requestCode = Random().nextInt(2.0.pow(16.0).toInt())
        activityCallbacks.put(requestCode, callback)
        startActivityForResult(intent, requestCode, bundle)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // 跳转前先隐藏软键盘
        hideKeyboard(currentFocus)
        // Every result launch, including the callback overloads, passes through here, so the
        // keyboard is hidden before each one.
        super.startActivityForResult(intent, requestCode, options)
    }

    /**
     * Activity跳转回调
     */
    interface ActivityResultCallback {
        /**
         * 结果回调
         *
         * @param resultCode 结果码
         * @param data 数据
         */
        fun onActivityResult(resultCode: Int, data: Intent?)

    }


}
