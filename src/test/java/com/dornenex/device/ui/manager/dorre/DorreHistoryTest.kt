package com.dornenex.device.ui.manager.dorre

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.BodyFatRepository

/**
 * The history sync of a connected Dorre scale, from its detail screen: the weighing the scale
 * stored for the current member is read out, kept on the phone for that member, uploaded to the
 * server for that member and gone from the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreHistoryTest {

    private val bound = BoundScale(BoundScale.dorreConfig(), "CF:E9:55:66:77:04")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theMembersStoredWeighingIsReadOut() {
        bound.bind()
        bound.scale.history += PPBodyBaseModel().apply {
            weight = 6480; impedance = 500; dateStr = "2025-03-01 08:00:00"
            user = PPUserModel.Builder().setUserID(bound.accountId).setMemberId(bound.user.uid).build()
        }
        val detail = bound.openConnectedDetail(DeviceDorreDetailActivity::class.java)

        tap(detail.findViewById(R.id.mDeviceDetailSyncDataSettingBar))
        val kept = waitFor { BodyFatRepository.getInstance().getAllByUid(bound.user.uid)?.firstOrNull() }
        assertEquals(64.8, kept.weightKg, 0.01)
        assertTrue(bound.scale.history.isEmpty())
        val uploaded = waitFor { bound.server.store.accounts[bound.accountId]?.bodyData?.values?.firstOrNull() }
        assertEquals(bound.user.uid, uploaded.get("uid").asString)
        assertEquals(64.8, uploaded.get("weightKg").asDouble, 0.01)
    }
}
