/*
 * Hosts a food-scale measuring web page and trades food data with it through event-bus messages. A
 * caller opens it with a "url" extra, and the page's requests arrive as CommonMessageEvent actions
 * on the main thread. The companion holds the shared state: foodWeightListH5 is sent to the page
 * and trimmed by its deletions, and foodScaleDetailVosH5 keeps the page's recorded list for the
 * caller. isShowFoodCountry must be set before launch and is cleared on destroy.
 */
package com.dornenex.device.ui.manager.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.normal.FoodWeightVo
import com.dornenex.device.ui.manager.foodscale.normal.SingleWeightData
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.network.gson.GsonFactory
import com.dornenex.toolsutils.vo.CommonMessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.H5UrlBuilder
import unnamed.AppLogger
import unnamed.clearTempIds
import unnamed.tempIds

/**
 * 食物秤测量 H5页面
 */
class FoodScaleMeasureH5Activity : WebBrowserActivity() {
    override fun initView() {
        super.initView()
        // The flag is read only at creation, and onDestroy clears it, so every launch that wants
        // the country icon has to set it again first.
        if (isShowFoodCountry) {
            setRightIcon(R.drawable.device_ic_select_food_country)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing it here keeps one launch's choice from carrying into the next.
        isShowFoodCountry = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(commonMessageEvent: CommonMessageEvent) {
        // Any action not matched below goes to the base class handler.
        when (commonMessageEvent.action) {
            //H5 请求食物列表, 把当前的食物列表发给H5
            "action_get_food_list" -> {
                // The shared list is wrapped, turned into JSON and passed to the page. If
                // jsInterface is null, nothing is sent.
                val foodWeightVo = FoodWeightVo(foodWeightListH5)
                val foodListStr: String = GsonFactory.getSingletonGson().toJson(foodWeightVo)
                jsInterface?.sendFoodListToH5(foodListStr)
            }
            //H5 发送食物详情
            "ACTION_Send_food_detail" -> {
                // The detail is kept in a static field and also returned under "foodDetail" before
                // the screen closes.
                DeviceDetailFoodScaleBaseActivity.foodDetail = commonMessageEvent.commDataStr
                AppLogger.d("收到H5的食物详情:${DeviceDetailFoodScaleBaseActivity.foodDetail}")
                val intent = Intent()
                intent.putExtra("foodDetail", commonMessageEvent.commDataStr)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            //H5 删除食物, 按 tempId 从食物列表中移除
            "action_delete_food" -> {
                // Each id removes every entry with that tempId, so ids [3] over entries with
                // tempIds [1, 3, 3] leave only [1]. The ids are then cleared so the next delete
                // starts fresh.
                val tempIds = jsInterface?.tempIds()
                tempIds?.forEach { tempId ->
                    foodWeightListH5.removeIf { singleWeightData -> singleWeightData.tempId == tempId }
                }
                jsInterface?.clearTempIds()
            }

            //获取H5 中 食物数据 行为
            "RECORDFOODINSCALE" -> {
                //将 json 字符串 转换为 List<XinmiaoFoodScaleDefault>

                val foodScaleDetailVos = GsonFactory.getSingletonGson().fromJson(commonMessageEvent.commDataStr, Array<XinmiaoFoodScaleDefault>::class.java).toMutableList()
                // This replaces any earlier list. The result carries no extra, so the caller reads
                // this field after RESULT_OK.
                foodScaleDetailVosH5 = foodScaleDetailVos
                AppLogger.d("收到H5的食物列表:${foodScaleDetailVosH5?.size}")
                setResult(RESULT_OK)
                finish()
            }

            else -> super.onEventH5(commonMessageEvent)
        }
    }

    override fun onRightClick(titleBar: TitleBar?) {
        super.onRightClick(titleBar)
        if (isShowFoodCountry) {
            // The food database page opens in a plain browser activity, and only when the flag is
            // set.
            WebBrowserActivity.startWebBrowser(this, H5UrlBuilder.getFoodDatabaseUrl())
        }
    }

    companion object {
        val RequestCode = 1
        val RequestCode_FoodScaleDetail = 2
        var isShowFoodCountry = false
        val testH5Url = "http://192.168.8.88:5173/#/foodSelect"
        /**
         * It sits in the companion, so it outlives any single activity instance.
         */
        val foodWeightListH5 = ArrayList<SingleWeightData>()
        var foodScaleDetailVosH5: MutableList<XinmiaoFoodScaleDefault>? = null

        fun startWithUrl(context: Context, url: String) {
            // An empty url starts nothing.
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, FoodScaleMeasureH5Activity::class.java)
            intent.putExtra("url", url)
            // A context that is not an Activity needs NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun startForResult(context: AppActivity, url: String, requestCode: Int) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, FoodScaleMeasureH5Activity::class.java)
            intent.putExtra("url", url)
            // The result reaches the caller's onActivityResult with this requestCode.
            context.startActivityForResult(intent, requestCode)
        }
    }
}
