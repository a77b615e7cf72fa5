package com.dornenex.device.ui.manager.foodscale.normal

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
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
 * Grapes' weighing is saved, Hamburger's 0 g is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoodScaleDetailActivityTest {

    private var bound: BoundScale? = null

    @After
    fun tearDown() {
        bound?.release()
    }

    private fun openDetail(protocol: PPScaleDefine.PPDeviceProtocolType, connect: PPScaleDefine.PPDeviceConnectType, mac: String): FoodScaleDetailActivity {
        val b = BoundScale(DeviceConfigVo().apply {
            id = 401
            code = "CA"
            deviceName = "KitchenCA"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCA.ordinal
            deviceProtocolType = protocol.type
            deviceConnectType = connect.type
            advLength = 21
            macAddressStart = 7
        }, mac)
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
