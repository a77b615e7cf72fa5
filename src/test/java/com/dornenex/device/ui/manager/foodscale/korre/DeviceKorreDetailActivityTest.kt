package com.dornenex.device.ui.manager.foodscale.korre

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.PPUserModel
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A bound Korre food scale on its detail screen: the start-up reads the scale's users, deletes one the server does
 * not know, puts the current user on it and makes it current (the 10 user frames), asks for its stored weighings
 * (0E); then the weight the scale sends is shown and uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceKorreDetailActivityTest {

    private val bound = BoundScale.kitchen(BoundScale.korreConfig(PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type), "CF:E8:55:66:77:42")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theUsersAreSyncedAndTheWeightShownAndUploaded() {
        bound.bind()
        bound.scale.mode = 1
        bound.scale.users.add(PPUserModel.Builder().setUserID(bound.accountId).setMemberId("gone").build())
        bound.server.store.members[bound.scale.mac] = mutableListOf(JsonObject().apply {
            addProperty("uid", bound.user.uid)
            addProperty("accountId", bound.accountId)
        })
        val detail = bound.openDetail(DeviceKorreDetailActivity::class.java)
        waitFor { DeviceDetailFoodScaleBaseActivity.isZhiLingFinish.takeIf { it } }
        assertEquals(listOf(bound.user.uid), bound.scale.users.map { it.memberID })

        bound.scale.foodWeight = 1234
        bound.scale.locked = true
        bound.scale.notifyFoodWeight()
        waitFor(5000) { detail.mFoodMeasureValueTV?.text?.toString()?.takeIf { it == "123.4" } }
        tap(detail.mFoodScaleSaveSB!!)
        val record = waitFor { bound.server.store.accounts[bound.accountId]!!.foodRecords.firstOrNull() }
        assertEquals(123.4, record.get("weight").asDouble, 0.01)
    }
}
