/*
 * Stores app settings as key-value entries through putValue, getString, getInt, getLong,
 * getBoolean and getStringSet, mostly as thin get/set pairs. Many keys join a fixed name with
 * getAccountId(), getUid() or getLanguageCode(), so each account or language gets its own entry
 * and those ids must be set before scoped reads and writes. Weight and length units are stored as
 * integer codes, checked against UnitConfig on read and replaced by a region-based default when
 * rejected. translate resolves text from the in-memory language JSON that changeLanguage fills, or
 * else from the JSON persisted per language, and then from asset JSON. A closing block exposes the
 * same functions as properties.
 */
package unnamed

import com.dornenex.toolsutils.CommonUtils
import com.dornenex.toolsutils.log.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 偏好设置管理类
 */
object AppPreferences {
    /**
     * Held only in memory and never persisted, so it starts as true again whenever the object is
     * created.
     */
    private var enabled: Boolean = true;
    /**
     * Parsed form of the language JSON, assigned on a background coroutine by changeLanguage;
     * translate reads it only while cachedLanguageJson is non-empty.
     */
    private  var jsonConfig: JSONObject?=null;
    /**
     * Empty until changeLanguage or setCachedLanguageJson assigns it; translate uses its length to
     * choose between the in-memory lookup and parsing the persisted JSON.
     */
    private var cachedLanguageJson: String = ""; // 仅首次或切换语言时使用
    /**
     * 设置布尔类型值
     */
    fun setLoggedIn(isLoggedIn: Boolean) = putValue("isLogin", isLoggedIn)
    fun isLoggedIn(): Boolean = getBoolean("isLogin")
    fun setUseAgreementAccepted(isAccepted: Boolean) = putValue("isAgreeUseAgreement", isAccepted)
    fun isUseAgreementAccepted(): Boolean = getBoolean("isAgreeUseAgreement")
    /**
     * The key starts with a capital "I", unlike "isAgreeUseAgreement", so the tourist and regular
     * agreement flags are separate entries.
     */
    fun setTouristAgreementAccepted(isAccepted: Boolean) =
        putValue("IsAgreeTouristUseAgreement", isAccepted)

    fun isTouristAgreementAccepted(): Boolean = getBoolean("IsAgreeTouristUseAgreement")
    fun setFirstGeneralSettings(isFirst: Boolean) = putValue("isFirstGeneralSettings", isFirst)
    /**
     * Defaults to true, so general settings count as first-time until something stores false.
     */
    fun isFirstGeneralSettings(): Boolean = getBoolean("isFirstGeneralSettings", true)

    fun setVoiceBroadcast(isOn: Boolean) = putValue("voiceBroadcast", isOn)
    /**
     * Voice broadcast is on by default until explicitly turned off.
     */
    fun isVoiceBroadcast(): Boolean = getBoolean("voiceBroadcast", true)
    fun setAccessToken(accessToken: String) = putValue("accessToken", accessToken)
    fun getAccessToken(): String = getString("accessToken")


    fun setSaveLoginName(loginName: String) = putValue("saveLoginName", loginName)
    fun getSaveLoginName(): String = getString("saveLoginName")


    fun setSaveLoginPassword(loginPassword: String) = putValue("saveLoginPassword", loginPassword)
    fun getSaveLoginPassword(): String = getString("saveLoginPassword")


    fun setPasswordSaved(isSaved: Boolean) = putValue("isSavePassword", isSaved)
    fun isPasswordSaved(): Boolean = getBoolean("isSavePassword", false)
    fun setWifiPasswordSaved(isSaved: Boolean) = putValue("isSaveWifiPassword", isSaved)
    /**
     * Defaults to true, unlike isPasswordSaved, which defaults to false.
     */
    fun isWifiPasswordSaved(): Boolean = getBoolean("isSaveWifiPassword", true)


    fun setScoreGiven(isGiven: Boolean) = putValue("isGivenScore", isGiven)
    fun isScoreGiven(): Boolean = getBoolean("isGivenScore", false)


    // region 单位设置相关
    val weightUnit: Int
        /**
         * -1 is the "nothing stored" sentinel and fails the 0..4 range check. A stored code is
         * decoded with the current table and must still be accepted by UnitConfig; otherwise the
         * region default name is converted back to a code. Example: stored 3 decodes to "st"; if
         * UnitConfig rejects "st" in the US region and accepts "lb", the result is 1. The fallback
         * is returned but not written back; syncUnits does that.
         */
        @JvmName("weightUnitProperty") get() {
            val stored = getInt("weightUnit", -1)
            if (stored in 0..4 && UnitConfig.isValidUnit(toWeightUnitName(stored))) {
                return stored
            }
            return getWeightUnitCode(getDefaultWeightUnit())
        }

    /**
     * Decodes with the legacy table, where 3 means "斤" and 11 means "st", not the 0..4 table that
     * weightUnit uses. Example: 3 checks "斤" here but would mean "st" in weightUnit.
     */
    fun isWeightUnitSupported(value: Int?): Boolean {
        return UnitConfig.isValidUnit(toLegacyWeightUnitName(value))
    }


    /**
     * Per-account entry with a default of 1, so each account keeps its own value.
     */
    var lightModeType: Int
        get() = getInt(getAccountId() + "LightModeType", 1)

        /**
         * The JVM name keeps this setter from clashing with the explicit setLightModeType function
         * declared further down, which would otherwise have the same signature.
         */
        @JvmName("lightModeTypePropertySet") set(value) {
            putValue(getAccountId() + "LightModeType", value)
        }

    var indicatorLightSwitch: Int
        get() = getInt(getAccountId() + "IndicatorLightSwitch", 1)

        /**
         * Renamed for the same reason as the lightModeType setter: setIndicatorLightSwitch is also
         * declared as a function.
         */
        @JvmName("indicatorLightSwitchPropertySet") set(value) {
            putValue(getAccountId() + "IndicatorLightSwitch", value)
        }


    // 单位显示建议
    val weightUnitString: String
        @JvmName("weightUnitStringProperty") get(){
            // Goes through the validating weightUnit getter, so a rejected stored code yields the
            // default unit's name.
            val weightUnitCode = weightUnit
            return toWeightUnitName(weightUnitCode)
        }

