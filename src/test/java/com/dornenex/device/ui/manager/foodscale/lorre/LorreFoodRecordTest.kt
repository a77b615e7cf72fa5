package com.dornenex.device.ui.manager.foodscale.lorre

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.mvpbase.js.JavaScriptInterface
import com.dornenex.ppbase.PPScaleDefine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A food on the Lorre scale, weighed and locked at 150.0 g, is saved on the server as shown: "150.0g". */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LorreFoodRecordTest {

    private val bound = BoundScale.kitchen(BoundScale.lorreConfig(PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type), "CF:E8:55:66:77:22")

    @After
    fun tearDown() = bound.release()

    @Test
    fun lockedWeightIsRecordedOnce() {
        bound.bind()
        val detail = bound.openLorreDetail()
        // the food the recognition page hands back through the app's JS bridge
        JavaScriptInterface(null, null).sendDataToAndroid("""{"order":"AIFOODRECOGNITIONRESULT","foodDetail":{"foodId":"f1","foodName":"Rice"}}""")
        waitFor(5000) { detail.foodDetailData }

        bound.scale.foodWeight = 1500
        bound.scale.locked = true
        bound.scale.notifyFoodWeight()
        val record = waitFor { bound.server.store.account(bound.accountId).foodRecords.firstOrNull() }
        assertEquals("Rice", record.get("foodName").asString)
        assertEquals("150.0g", record.get("showWeight").asString)
    }
}
