package com.dornenex.device.ui.baby

import android.app.Activity
import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.UserInfoRepository

/**
 * Weighing a baby in the arms, from the detail screen of a scale with baby weighing: the baby is
 * picked, the adult weighs alone, then holding the baby; the difference is saved as the baby's
 * weight on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HoldBabyMeasureTest {

    private val bound = BoundScale(BoundScale.coconutConfig().apply {
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeBaby.type
    }, "CF:E6:55:66:77:18")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theBabyWeighsTheDifference() {
        bound.bind()
        saveBaby(bound.accountId)

        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceNormalDetailActivity::class.java)
        // `waitFor` keeps polling while the block gives null, so `takeIf` turns a false connection
        // state into null.
        waitFor { detail.isConnect.takeIf { it } }
        startBabyWeighing(detail)

        bound.scale.weightKg = 60.0
        bound.scale.locked = true
        bound.scale.notifyMeasurement()
        // Waiting for step 1 keeps the second reading from being taken as the adult's lone weight.
        waitFor { (detail.babyStep == 1).takeIf { it } }
        bound.scale.weightKg = 64.2
        bound.scale.notifyMeasurement()
        val saved = waitFor { bound.server.store.accounts[bound.accountId]!!.bodyData.values.firstOrNull() }
        assertEquals("baby-1", saved.get("uid").asString)
        // The baby's weight is 64.2 − 60.0 = 4.2 kg, and the 0.01 tolerance absorbs floating-point
        // error.
        assertEquals(4.2, saved.get("weightKg").asDouble, 0.01)
    }

    @Test
    fun backingOutStopsAV4Scale() {
        // This scale uses its own MAC and is released in `finally`, because `@After` releases only
        // `bound`.
        val ice = BoundScale(BoundScale.iceConfig(PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeBaby.type), "CF:E6:00:00:00:62")
        try {
            ice.bind()
            saveBaby(ice.accountId)
            startBabyWeighing(ice.openConnectedDetail(DeviceV4DetailActivity::class.java)).onBackPressedDispatcher.onBackPressed()
            // Idling lets the back press reach the scale before `measureSwitch` is read.
            BoundScale.idleFor(100)
            assertEquals(0, ice.scale.measureSwitch)
        } finally {
            ice.release()
        }
    }
    private fun saveBaby(accountId: String) {
        val baby = UserInfo()
        baby.uid = "baby-1"
        baby.accountId = accountId
        baby.userName = "Mia"
        baby.userType = 2
        baby.createTime = "2024-06-01 10:00:00"
        baby.height = 60f
        // 200 days is 200 × 86,400,000 = 17,280,000,000 ms, and the `L` keeps the product from
        // overflowing Int.
        baby.birthdayTime = System.currentTimeMillis() - 200L * 24 * 3600 * 1000
        UserInfoRepository.instance.saveUserInfo(baby)
    }

    /** Taps baby weighing on the detail screen and picks the baby, as a user does. */
    private fun startBabyWeighing(detail: Activity): HoldBabyMeasureActivity {
        tap(detail.findViewById(R.id.mDeviceDetailStartBabyMeasureLL))
        // Row 0 is the only baby saved, the one the first test expects as "baby-1".
        tap(row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list), 0))
        return open(HoldBabyMeasureActivity::class.java)
    }
}
