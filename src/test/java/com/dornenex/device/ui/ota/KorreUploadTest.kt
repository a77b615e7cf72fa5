package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openUploadFromAbout
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.uploadEnded
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Wi-Fi (user) OTA of a connected Korre food scale, from the update check of its about screen: a scale on its
 * network starts fetching the release itself and the app leaves the update and device screens; a scale that has not
 * joined a network refuses, and the update screen shows the failure.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KorreUploadTest {

    private val bound = BoundScale.kitchen(BoundScale.korreConfig().apply {
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type
    }, "CF:E8:55:66:77:45")

    @After
    fun tearDown() = bound.release()

    /** The detail screen (its member, the main user, on the server as the bind leaves it) and the update screen opened from its about screen for a release 2.0.1 of the scale's model. */
    private fun openUpload(): Pair<DeviceKorreDetailActivity, DeviceUploadActivity> {
        bound.bind()
        bound.scale.mode = 1
        bound.server.store.members[bound.scale.mac] = mutableListOf(JsonObject().apply {
            addProperty("uid", bound.user.uid)
            addProperty("accountId", bound.accountId)
        })
        bound.releaseOnServer()
        val detail = bound.openDetail(DeviceKorreDetailActivity::class.java)
        waitFor { DeviceDetailFoodScaleBaseActivity.currentDevice?.modelNumber }
        return detail to openUploadFromAbout(detail)
    }

    @Test
    fun aScaleOnItsNetworkStartsTheOta() {
        val (detail, upload) = openUpload()
        bound.scale.joinedSsid = "home"
        tap(upload.findViewById(R.id.mConfirmEventSB))
        waitFor(5000) { upload.isFinishing.takeIf { it } }
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aScaleWithoutANetworkRefusesTheOta() {
        val (_, upload) = openUpload()
        tap(upload.findViewById(R.id.mConfirmEventSB))
        uploadEnded(DeviceUploadActivity.Companion.UIType.DeviceUploadFail, 5000)
    }
}
