package com.dornenex.device.ui.manager.foodscale.normal

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.AppPreferences
import unnamed.ToastConfig
import unnamed.ToastUtils

/**
 * The plain kitchen scales on their detail screen, opened as the device list opens it: Egg (V2) and Fish (V3)
 * are connected and show the weight they send, Egg's weighing is saved as a food record on the backend;
 * the broadcast Grapes (V2) and Hamburger (V3) show the weight they advertise, which counts them as connected:
 * Grapes' weighing is saved, Hamburger's 0 g is refused. A scale a new user binds from "add a food scale" shows the
 * nutrient rows of the list the server holds for its device setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoodScaleDetailActivityTest {

    private var bound: BoundScale? = null

    @After
    fun tearDown() {
        bound?.release()
    }

    private fun config(protocol: PPScaleDefine.PPDeviceProtocolType, connect: PPScaleDefine.PPDeviceConnectType) = DeviceConfigVo().apply {
        id = 401
        code = "CA"
        deviceName = "KitchenCA"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal
        deviceProtocolType = protocol.type
        deviceConnectType = connect.type
        advLength = 21
        macAddressStart = 7
    }

    private fun openDetail(protocol: PPScaleDefine.PPDeviceProtocolType, connect: PPScaleDefine.PPDeviceConnectType, mac: String): FoodScaleDetailActivity {
        val b = BoundScale(config(protocol, connect), mac)
        bound = b
        b.bind()
        b.scale.foodWeight = 150
        DeviceDetailLauncher.startFoodScaleDetail(RuntimeEnvironment.getApplication(), mac)
        return open(FoodScaleDetailActivity::class.java)
    }

    /** The weight on the screen, with the scale shown connected. */
    private fun shown(detail: FoodScaleDetailActivity) =
        waitFor(5000) { detail.mFoodMeasureValueTV?.text?.toString()?.takeIf { it.startsWith("150") && detail.mFoodScaleConnectStatusSTV?.isSelected == true } }

    @Test
    fun eggWeightShownAndSaved() {
        val detail = openDetail(PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV2, PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect, "CF:E8:11:22:33:01")
        waitFor(5000) { detail.mFoodScaleConnectStatusSTV?.isSelected?.takeIf { it } }
        bound!!.scale.notifyFoodWeight()
        shown(detail)

        tap(detail.mFoodScaleSaveSB!!)
        val b = bound!!
        waitFor(5000) { synchronized(b.server.store) { b.server.store.account(b.accountId)!!.foodRecords.firstOrNull() } }
    }

    @Test
    fun nutrientRowsOfTheListHeldForItsDeviceSetting() {
        val b = BoundScale(config(PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV2, PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect), "CF:E8:11:22:33:05")
        bound = b
        b.server.store.deviceNutrients[401] = listOf(Triple(208, "energy", "kcal"), Triple(203, "DAN", "g"), Triple(204, "ZHI_FANG", "g"), Triple(291, "XIAN_WEI", "g"), Triple(307, "NA", "mg"))
            .map { (attrId, langKey, unit) -> JsonObject().apply { addProperty("attrId", attrId); addProperty("langKey", langKey); addProperty("unit", unit) } }
        // a new user binds the scale from "add a food scale", then opens it from the device list
        val accountId = BoundScale.signIn(b.server)
        BoundScale.startStandIn(b.config, b.scale)
        BoundScale.online()
        BoundScale.bindFromTypeScreen(R.id.mFoodDeviceSettingBar)
        waitFor(90000, 5) { b.server.store.bindings[accountId]?.get(b.scale.mac) }
        started(DeviceChangeNickNameActivity::class.java, 5)
        DeviceDetailLauncher.startFoodScaleDetail(RuntimeEnvironment.getApplication(), b.scale.mac)
        val detail = open(FoodScaleDetailActivity::class.java)

        // the first three are the basic rows, the rest the detailed ones
        val detailed = detail.mDetailedNutritionRV!!
        waitFor(5000) { detailed.adapter?.itemCount?.takeIf { it == 2 } }
        fun name(list: RecyclerView, pos: Int) = row(list, pos).findViewById<TextView>(R.id.mNutritionNameTV).text.toString()
        assertEquals(listOf(AppPreferences.translate("XIAN_WEI") + "(g)", AppPreferences.translate("NA") + "(mg)"), listOf(name(detailed, 0), name(detailed, 1)))
        assertEquals(AppPreferences.translate("DAN") + "(g)", name(detail.mBasicNutritionRV!!, 1))
    }

    @Test
    fun fishWeightShown() {
        val detail = openDetail(PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3, PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect, "CF:E8:11:22:33:02")
        waitFor(5000) { detail.mFoodScaleConnectStatusSTV?.isSelected?.takeIf { it } }
        bound!!.scale.notifyFoodWeight()
        shown(detail)
    }

    @Test
    fun grapesWeightShownAndSaved() {
        val detail = openDetail(PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV2, PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast, "CF:E8:11:22:33:03")
        bound!!.scale.advertise()
        shown(detail)

        tap(detail.mFoodScaleSaveSB!!)
        val b = bound!!
        val record = waitFor(5000) { synchronized(b.server.store) { b.server.store.account(b.accountId)!!.foodRecords.firstOrNull() } }
        assertEquals("CF:E8:11:22:33:03", record.get("deviceMac").asString)
    }

    @Test
    fun hamburgerWeightShownAndZeroNotSaved() {
        val detail = openDetail(PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3, PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast, "CF:E8:11:22:33:04")
        val b = bound!!
        b.scale.advertise()
        shown(detail)

        // the food taken off the scale: it advertises 0 g, which the screen refuses to save
        b.scale.foodWeight = 0
        b.scale.advertise()
        waitFor(5000) { detail.mFoodMeasureValueTV?.text?.toString()?.takeIf { it.startsWith("0") } }
        ToastUtils.init(RuntimeEnvironment.getApplication(), ToastConfig())
        tap(detail.mFoodScaleSaveSB!!)
        waitFor(5000) { ShadowToast.getTextOfLatestToast()?.takeIf { it == AppPreferences.translate("ZHONG_LIANG_BI_XU_DA_YU_LING") } }
        assertTrue(synchronized(b.server.store) { b.server.store.account(b.accountId)!!.foodRecords.isEmpty() })
    }
}
