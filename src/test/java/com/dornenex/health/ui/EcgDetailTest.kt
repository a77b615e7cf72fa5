package com.dornenex.health.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.ppbase.vo.DeviceAdvancedConfig
import com.dornenex.xin.app.StartFlow
import com.dornenex.xin.device.R
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import unnamed.BleClient
import unnamed.BodyFatRepository
import unnamed.DeviceManager
import unnamed.EcgFileStore
import unnamed.H5UrlBuilder
import unnamed.StandInScale
import unnamed.SyncCache

/**
 * A measurement with an ECG recording (its file in the server's object store) shows an ECG
 * card on its result screen; the card opens the ECG screen, which downloads the recording and
 * draws it as static paper charts; a long press on the AI report button shares the recording as
 * a CSV file, one row for each sample left after the trimmed first and last second; a tap on it
 * sends those samples to the AI report service and opens the report it computed. A weighing with ECG on a
 * scale bound through the app's screens keeps its wave on the phone, uploads it as an ECG file, and opens the same way.
 */
@RunWith(RobolectricTestRunner::class)
class EcgDetailTest {

    @Test
    fun ecgCardShowsTheDownloadedRecording() {
        val samples = (0 until 3000).joinToString(",", "[", "]") { (2048 + 400 * Math.sin(it * 2 * Math.PI / 250)).toInt().toString() }
        val home = SignedInHome.open {
            StartFlow.server!!.store.files["ecg/e1.txt"] = samples.toByteArray()
            it.bodyData["e1"] = SignedInHome.bodyData("e1", System.currentTimeMillis() - 3_600_000L, 70.0, 18.4).apply {
                addProperty("ecgFileUrl", StartFlow.server!!.baseUrl() + "/oss/ecg/e1.txt")
                addProperty("spO2", 98)
            }
        }
        StartFlow.waitFor { BodyFatRepository.getInstance().getByInfoId("e1") }
        val ecg = ecgFromHistory(home)

        StartFlow.view<View>(ecg, "mAiReportSB").performLongClick()
        val chooser = StartFlow.waitFor {
            generateSequence { StartFlow.nextStarted() }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
        }!!
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val rows = ecg.contentResolver.openInputStream(uri)!!.bufferedReader().readLines()
            .filter { it.isNotBlank() && it.first().isDigit() }
        assertEquals(3000 - 2 * 250, rows.size)

        // the AI report: the report service finds one beat a second (its RR intervals, 60 bpm); the report page loads
        StartFlow.view<View>(ecg, "mAiReportSB").performClick()
        val report = SignedInHome.next(EcgReportWebActivity::class.java)
        val json = JSONObject(report.intent.getStringExtra("reportJson")!!)
        assertEquals(List(9) { 1000 }, List(json.getJSONArray("RRI").length()) { json.getJSONArray("RRI").getInt(it) })
        assertEquals(60, json.getInt("heartRate"))
        assertEquals(H5UrlBuilder.getEcgReportUrl(), shadowOf(StartFlow.view<WebView>(report, "mEcgReportWebView")).lastLoadedUrl)
    }

    /**
     * A weighing on a bound ECG scale (Torre) that recorded a wave: the wave is kept on the phone, uploaded as an
     * ECG file, the measurement reaches the server with that file's address, and its ECG detail opens from the history.
     */
    @Test
    fun aWeighingWithEcgKeepsAndUploadsItsWave() {
        val home = SignedInHome.open()
        val server = StartFlow.server!!
        val config = BoundScale.torreConfig(0).apply { advancedConfig = DeviceAdvancedConfig().apply { isSupportECG = 1 } }
        val scale = StandInScale("TorreScale", "CF:E8:55:66:77:21", config)
        BoundScale.startStandIn(config, scale)
        BoundScale.online()
        BoundScale.bindFromTypeScreen(R.id.mBodyFatDeviceSettingBar)
        // the bind from "add a body-fat scale" ends on the nickname screen (short steps: the connect screen's countdown runs on the looper clock)
        BoundScale.started(DeviceChangeNickNameActivity::class.java, 5)
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), scale.mac)
        val detail = BoundScale.open(DeviceTorreDetailActivity::class.java)
        BoundScale.waitFor { detail.mDeviceUserSettingBar?.isEnabled?.takeIf { it } }

        val wave = IntArray(3000) { (2048 + 400 * Math.sin(it * 2 * Math.PI / 250)).toInt() }
        scale.weightKg = 71.3
        scale.impedance = 480
        scale.locked = true
        scale.ecgSamples = wave
        BoundScale.tap(detail.mDeviceDetailStartMeasureLL!!)
        scale.weigh()
        val uploaded = BoundScale.waitFor { server.store.account(AppPreferences.getAccountId()).bodyData.values.firstOrNull()?.takeIf { it.has("ecgFileUrl") } }
        val infoId = uploaded.get("infoId").asString
        val file = uploaded.get("ecgFileUrl").asString
        assertTrue(file, file.contains("/ECG_FILE/") && file.endsWith("/$infoId.txt"))
        assertEquals(EcgFileStore.formatSamples(wave), String(server.store.files[file.substringAfter("/oss/")]!!))
        assertArrayEquals(wave, EcgFileStore.loadFromFile(home, SyncCache.getEcgRecord(infoId)!!.fileName)!!.sampleData)

        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
        ecgFromHistory(home)
    }

    /** Home, trend tab, all records, the measurement of row 1, its ECG card: the ECG screen once it drew its charts. */
    private fun ecgFromHistory(home: HomeActivity): EcgDetailActivity {
        val history = SignedInHome.history(home)
        val list = StartFlow.view<RecyclerView>(history, "mHealthHistoryMeasureDataRV")
        StartFlow.waitFor { list.adapter!!.itemCount.takeIf { it == 2 } }
        history.onItemClick(list, null, 1)
        val result = SignedInHome.next(MeasureBodyFatResultActivity::class.java)
        StartFlow.idle(500)
        StartFlow.click(result, "mEcgWaveCardSLL")
        val ecg = SignedInHome.next(EcgDetailActivity::class.java)
        val charts = StartFlow.view<ViewGroup>(ecg, "mStaticChartContainer")
        StartFlow.waitFor { charts.childCount.takeIf { it > 0 } }
        assertTrue(charts.childCount > 0)
        return ecg
    }
}
