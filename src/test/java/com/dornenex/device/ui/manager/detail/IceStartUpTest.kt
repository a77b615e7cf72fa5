package com.dornenex.device.ui.manager.detail

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.oem.ui.GeneralSettingsActivity
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPScaleDefine.PPDeviceFuncType
import com.dornenex.xin.app.StartFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.BodyFatClaimRepository

/**
 * An Ice (V4) Wi-Fi scale with history, bound through the app's screens; pounds picked in the general settings (as
 * the More tab opens them); weighings stored on the scale and its firmware updated since the bind. Once its detail
 * screen is connected, the start-up sync has given the scale the unit, read its stored weighings into the history
 * waiting to be claimed (counted on the claim entry) and sent its firmware version to the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IceStartUpTest {

    private val bound = BoundScale(BoundScale.iceConfig(PPDeviceFuncType.PPDeviceFuncTypeWifi.type or PPDeviceFuncType.PPDeviceFuncTypeHistory.type), "CF:E6:00:00:00:61")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theStartUpSyncsUnitWeighingsAndVersions() {
        bound.scale.firmwareVersion = "4.2.0"
        bound.bindAsANewUserWithProfile()
        started(DeviceChangeNickNameActivity::class.java)

        val app = RuntimeEnvironment.getApplication()
        val settings = StartFlow.start(Intent(app, GeneralSettingsActivity::class.java).putExtra("jumType", GeneralSettingsActivity.Companion.JumType.FromMine.type))
        StartFlow.click(settings, "mWeightUnitSettingBar")
        val list = StartFlow.dialogView<RecyclerView>("rv_menu_list")
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val textId = settings.resources.getIdentifier("tv_menu_text", "id", settings.packageName)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(textId).text.toString() == "lb" }.performClick()
        StartFlow.idle(50)

        bound.scale.history += PPBodyBaseModel().apply { weight = 6480; impedance = 500; dateStr = "2025-03-01 08:00:00" }
        bound.scale.history += PPBodyBaseModel().apply { weight = 6510; impedance = 505; dateStr = "2025-03-02 08:00:00" }
        bound.scale.firmwareVersion = "4.3.0"
        AppPreferences.setNotShowWifiGuide(1, bound.scale.mac)
        val detail = bound.openConnectedDetail(DeviceV4DetailActivity::class.java)

        waitFor { (bound.scale.unitCode == 1).takeIf { it } }
        val kept = waitFor { BodyFatClaimRepository.instance.getAll()?.takeIf { it.size == 2 } }
        assertEquals(listOf(64.8, 65.1), kept.map { Math.round(it.weight * 10) / 10.0 })
        assertEquals("2 " + AppPreferences.translate("TIAO_SHU"), detail.mDeviceDetailClaimDataSettingBar!!.rightText.toString())
        waitFor { bound.serverBinding().get("firmwareRevision")?.asString?.takeIf { it == "4.3.0" } }
    }
}
