/*
 * Builds full H5 page URLs by joining AppConfigCommon.getApiBaseUrl(), the mutable h5Path segment
 * and a hash-route constant, then appending query parameters exactly as given, without URL
 * encoding. The base URL and h5Path are read on every call, so changes to either apply to the next
 * URL built. getCompareDataUrl, getFoodSelectUrl, getFoodWeighingRecordUrl, getSelectFoodNativeUrl
 * and getSelectedFoodNativeUrl return fixed local test addresses only when useRemoteConfig and
 * testEnvironment are both true. getDeviceIssuesOtherUrl starts from getWebBaseUrl instead, and
 * getYbTzcBaseUrl returns an absolute constant with neither base applied.
 */
package unnamed

import com.dornenex.toolsutils.AppConfigCommon
import kotlin.jvm.JvmOverloads

/**
 * H5 页面路径拼装工具
 * 
 * 集中管理所有 H5 页面路径。
 */
object H5UrlBuilder {

    /**
     * Shared segment placed right after the base URL in every builder except getYbTzcBaseUrl and
     * the test branches. No slash is added before it, so any separator must come from the base
     * URL's own value, e.g. base B gives B + h5-unique + /#/eatRecord.
     */
    var h5Path = "h5-unique"

    // ==================== 路径常量 ====================
    
    /** 设备反馈页面路径 */
    const val PATH_DEVICE_ISSUES = "/#/deviceIssues?questionType=5"

    /** 选择食物页面路径 */
    const val PATH_SELECT_FOOD_220 = "/#/selectFood_220"
    const val PATH_COMMON_QUESTIONS = "/#/commonQuestions"
    const val PATH_V1_AI_AGENT = "/#/v1/aiagent"
    /**
     * getCommonQuestionsDeviceUrl appends its own query starting with '?', so this route must stay
     * free of one.
     */
    const val PATH_COMMON_QUESTIONS_DEVICE = "/#/commonQuestionsDevice"
    const val PATH_EAT_RECORD = "/#/eatRecord"
    
    /** yb-tzc H5 基础地址 */
    const val PATH_YB_TZC = "https://h5.example:11443/yb-tzc/"

    /** AI识别食物页面路径 */
    const val PATH_AI_FOOD_RECOGNITION = "/#/aiFoodRecognition"
    
    /** 数据对比页面路径 */
    const val PATH_COMPARE_DATA = "/#/compareData"

    /** 心电报告页面路径 */
    const val PATH_ECG_REPORT = "/#/ecgReport?from=app"
    
    /** 数据趋势页面路径 */
    const val PATH_DATA_TRENDS = "/#/dataTrends"

    /** 食物库页面路径 */
    const val PATH_FOOD_DATABASE = "/#/foodDatabase"

    /** 食物选择页面路径（新版） */
    const val PATH_FOOD_SELECT = "/#/foodSelect_240"

    /** 原生记录选择食物页面路径 */
    const val PATH_SELECT_FOOD_240 = "/#/selectFood_240"
    
    /** 秤记录食物页面路径 */
    const val PATH_FOOD_WEIGHING_RECORD = "/#/foodWeighingRecord"
    
    /** 营养分析页面路径 */
    const val PATH_NUTRITIONAL_ANALYSIS_220 = "/#/nutritionalAnalysis_220"

    /** 身体数据详情页面路径 */
    const val PATH_BODY_DATA_DETAIL = "/#/bodyDataDetail"

    /** 设备反馈-其他页面路径 */
    const val PATH_DEVICE_ISSUES_OTHER = "/#/deviceIssues?questionType=9"

    /** V4 测量报告页面路径 */
    const val PATH_MEASUREMENTV4_REPORT = "/#/measurementv4Report"

    /** V8 测量报告页面路径 */
    const val PATH_MEASUREMENTV8_REPORT = "/#/measurementv8Report"

    // ==================== URL 构建方法 ====================
    
    /**
     * 获取设备反馈页面 URL
     * @return 完整的设备反馈页面 URL
     */
    fun getDeviceIssuesUrl(): String {
        // The route already carries questionType=5, so any further parameter here would need '&'
        // rather than '?'.
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_DEVICE_ISSUES"
    }

    /**
     * 获取选择食物页面URL
     */
    fun getSelectFood220Url(): String {
        // getEatFoodSelectUrl appends '?eatTimeType=...' to this result, relying on the route
        // having no query of its own.
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_SELECT_FOOD_220"
    }

    /**
     * 获取常见问题页面URL
     */
    fun getCommonQuestionsUrl(): String {
        // Also the fallback for getCommonQuestionsDeviceUrl when device details are missing.
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_COMMON_QUESTIONS"
    }

