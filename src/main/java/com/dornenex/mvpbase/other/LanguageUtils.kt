/*
 * Supplies the app's language choices and keeps the downloaded language pack current. getLanguages
 * caches the list that buildLanguageList filters from defaultLanguages by the configured codes.
 * updateLanguage and syncLanguage send a request for one language code, and LanguageFetchObserver
 * stores the reply through AppPreferences.changeLanguage. When the reply can't be used, the
 * observer falls back to the cached pack, then the localized asset, then the English asset. The
 * callback gets true only from the response path; error paths report false even after a fallback
 * pack is applied.
 */
package com.dornenex.mvpbase.other

import unnamed.ApiManager
import com.google.gson.JsonObject
import com.dornenex.mvpbase.api.LanguageVo
import com.dornenex.mvpbase.api.UserApi
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import java.io.Serializable
import unnamed.AppPreferences
import unnamed.AssetJsonLoader
import unnamed.LanguageOptions

object LanguageUtils {

    /**
     * Returns the object itself, so callers using instance share the same cache and lists.
     */
    val instance: LanguageUtils get() = this
    private val secondaryLanguages = arrayListOf(
        Language("中文(简体)", "zh", 0),
        Language("English", "en", 1),
        Language("中文(繁體)", "zh_tw", 2),
        Language("日本語", "ja", 3),
        Language("Español", "es", 4),
        Language("Português", "pt", 5),
        Language("عربى", "ar", 6),
        Language("한국어", "ko", 7),
        Language("Deutsch", "de", 8),
        Language("slovenčina", "sk", 9),
        Language("čeština", "cs", 10),
        Language("Polski", "pl", 11),
        Language("Magyar", "hu", 12),
        Language("Português Brasileiro", "pt_br", 13),
        Language("Русский", "ru", 14),
        Language("Français", "fr", 15)
    )
    /**
     * This is the lookup source for buildLanguageList and is also returned as is when no
     * configured code matches. Its positions number the entries 0 to 29 in order.
     */
    private val defaultLanguages = arrayListOf(
        Language("简体中文", "zh", 0),
        Language("English", "en", 1),
        Language("Deutsch", "de", 2),
        Language("日本語", "ja", 3),
        Language("Français", "fr", 4),
        Language("Español", "es", 5),
        Language("Italiano", "it", 6),
        Language("Русский", "ru", 7),
        Language("Português", "pt", 8),
        Language("한국어", "ko", 9),
        Language("繁體中文", "zh_tw", 10),
        Language("العربية", "ar", 11),
        Language("Polski", "pl", 12),
        Language("Magyar", "hu", 13),
        Language("Čeština", "cs", 14),
        Language("Tiếng Việt", "vi", 15),
        Language("ภาษาไทย", "th", 16),
        Language("Bahasa Indonesia", "ind", 17),
        Language("Türkçe", "tr", 18),
        Language("Dansk", "da", 19),
        Language("Nederlands", "nl", 20),
        Language("Hrvatski", "hr", 21),
        Language("Svenska", "sv", 22),
        Language("Монгол хэл", "mn", 23),
        Language("فارسی", "fa", 24),
        Language("Slovenčina", "sk", 25),
        Language("Norsk", "nb", 26),
        Language("Suomi", "fi", 27),
        Language("עברית", "he", 28),
        Language("Latviešu", "lv", 29))

    @Volatile
    var _arrayListLanguage: ArrayList<Language>? = null

    fun getLanguages(): ArrayList<Language> {
        // Reads the field once, so the null check and the return use the same value.
        val shot = _arrayListLanguage
        if (shot != null) {
            return shot
        }
        val list = buildLanguageList()
        // 只有 appContext 不为空时才缓存
        if (AppConfigCommon.getAppContext() != null) {
            _arrayListLanguage = list
        }
        return list
    }

    /** 按配置的语言编码构建语言列表；未识别的编码被跳过，结果为空时返回内置列表 */
    fun buildLanguageList(): ArrayList<Language> {
        val list = ArrayList<Language>()
        LanguageOptions.getLanguageCodes().forEach { code ->
            val source = defaultLanguages.find { it.languageCode == code }
            if (source == null) {
                LogUtils.logWithAppTag("custom.json languageList 未识别的语言：$code")
            } else {
                // Positions are renumbered from list.size, so they stay contiguous. For example,
                // codes ["en","xx","ja"] give English at 0 and 日本語 at 1, while xx is logged and
                // skipped.
                list.add(Language(source.languageName, source.languageCode, list.size))
            }
        }
        // Returns the defaultLanguages object itself rather than a copy, so changes a caller makes
        // to it also show up in later builds.
        return if (list.isEmpty()) defaultLanguages else list
    }

