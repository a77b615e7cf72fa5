/*
 * Adds JavaScriptInterface handlers that turn JSON from the page into activity state, preference
 * changes and EventBus events, and keeps temporary ids in tempIdList.
 */
package unnamed

import com.google.gson.JsonObject
import com.dornenex.mvpbase.js.ClickH5CallBackVo
import com.dornenex.mvpbase.js.JavaScriptInterface
import com.dornenex.toolsutils.vo.CommonMessageEvent
import org.greenrobot.eventbus.EventBus

fun JavaScriptInterface.clearTempIds() = tempIdList.clear()

/**
 * Returns the list itself, not a copy, so ids added later show through.
 */
fun JavaScriptInterface.tempIds(): List<String> = tempIdList

/**
 * A missing compName or openFlag key makes the accessor throw, because Gson's get returns null for
 * an absent member.
 */
fun JavaScriptInterface.handleClickCallback(jsonObject: JsonObject) {
    jsonObject.apply {
        val vo = ClickH5CallBackVo(
            get("compName").asString,
            get("openFlag").asBoolean
        )
        appActivity?.mClickH5CallBackVo = vo
    }
}

fun JavaScriptInterface.handleFoodSubmitResult(jsonObject: JsonObject) {
    jsonObject.apply {
        val tempIds = getAsJsonArray("tempId")
        val submitFlag = get("submitFlag").asInt
        // Example: {"submitFlag":0,"tempId":["a","b"]} posts no success event, adds a and b, and
        // still posts action_delete_food.
        if (submitFlag == 1) {
            AppPreferences.instance.setEnabled(true)
            EventBus.getDefault().post(CommonMessageEvent("action_submit_food_success"))
        }
        tempIds?.forEach { tempId ->
            tempIdList.add(tempId.asString)
        }
        EventBus.getDefault().post(CommonMessageEvent("action_delete_food"))
    }
}

fun JavaScriptInterface.openWebBrowser(jsonObject: JsonObject) {
    jsonObject.apply {
        val title = get("title").asString
        val url = get("url").asString
        appActivity?.let {
            ActivityJumps.shareText(
                it,
                appActivity,
                title,url
            )
        }
    }
}
