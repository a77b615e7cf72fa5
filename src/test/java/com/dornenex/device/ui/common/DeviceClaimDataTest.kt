/*
 * Each test drives the claim flow against the stub server behind BoundScale. It binds the scale,
 * puts one unowned record into the server store's deviceHistory, and opens the detail screen
 * through DeviceDetailLauncher. It then waits until BodyFatClaimRepository holds the fetched
 * records before tapping the claim bar. The first test picks the record and an owner, then checks
 * the account's bodyData on the server. The second test only reads the list's section header.
 * JUnit builds a new instance per test, so each test gets its own BoundScale, released in
 * tearDown.
 */
package com.dornenex.device.ui.common

import android.app.Application
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.ppbase.PPScaleDefine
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
import org.robolectric.shadows.ShadowDialog
import unnamed.AppPreferences
import unnamed.BodyFatClaimRepository

/**
 * Claiming an offline record: a weighing the scale uploaded without a user waits on the server;
 * the detail screen counts it, the claim screen lists it, the user picks its owner and saves, and
 * the record becomes that user's measurement on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceClaimDataTest {

    // a scale that keeps records (history), so its detail screen fetches the ones to claim
    private val bound = BoundScale(BoundScale.coconutConfig().apply {
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHistory.type
    }, "CF:E6:55:66:77:15")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aRecordGivenToItsOwnerIsSavedForThatUser() {
        bound.bind()
        // The record carries this scale's MAC and a weight of 70.2, which the server later stores
        // as weightKg and the test checks within 0.01. Its timestamp is one hour back: now minus
        // 3600_000 ms.
        val record = JsonObject()
        record.addProperty("infoId", "rec-1")
        record.addProperty("deviceMac", bound.scale.mac)
        record.addProperty("weight", 70.2)
        record.addProperty("impedance", 0)
        record.addProperty("timestamp", System.currentTimeMillis() - 3600_000)
        // Adding the record to deviceHistory puts it on the stub server with no user, so no
        // account owns it yet.
        bound.server.store.deviceHistory.add(record)

        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceNormalDetailActivity::class.java)
        // the detail screen fetched the record to claim
        waitFor { BodyFatClaimRepository.instance.getAll()?.takeIf { it.isNotEmpty() } }
        tap(detail.findViewById(R.id.mDeviceDetailClaimDataSettingBar))
        val claim = open(DeviceClaimDataActivity::class.java)

        // a header, then the record
        tap(row(claim.findViewById(R.id.mDeviceClaimMeasureDataRV), 1))
        // This is row 0 of the owner menu that tapping the record opens. The saved measurement's
        // uid is then compared with bound.user.uid, so the test expects that first entry to be the
        // bound user.
        tap(row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list), 0))

        val save = claim.findViewById<TextView>(R.id.mClaimDataSB)
        // The save button must be enabled once a record and an owner have been picked; only then
        // is it tapped.
        assertTrue(save.isEnabled)
        tap(save)
        // The claim lands in the account's bodyData map. firstOrNull stays null until the save
        // reaches the server, so waitFor hands back a measurement only after that.
        val claimed = waitFor { bound.server.store.accounts[bound.accountId]!!.bodyData.values.firstOrNull() }
        assertEquals(bound.user.uid, claimed.get("uid").asString)
        assertEquals(70.2, claimed.get("weightKg").asDouble, 0.01)
    }

    @Test
    fun aRecordWithNoOwnerYetIsListedUnderNeedsConfirming() {
        // The seeding is the same as in the first test, but here the record is never given an
        // owner.
        bound.bind()
        val record = JsonObject()
        record.addProperty("infoId", "rec-1")
        record.addProperty("deviceMac", bound.scale.mac)
        record.addProperty("weight", 70.2)
        record.addProperty("impedance", 0)
        record.addProperty("timestamp", System.currentTimeMillis() - 3600_000)
        bound.server.store.deviceHistory.add(record)

        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceNormalDetailActivity::class.java)
        waitFor { BodyFatClaimRepository.instance.getAll()?.takeIf { it.isNotEmpty() } }
        tap(detail.findViewById(R.id.mDeviceDetailClaimDataSettingBar))
        val claim = open(DeviceClaimDataActivity::class.java)

        // Row 0 is the section header. Its title is the translated XU_QUE_REN text followed by the
        // count of records in that section, which is (1) for the single seeded record.
        val header = row(claim.findViewById(R.id.mDeviceClaimMeasureDataRV), 0)
        assertEquals(AppPreferences.instance.translate("XU_QUE_REN") + "(1)",
            header.findViewById<TextView>(R.id.mDeviceClaimSectionTitle).text.toString())
    }
}
