/*
 * Parses the app-type dictionary from the server into an AppConfigVo, using the same tag mapping
 * as AppConfigObserver, then saves its color scheme and JSON to AppPreferences. Unlike
 * AppConfigObserver, it leaves AppConfigCommon.overrideBaseUrl and the HTTP headers untouched, and
 * its callback is optional. The callback gets true after a save and false on a missing appType or
 * a network error; a null or empty list, or strict mode, ends without calling it.
 */
package unnamed

import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.mvpbase.api.AppDictVoItem
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils

class AppDictObserver(private val callback:((Boolean) -> Unit)?) : NetDataObserverImpl<List<AppDictVoItem>>() {
    override fun onResponse(t: List<AppDictVoItem>?, responseCode: Int) {

        // A null or empty list returns without invoking the callback, so a caller waiting on it
        // gets no answer.
        if (t == null || t.isEmpty()) {
            return
        }
        val appConfigVo = AppConfigVo()
        for (item in t) {
            // Null items and unknown tag names fall through the when with no effect; a repeated
            // tag keeps its last value.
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
        // Strict mode drops the parsed config and sends no callback, unlike AppConfigObserver,
        // which reports false.
        if(AppConfigCommon.strictMode) return
        if(appConfigVo.appType.isNullOrEmpty()) {
            LogUtils.logInfoTagged("dev_", "appType校验失败1,不修改App样式")
            callback?.invoke(false)
            return
        }
        // "Unique Health" is stored as a null appType, so DeviceHelper.getAppType later reads null
        // for it.
        if (appConfigVo.appType == "Unique Health") {
            appConfigVo.appType = null
        }
        // Colors are written before the JSON, in the same order as AppConfigObserver.
        DeviceHelper.applyColorScheme(appConfigVo)
        val json = GsonFactory.getSingletonGson().toJson(appConfigVo)
        Logger.d("AppConfig : $json")
        AppPreferences.appConfigJson = json
        callback?.invoke(true)
    }

    /**
     * Errors and failures go to the base class first, then report false when a callback exists.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        callback?.invoke(false)
    }

    override fun onFailure(error: String?) {
        super.onFailure(error)
        callback?.invoke(false)
    }
}
