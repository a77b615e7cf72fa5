/*
 * Turns the server's list of tag name and value pairs into an AppConfigVo and makes it the active
 * app config, unless strict mode is on or no appType arrives. When it is accepted, it sets
 * AppConfigCommon.overrideBaseUrl, rebuilds the HTTP headers, stores the light and dark colors
 * through DeviceHelper.applyColorScheme and saves the config as JSON in AppPreferences. The
 * callback gets true only on that full path; every other exit, errors included, gets false.
 */
package unnamed

import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.mvpbase.api.AppConfigVoItem
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon

/**
 * 获取App配置信息
 */
class AppConfigObserver(private val callback: (Boolean) -> Unit) : NetDataObserverImpl<List<AppConfigVoItem>>() {
    /**
     * A null list reports false at once; an empty list passes through the loop and then fails the
     * appType check below.
     */
    override fun onResponse(t: List<AppConfigVoItem>?, responseCode: Int) {
        if (t == null) {
            callback(false)
            return
        }
        val appConfigVo = AppConfigVo()
        for (item in t) {
            // Items with a null or empty tag name are skipped before logging, and a tag name not
            // matched below is ignored; when a tag repeats, the last value wins.
            if (item?.tagName.isNullOrEmpty()) {
                continue
            }
            Logger.d("AppConfig : ${item?.tagName} + ${item?.tagValue}")
            when (item?.tagName) {
                "loginTitle" -> {
                    appConfigVo.loginTitle = item.tagValue
                }

                "COLOR_SCHEME" -> {
                    appConfigVo.colorScheme = item.tagValue
                }

                "appIcon" -> {
                    appConfigVo.appIcon = item.tagValue
                }

                "appName" -> {
                    appConfigVo.appName = item.tagValue
                }

                "appType" -> {
                    appConfigVo.appType = item.tagValue
                }

                "aboutAppIcon" -> {
                    appConfigVo.aboutAppIcon = item.tagValue
                }

                "loginBgImage" -> {
                    appConfigVo.loginBgImage = item.tagValue
                }

                "minePageTitleImage" -> {
                    appConfigVo.minePageTitleImage = item.tagValue
                }

                "minePageDark" -> {
                    appConfigVo.minePageDark = item.tagValue
                }

                "loginBgImageDark" -> {
                    appConfigVo.loginBgImageDark = item.tagValue
                }

                "homePageTitleSelectedColor" -> {
                    appConfigVo.homePageTitleSelectedColor = item.tagValue
                }

                "launchPage" -> {
                    appConfigVo.launchPage = item.tagValue
                }

                "homePageTitleImage" -> {
                    appConfigVo.homePageTitleImage = item.tagValue
                }

                "launchTopIcon" -> {
                    appConfigVo.launchTopIcon = item.tagValue
                }

                "homePageTitleNormalColor" -> {
                    appConfigVo.homePageTitleNormalColor = item.tagValue
                }

                "homePageTitleSelectedColorDark" -> {
                    appConfigVo.homePageTitleSelectedColorDark = item.tagValue
                }

                "homePageTitleNormalColorDark" -> {
                    appConfigVo.homePageTitleNormalColorDark = item.tagValue
                }

                "homePageDark" -> {
                    appConfigVo.homePageDark = item.tagValue
                }

                "launchBottomIcon" -> {
                    appConfigVo.launchBottomIcon = item.tagValue
                }
            }
        }
        // Strict mode, or a missing appType, reports false and stores nothing.
        if(AppConfigCommon.strictMode) {
            callback(false)
            return
        }
        if (appConfigVo.appType.isNullOrEmpty()) {
            callback(false)
            return
        }
        // "Unique Health" becomes null here, so the override below is cleared and the saved JSON
        // carries a null appType; any other value, such as "Abc", is used as it is.
        if (appConfigVo.appType == "Unique Health") {
            appConfigVo.appType = null
        }
        // The override is set before updateHttpHeaders so that the rebuilt headers carry the new
        // value.
        AppConfigCommon.overrideBaseUrl = appConfigVo.appType
        NetworkCommonUtils.updateHttpHeaders()
        DeviceHelper.applyColorScheme(appConfigVo)
        // The color scheme is applied before saving, so the stored JSON and the saved colors come
        // from the same parsed object.
        val json = GsonFactory.getSingletonGson().toJson(appConfigVo)
        Logger.d("AppConfig : $json")
        AppPreferences.appConfigJson = json
        callback(true)
    }

    /**
     * Both failure paths let the base class handle the error first and then report false.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        Logger.e("AppConfig e :$e")
        callback(false)
    }

    override fun onFailure(error: String?) {
        super.onFailure(error)
        Logger.e("AppConfig e :$error")
        callback(false)
    }
}