    fun getCommonQuestionsDeviceUrl(deviceName: String?, deviceSettingId: Int?): String {
        // Either a null or empty name or a null id falls back to the generic page, e.g. a name
        // with a null id gives getCommonQuestionsUrl().
        if (deviceName.isNullOrEmpty() || deviceSettingId == null) {
            return getCommonQuestionsUrl()
        }
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_COMMON_QUESTIONS_DEVICE?deviceName=$deviceName&deviceSettingId=$deviceSettingId"
    }


    /**
     * 获取吃了么页面URL
     */
    fun getEatRecordUrl(): String {
        // getEatRecordUrlByDate builds on this result and adds its date as the first query
        // parameter.
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_EAT_RECORD"
    }
    
    /**
     * 获取AI对话页面URL
     */
    fun getAiAgentUrl(): String {
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_V1_AI_AGENT"
    }

    /**
     * 获取 yb-tzc H5 基础地址
     */
    fun getYbTzcBaseUrl(): String {
        // Returns the constant unchanged; neither the API base URL nor h5Path is applied.
        return "$PATH_YB_TZC"
    }

    /**
     * 获取AI识别页面URL
     */
    @JvmOverloads
    fun getAiFoodRecognitionUrl(foodWeight: String = "0"): String {
        // Only an empty string is replaced, giving foodWeight=0 like the default; whitespace or
        // other text passes through unchanged.
        val safeFoodWeight = if (foodWeight.isEmpty()) "0" else foodWeight
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_AI_FOOD_RECOGNITION?foodWeight=$safeFoodWeight"
    }

    /**
     * 获取数据对比页面 URL
     * @return 完整的数据对比页面 URL
     */
    fun getCompareDataUrl(): String {
        val appConfigCommon = AppConfigCommon
        // Remote config off, or on with testEnvironment false, both give the same base + h5Path +
        // route; only remote config plus test environment selects the fixed test address.
        if (appConfigCommon.useRemoteConfig) {
            return if (appConfigCommon.testEnvironment) {
                // 测试服务器：使用硬编码的本地测试地址
                "http://192.168.8.37:6173/#/compareData"
            } else {
                // 正式服务器：复用 H5 项目的拼接机制
                "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_COMPARE_DATA"
            }
        } else {
            return "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_COMPARE_DATA"
        }
    }

    /**
     * 获取吃了么页面 URL（带日期参数）
     * @param yyyyMMddTime 日期字符串，格式：yyyyMMdd
     * @return 完整的吃了么页面 URL，包含日期参数
     */
    fun getEatRecordUrlByDate(yyyyMMddTime: String): String {
        // The date is appended without checking its format; getEatRecordUrl() has no query, so '?'
        // starts it.
        return "${getEatRecordUrl()}?yyyyMMddTime=$yyyyMMddTime"
    }

    /**
     * 获取心电报告页面 URL
     * @return 完整的心电报告页面 URL
     */
    fun getEcgReportUrl(): String {
        // The route already ends in from=app, so extra parameters would need '&'.
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_ECG_REPORT"
    }
    
    /**
     * 获取数据趋势页面 URL
     * @param yyyyMMddTime 日期字符串，格式：yyyyMMdd
     * @return 完整的数据趋势页面 URL
     */
    fun getDataTrendsUrl(yyyyMMddTime: String): String {
        // The date is inserted as given, with no check against the yyyyMMdd format.
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_DATA_TRENDS?yyyyMMddTime=$yyyyMMddTime"
    }

    /**
     * 获取食物库页面 URL
     * @return 完整的食物库页面 URL
     */
    fun getFoodDatabaseUrl(): String {
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_FOOD_DATABASE"
    }

    /**
     * 获取食物选择页面 URL（新版）
     * @return 完整的食物选择页面 URL
     */
    fun getFoodSelectUrl(): String {
        val appConfigCommon = AppConfigCommon
        // Same three-way choice as getCompareDataUrl, with its own test address.
        if (appConfigCommon.useRemoteConfig) {
            return if (appConfigCommon.testEnvironment) {
                // 测试服务器：使用硬编码的本地测试地址
                "http://192.168.8.33:6173/#/foodSelect_240"
            } else {
                // 正式服务器：复用 H5 项目的拼接机制
                "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_FOOD_SELECT"
            }
        } else {
            return "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_FOOD_SELECT"
        }
    }
    
