package com.dornenex.oem.ui

import android.widget.TextView
import com.dornenex.xin.app.StartFlow
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences
import unnamed.BodyFatRepository

/**
 * The home screen's server push: a Wi-Fi scale of the account reports a weighing it took for the
 * main user; the server tells the open home screen (auto claim), which fetches the weighing, makes
 * it the user's measurement and uploads it, so it leaves the records waiting to be claimed.
 */
@RunWith(RobolectricTestRunner::class)
class HomeAutoClaimTest {

    @Test
    fun aWeighingAssignedByTheServerBecomesTheUsersMeasurement() {
        val mac = "CF:E6:55:66:77:31"
        val home = SignedInHome.open { account ->
            StartFlow.server!!.store.bindings.getOrPut(account.accountId) { LinkedHashMap() }[mac] =
                JsonObject().apply { addProperty("deviceMac", mac); addProperty("deviceName", "Wi-Fi scale") }
        }
        val pushed = StartFlow.view<TextView>(home, "mTestOkhttpSEETV")
        StartFlow.waitFor { pushed.text.contains("\"type\":0").takeIf { it } }

        StartFlow.server!!.scaleUploads(JsonObject().apply {
            addProperty("infoId", "wifi-1"); addProperty("deviceMac", mac); addProperty("uid", AppPreferences.getUid())
            addProperty("weight", 71.3); addProperty("impedance", 500); addProperty("timestamp", System.currentTimeMillis() - 60_000)
        })
        val saved = StartFlow.waitFor { BodyFatRepository.getInstance().getByInfoId("wifi-1") }!!
        assertTrue(pushed.text.contains("\"type\":1"))
        assertEquals(71.3, saved.weightKg, 0.01)
        val store = StartFlow.server!!.store
        assertEquals(AppPreferences.getUid(), store.account(AppPreferences.getAccountId()).bodyData["wifi-1"]!!.get("uid").asString)
        assertTrue(store.deviceHistory.isEmpty())
    }
}