    // lengthUnit：0：cm 1：inch
    var lengthUnit: Int
        get() {
            // Same sentinel scheme as weightUnit: -1 means unset; code 0 is checked as "cm" and 1
            // as "inch".
            val storedUnit = getInt("lengthUnit", -1)
            return when {
                storedUnit in 0..1 && UnitConfig.isValidLength(if (storedUnit == 0) "cm" else "inch") -> storedUnit
                else -> {
                    // Only "cm" and "inch" have codes; any other default name from UnitConfig maps
                    // to 0. Example: US region with "inch" accepted gives "inch", which becomes 1.
                    val defaultUnit = getDefaultLengthUnit()
                    val defaultUnitCode = when (defaultUnit) {
                        "cm" -> 0
                        "inch" -> 1
                        else -> 0
                    }
                    defaultUnitCode
                }
            }
        }
        set(value) {
            // Stores the value as given without a range check; a value outside 0..1 is later
            // ignored by the getter, which returns the default instead.
            putValue("lengthUnit", value)
        }

    /**
     * 设置长度单位
     */
    fun setLengthUnitName(lengthUnit: String) {
        // 只支持cm和inch，其他按cm处理
        putValue("lengthUnit", when (lengthUnit) {
            "cm" -> 0
            "inch" -> 1
            else -> 0
        })
    }

    fun getLengthUnitName(): String {
        // lengthUnit only yields 0 or 1, so the result is either "cm" or "inch".
        val unit = lengthUnit
        return when (unit) {
            0 -> "cm"
            1 -> "inch"
            else -> "cm"
        }
    }

    /**
     * 获取默认的长度单位名称
     */
    fun getDefaultLengthUnit(): String {
        // 根据地区设置默认单位
        return if (CommonUtils.isUsRegion() && UnitConfig.isValidLength("inch")) {
            "inch"
        } else {
            // Used when the region is not the US or UnitConfig does not accept "inch".
            UnitConfig.getDefaultLength()
        }
    }

    /**
     * 获取默认的体重单位名称
     */
    fun getDefaultWeightUnit(): String {
        // "lb" is chosen only for the US region and only if UnitConfig accepts it; otherwise
        // UnitConfig supplies the default.
        return if (CommonUtils.isUsRegion() && UnitConfig.isValidUnit("lb")) {
            "lb"
        } else {
            UnitConfig.getDefaultUnit()
        }
    }

    /**
     * 恢复默认的体重单位和长度单位
     */
    fun resetUnits() {
        // Overwrites both stored units with the region defaults; each setter turns the name into
        // its stored code.
        setWeightUnit(getDefaultWeightUnit())
        setLengthUnitName(getDefaultLengthUnit())
    }

    /**
     * 将体重单位名称转换为对应的整数值（新标准）
     * kg: 0, lb: 1
     */
    fun getWeightUnitCode(unitStr: String): Int {
        // Current table, the inverse of toWeightUnitName for codes 0..4; any unknown name maps to
        // 0, the same code as "kg".
        return when (unitStr) {
            "kg" -> 0
            "lb" -> 1
            "st:lb" -> 2
            "st" -> 3
            "斤" -> 4
            else -> {
                // 默认使用kg
                0
            }
        }
    }

    fun getLegacyWeightUnitCode(weightUnit: String): Int {
        // Legacy table, the inverse of toLegacyWeightUnitName: "斤" is 3 and "st" is 11 here, while
        // "kg" and unknown names are 0. Example: "st" gives 11 here but 3 in getWeightUnitCode.
        return when (weightUnit) {
            "lb" -> 1
            "st:lb" -> 2
            "斤" -> 3
            "st" -> 11
            else -> 0
        }
    }

    /**
     * 设置体重单位（0是千克 kg，1是磅 lb，2是st:lb，3是st，4是斤）
     */
    fun setWeightUnit(weightUnit: String) {
        // Same mapping as getWeightUnitCode, so an unrecognised name is stored as 0.
        val unitCode = when (weightUnit) {
            "kg" -> 0
            "lb" -> 1
            "st:lb" -> 2
            "st" -> 3
            "斤" -> 4
            else -> 0
        }
        // The stored code is re-validated on every read by the weightUnit getter.
        putValue("weightUnit", unitCode)
    }


    fun toWeightUnitName(unit: Int?): String {
        // Decodes the current 0..4 table; null or any other number falls back to "kg".
        return when (unit) {
            0-> "kg"
            1-> "lb"
            2->  "st:lb"
            3-> "st"
            4->  "斤"
            else -> "kg"
        }
    }

    fun toLegacyWeightUnitName(unit: Int?): String {
        // Legacy decoding: 11 gives "st", and 4, which the legacy table lacks, falls back to "kg".
        return when (unit) {
            0 -> "kg"
            1 -> "lb"
            2 -> "st:lb"
            3 -> "斤"
            11 -> "st"
            else -> "kg"
        }
    }


    // endregion


    fun setNewInstallApp(isNew: Boolean) = putValue("IsNewInstallApp", isNew)
    /**
     * Defaults to true, so the app counts as newly installed until false is stored.
     */
    fun isNewInstallApp(): Boolean = getBoolean("IsNewInstallApp", true)


    fun setNeedFirstOpenAppPrivacy(isNew: Boolean) = putValue("IsNeedFirstOpenAppPrivacy", isNew)
    /**
     * Defaults to false, unlike isNewInstallApp.
     */
    fun isNeedFirstOpenAppPrivacy(): Boolean = getBoolean("IsNeedFirstOpenAppPrivacy", false)


    fun setVisitorMode(isNew: Boolean) = putValue("IsVisitorMode", isNew)
    fun isVisitorMode(): Boolean = getBoolean("IsVisitorMode")

    fun setLoaded(isNew: Boolean) = putValue("isLoad", isNew)
    fun isLoaded(): Boolean = getBoolean("isLoad")

    fun setFirstPermissionTipsState(num: Int) = putValue("TheFirstToPermissionTipsActivity", num)
    fun getFirstPermissionTipsState(): Int = getInt("TheFirstToPermissionTipsActivity")

    fun setUmengReadSuccess() = putValue("UmengReadSuccess", true)
    /**
     * Set only to true by setUmengReadSuccess, with no matching setter to clear it; reads false
     * until then.
     */
    fun isUmengReadSuccess(): Boolean = getBoolean("UmengReadSuccess",false)


    // WiFi名称
    fun setWifiSsid(ssid: String) = putValue("WifiSSID", ssid)
    /**
     * Declared nullable, but the read passes an empty-string default.
     */
    fun getWifiSsid(): String? = getString("WifiSSID", "")


