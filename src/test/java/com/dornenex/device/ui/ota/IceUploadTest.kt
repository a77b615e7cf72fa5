package com.dornenex.device.ui.ota

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openUploadFromAbout
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.uploadEnded
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import com.dornenex.xin.basedevice.nrfdfu.DFUService
import com.dornenex.xin.device.R
import no.nordicsemi.android.dfu.DfuBaseService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Firmware update of an Ice (V4, no Wi-Fi) scale bound through the app's screens, from its about screen: the scale
 * starts its DFU server, the upload screen shows the hand-off (4 %) and the DFU service starts; its progress
 * broadcasts (sent here as the DFU library sends them) show on the screen up to the success screen, and the app stays
 * up (an uncaught exception, which the app's CrashHandler ends the process on, fails the test).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IceUploadTest {

    private val bound = BoundScale(BoundScale.iceConfig(funcType = 0), "CF:E6:00:00:00:59")
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        bound.release()
    }

    @Test
    fun theDfuServiceUploadsAndTheAppStaysUp() {
        var crash: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        bound.bindAsANewUser()
        started(DeviceChangeNickNameActivity::class.java)
        bound.releaseOnServer("ice-2.0.1.zip", mapOf("ice-2.0.1.bin" to ByteArray(300) { it.toByte() }))
        val upload = openUploadFromAbout(bound.openConnectedDetail(DeviceV4DetailActivity::class.java))
        tap(upload.findViewById(R.id.mConfirmEventSB))

        val dfu = waitFor { crash?.let { throw AssertionError("the app ended", it) }; shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        assertEquals(DFUService::class.java.name, dfu.component?.className)
        assertEquals(4, upload.mCircularProgressAnimationBar?.progress)

        for (progress in listOf(DfuBaseService.PROGRESS_CONNECTING, 10, 50, 100, DfuBaseService.PROGRESS_COMPLETED)) {
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, progress)
                    .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
                    .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1).putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1)
            )
            BoundScale.idleFor(200)
            if (progress == 50) assertEquals(52, upload.mCircularProgressAnimationBar?.progress)
        }
        uploadEnded(DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess)
        crash?.let { throw AssertionError("the app ended", it) }
    }
}
