package com.dornenex.oem.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.adapter.HistoryMeasureDataPKAdapter
import com.dornenex.health.ui.HistoryBodyDataPKActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.ScanQRCodeToLogInActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import com.king.camera.scan.CameraScan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * After sign-in the home tab pulls the account's measurements from the server and shows the
 * current and the previous weight and the body-index tiles of the latest one; its "compare" opens
 * the comparison of the measurements.
 */
@RunWith(RobolectricTestRunner::class)
class HomeOverviewTest {

    @Test
    fun homeShowsCurrentAndLastWeight() {
        val now = System.currentTimeMillis()
        val home = SignedInHome.open { account ->
            account.bodyData["i1"] = SignedInHome.bodyData("i1", now - 86_400_000L, 71.0, 19.0)
            account.bodyData["i2"] = SignedInHome.bodyData("i2", now - 3_600_000L, 70.0, 18.4)
        }
        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!.requireView()
        fun <V : View> v(name: String): V = body.findViewById(home.resources.getIdentifier(name, "id", home.packageName))
        StartFlow.waitFor { v<TextView>("mCurrentWeightValueTV").text.takeIf { it != "--" } }
        // in the unit the settings screen chose (pounds by default)
        assertEquals("lb", v<TextView>("mCurrentWeightUnitTV").text.toString())
        assertEquals("154.4", v<TextView>("mCurrentWeightValueTV").text.toString())
        assertEquals("156.6", v<TextView>("mLastTimeWeightValueTV").text.toString())
        assertTrue(v<RecyclerView>("mHealthBodyDataSRV").adapter!!.itemCount > 0)

        // "compare" opens the comparison screen, which lists both measurements to pick from
        v<View>("mStartPkDTV").performClick()
        val compare = SignedInHome.next(HistoryBodyDataPKActivity::class.java)
        val rows = StartFlow.view<RecyclerView>(compare, "mHealthHistoryMeasureDataRV").adapter as HistoryMeasureDataPKAdapter
        val listed = StartFlow.waitFor {
            (0 until rows.itemCount).map { rows.getItem(it) }.filter { it.viewType == HistoryMeasureDataPKAdapter.TYPE_ITEM }.takeIf { it.size == 2 }
        }
        assertEquals(setOf("i1", "i2"), listed!!.map { it.bodyFat.infoId }.toSet())
    }

    /** A scanned PC-login link that is no JSON object opens no login page and leaves the home screen up. */
    @Test
    fun scannedPcLoginLinkThatIsNoJsonKeepsHome() {
        val home = SignedInHome.open()
        @Suppress("DEPRECATION")
        home.mHealthFragment!!.onActivityResult(BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code, Activity.RESULT_OK,
            Intent().putExtra(CameraScan.SCAN_RESULT, "https://pc.example.com/login?qrcodeLoginPC=abc123"))
        StartFlow.idle(500)
        assertFalse(generateSequence { StartFlow.nextStarted() }.any { it.component?.className == ScanQRCodeToLogInActivity::class.java.name })
        assertFalse(home.isFinishing)
    }
}
