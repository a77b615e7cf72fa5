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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plain kitchen scales on their detail screen, opened as the device list opens it: Egg (V2) and Fish (V3)
 * are connected and show the weight they send, Egg's weighing is saved as a food record on the backend;
 * the broadcast Grapes (V2) and Hamburger (V3) show the weight they advertise.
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

    private fun shown(detail: FoodScaleDetailActivity) =
        waitFor(5000) { detail.mFoodMeasureValueTV?.text?.toString()?.takeIf { it.startsWith("150") } }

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
    fun grapesWeightShown() {
        val detail = openDetail(PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV2, PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast, "CF:E8:11:22:33:03")
        bound!!.scale.advertise()
        shown(detail)
    }

    @Test
    fun hamburgerWeightShown() {
        val detail = openDetail(PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3, PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast, "CF:E8:11:22:33:04")
        bound!!.scale.advertise()
        shown(detail)
    }
}