    // WiFi密码
    fun setWifiPassword(ssid:String,pwd: String) = putValue("WifiPassword"+ssid, pwd)
    /**
     * The SSID is part of the key, so each network keeps its own password entry; the default is
     * empty.
     */
    fun getWifiPassword(ssid: String): String = getString("WifiPassword"+ssid, "")


    /**
     * Prefixed with the account id, so each account keeps its own flag.
     */
    fun setShowHomeFlag(num: Int) = putValue(getAccountId() + "IsShowHome", num)
    fun getShowHomeFlag(): Int = getInt(getAccountId() + "IsShowHome")

    fun setShowDeviceFlag(num: Int) = putValue(getAccountId() + "IsShowDevice", num)
    fun getShowDeviceFlag(): Int = getInt(getAccountId() + "IsShowDevice")

    fun setShowAppStoreScore(num: Int) = putValue("showAppStoreScore",num)
    /**
     * Defaults to 0, as does getMeasureNumber below.
     */
    fun getShowAppStoreScore(): Int = getInt("showAppStoreScore",0);
    fun setMeasureNumber(num: Int) = putValue("measureNumber",num)
    fun getMeasureNumber(): Int = getInt("measureNumber",0);
    fun setPublicUpdateTimestamp(timestamp: Long?) =
        putValue("PublicUpdateTimestamp" + getAccountId() + getLanguageCode(), timestamp)

    fun getPublicUpdateTimestamp(): Long? {
        // A value of 0 is reported as null, so 0 cannot be stored as a real timestamp.
        var timestamp = getLong("PublicUpdateTimestamp" + getAccountId() + getLanguageCode(),)
        if(timestamp== 0L){
            return null;
        }
        return timestamp
    }

    fun setUpdateTimestamp(timestamp: Long?) =
        putValue("UpdateTimestamp" + getAccountId() + getLanguageCode(), timestamp)

    fun getUpdateTimestamp(): Long? {
        // Same key scheme and 0-to-null rule as getPublicUpdateTimestamp.
        var timestamp = getLong("UpdateTimestamp" + getAccountId() + getLanguageCode(),)
        if(timestamp== 0L){
            return null;
        }
        return timestamp
    }
    fun setThemeType(type: Int) = putValue("themeType", type)
    fun getThemeType(): Int = getInt("themeType");
    fun setWeightGainColorStr(weightGainColorStr: String) = putValue(getAccountId()+"weightGainColorStr", weightGainColorStr)
    fun setWeightLossColorStr(weightLossColorStr: String) = putValue(getAccountId()+"weightLossColorStr", weightLossColorStr)
     /**
      * Default colors are hex strings; gain and the shared default both default to the same red
      * value, loss to green.
      */
     fun getWeightGainColorStr(): String = getString(getAccountId()+"weightGainColorStr","#FF0000")
     fun getWeightLossColorStr(): String = getString(getAccountId()+"weightLossColorStr","#00FF00")
    fun setDefaultColorStr(defaultColorStr: String) = putValue(getAccountId()+"defaultColorStr", defaultColorStr)
    fun getDefaultColorStr(): String = getString(getAccountId()+"defaultColorStr","#FF0000")
    fun setInitDeviceUnit(key: Int) = putValue(getAccountId() + "isInitDeviceUnit", key)
    fun getDeviceConfigUpdateTime(): Long? {
        // 0 is treated as "no timestamp" and returned as null; any other value is read from the
        // same key again and returned.
        var timestamp = getLong("DeviceConfigUpdateTime" + getAccountId(),)
        if(timestamp== 0L){
            return null;
        }
        return  getLong("DeviceConfigUpdateTime" + getAccountId(),)
    }
    fun setDeviceConfigUpdateTime(timestamp: Long?) =
        putValue("DeviceConfigUpdateTime" + getAccountId(), timestamp)
    /**
     * The account id goes after the name in this key but before it in keys such as
     * isInitDeviceUnit; keep each key's exact order when changing them.
     */
    fun setDeviceBindScanGuideStatus(key: Int) = putValue("DeviceBindScanGuideStatus" + getAccountId(), key)
    fun getDeviceBindScanGuideStatus(): Int = getInt("DeviceBindScanGuideStatus" + getAccountId(), 0)
    fun setDeviceBindGuideStatus(key: Int) = putValue("DeviceBindGuideStatus" + getAccountId(), key)
    fun getDeviceBindGuideStatus(): Int = getInt("DeviceBindGuideStatus" + getAccountId(), 0)
    fun getInitDeviceUnit(): Int = getInt(getAccountId() + "isInitDeviceUnit", 0)
    fun setUpdateH5(key: Int) = putValue("isUpdateH5", key)
    fun getUpdateH5(): Int = getInt("isUpdateH5")
    fun setGuestUserInfo(key: String?) = putValue("guestUserInfo", key)
    fun getGuestUserInfo(): String? = getString("guestUserInfo")
    fun setThirdPartyServiceList(key: String?) = putValue("thirdPartyServiceList" + getAccountId(), key)
    fun getThirdPartyServiceList(): String = getString("thirdPartyServiceList" + getAccountId())
    fun setRebuildBodyFatStatus(key: Int) = putValue(getAccountId() + "RebuildBodyFatStatus", key)
    fun getRebuildBodyFatStatus(): Int = getInt(getAccountId() + "RebuildBodyFatStatus")
    /**
     * Scoped by uid rather than account id, like the food report and gain entries that follow.
     */
    fun setTargetBodyFatStatus(key: Int) = putValue(getUid() + "TargetBodyFatStatus", key)
    fun getTargetBodyFatStatus(): Int = getInt(getUid() + "TargetBodyFatStatus")
    fun setFoodReportStatus(key: Int) = putValue("foodReportStatus" + getUid(), key)
    fun getFoodReportStatus(): Int = getInt("foodReportStatus" + getUid())
    fun setGainStatus(key: Int) = putValue(getUid() + "isGain", key)
    fun getGainStatus(): Int = getInt(getUid() + "isGain")
    fun setMyselfThirdHealthStatus(key: Int, index: Int) =
        putValue("MyselfThirdHealthStatus" + getAccountId() + index, key)

    fun getMyselfThirdHealthStatus(index: Int): Int =
        getInt("MyselfThirdHealthStatus" + getAccountId() + index)

