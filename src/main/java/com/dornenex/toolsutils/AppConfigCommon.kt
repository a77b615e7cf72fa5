package com.dornenex.toolsutils

import android.content.Context
import android.graphics.Color
import android.os.Build
import com.dornenex.toolsutils.language.DomainManager
import org.json.JSONObject
import unnamed.AppPreferences
import unnamed.UnitConfig

/**
 * App-wide configuration shared by every module: the application context, the server and H5 hosts,
 * the API path prefix, app type and version, and the theme colour lookup.
 *
 * Values are filled in by AppApplication at start-up (configureAppInfo / configureUiStyle) and by the
 * app-config observers; the hosts follow the server chosen at login (AppPreferences.serverHostUrl /
 * serverH5HostUrl), falling back to the region's domains.
 */
object AppConfigCommon {

    val instance: AppConfigCommon get() = this

    /** Theme colours that views pick from the current theme. */
    enum class ThemeColorSelector {
        MainColor, StartColor, EndColor, EndColor30, SelectBackground
    }

    @get:JvmName("appContextValue")
    var appContext: Context? = null

    fun getAppContext(): Context? = appContext

    /** Server-side (remote) configuration in use: shows the server switch and test info. */
    @get:JvmName("useRemoteConfigValue")
    var useRemoteConfig: Boolean = false

    fun getUseRemoteConfig(): Boolean = useRemoteConfig

    /** Strict mode: no remote app config, launch images or dictionaries are fetched. */
    var strictMode: Boolean = false

    var testEnvironment: Boolean = false

    @get:JvmName("analyticsEnabledValue")
    var analyticsEnabled: Boolean = false

    fun getAnalyticsEnabled(): Boolean = analyticsEnabled

    var isDevlop: Boolean = false

    var debugEnabled: Boolean = false

    var isLoggedIn: Boolean = false

    fun hasLoggedIn(): Boolean = isLoggedIn || AppPreferences.isLoggedIn()

    var localeTag: String = "release"

    var appChannel: String? = null

    var retryCount: Int = 0

    var environmentId: Int = 0

    var requestTimeout: Int = 0

    var pushEnabled: Boolean = false

    /** The app type sent with every request (header and appType fields); null = the default app. */
    @get:JvmName("overrideBaseUrlValue")
    var overrideBaseUrl: String? = null

    fun getOverrideBaseUrl(): String? = overrideBaseUrl

    /** App version sent with requests and logs. */
    @get:JvmName("authTokenValue")
    var authToken: String = ""

    fun getAuthToken(): String = authToken

    /** Path prefix of every API request below the server host, e.g. "unique-app/". */
    @get:JvmName("deviceIdValue")
    var deviceId: String = ""

    fun getDeviceId(): String = deviceId

    /** API server host (ends with "/"). */
    @get:JvmName("webBaseUrlValue")
    val webBaseUrl: String
        get() = withSlash(AppPreferences.getServerHostUrl().ifEmpty { DomainManager.appDomain })

    fun getWebBaseUrl(): String = webBaseUrl

    /** H5 (web page) host (ends with "/"). */
    @get:JvmName("apiBaseUrlValue")
    val apiBaseUrl: String
        get() = withSlash(AppPreferences.getServerH5HostUrl().ifEmpty { DomainManager.h5Domain })

    fun getApiBaseUrl(): String = apiBaseUrl

    /** User-Agent sent with requests and logs. */
    @get:JvmName("deviceInfoValue")
    val deviceInfo: String
        get() = "${appChannel ?: ""}/$authToken (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"

    fun getDeviceInfo(): String = deviceInfo

    private var appScheme: String = ""

    fun setAppScheme(scheme: String) {
        appScheme = scheme
    }

    fun getAppScheme(): String = appScheme

    private val hostWhiteList = mutableListOf<String>()

    fun setHostWhiteList(hosts: List<String>) {
        synchronized(hostWhiteList) {
            hostWhiteList.clear()
            hostWhiteList.addAll(hosts)
        }
    }

    fun getHostWhiteList(): List<String> = synchronized(hostWhiteList) {
        if (hostWhiteList.isEmpty()) DomainManager.hostWhiteList.toList()
        else hostWhiteList.toList()
    }

    /** Server-sent event stream; the account id is appended by the caller. */
    fun getSseConnectUrl(): String = "${getWebBaseUrl()}${getDeviceId()}sse/connect/"

    fun getAppVersionName(): String {
        val context = appContext ?: return authToken
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: authToken
        } catch (e: Exception) {
            authToken
        }
    }

    fun getAppName(): String? {
        val context = appContext ?: return null
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /** Names of the themes, by theme type (0 = AppTheme, 1 = AppThemePink). */
    fun getThemeNames(): List<String> =
        listOf("Default", "Pink")

    /** Weight-unit codes enabled in this app, e.g. "0,1,2,11,3", for devices that report none. */
    fun getEnabledModules(): String =
        UnitConfig.getUnits().map { AppPreferences.getLegacyWeightUnitCode(it) }.distinct().joinToString(",")

    /**
     * Loads the stored language pack of the current language into memory, so translations are
     * served from the cache from the first screen on.
     */
    fun loadLanguageList() {
        val json = AppPreferences.getLanguageJson()
        if (json.isEmpty() || AppPreferences.getCachedLanguageJson().isNotEmpty()) return
        try {
            AppPreferences.setJsonConfig(JSONObject(json))
            AppPreferences.setCachedLanguageJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resolveThemeColor(context: Context?, selector: ThemeColorSelector): Int {
        val value = when (selector) {
            ThemeColorSelector.MainColor -> ColorSchemeE.BRAND_100.getColor()
            ThemeColorSelector.StartColor -> ColorSchemeE.BRAND_A_100.getColor()
            ThemeColorSelector.EndColor -> ColorSchemeE.BRAND_100.getColor()
            ThemeColorSelector.EndColor30 -> ColorSchemeE.BRAND_100.percent(30)
            ThemeColorSelector.SelectBackground -> ColorSchemeE.BUTTON_BG_C_100.getColor()
        }
        return try {
            Color.parseColor(value)
        } catch (e: IllegalArgumentException) {
            Color.parseColor("#FF406DFF")
        }
    }

    fun getThemeColor(context: Context?, selector: ThemeColorSelector): Int = resolveThemeColor(context, selector)

    private fun withSlash(url: String): String = if (url.isEmpty() || url.endsWith("/")) url else "$url/"

}