    /**
     * 获取秤记录食物页面 URL
     * @param selectedFoodIds 选中的食物ID列表（逗号分隔的字符串）
     * @param maxCount 最大数量，默认10
     * @return 完整的秤记录食物页面 URL
     */
    fun getFoodWeighingRecordUrl(selectedFoodIds: String, maxCount: Int? = 10): String {
        // maxCount is nullable: passing null writes the text maxCount=null, while omitting it
        // writes maxCount=10.
        val appConfigCommon = AppConfigCommon
        if (appConfigCommon.useRemoteConfig) {
            // The test branch repeats the route inline and carries the same two parameters.
            return if (appConfigCommon.testEnvironment) {
                // 测试服务器：使用硬编码的本地测试地址
                "http://192.168.8.33:6173/#/foodWeighingRecord?selectedFoodIds=$selectedFoodIds&maxCount=$maxCount"
            } else {
                // 正式服务器：复用 H5 项目的拼接机制
                "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_FOOD_WEIGHING_RECORD?selectedFoodIds=$selectedFoodIds&maxCount=$maxCount"
            }
        } else {
            return "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_FOOD_WEIGHING_RECORD?selectedFoodIds=$selectedFoodIds&maxCount=$maxCount"
        }
    }
    
    /**
     * 获取营养分析页面 URL
     * @return 完整的营养分析 H5 页面地址
     */
    fun getNutritionalAnalysisUrl(yyyyMMddTime: String): String {
        // The date is inserted as given, unchecked, as the only query parameter.
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_NUTRITIONAL_ANALYSIS_220?yyyyMMddTime=$yyyyMMddTime"
    }

    /**
     * 获取吃饭时选择食物页面 URL
     * @param eatTimeType 吃饭时间类型
     * @param yyyyMMddTime 日期字符串，格式：yyyyMMdd
     * @return 完整的食物选择页面 URL
     */
    fun getEatFoodSelectUrl(eatTimeType: Int, yyyyMMddTime: String = DateUtils.formatDateDay(System.currentTimeMillis())): String {
        // The default date is computed at each call from the current time; eatTimeType comes
        // first, e.g. 2 gives ?eatTimeType=2&yyyyMMddTime= followed by the date.
        return "${getSelectFood220Url()}?eatTimeType=$eatTimeType&yyyyMMddTime=$yyyyMMddTime"
    }

    /**
     * 获取原生记录吃饭时选择食物页面 URL
     * @return 完整的食物选择页面 URL
     */
    fun getSelectFoodNativeUrl(): String {
        val appConfigCommon = AppConfigCommon
        // recordingType=native is fixed in all three branches.
        if (appConfigCommon.useRemoteConfig) {
            return if (appConfigCommon.testEnvironment) {
                // 测试服务器：使用硬编码的本地测试地址
                "http://192.168.8.33:6173/#/selectFood_240?recordingType=native"
            } else {
                // 正式服务器：复用 H5 项目的拼接机制
                "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_SELECT_FOOD_240?recordingType=native"
            }
        } else {
            return "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_SELECT_FOOD_240?recordingType=native"
        }
    }

    /**
     * 获取原生记录且已选中食物的吃饭时选择食物页面 URL
     * @param selectedFoodIds 选中的食物ID列表（逗号分隔）
     * @return 完整的食物选择页面 URL
     */
    fun getSelectedFoodNativeUrl(selectedFoodIds: String): String {
        val appConfigCommon = AppConfigCommon
        if (appConfigCommon.useRemoteConfig) {
            // selectedFoodIds follows recordingType=native in all branches and is not checked, so
            // an empty string gives selectedFoodIds= with no value.
            return if (appConfigCommon.testEnvironment) {
                "http://192.168.8.33:6173/#/selectFood_240?recordingType=native&selectedFoodIds=$selectedFoodIds"
            } else {
                "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_SELECT_FOOD_240?recordingType=native&selectedFoodIds=$selectedFoodIds"
            }
        } else {
            return "${appConfigCommon.getApiBaseUrl()}$h5Path$PATH_SELECT_FOOD_240?recordingType=native&selectedFoodIds=$selectedFoodIds"
        }
    }

    /**
     * 获取身体数据详情页面 URL
     * @return 完整的身体数据详情页面 URL
     */
    fun getBodyDataDetailUrl(): String {
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_BODY_DATA_DETAIL"
    }

    /**
     * 获取设备反馈-其他页面 URL
     * @return 完整的设备反馈-其他页面 URL
     */
    fun getDeviceIssuesOtherUrl(): String {
        // Starts from getWebBaseUrl rather than getApiBaseUrl, so it follows the web base setting.
        return "${AppConfigCommon.getWebBaseUrl()}$h5Path$PATH_DEVICE_ISSUES_OTHER"
    }

    /**
     * 获取 V4 测量报告页面 URL
     * @return 完整的 V4 测量报告页面 H5 地址
     */
    fun getMeasurementV4ReportUrl(): String {
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_MEASUREMENTV4_REPORT"
    }

    /**
     * 获取 V8 测量报告页面 URL
     * @return 完整的 V8 测量报告页面 H5 地址
     */
    fun getMeasurementV8ReportUrl(): String {
        // Same pattern as the V4 builder, differing only in the route.
        return "${AppConfigCommon.getApiBaseUrl()}$h5Path$PATH_MEASUREMENTV8_REPORT"
    }

}