    /** 清除缓存，下次获取时重新构建语言列表 */
    fun clearCache() {
        _arrayListLanguage = null
    }

    /**
     * Returns the backing list itself.
     */
    fun getSecondaryLanguages(): ArrayList<Language> {
        return secondaryLanguages
    }

    /**
     * 更新语言
     */
    fun updateLanguage(language: String, callback: (Boolean) -> Unit) {
        // The request carries the language code, and LanguageFetchObserver handles every outcome.
        val api = UserApi.UserApiDefaults.getIncrListByAppType(ApiManager.getUserApi(), null, language, null, null, 13, null)
        api.subscribe(LanguageFetchObserver(callback))
    }

    fun syncLanguage(callback: (Boolean) -> Unit) {
        // Re-requests the pack for the code stored in preferences.
        updateLanguage(currentLanguageCode) { callback(it) }
    }

    val currentLanguageCode: String
        get() = AppPreferences.getLanguageCode()

    fun getCurrentLanguageName(): String {
        val list = arrayListOf<Language>()
        // Collects every entry whose code matches the current code, but only the first one is
        // used.
        getLanguages().forEach {
            if (it.languageCode == currentLanguageCode) list.add(it)
        }
        return if (list.isNotEmpty()) {
            list[0].languageName
        } else "English"
    }

    data class Language(val languageName: String, val languageCode: String, val position: Int) : Serializable

    class LanguageFetchObserver(private val callback: (Boolean) -> Unit) : NetDataObserverImpl<LanguageVo>() {
        /**
         * Tries three sources in order and stops at the first usable one. It returns false only
         * when all three are missing or empty.
         */
        private fun restoreCachedLanguages(): Boolean {
            // 优先使用缓存的语言包
            val cached = AppPreferences.getLanguageJson()
            // A cached pack of 100 characters or fewer is treated as absent.
            if (cached.isNotEmpty() && cached.length > 100) {
                AppPreferences.changeLanguage(cached)
                return true
            }
            // 没有缓存时依次尝试本地化语言包和英文语言包
            val localized = AssetJsonLoader.getLocalizedJson()
            if (localized != null) {
                AppPreferences.changeLanguage(localized)
                return true
            }
            val en = AssetJsonLoader.enJson
            if (en.isNotEmpty()) {
                AppPreferences.changeLanguage(en)
                return true
            }
            return false
        }

        /**
         * The timestamps are recorded before the data is checked. With no cached pack, non-empty
         * data replaces the pack, while empty data goes to the fallback chain. With a cached pack,
         * the data is merged into it.
         */
        override fun onResponse(vo: LanguageVo?, status: Int) {
            vo?.let {
                LogUtils.logWithAppTag("服务返回json:$it")
                AppPreferences.setUpdateTimestamp(it.updateTimestamp)
                AppPreferences.setPublicUpdateTimestamp(it.publicUpdateTimestamp)

                val cached = AppPreferences.getLanguageJson()
                if (cached.isEmpty()) {
                    // If data is null, let yields null and skips the return, so control reaches
                    // the final fallback call at the end.
                    vo.data?.let { data ->
                        if (data.isEmpty()) {
                            callback(restoreCachedLanguages())
                        } else {
                            // The callback runs from the changeLanguage completion lambda and
                            // ignores its argument.
                            AppPreferences.changeLanguage(data.toString()) { e -> callback(true) }
                        }
                        return
                    }
                } else {
                    vo.data?.let { data ->
                        // 将返回的语言项合并到已缓存的语言包中
                        val existed = GsonFactory.getSingletonGson().fromJson(cached, JsonObject::class.java)
                        // add overwrites keys that already exist. For example, cached
                        // {"a":"x","b":"y"} merged with {"b":"z"} becomes {"a":"x","b":"z"}.
                        data.asMap()?.forEach { (k, v) -> existed.add(k, v) }
                        AppPreferences.changeLanguage(existed.toString()) { callback(true) }
                        return
                    }
                    // This line is reached only when a pack is cached but the reply has no data.
                    callback(restoreCachedLanguages())
                    return
                }
            }
            callback(restoreCachedLanguages())
        }

        override fun onError(throwable: Throwable) {
            // The restore result is ignored, so a fallback pack may be applied while the caller
            // still receives false.
            restoreCachedLanguages()
            callback(false)
        }

        override fun onFailure(msg: String?) {
            restoreCachedLanguages()
            callback(false)
        }

        override fun onResponseCode(vo: ContentVo<*>?) {
            restoreCachedLanguages()
            callback(false)
        }
    }

}