    fun setDailyFoodAiCount(count: Long) {
        // dailyKey contains today's date, so each day starts a new counter.
        putValue(dailyKey, count)
    }

    fun getDailyFoodAiCount(): Long {
        // A day with no stored count reports 5.
        return getLong(dailyKey, 5)
    }

    fun consumeDailyFoodAiCount(): Long {
        // The key is computed once so the read and the write below use the same date even if the
        // day changes between them.
        val key = dailyKey
        // Decrements and clamps at zero. Example: a fresh day reads 5 and stores 4; at 0 it stays
        // 0 and still returns 0.
        val nextCount = (getLong(key, 5) - 1).coerceAtLeast(0)
        putValue(key, nextCount)
        return nextCount
    }

    private val dailyKey: String
        get() {
            // Locale.US keeps the digits ASCII whatever the device locale; the date comes from the
            // device clock in the default time zone.
            val sdf = SimpleDateFormat("yyyy_MM_dd", Locale.US)
            val dateStr = sdf.format(Date())
            return "food_ai_${getAccountId()}_$dateStr"
        }
    fun setLanguageCode(languageCode: String) = putValue("languageCode", languageCode)

    /**
     * 获取语言Code 如：en zh ja
     */
    fun getLanguageCode(): String {
        // An empty stored code means no language was chosen in the app, so the device locale
        // decides.
        val languageCodeRaw = getString("languageCode", "")
        //判断语言是否为空
        if (languageCodeRaw == "") {
            //获取手机默认的语言
            val curLocale = Locale.getDefault()
            //获取手机默认的语言 例如：zh
            var languageCode = curLocale.language
            //获取手机的国家  例如：CN
            val countryCode = curLocale.country
            // Chinese in Hong Kong, Taiwan or Macau maps to "zh_tw"; other Chinese regions keep
            // "zh".
            if (languageCode.equals("zh", true)) {
                if (countryCode.equals("HK", true) ||
                    countryCode.equals("TW", true) ||
                    countryCode.equals("MO", true)) {
                    languageCode = "zh_tw";
                }
            }
            // The device code "id" is mapped to "ind".
            if (languageCode.equals("id", true)) {
                languageCode = "ind";
            }
            // An unsupported device language falls back to LanguageOptions' default; the derived
            // code is returned but not stored.
            if (!LanguageOptions.isSupportedLanguage(languageCode)) {
                languageCode = LanguageOptions.getDefaultLanguage()
            }
            return languageCode
        }
        //界面运行用过切换语言，默认返回的是当前配置的语言
        if (!LanguageOptions.isSupportedLanguage(languageCodeRaw)) {
            // A stored code that is no longer supported yields the default, and the stored value
            // is left as it was.
            return LanguageOptions.getDefaultLanguage()
        }
        return languageCodeRaw
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled


    fun setAccountId(accountId: String) = putValue("AccountId", accountId)
    /**
     * Read by most per-account keys in this object, so its current value decides which entries
     * they touch.
     */
    fun getAccountId(): String = getString("AccountId")

    fun isAccountIdEmpty(): Boolean {
        val localAccountId = getAccountId()
        // getAccountId() returns a non-null String, so this checks for the empty string.
        return localAccountId.isNullOrEmpty()
    }

    fun setToken(token: String) = putValue("token", token)
    fun getToken(): String = getString("token")


    fun setPassword(password: String) = putValue("password", password)
    fun getPassword(): String = getString("password")

    fun setCountryListJson(countryListJson: String) = putValue("countryListJson", countryListJson)
    fun getCountryListJson(): String = getString("countryListJson")


    fun setDeviceJson(deviceJson: String) = putValue("deviceJson", deviceJson)
    fun getDeviceJson(): String = getString("deviceJson")

    fun setAppConfigJson(deviceJson: String) = putValue("appConfigJson", deviceJson)
    fun getAppConfigJson(): String = getString("appConfigJson")


    fun setDeviceSecretConfigJson(secretConfigJson: String) = putValue("deviceSecretConfigJson", secretConfigJson)
    fun getDeviceSecretConfigJson(): String = getString("deviceSecretConfigJson")


    fun setCountryCode(countryCode: String) = putValue("userSelectCountryCode", countryCode)
    fun getCountryCode(): String {
        val countryCode = getString("userSelectCountryCode")
        // An empty stored selection falls back to the device locale's country, which is not
        // stored.
        if (countryCode.length<=0) {
            val curLocale = Locale.getDefault()
            //获取手机的国家  例如：CN
            return curLocale.country
        }
        return countryCode
    }



    fun setUid(uid: String) = putValue("uid", uid)
    fun getUid(): String = getString("uid")

    fun setMainUid(uid: String) = putValue("MainUid", uid)
    fun getMainUid(): String = getString("MainUid")

    fun setPrivacyPolicyUrl(setH5PrivacyPolicyUrl: String) =
        putValue("setH5PrivacyPolicyUrl" + getLanguageCode(), setH5PrivacyPolicyUrl)

    /**
     * The stored URL is kept per language code; when absent, a default is built from a fixed app
     * name and the current language code.
     */
    fun getPrivacyPolicyUrl(): String = getString(
        "setH5PrivacyPolicyUrl" + getLanguageCode(),
        String.format(
            "https://app.vendor.example/prod/%s/%s/agreement/privacyPolicy.html",
            "Example App", getLanguageCode()
        )
    )


    fun setUserTermsUrl(h5UserTermsUrl: String) = putValue("h5UserTermsUrl" + getLanguageCode(), h5UserTermsUrl)
    /**
     * Same per-language storage and generated default as getPrivacyPolicyUrl.
     */
    fun getUserTermsUrl(): String = getString(
        "h5UserTermsUrl" + getLanguageCode(),
        String.format(
            "https://app.vendor.example/prod/%s/%s/agreement/userAgreement.html",
            "Example App", getLanguageCode()
        )
    )

    fun setUserEmail(userEmail: String) = putValue("userEmail", userEmail)
    fun getUserEmail(): String = getString("userEmail")

    fun setUserEmailVerifyStatus(emailVerifyStatus: String) = putValue("userEmailVerifyStatus" + getAccountId(), emailVerifyStatus)
    /**
     * Per-account status that defaults to the string "0".
     */
    fun getUserEmailVerifyStatus(): String = getString("userEmailVerifyStatus" + getAccountId(), "0")


    fun setUserGoogleBindStatus(status: String) = putValue("userGoogleBindStatus" + getAccountId(), status)
    fun getUserGoogleBindStatus(): String = getString("userGoogleBindStatus" + getAccountId(), "0")

    fun setGoogleId(googleId: String) = putValue("google" + getAccountId(), googleId)
    fun getGoogleId(): String = getString("google" + getAccountId())

    /**
     * Per-account flag, as are the googleFit client id and open flag below.
     */
    fun isGoogleLogin(): Boolean = getBoolean("googleLogin" + getAccountId())
    fun setGoogleLogin(token: Boolean) = putValue("googleLogin" + getAccountId(), token)

    fun setGoogleFitClientId(token: String?) = putValue("googleFitClientId" + getAccountId(), token)
    fun getGoogleFitClientId(): String = getString("googleFitClientId" + getAccountId())
    fun setGoogleFitOpen(token: Boolean) = putValue("isOpenGoogleFit" + getAccountId(), token)
    fun isGoogleFitOpen(): Boolean = getBoolean("isOpenGoogleFit" + getAccountId())
    fun setFitExpiresInTime(token: Int) = putValue("FitExpiresInTime", token)
    /**
     * Not account-scoped, unlike the googleFit entries above; the fitbit entries that follow are
     * also global.
     */
    fun getFitExpiresInTime(): Int = getInt("FitExpiresInTime")

    fun setFitbitClientId(clientId: String) = putValue("fitbitClientId", clientId)
    fun getFitbitClientId(): String = getString("fitbitClientId")

    fun setFitbitClientSecret(clientSecret: String) = putValue("fitbitClientSecret", clientSecret)
    fun getFitbitClientSecret(): String = getString("fitbitClientSecret")

    fun setFitbitAccessToken(access_token: String) = putValue("FitbitAccessToken", access_token)
    fun getFitbitAccessToken(): String = getString("FitbitAccessToken")

    fun setFitbitRefreshToken(refreshToken: String) = putValue("FitbitRefreshToken", refreshToken)
    fun getFitbitRefreshToken(): String = getString("FitbitRefreshToken")

    fun setFitbitRedirectUri(redirectUri: String) = putValue("fitbitRedirectUri", redirectUri)
    fun getFitbitRedirectUri(): String = getString("fitbitRedirectUri")

    fun setFitbitRedirectUriEncode(redirectUriEncode: String) = putValue("fitbitRedirectUriEncode", redirectUriEncode)
    fun getFitbitRedirectUriEncode(): String = getString("fitbitRedirectUriEncode")

    fun setFitbitCode(fitbitCode: String) = putValue("fitbitCode", fitbitCode)
    fun getFitbitCode(): String = getString("fitbitCode")
    fun setFitbitUserId(fitbitUserId: String) = putValue("fitbitUserId", fitbitUserId)
    fun getFitbitUserId(): String = getString("fitbitUserId")

    fun setFitbitIsOpen(token: Boolean) = putValue("fitbitIsOpen", token)
    fun isFitbitOpen(): Boolean = getBoolean("fitbitIsOpen")


    fun setDeviceUnitMac(mac: String) = putValue("deviceUnitMac" + getAccountId(), mac)
    /**
     * Per-account; resetLoginData writes "-1" here for the outgoing account.
     */
    fun getDeviceUnitMac(): String = getString("deviceUnitMac" + getAccountId())

    /**
     * 设置Test
     */
    fun setTest(test: String) = putValue("test", test)
    fun getTest(): String = getString("test")

    /**
     * Returns the in-memory copy only, not the persisted "languageJson" entry.
     */
    fun getCachedLanguageJson(): String = cachedLanguageJson

    fun setCachedLanguageJson(value: String) {
        cachedLanguageJson = value
    }

    /**
     * May be null until the coroutine in changeLanguage has parsed the JSON.
     */
    fun getJsonConfig(): JSONObject? = jsonConfig

    fun setJsonConfig(value: JSONObject?) {
        jsonConfig = value
    }

    fun setServerHost(test: Int) = putValue("serverHost", test)
    /**
     * Defaults to 0; the URL entries below default to empty strings.
     */
    fun getServerHost(): Int = getInt("serverHost", 0)

    fun setServerHostUrl(url: String) = putValue("serverHostUrl", url)
    fun getServerHostUrl(): String = getString("serverHostUrl", "")

    fun setServerH5HostUrl(url: String) = putValue("serverH5HostUrl", url)
    fun getServerH5HostUrl(): String = getString("serverH5HostUrl", "")

    fun getIosDocumentUrl(): String{
        // If translation fails, translate returns the key itself, which fails the URL check below
        // and selects the constant fallback.
        var url = AppPreferences.translate("YIN_YONG_URL_IOS");
        if(!NetworkChecker.isValidHttpUrl(url)){
            url = "https://pmc.ncbi.nlm.nih.gov/articles/PMC11137940";
        }
        return url;
    }

    /**
     * 根据key获取当前语言的文本
     */
    fun translate(key: String): String {
        // Any exception from JSON parsing or lookup is caught below and the key is returned.
        return try {
            //优先使用 cachedLanguageJson 判断有无
            if( cachedLanguageJson.length>0){
                // While cachedLanguageJson is set but jsonConfig is still null, such as before
                // changeLanguage's coroutine runs, the key is returned without trying the
                // fallback.
                if (jsonConfig != null) {
                    // optString returns the key when it is missing, so equality with the key means
                    // "not found".
                    val strValue = jsonConfig?.optString(key, key)
                    // 如果在JSON中找不到对应的值，使用备用语言包
                    if (strValue == key) {
                        return readFallbackString(key) ?: key;
                    }
                    return strValue ?: key
                }
                return key
            }

            //获取json的配置
            val jsonStr = getLanguageJson();
            // No language JSON is persisted for the current language code, so only the asset
            // fallback is tried.
            if(jsonStr.length<=0){
                return readFallbackString(key) ?: key;
            }
            //手动解析json配置
            val allStr = JSONObject(jsonStr);
            val strValue = allStr.optString(key, key)
            // A key missing from the persisted JSON goes to the asset fallback, then to the key
            // itself.
            return if (strValue == key) readFallbackString(key) ?: key else strValue
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors yield the key, so callers always get a non-null string.
            key  // 异常时返回原始key
        }
    }

    private fun readFallbackString(key: String): String? {
        // The localized asset is tried first; if it is null, the English asset is used. A
        // localized asset that lacks the key yields the key, not the English text.
        return AssetJsonLoader.getLocalizedJson()?.let { JSONObject(it).optString(key, key) }
            ?: JSONObject(AssetJsonLoader.enJson).optString(key, key)
    }

    /**
     * Keyed by the current language code, matching the entry that changeLanguage writes.
     */
    fun getLanguageJson(): String = getString("languageJson" + getLanguageCode())

    fun getAppTypeDataList(): String {
        // Per-account entry; the setter below writes the same key.
        return getString("appTypeDataList" + getAccountId())
    }

    fun setAppTypeDataList(value: String?) {
        putValue("appTypeDataList" + getAccountId(), value)
    }


    /**
     * 设置国际化配置语言
     * @param languageJson 语言包的配置JSON
     * @param callback 回调函数，可选参数
     */
    fun changeLanguage(languageJson: String, callback: ((Boolean) -> Unit)? = null) {
        // The in-memory copy is set first so translate switches to the jsonConfig path
        // immediately. The persisted key uses getLanguageCode() at call time, so setLanguageCode
        // must run before this call for the JSON to land under the new language.
        cachedLanguageJson = languageJson;
        putValue("languageJson" + getLanguageCode(), languageJson);
        // Parsing runs off the main thread and the callback runs on Main with true. If
        // languageJson is not valid JSON, JSONObject throws inside the coroutine before the
        // callback, so the callback is not called.
        IoDispatcherHolder.launch {
            // Reads cachedLanguageJson when the coroutine runs, not the argument, so a later
            // changeLanguage before then changes what is parsed.
            setJsonConfig(JSONObject(getCachedLanguageJson()))
            callback?.let {
                withContext(Dispatchers.Main) {
                    callback(true)
                }
            }
        }
    }


    /**
     * Builds a new HashSet from the stored set instead of changing the one read, then writes it
     * back; adding a name already present leaves the set as it was.
     */
    fun addLogUploadName(logName: String) {
        // 获取现有的Set
        val existingSet = getStringSet("LogUploadNameList")?: setOf()

        // 创建新的Set并复制现有内容
        val newSet = HashSet<String>()
        if (existingSet.isNotEmpty()) {
            newSet.addAll(existingSet)
        }

        // 添加新ID如果尚未存在
        if (!newSet.contains(logName)) {
            newSet.add(logName)
        }

        // 保存更新后的Set
        putStringSet("LogUploadNameList", newSet)
    }

    /**
     * Same copy-then-write pattern as addLogUploadName; removing an absent name stores an
     * unchanged set.
     */
    fun removeLogUploadName(logName: String) {
        // 获取现有的Set
        val existingSet = getStringSet("LogUploadNameList")?: setOf()

        // 创建新的Set并复制现有内容
        val newSet = HashSet<String>()
        if (existingSet.isNotEmpty()) {
            newSet.addAll(existingSet)
        }

        // 移除ID如果存在
        if (newSet.contains(logName)) {
            newSet.remove(logName)
        }

        // 保存更新后的Set
        putStringSet("LogUploadNameList", newSet)
    }

    fun getLogUploadNameList(): List<String> {
        val existingSet = getStringSet("LogUploadNameList")
        // A missing or empty stored set gives a new empty list; otherwise the set is copied into a
        // list.
        return if (existingSet != null && existingSet.isNotEmpty()) {
            existingSet.toList()
        } else {
            ArrayList()
        }
    }


    /**
     * The dark and light schemes are separate entries, selected by isDark.
     */
    fun setAppColorScheme(colorSchemeJson: String,isDark: Boolean) = putValue("AppColorScheme"+(if(isDark) "Dark" else "Light"),colorSchemeJson)
    fun getAppColorScheme(isDark: Boolean): String = getString("AppColorScheme"+(if(isDark) "Dark" else "Light"))

    /**
     * 设置不再提示设备升级弹窗
     */
    fun setNotShowDeviceUpgradeDialog(uid: String?, value: Int) =
        putValue("notShowDeviceUpgradeDialog" + uid + getAccountId(), value)

    /**
     * 获取不再提示设备升级弹窗的值
     */
    fun getNotShowDeviceUpgradeDialog(token: String?) =
        getInt("notShowDeviceUpgradeDialog" + token + getAccountId())

    /**
     * Parameter order is value then uid, the reverse of setNotShowDeviceUpgradeDialog.
     */
    fun setNotShowWifiGuide(value: Int, uid: String?) =
        putValue("notShowWifiGuide" + uid + getAccountId(), value)

    fun getNotShowWifiGuide(uid: String?) = getInt("notShowWifiGuide" + uid + getAccountId())

    fun setUserListMd5(md5: String, uid: String?) =
        putValue("userListMd5" + uid + getAccountId(), md5)

    /**
     * Same key layout as setUserListMd5; the value read is logged through both DebugLog and
     * LogUtils before it is returned.
     */
    fun getUserListMd5(uid: String?): String {
        val md5 = getString("userListMd5" + uid + getAccountId())
        DebugLog.print("getUserListMd5:=" + md5)
        LogUtils.logWithAppTag("getUserListMd5:=" + md5)
        return md5
    }

    /**
     * 重置登录相关的用户数据
     * @param isReset 当为true时，同时重置语言设置；为false时，保留语言设置
     */
    fun resetLoginData(isReset: Boolean = false) {
        // The per-account values (device MAC, phone, body-fat status) are written before
        // setAccountId("") below, because their keys include the current account id; done
        // afterwards, they would go to the empty-account keys. The MAC is set to "-1", not empty.
        setDeviceUnitMac("-1")
        setToken("")
        setUid("")
        setMainUid("")
        setUserEmail("")
        setUserPhone("")
        setLoggedIn(false)
        setVisitorMode(false)
        setAccessToken("")
        setUseAgreementAccepted(false)
        setRebuildBodyFatStatus(0)
        // From here on, account-scoped reads and writes use keys with an empty account id.
        setAccountId("")
        setLoaded(true)
        // Clearing the language code makes getLanguageCode fall back to the device locale on the
        // next read.
        if (isReset) {
            setLanguageCode("")
        }
    }

    /**
     * 设置用户电话
     * @param phone 用户电话
     */
    fun setUserPhone(phone: String) = putValue("userPhone" + AppPreferences.getAccountId(), phone)

    /**
     * 获取用户电话
     * @return 用户电话
     */
    fun getUserPhone(): String = getString("userPhone" + AppPreferences.getAccountId())

    // region Property forms of the get/set functions above (callers use both forms)
    val instance: AppPreferences get() = this
    fun getWeightUnit(): Int = weightUnit
    fun getWeightUnitString(): String = weightUnitString
    fun setLightModeType(value: Int) { lightModeType = value }
    fun setIndicatorLightSwitch(value: Int) { indicatorLightSwitch = value }

    /** Stores the effective weight and length units (a stored unit the app no longer offers becomes the default). */
    fun syncUnits() {
        // Writes back the effective units. Example: a stored weight code 3 that UnitConfig rejects
        // reads as the default, say "lb", and 1 is stored.
        setWeightUnit(weightUnitString)
        // getLengthUnitName already applies the default, so an invalid stored length code is
        // replaced the same way.
        setLengthUnitName(getLengthUnitName())
    }

    /** A visitor has no account, so there is nothing to sync with the server. */
    fun shouldSkipDeviceSync(): Boolean = isVisitorMode()

    /**
     * Each property below only delegates to its get/set function pair, so keys and defaults are
     * the same in both forms.
     */
    var accessToken: String @JvmName("accessTokenProperty") get() = getAccessToken() @JvmName("accessTokenPropertySet") set(value) { setAccessToken(value) }
    var accountId: String @JvmName("accountIdProperty") get() = getAccountId() @JvmName("accountIdPropertySet") set(value) { setAccountId(value) }
    var appConfigJson: String @JvmName("appConfigJsonProperty") get() = getAppConfigJson() @JvmName("appConfigJsonPropertySet") set(value) { setAppConfigJson(value) }
    var countryCode: String @JvmName("countryCodeProperty") get() = getCountryCode() @JvmName("countryCodePropertySet") set(value) { setCountryCode(value) }
    var dailyFoodAiCount: Long @JvmName("dailyFoodAiCountProperty") get() = getDailyFoodAiCount() @JvmName("dailyFoodAiCountPropertySet") set(value) { setDailyFoodAiCount(value) }
    var defaultColorStr: String @JvmName("defaultColorStrProperty") get() = getDefaultColorStr() @JvmName("defaultColorStrPropertySet") set(value) { setDefaultColorStr(value) }
    val defaultWeightUnit: String @JvmName("defaultWeightUnitProperty") get() = getDefaultWeightUnit()
    var deviceConfigUpdateTime: Long? @JvmName("deviceConfigUpdateTimeProperty") get() = getDeviceConfigUpdateTime() @JvmName("deviceConfigUpdateTimePropertySet") set(value) { setDeviceConfigUpdateTime(value) }
    var deviceJson: String @JvmName("deviceJsonProperty") get() = getDeviceJson() @JvmName("deviceJsonPropertySet") set(value) { setDeviceJson(value) }
    var deviceSecretConfigJson: String @JvmName("deviceSecretConfigJsonProperty") get() = getDeviceSecretConfigJson() @JvmName("deviceSecretConfigJsonPropertySet") set(value) { setDeviceSecretConfigJson(value) }
    var deviceUnitMac: String @JvmName("deviceUnitMacProperty") get() = getDeviceUnitMac() @JvmName("deviceUnitMacPropertySet") set(value) { setDeviceUnitMac(value) }
    var firstPermissionTipsState: Int @JvmName("firstPermissionTipsStateProperty") get() = getFirstPermissionTipsState() @JvmName("firstPermissionTipsStatePropertySet") set(value) { setFirstPermissionTipsState(value) }
    var fitExpiresInTime: Int @JvmName("fitExpiresInTimeProperty") get() = getFitExpiresInTime() @JvmName("fitExpiresInTimePropertySet") set(value) { setFitExpiresInTime(value) }
    var fitbitAccessToken: String @JvmName("fitbitAccessTokenProperty") get() = getFitbitAccessToken() @JvmName("fitbitAccessTokenPropertySet") set(value) { setFitbitAccessToken(value) }
    var fitbitClientId: String @JvmName("fitbitClientIdProperty") get() = getFitbitClientId() @JvmName("fitbitClientIdPropertySet") set(value) { setFitbitClientId(value) }
    var fitbitClientSecret: String @JvmName("fitbitClientSecretProperty") get() = getFitbitClientSecret() @JvmName("fitbitClientSecretPropertySet") set(value) { setFitbitClientSecret(value) }
    var fitbitCode: String @JvmName("fitbitCodeProperty") get() = getFitbitCode() @JvmName("fitbitCodePropertySet") set(value) { setFitbitCode(value) }
    var fitbitRedirectUri: String @JvmName("fitbitRedirectUriProperty") get() = getFitbitRedirectUri() @JvmName("fitbitRedirectUriPropertySet") set(value) { setFitbitRedirectUri(value) }
    var fitbitRedirectUriEncode: String @JvmName("fitbitRedirectUriEncodeProperty") get() = getFitbitRedirectUriEncode() @JvmName("fitbitRedirectUriEncodePropertySet") set(value) { setFitbitRedirectUriEncode(value) }
    var fitbitRefreshToken: String @JvmName("fitbitRefreshTokenProperty") get() = getFitbitRefreshToken() @JvmName("fitbitRefreshTokenPropertySet") set(value) { setFitbitRefreshToken(value) }
    var fitbitUserId: String @JvmName("fitbitUserIdProperty") get() = getFitbitUserId() @JvmName("fitbitUserIdPropertySet") set(value) { setFitbitUserId(value) }
    var foodReportStatus: Int @JvmName("foodReportStatusProperty") get() = getFoodReportStatus() @JvmName("foodReportStatusPropertySet") set(value) { setFoodReportStatus(value) }
    var googleFitClientId: String @JvmName("googleFitClientIdProperty") get() = getGoogleFitClientId() @JvmName("googleFitClientIdPropertySet") set(value) { setGoogleFitClientId(value) }
    var initDeviceUnit: Int @JvmName("initDeviceUnitProperty") get() = getInitDeviceUnit() @JvmName("initDeviceUnitPropertySet") set(value) { setInitDeviceUnit(value) }
    /**
     * Read-only, because isAccountIdEmpty has no setter function.
     */
    val isAccountIdEmpty: Boolean @JvmName("isAccountIdEmptyProperty") get() = isAccountIdEmpty()
    var isFitbitOpen: Boolean @JvmName("isFitbitOpenProperty") get() = isFitbitOpen() @JvmName("isFitbitOpenPropertySet") set(value) { setFitbitIsOpen(value) }
    var isGoogleFitOpen: Boolean @JvmName("isGoogleFitOpenProperty") get() = isGoogleFitOpen() @JvmName("isGoogleFitOpenPropertySet") set(value) { setGoogleFitOpen(value) }
    var isLoaded: Boolean @JvmName("isLoadedProperty") get() = isLoaded() @JvmName("isLoadedPropertySet") set(value) { setLoaded(value) }
    var isLoggedIn: Boolean @JvmName("isLoggedInProperty") get() = isLoggedIn() @JvmName("isLoggedInPropertySet") set(value) { setLoggedIn(value) }
    var isNeedFirstOpenAppPrivacy: Boolean @JvmName("isNeedFirstOpenAppPrivacyProperty") get() = isNeedFirstOpenAppPrivacy() @JvmName("isNeedFirstOpenAppPrivacyPropertySet") set(value) { setNeedFirstOpenAppPrivacy(value) }
    var isPasswordSaved: Boolean @JvmName("isPasswordSavedProperty") get() = isPasswordSaved() @JvmName("isPasswordSavedPropertySet") set(value) { setPasswordSaved(value) }
    var isTouristAgreementAccepted: Boolean @JvmName("isTouristAgreementAcceptedProperty") get() = isTouristAgreementAccepted() @JvmName("isTouristAgreementAcceptedPropertySet") set(value) { setTouristAgreementAccepted(value) }
    /**
     * Read-only; the only writer is setUmengReadSuccess, which always stores true.
     */
    val isUmengReadSuccess: Boolean @JvmName("isUmengReadSuccessProperty") get() = isUmengReadSuccess()
    var isWifiPasswordSaved: Boolean @JvmName("isWifiPasswordSavedProperty") get() = isWifiPasswordSaved() @JvmName("isWifiPasswordSavedPropertySet") set(value) { setWifiPasswordSaved(value) }
    var languageCode: String @JvmName("languageCodeProperty") get() = getLanguageCode() @JvmName("languageCodePropertySet") set(value) { setLanguageCode(value) }
    var lengthUnitName: String @JvmName("lengthUnitNameProperty") get() = getLengthUnitName() @JvmName("lengthUnitNamePropertySet") set(value) { setLengthUnitName(value) }
    var mainUid: String @JvmName("mainUidProperty") get() = getMainUid() @JvmName("mainUidPropertySet") set(value) { setMainUid(value) }
    var privacyPolicyUrl: String @JvmName("privacyPolicyUrlProperty") get() = getPrivacyPolicyUrl() @JvmName("privacyPolicyUrlPropertySet") set(value) { setPrivacyPolicyUrl(value) }
    var rebuildBodyFatStatus: Int @JvmName("rebuildBodyFatStatusProperty") get() = getRebuildBodyFatStatus() @JvmName("rebuildBodyFatStatusPropertySet") set(value) { setRebuildBodyFatStatus(value) }
    var saveLoginName: String @JvmName("saveLoginNameProperty") get() = getSaveLoginName() @JvmName("saveLoginNamePropertySet") set(value) { setSaveLoginName(value) }
    var saveLoginPassword: String @JvmName("saveLoginPasswordProperty") get() = getSaveLoginPassword() @JvmName("saveLoginPasswordPropertySet") set(value) { setSaveLoginPassword(value) }
    var serverH5HostUrl: String @JvmName("serverH5HostUrlProperty") get() = getServerH5HostUrl() @JvmName("serverH5HostUrlPropertySet") set(value) { setServerH5HostUrl(value) }
    var serverHost: Int @JvmName("serverHostProperty") get() = getServerHost() @JvmName("serverHostPropertySet") set(value) { setServerHost(value) }
    var serverHostUrl: String @JvmName("serverHostUrlProperty") get() = getServerHostUrl() @JvmName("serverHostUrlPropertySet") set(value) { setServerHostUrl(value) }
    var showDeviceFlag: Int @JvmName("showDeviceFlagProperty") get() = getShowDeviceFlag() @JvmName("showDeviceFlagPropertySet") set(value) { setShowDeviceFlag(value) }
    var targetBodyFatStatus: Int @JvmName("targetBodyFatStatusProperty") get() = getTargetBodyFatStatus() @JvmName("targetBodyFatStatusPropertySet") set(value) { setTargetBodyFatStatus(value) }
    var thirdPartyServiceList: String @JvmName("thirdPartyServiceListProperty") get() = getThirdPartyServiceList() @JvmName("thirdPartyServiceListPropertySet") set(value) { setThirdPartyServiceList(value) }
    var token: String @JvmName("tokenProperty") get() = getToken() @JvmName("tokenPropertySet") set(value) { setToken(value) }
    var uid: String @JvmName("uidProperty") get() = getUid() @JvmName("uidPropertySet") set(value) { setUid(value) }
    var userEmail: String @JvmName("userEmailProperty") get() = getUserEmail() @JvmName("userEmailPropertySet") set(value) { setUserEmail(value) }
    var userEmailVerifyStatus: String @JvmName("userEmailVerifyStatusProperty") get() = getUserEmailVerifyStatus() @JvmName("userEmailVerifyStatusPropertySet") set(value) { setUserEmailVerifyStatus(value) }
    var userPhone: String @JvmName("userPhoneProperty") get() = getUserPhone() @JvmName("userPhonePropertySet") set(value) { setUserPhone(value) }
    var userTermsUrl: String @JvmName("userTermsUrlProperty") get() = getUserTermsUrl() @JvmName("userTermsUrlPropertySet") set(value) { setUserTermsUrl(value) }
    var weightGainColorStr: String @JvmName("weightGainColorStrProperty") get() = getWeightGainColorStr() @JvmName("weightGainColorStrPropertySet") set(value) { setWeightGainColorStr(value) }
    var weightLossColorStr: String @JvmName("weightLossColorStrProperty") get() = getWeightLossColorStr() @JvmName("weightLossColorStrPropertySet") set(value) { setWeightLossColorStr(value) }
    /**
     * A null assignment is stored as an empty string.
     */
    var wifiSsid: String? @JvmName("wifiSsidProperty") get() = getWifiSsid() @JvmName("wifiSsidPropertySet") set(value) { setWifiSsid(value ?: "") }
    // endregion
}
