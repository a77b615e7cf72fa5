/*
 * Acts as the shared entry point for device and app setup: it pages device configurations from the
 * server into the local store, fetches app config and secrets, applies the app type to the network
 * headers, and launches screens by component name. loadAllDeviceConfigs guards a recursive,
 * page-by-page load with the loadingDevices flag and hands the gathered list to
 * onDeviceListLoaded. The app type and colors live in AppPreferences.appConfigJson, which
 * getAppConfig2 reads and saveAppType and the config observers write.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.dornenex.device.ui.common.DevicePermissionHintActivity
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.mvpbase.api.DeviceSecretConfigVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppcalculate.vo.DeviceConfigCallBackVo
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref

object DeviceHelper {

    val instance: DeviceHelper get() = this

    /**
     * A second call while a load is running only logs and returns, so its result and error
     * callbacks never run. The list and timestamp holder are created once here and shared by every
     * page of one load.
     */
    fun loadAllDeviceConfigs(result: (List<DeviceConfigVo>, Long?) -> Unit, function: ((Throwable) -> Unit)? = null) {
        if (loadingDevices) {
            LogUtils.logInfoTagged("dev_", "设备配置正在加载中，忽略重复请求")
            return
        }
        loadingDevices = true
        val list = mutableListOf<DeviceConfigVo>()
        val ref = Ref.ObjectRef<Long>()
        loadDevicePage(result, list, ref, function, 1)
    }

    /**
     * Set by loadAllDeviceConfigs and cleared only when the final empty page arrives or a page
     * request fails.
     */
    var loadingDevices = false

    // Loads one page and keeps requesting the next one until an empty page arrives
    private fun loadDevicePage(result: (List<DeviceConfigVo>, Long?) -> Unit, list: MutableList<DeviceConfigVo>, ref: Ref.ObjectRef<Long>, function: ((Throwable) -> Unit)?, page: Int) {
        LogUtils.logInfoTagged("dev_", "开始加载：$page" + "页")
        // Each page asks for 100 entries, starting at page 1 and passing the stored config update
        // time; strict mode adds a fixed string argument, otherwise that argument is null.
        getDeviceApi().getDeviceSettingByVersionPage(page, 100, AppPreferences.getDeviceConfigUpdateTime(), if (AppConfigCommon.strictMode) "APP_KEY_PLACEHOLDER" else null)
            .subscribe(object : NetDataObserverImpl<DeviceConfigCallBackVo>() {
                // A failure on any page clears the flag and reports the error; pages already
                // gathered are dropped, because result is never called.
                override fun onFailure(error: String?) {
                    super.onFailure(error)
                    loadingDevices = false
                    function?.invoke(Throwable(error))

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loadingDevices = false
                    function?.invoke(e)

                }

                override fun onResponse(t: DeviceConfigCallBackVo?, responseCode: Int) {
                    // Only a positive updateTimestamp is kept, and a later page overwrites an
                    // earlier one; for pages stamped 5, 0 and 7, the holder ends at 7.
                    if (t != null && t.updateTimestamp > 0) {
                        ref.element = t.updateTimestamp
                    }
                    val list1 = t?.data
                    // A null body, null data or an empty page ends the load; for example, pages of
                    // 100, 100 and 0 entries hand 200 configs to result after the third request.
                    if (list1.isNullOrEmpty()) {
                        loadingDevices = false
                        LogUtils.logInfoTagged("dev_", "第${page}页请求完成，设备加载完成")
                        result(list, ref.element)
                    } else {

                        list.addAll(list1)
                        LogUtils.logInfoTagged("dev_", "第${page}页加载完成，设备数量：${list1.size}")
                        // The next page is requested only from inside this page's response, so
                        // pages load one at a time and in order.
                        loadDevicePage(result, list, ref, function, page + 1)
                    }
                }
            })
    }


    /**
     * A positive timestamp is saved first, so the next loadDevicePage sends it as the update time.
     * An empty list is neither synced nor saved and never triggers the callback; a non-empty list
     * is synced, saved as JSON and reported as true.
     */
    fun onDeviceListLoaded(callback: (Boolean) -> Unit, list: List<DeviceConfigVo>, updateTimestamp: Long?) {
        LogUtils.logInfoTagged("dev_", "获取设备总数：${list.size}, 时间戳：$updateTimestamp")
        if (updateTimestamp != null && updateTimestamp > 0) {
            AppPreferences.deviceConfigUpdateTime = updateTimestamp
        }
        if (list.isNotEmpty()) {
            DeviceManager.syncDeviceConfigs(list.toMutableList())
            AppPreferences.deviceJson = GsonFactory.getSingletonGson().toJson(list)
            callback(true)
        }
    }

    /**
     * Written by startMeasureBodyFatResult just before it starts the result screen; it keeps the
     * last value until it is overwritten.
     */
    var currentBodyFat: BodyFat? = null

    /**
     * Starts the device config load and the secret query at the same time, with no ordering
     * between them; only the config load drives the callback.
     */
    fun initDeviceConfig(context: Context, callback: (Boolean) -> Unit) {
        loadAllDeviceConfigs(result = { list, updateTimestamp ->
            onDeviceListLoaded(callback, list, updateTimestamp)
        })
        val packageName = context.applicationInfo.packageName
        getDeviceApi().getQueryByAppTypeSecret(packageName).subscribe(
            object : NetDataObserverImpl<DeviceSecretConfigVo>() {
                override fun onResponse(t: DeviceSecretConfigVo?, responseCode: Int) {
                    if (t != null) {
                        // The secret config is saved to preferences before
                        // SecretConfig.updateFromJson runs; a null response leaves both unchanged.
                        val json = Gson().toJson(t)
                        AppPreferences.deviceSecretConfigJson = json
                        Logger.i("getQueryByAppTypeSecret 拉取到的Secret配置")
                        SecretConfig.updateFromJson()
                    }
                }
            }
        )

    }

    fun handleUmengParams(umengParams: String?) {
        ToastUtils.showDebug("获取umeng参数：$umengParams")
        LogUtils.logInfoTagged("dev_", "获取umeng参数：$umengParams")
        // Empty params are ignored, and after one successful read later calls return early; the
        // success flag is set before saving, so only the first non-empty value is applied.
        if (umengParams.isNullOrEmpty()) return
        if (AppPreferences.isUmengReadSuccess) return
        AppPreferences.setUmengReadSuccess()
        saveAppType(umengParams)
        // "Unique Health" is saved as the app type but clears the override; any other value, such
        // as "Abc", is both saved and set as the override before the headers rebuild.
        AppConfigCommon.overrideBaseUrl = if(umengParams == "Unique Health") null else umengParams
        NetworkCommonUtils.updateHttpHeaders()
    }

    fun addDevice(device: Device, listener: DeviceAddedListener?) {
        // The account and user ids are copied onto the device before the request;
        // AddUserDeviceObserver saves this same object on success.
        device.accountId = AppPreferences.getAccountId()
        device.uid = AppPreferences.getUid()
        ApiManager.getUserApi().addUserDevice(device)
            .subscribe(AddUserDeviceObserver(device, listener))
    }

    fun fetchAppConfig(callback: (Boolean) -> Unit) {
        Logger.d("AppConfig getAppConfig")
        // Goes through AppConfigObserver, which also applies the app type to the headers, unlike
        // fetchAppConfigByAppType below.
        getDeviceApi().getAppConfig().subscribe(AppConfigObserver(callback))
    }

    fun fetchAppConfigByAppType(function: ((Boolean) -> Unit)? = null) {
        getDeviceApi().getAppConfigByAppType().subscribe(AppDictObserver(function))
    }
    /** Loads the device configurations of the current app type into the local store. */
    fun loadDevices() {
        loadAllDeviceConfigs(result = { list, updateTimestamp ->
            onDeviceListLoaded({}, list, updateTimestamp)
        })
    }

    /** Applies the stored app type to the App-Type header ("Unique Health" is the default type). */
    fun resetAppType() {
        val appType = getAppType()
        AppConfigCommon.overrideBaseUrl = if (appType.isNullOrEmpty() || appType == "Unique Health") null else appType
        NetworkCommonUtils.updateHttpHeaders()
    }

    fun getAppType(): String? {
        return getAppConfig2()?.appType
    }

    fun getAppConfig2(): AppConfigVo? {
        // An empty stored string gives null; otherwise the type token lets Gson build an
        // AppConfigVo from the saved JSON.
        return AppPreferences.appConfigJson.takeIf { it.isNotEmpty() }?.let {
            val cls = object : TypeToken<AppConfigVo>() {}.getType()
            Gson().fromJson(it, cls)
        }
    }

    fun applyColorScheme(appConfig: AppConfigVo) {
        // Both colors start empty, so a null or empty scheme, or a parse that returns null,
        // overwrites the saved light color (false flag) and dark color (true flag) with empty
        // strings.
        var darkColor = ""
        var lightColor = ""
        appConfig.colorScheme?.let {
            val jsonObject = if (it.isNotEmpty()) {
                ColorSchemeParser.parseJson(it)
            } else null
            jsonObject?.let { json ->
                darkColor = json.optString("dark")
                lightColor = json.optString("light")
            }
        }

        AppPreferences.setAppColorScheme(lightColor, false)
        AppPreferences.setAppColorScheme(darkColor, true)
    }


    fun saveAppType(appType: String) {
        // Other saved fields are kept; when nothing is stored, a fresh AppConfigVo carries only
        // the app type.
        val config = getAppConfig2() ?: AppConfigVo()
        config.appType = appType
        AppPreferences.appConfigJson = GsonFactory.getSingletonGson().toJson(config)
    }
    fun bindDeviceBySn(sn: String, configDevice: DeviceConfigVo, context: Context?) {
        // The serial number is first resolved to an IMEI; DeviceImeiObserver then builds and adds
        // the device.
        getDeviceApi().getDeviceImei(sn).subscribe(DeviceImeiObserver(configDevice, context))
    }

    fun openMeasureBodyDetail(mContext: Context) {
        val intent = Intent().apply {
            component = ComponentName(mContext.packageName, "com.dornenex.health.ui.MeasureBodyDetailActivity")
        }
        mContext.startActivity(intent)
    }

    fun startMeasureBodyFatResult(mContext: Context, bodyFat: BodyFat? = null, safeModuleSate: Int = 1, isGuestMode: Boolean = false) {
        Logger.d("DeviceHelper startMeasureBodyFatResultActivity safeModuleSate:${safeModuleSate} ")

        BaseActivity.showMeasureErrorTips = true
        val intent = Intent()
        intent.apply {
            putExtra("safeModuleSate",safeModuleSate)
            putExtra("isGuestMode",isGuestMode)
            component = ComponentName(mContext.packageName, "com.dornenex.health.ui.MeasureBodyFatResultActivity")
        }
        // The record goes into the shared slot before the activity starts; passing null clears any
        // earlier record.
        currentBodyFat = bodyFat
        mContext.startActivity(intent)

        // After the launch, finishFirstOfType is called for the result and detail classes, but
        // only when both classes resolve; the isAssignableFrom checks guard the casts, and any
        // exception is printed rather than thrown.
        val resultActivity = ActivityTracker.sharedInstance.loadClass("com.dornenex.health.ui.MeasureBodyFatResultActivity")
        val detailActivity = ActivityTracker.sharedInstance.loadClass("com.dornenex.health.ui.MeasureBodyDetailActivity")
        if (resultActivity != null && detailActivity != null) {
            try {
                if (Activity::class.java.isAssignableFrom(resultActivity)) {
                    ActivityTracker.sharedInstance.finishFirstOfType(resultActivity as Class<out Activity>)
                }
                if (Activity::class.java.isAssignableFrom(detailActivity)) {
                    ActivityTracker.sharedInstance.finishFirstOfType(detailActivity as Class<out Activity>)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun openPermissionHint(context: Context, hintType:Int,address:String="") {
        val intent = Intent().apply {
            component = ComponentName(context.packageName, "com.dornenex.device.ui.common.DevicePermissionHintActivity")
            putExtra(DevicePermissionHintActivity.getPagerTypeKey(), hintType)
            putExtra(DeviceDetailLauncher.ADDRESS_KEY, address)
        }
        context.startActivity(intent)
    }

    /**
     * Same as openPermissionHint, plus an extra that turns on the save-weight button; address
     * defaults to an empty string.
     */
    fun openPermissionHintSaveWeight(context: Context,hintType:Int,address:String="") {
        val intent = Intent().apply {
            component = ComponentName(context.packageName, "com.dornenex.device.ui.common.DevicePermissionHintActivity")
            putExtra(DevicePermissionHintActivity.getPagerTypeKey(), hintType)
            putExtra(DeviceDetailLauncher.ADDRESS_KEY, address)
            putExtra("is_has_save_weight_button", true) // 保存体重按钮

        }
        context.startActivity(intent)
    }
}
