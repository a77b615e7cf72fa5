/*
 * Sends analytics events through a shared FirebaseAnalytics instance that initEvent creates. Until
 * initEvent runs, analytics stays null and every send method silently drops its event through the
 * safe call. sendMeasurementEvent and sendAppOpenEvent post fixed payloads. sendLoginEvent adds
 * account and device fields to a caller's bundle, logs each parameter via formatValue, and then
 * posts it.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.RequiresPermission
import com.google.firebase.analytics.FirebaseAnalytics
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils

object EventHelper {

    var analytics  : FirebaseAnalytics? = null

    @RequiresPermission(
        allOf = [
            Manifest.permission.INTERNET,
            Manifest.permission.WAKE_LOCK
        ]
    )
    fun initEvent(context: Context) {
        LogUtils.instance.writeAppLog(messages = arrayOf("EventHelper initEvent start"))
        analytics = FirebaseAnalytics.getInstance(context)
        // Every install is tagged with the same fixed user id string.
        analytics?.setUserId("0002")
        LogUtils.instance.writeAppLog(messages = arrayOf("EventHelper initEvent end"))
    }

    //上传firebase数据
    fun sendMeasurementEvent () {
        // Builds one item bundle with constant fields, later nested as a one-element Parcelable
        // array under items.
        val dicLevelObject = Bundle()
        //商品ID
        dicLevelObject.putString("item_id","itemId")
        //商品名称
        dicLevelObject.putString("item_name","itemName")
        //商品种类
        dicLevelObject.putString("item_category","pants")
        //商品描述
        dicLevelObject.putString("item_variant","black")
        //商品品牌
        dicLevelObject.putString("item_brand","Google")


        // The event bundle carries constant list, method and screen names; nothing here depends on
        // the current user.
        val measurement_exported = Bundle()
        //逻辑分包
        measurement_exported.putString("item_list_id","L002")
        //项目列表名称
        measurement_exported.putString("item_list_name","AndroidLogin")

        measurement_exported.putString("level","0")
        measurement_exported.putString("method","AndroidLogin")
        //界面名称
        measurement_exported.putString("screen_name","AndroidLogin")
        //用户id
        measurement_exported.putString("user_id","001")


        measurement_exported.putParcelableArray("items", arrayOf<Parcelable>(dicLevelObject))
        analytics?.logEvent("measurement_exported", measurement_exported)
    }

    fun sendAppOpenEvent() {
        val dicLevelObject = Bundle()
        //商品ID
        dicLevelObject.putString("item_id","itemId")
        //商品名称
        dicLevelObject.putString("item_name","itemName")
        //商品种类
        dicLevelObject.putString("item_category","pants")
        //商品描述
        dicLevelObject.putString("item_variant","black")
        //商品品牌
        dicLevelObject.putString("item_brand","Google")

        // Same layout as the measurement payload, differing only in list id, names and the event
        // name app_open.
        val app_open = Bundle()
        //逻辑分包
        app_open.putString("item_list_id","L001")
        //项目列表名称
        app_open.putString("item_list_name","AndroidAppOpen")

        app_open.putString("level","0")
        app_open.putString("method","AndroidAppOpen")
        //界面名称
        app_open.putString("screen_name","AndroidAppOpen")
        //用户id
        app_open.putString("user_id","001")

        app_open.putParcelableArray("items", arrayOf<Parcelable>(dicLevelObject))
        analytics?.logEvent("app_open", app_open)
    }


    //上传firebase数据
    fun sendLoginEvent (itemId: String, bundle:Bundle) {
        // The caller's bundle is changed in place: userId, device_model, osVersion, appVersion and
        // platform are added, overwriting any values already under those keys.
        try {
            LogUtils.instance.writeAppLog(messages = arrayOf("EventHelper loginEvent itemId:"+itemId))
            val accountId = AppPreferences.instance.accountId
            // A missing account id is sent as an empty string rather than left out.
            bundle.putString("userId", accountId ?: "" )

            var deviceModel = Build.MODEL
            bundle.putString("device_model",deviceModel)
            var osVersion = Build.VERSION.RELEASE
            bundle.putString("osVersion",osVersion)
            var appVersion = AppConfigCommon.authToken
            bundle.putString("appVersion",appVersion)
            var osInfo = "android"
            bundle.putString("platform",osInfo)

            for (key in bundle.keySet()) {
                // Each value is read inside its own try, so one unreadable entry logs as null
                // instead of aborting the event.
                val value = try { bundle.get(key) } catch (e: Exception) { null }
                LogUtils.instance.writeAppLog(messages = arrayOf("EventHelper sendEvent bundle param: $key = ${formatValue(value)}"))
            }

            // itemId is used as the event name itself.
            analytics?.logEvent(itemId, bundle)
        } catch (e: Exception) {
            // Any failure is printed and logged, and the event is not sent if the failure happened
            // before logEvent.
            e.printStackTrace()
            LogUtils.instance.logWithAppTag("EventHelper sendEvent ${Unit} ${e.message}")
        }
    }

    /**
     * Renders a value for the log line: Bundle and Map values recurse, but elements of arrays and
     * lists use plain toString, and a CharArray becomes its text. For example a Bundle holding a=1
     * and b=IntArray [2, 3] prints Bundle{a=1, b=[2, 3]}, with key order as keySet returns it.
     */
    fun formatValue(value: Any?): String = when (value) {
        null -> "null"
        is Bundle -> value.keySet().joinToString(prefix = "Bundle{", postfix = "}") { key -> "$key=${formatValue(value.get(key))}" }
        is Array<*> -> value.joinToString(prefix = "[", postfix = "]") { it?.toString() ?: "null" }
        is IntArray -> value.joinToString(prefix = "[", postfix = "]")
        is LongArray -> value.joinToString(prefix = "[", postfix = "]")
        is FloatArray -> value.joinToString(prefix = "[", postfix = "]")
        is DoubleArray -> value.joinToString(prefix = "[", postfix = "]")
        is BooleanArray -> value.joinToString(prefix = "[", postfix = "]")
        is ByteArray -> value.joinToString(prefix = "[", postfix = "]") { it.toString() }
        is ShortArray -> value.joinToString(prefix = "[", postfix = "]")
        is CharArray -> String(value)
        is List<*> -> value.joinToString(prefix = "[", postfix = "]") { it?.toString() ?: "null" }
        is Map<*, *> -> value.entries.joinToString(prefix = "{", postfix = "}") { (k, v) -> "$k=${formatValue(v)}" }
        else -> value.toString()
    }
}
